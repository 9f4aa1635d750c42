/*
 * Loads one native ad for an ad unit and lays it over Unity's view with the chosen close method.
 * load hands each loaded ad to place. place tears down whatever was shown before, renders the ad
 * into a new Banner (banner layer) or Layout (other layer), and registers it with the ad view. It
 * then attaches InterClose, NativeClose or nothing according to the quit string and shows the
 * result. show, hide and destroy act only on the ad, layout and close method held at that moment.
 */
package com.telmetro.jnativeads

import android.app.Activity
import android.util.Log
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.unity3d.player.UnityPlayer

/**
 * The class Unity creates and calls: loads a native ad for the ad unit and lays it over the Unity
 * view, in the banner or the other layer, with its close control. Unity calls from its own
 * thread, so view work runs on the UI thread.
 */
class UnityNativeOverlay(private val adUnitId: String,
                         private val layoutId: Int,
                         private val banner: Boolean,
                         private val quit: String,
                         val x: Float, val y: Float, val width: Float, val height: Float,
                         val paddingEnd: Float, val paddingTop: Float) {
    /**
     * Read once, at construction, so the host must set UnityPlayer.currentActivity before creating
     * an overlay.
     */
    private val unityActivity: Activity = UnityPlayer.currentActivity
    private var nativeAd: NativeAd? = null
    private var layout: ILayout? = null
    private var quitMethod: IQuitMethod? = null

    fun load() {
        unityActivity.runOnUiThread {
            AdLoader.Builder(unityActivity, adUnitId)
                .forNativeAd { ad -> place(ad) }
                .withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(error: LoadAdError) {
                        Log.e("UnityNativeOverlay", "Ad failed to load: ${error.code} ${error.message}")
                    }
                })
                .build()
                .loadAd(AdRequest.Builder().build())
        }
    }

    private fun place(ad: NativeAd) {
        // Any ad shown before is destroyed first.
        destroy()
        nativeAd = ad
        val layout = if (banner) Banner(this, layoutId, LayoutManager.banner) else Layout(this, layoutId, LayoutManager.other)
        layout.render(ad)
        layout.getAdView().setNativeAd(ad)
        // Any quit string other than these two leaves the ad with no close method.
        quitMethod = when (quit) {
            "inter" -> InterClose(this, layout.getAdView())
            "native" -> NativeClose(this, layout.getAdView())
            else -> null
        }
        this.layout = layout
        // show also calls onShow on the close method, which starts its lock or countdown, so a
        // close method attached without show would never unlock.
        show()
    }

    fun show() {
        unityActivity.runOnUiThread {
            layout?.show()
            quitMethod?.onShow()
        }
    }

    fun hide() {
        unityActivity.runOnUiThread { layout?.hide() }
    }

    fun destroy() {
        // Teardown runs in order: the close method first, then the views, and the ad last.
        unityActivity.runOnUiThread {
            quitMethod?.destroy()
            layout?.destroy()
            nativeAd?.destroy()
        }
    }
}
