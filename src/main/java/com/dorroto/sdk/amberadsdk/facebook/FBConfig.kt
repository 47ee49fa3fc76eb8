/*
 * Gives MoPub a new renderer list on each call, holding exactly one FacebookAdRendererCompat built
 * from the caller's view binder.
 */
package com.dorroto.sdk.amberadsdk.facebook

import com.dorroto.sdk.amberadsdk.AbsConfig
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder
import com.mopub.nativeads.FacebookAdRendererCompat

object FBConfig : AbsConfig() {

    override fun createMoPubAdRenderers(viewBinder: AmberViewBinder): List<Any> {
        val adRenderers: MutableList<Any> = ArrayList()
        adRenderers.add(FacebookAdRendererCompat(viewBinder))
        return adRenderers
    }

}
