package com.dorroto.sdk.amberadsdk

import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder

/**
 * The top-level configuration
 */
interface IConfig {
    /**
     * Convert adapter mapping to AdRenderer,
     * implement it correctly when you add a new platform adapter.
     *
     * @param viewBinder  The View binder.
     * @return the native ad's AdRenderer.
     */
    fun createMoPubAdRenderers(viewBinder: AmberViewBinder): List<Any>
}
