/*
 * Contract for ad layouts: render a NativeAd, expose its NativeAdView, show, hide and tear down.
 */
package com.telmetro.jnativeads

import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

interface ILayout {
    fun render(nativeAd: NativeAd)
    fun getAdView(): NativeAdView
    fun destroy()
    fun show()
    fun hide()
}
