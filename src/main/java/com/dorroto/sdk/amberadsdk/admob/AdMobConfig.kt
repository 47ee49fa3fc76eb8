/*
 * Supplies the MoPub native renderers for this network: a single GooglePlayServicesAdRenderer
 * bound to the given AmberViewBinder.
 */
package com.dorroto.sdk.amberadsdk.admob

import com.dorroto.sdk.amberadsdk.AbsConfig
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder
import com.mopub.nativeads.GooglePlayServicesAdRenderer

object AdMobConfig : AbsConfig() {

    override fun createMoPubAdRenderers(viewBinder: AmberViewBinder): MutableList<Any> {
        val mopubAdRenderers = mutableListOf<Any>()
        mopubAdRenderers.add(GooglePlayServicesAdRenderer(viewBinder))
        return mopubAdRenderers
    }
}
