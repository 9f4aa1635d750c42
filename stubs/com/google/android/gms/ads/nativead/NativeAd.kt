// Stand-in for the Google Mobile Ads SDK's native ad and its views: an ad made from the values it
// carries, and the FrameLayouts that layouts inflate to show it.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.MediaContent

class NativeAd(var headline: String?, var body: String?, var callToAction: String?, var icon: Image?,
               var mediaContent: MediaContent?, var images: List<Image>) {
    class Image(val drawable: Drawable?)

    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(ad: NativeAd)
    }

    /** Releases what the ad carries; it shows nothing afterwards. */
    fun destroy() {
        headline = null
        body = null
        callToAction = null
        icon = null
        mediaContent = null
        images = emptyList()
    }
}

class NativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    var headlineView: View? = null
    var bodyView: View? = null
    var callToActionView: View? = null
    var iconView: View? = null
    var imageView: View? = null
    var mediaView: MediaView? = null
    var registeredAd: NativeAd? = null
        private set

    /** Registers the ad with this view. */
    fun setNativeAd(ad: NativeAd) {
        // This stub only stores the ad; the real setNativeAd also registers the view for
        // impression and click tracking.
        registeredAd = ad
    }
}

/** Shows the media content's main image; null clears it. */
class MediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    var mediaContent: MediaContent? = null
        set(value) {
            field = value
            background = value?.mainImage
        }
}
