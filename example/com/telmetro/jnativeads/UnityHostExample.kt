/*
 * Runs the overlay end to end under Robolectric. A Robolectric activity becomes Unity's current
 * activity, one ad is stocked for the ad unit, and an overlay with the "inter" close method loads
 * it into the other layer. The run then prints the ad's text and advances the main looper one
 * second at a time, printing the countdown until the quit button turns clickable. Finally it
 * clicks the button and prints whether the ad view is now gone.
 */
package com.telmetro.jnativeads

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.unity3d.player.UnityPlayer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Does Unity's part under Robolectric: an activity as Unity's, an ad stocked in the stand-in ad
 * network, then the overlay's calls. Run: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner::class)
class UnityHostExample {
    @Test
    fun run() {
        // This must come first, because UnityNativeOverlay reads currentActivity when it is
        // constructed.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity::class.java).setup().get()
        AdLoader.stock("example-ad-unit", NativeAd("Block Builder", "Stack blocks to the sky.", "Install",
            NativeAd.Image(ColorDrawable(Color.GREEN)), null, listOf(NativeAd.Image(ColorDrawable(Color.BLUE)))))

        // With banner false the ad view is placed in the other layer, 720 by 480 at the top left,
        // with the close control padded 16 from the end and 16 from the top.
        UnityNativeOverlay("example-ad-unit", R.layout.native_overlay, false, "inter",
            0f, 0f, 720f, 480f, 16f, 16f).load()

        // The overlay layout's root is the NativeAdView, and load has already placed it because
        // AdLoader here calls back within loadAd.
        val adView = LayoutManager.other.getChildAt(0) as NativeAdView
        println("headline: ${(adView.headlineView as TextView).text}")
        println("body: ${(adView.bodyView as TextView).text}")
        println("call to action: ${(adView.callToActionView as TextView).text}")
        val countdown = adView.findViewById<TextView>(R.id.time_count_text_view)
        val quitButton = adView.findViewById<ImageButton>(R.id.quit_button)
        val mainLooper = shadowOf(Looper.getMainLooper())
        // Runs the work posted when the ad was shown, so the countdown has started before the
        // first print.
        mainLooper.idle()
        // The loop ends only once the close method makes the button clickable, which for "inter"
        // takes five seconds, so this prints about five countdown lines.
        while (!quitButton.isClickable) {
            println("countdown: ${countdown.text}")
            mainLooper.idleFor(Duration.ofSeconds(1))
        }
        println("countdown: ${countdown.text}")
        quitButton.performClick()
        println("overlay hidden: ${adView.visibility == View.GONE}")
    }
}
