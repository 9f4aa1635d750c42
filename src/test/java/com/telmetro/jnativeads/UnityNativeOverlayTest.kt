/*
 * Checks how UnityNativeOverlay places, renders, closes, replaces and destroys ads, feeding it ads
 * stocked with AdLoader. setUp gives each test a new activity and empty LayoutManager layers. The
 * load helper stocks a fresh ad unit, so ads left over from one test never reach another. Because
 * AdLoader here delivers within loadAd, views can be asserted as soon as load returns. Timed close
 * behaviour is driven by advancing Robolectric's main looper with idle.
 */
package com.telmetro.jnativeads

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.MediaContent
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class UnityNativeOverlayTest {
    private val icon = NativeAd.Image(ColorDrawable(Color.RED))
    private val image = NativeAd.Image(ColorDrawable(Color.BLUE))

    @Before
    fun setUp() {
        // A new activity per test, so each overlay built in the test binds to it.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // LayoutManager stays bound to the first test's activity: start each test with empty layers.
        LayoutManager.banner.removeAllViews()
        LayoutManager.other.removeAllViews()
    }

    /**
     * Defaults to a red icon, no media content and one blue image. Each call builds a separate
     * NativeAd, so destroying one leaves the others intact.
     */
    private fun ad(icon: NativeAd.Image? = this.icon, media: MediaContent? = null, images: List<NativeAd.Image> = listOf(image)) =
        NativeAd("Headline", "Body", "Install", icon, media, images)

    /** Does Unity's part: stocks the ads for a fresh ad unit and loads the first. */
    private fun load(vararg ads: NativeAd, banner: Boolean = false, quit: String = "none"): UnityNativeOverlay {
        // nanoTime keeps the ad unit unique, so unconsumed stock from earlier tests is never
        // served here.
        val adUnitId = "unit-${System.nanoTime()}"
        ads.forEach { AdLoader.stock(adUnitId, it) }
        val layoutId = if (banner) R.layout.native_banner else R.layout.native_overlay
        // These numbers are the ones assertPlaced expects: x 10, y 20, width 300, height 200, end
        // padding 5 and top padding 7.
        return UnityNativeOverlay(adUnitId, layoutId, banner, quit, 10f, 20f, 300f, 200f, 5f, 7f).apply { load() }
    }

    private fun adView() = LayoutManager.other.getChildAt(0) as NativeAdView

    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /**
     * Checks that the constructor's size and position arrive as the view's frame width, height,
     * left and top margins, and that its padding arrives as the quit container's end and top
     * margins.
     */
    private fun assertPlaced(view: View) {
        val params = view.layoutParams as FrameLayout.LayoutParams
        assertEquals(listOf(300, 200, 10, 20), listOf(params.width, params.height, params.leftMargin, params.topMargin))
        val quit = view.findViewById<View>(R.id.quit_layout_container).layoutParams as ConstraintLayout.LayoutParams
        assertEquals(listOf(5, 7), listOf(quit.marginEnd, quit.topMargin))
    }

    @Test
    fun layersLieOverTheUnityViewWithOtherAboveBanner() {
        // Both layers share the content view as parent, and a higher child index means the other
        // layer is drawn over the banner layer.
        val content = LayoutManager.banner.parent as ViewGroup
        assertEquals(android.R.id.content, content.id)
        assertSame(content, LayoutManager.other.parent)
        assertTrue(content.indexOfChild(LayoutManager.other) > content.indexOfChild(LayoutManager.banner))
    }

    @Test
    fun bannerPlacesItsContainerInTheBannerLayer() {
        val ad = ad()
        load(ad, banner = true)
        // A banner wraps the ad view in a ConstraintLayout container, so placement is checked on
        // the container and the ad view is looked up inside it by id.
        val container = LayoutManager.banner.getChildAt(0) as ConstraintLayout
        assertPlaced(container)
        val adView = container.findViewById<NativeAdView>(R.id.native_ad_view)
        assertSame(ad, adView.registeredAd)
        assertEquals("Headline", (adView.headlineView as TextView).text)
        assertEquals(0, LayoutManager.other.childCount)
    }

    @Test
    fun overlayPlacesTheAdViewInTheOtherLayer() {
        val ad = ad()
        load(ad)
        assertPlaced(adView())
        assertSame(ad, adView().registeredAd)
        assertEquals(0, LayoutManager.banner.childCount)
    }

    @Test
    fun renderShowsTextIconAndFirstImage() {
        // Two images are stocked so the test can show that only the first one is displayed.
        load(ad(images = listOf(image, NativeAd.Image(ColorDrawable(Color.GREEN)))))
        val adView = adView()
        assertEquals("Headline", (adView.headlineView as TextView).text)
        assertEquals("Body", (adView.bodyView as TextView).text)
        assertEquals("Install", (adView.callToActionView as TextView).text)
        assertSame(icon.drawable, (adView.iconView as ImageView).drawable)
        assertSame(image.drawable, (adView.imageView as ImageView).drawable)
        assertEquals(View.VISIBLE, adView.imageView!!.visibility)
        // Without media content the media view is hidden and the image view shows instead.
        assertEquals(View.GONE, adView.mediaView!!.visibility)
    }

    @Test
    fun renderShowsMediaContentOverTheImage() {
        // Media with a main image and no video.
        val media = MediaContent(ColorDrawable(Color.YELLOW), false)
        load(ad(media = media))
        val mediaView = adView().findViewById<MediaView>(R.id.media_view)
        assertSame(media, mediaView.mediaContent)
        assertEquals(View.VISIBLE, mediaView.visibility)
        assertEquals(View.GONE, adView().findViewById<View>(R.id.image_view).visibility)
    }

    @Test
    fun renderHidesAMissingIconAndClearsTheImage() {
        // An ad with no icon and no images must hide the icon and clear the image, not keep
        // whatever was set before.
        val overlay = load(ad(icon = null, images = emptyList()))
        assertEquals(View.GONE, adView().findViewById<View>(R.id.ad_app_icon).visibility)
        assertNull(adView().findViewById<ImageView>(R.id.image_view).drawable)
        // Rendered again in the same banner or layout, a later ad's icon shows.
        for (layout in listOf(Banner(overlay, R.layout.native_banner, LayoutManager.banner), Layout(overlay, R.layout.native_overlay, LayoutManager.other))) {
            layout.render(ad(icon = null))
            layout.render(ad())
            assertEquals(View.VISIBLE, layout.getAdView().iconView!!.visibility)
        }
    }

    @Test
    fun interCloseCountsDownFiveSecondsThenHides() {
        load(ad(), quit = "inter")
        val button = adView().findViewById<ImageButton>(R.id.quit_button)
        val countdown = adView().findViewById<TextView>(R.id.time_count_text_view)
        // Idling for zero milliseconds runs the work posted by show without advancing the clock,
        // so the countdown's first text is set.
        idle(0)
        assertTrue(countdown.text.startsWith("Close ad in "))
        // While locked the button is drawn at half alpha.
        assertEquals(0.5f, button.alpha)
        // At 4900 ms the lock still holds: the click is ignored and the ad stays visible.
        idle(4900)
        button.performClick()
        assertFalse(button.isClickable)
        assertEquals(View.VISIBLE, adView().visibility)
        // The remaining 100 ms reaches five seconds, when the label reads "Close ad", the button
        // returns to full alpha, and a click hides the ad view.
        idle(100)
        assertEquals("Close ad", countdown.text)
        assertEquals(1.0f, button.alpha)
        button.performClick()
        assertEquals(View.GONE, adView().visibility)
    }

    @Test
    fun nativeCloseLocksTwoSecondsThenHides() {
        load(ad(), quit = "native")
        val button = adView().findViewById<ImageButton>(R.id.quit_button)
        // NativeClose locks for two seconds: a click at 1900 ms is ignored, and one at 2000 ms
        // hides the ad.
        idle(1900)
        button.performClick()
        assertEquals(View.VISIBLE, adView().visibility)
        assertEquals(0.5f, button.alpha)
        idle(100)
        button.performClick()
        assertEquals(View.GONE, adView().visibility)
    }

    @Test
    fun overlayShowsHidesReplacesAndDestroysItsAd() {
        val first = ad()
        val second = ad()
        // Two ads are stocked, so the first load gets the first ad and overlay.load below gets the
        // second, in queue order.
        val overlay = load(first, second, quit = "native")
        overlay.hide()
        assertEquals(View.GONE, adView().visibility)
        overlay.show()
        assertEquals(View.VISIBLE, adView().visibility)
        // The next ad replaces the one shown before.
        overlay.load()
        // A null headline shows that the first ad was destroyed by the replacement.
        assertNull(first.headline)
        // The first ad's view was removed, leaving only the second ad's view in the layer.
        assertEquals(1, LayoutManager.other.childCount)
        assertSame(second, adView().registeredAd)
        overlay.destroy()
        assertNull(second.headline)
        // destroy removes the view from the layer as well as destroying the ad.
        assertEquals(0, LayoutManager.other.childCount)
    }

    @Test
    fun failedLoadPlacesNothing() {
        // With nothing stocked the load fails, so no layout or close method is ever created.
        load(quit = "inter")
        assertEquals(0, LayoutManager.other.childCount)
        assertEquals(0, LayoutManager.banner.childCount)
    }
}
