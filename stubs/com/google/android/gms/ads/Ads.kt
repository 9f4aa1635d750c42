// Stand-in for the Google Mobile Ads SDK's loading side and its ad network: AdLoader serves the ads
// that whoever runs it has stocked for an ad unit, each once, and fails with a no-fill error for an
// ad unit with none.
package com.google.android.gms.ads

import android.content.Context
import android.graphics.drawable.Drawable
import com.google.android.gms.ads.nativead.NativeAd

class AdLoader private constructor(private val adUnitId: String,
                                   private val adLoadedListener: NativeAd.OnNativeAdLoadedListener,
                                   private val adListener: AdListener?) {
    fun loadAd(request: AdRequest) {
        // This stub hands the ad over synchronously inside loadAd and makes no request; the real
        // SDK loads over the network and calls back later.
        val ad = stock[adUnitId]?.removeFirstOrNull()
        if (ad != null) {
            adLoadedListener.onNativeAdLoaded(ad)
        } else {
            adListener?.onAdFailedToLoad(LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill for $adUnitId"))
        }
    }

    class Builder(context: Context, private val adUnitId: String) {
        private lateinit var adLoadedListener: NativeAd.OnNativeAdLoadedListener
        private var adListener: AdListener? = null

        fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener) = apply { adLoadedListener = listener }
        fun withAdListener(listener: AdListener) = apply { adListener = listener }
        fun build() = AdLoader(adUnitId, adLoadedListener, adListener)
    }

    companion object {
        private val stock = HashMap<String, ArrayDeque<NativeAd>>()

        /** Stocks an ad for the ad unit: the next load of that unit gets it. */
        fun stock(adUnitId: String, ad: NativeAd) {
            stock.getOrPut(adUnitId) { ArrayDeque() }.addLast(ad)
        }
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }

    companion object {
        const val ERROR_CODE_NO_FILL = 3
    }
}

abstract class AdListener {
    open fun onAdFailedToLoad(error: LoadAdError) {}
}

class LoadAdError(val code: Int, val message: String)

class MediaContent(val mainImage: Drawable?, private val hasVideo: Boolean) {
    fun hasVideoContent() = hasVideo
}
