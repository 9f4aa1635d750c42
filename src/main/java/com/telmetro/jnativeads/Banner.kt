/*
 * Builds a native ad view inside a ConstraintLayout wrapper, places it on a root FrameLayout at
 * the size and offset given by a UnityNativeOverlay, and fills it from a NativeAd. The constructor
 * inflates the layout, finds and registers the asset views, and adds the wrapper to the root. That
 * means render, show, hide and destroy only change views that already exist. After destroy
 * detaches the wrapper, nothing in the class adds it back.
 */
package com.telmetro.jnativeads

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.unity3d.player.UnityPlayer

open class Banner(protected val nativeOverlay: UnityNativeOverlay,
                   protected val layoutId: Int,
                   protected val rootLayout: FrameLayout) : ILayout {
    /**
     * Read once at construction; the inflation below uses this activity's inflater.
     */
    protected val unityActivity : Activity = UnityPlayer.currentActivity
    
    // UI elements
    protected val adContainer: ConstraintLayout
    /**
     * A child of adContainer; the asset lookups search only its subtree, so every asset view must
     * sit inside it.
     */
    protected val nativeAdView: NativeAdView
    protected val headlineView: TextView
    protected val bodyView: TextView
    protected val callToActionView: Button
    protected val iconView: ImageView
    protected val mediaView: MediaView
    protected val imageView: ImageView
    /**
     * Null when the layout has no quit_layout_container; in that case the margin step in init is
     * skipped.
     */
    private val quitLayoutContainer: ConstraintLayout?
    
    init {
        val inflater = unityActivity.layoutInflater
        // With a null parent, the root element's XML layout params are ignored, so size and
        // position come from the FrameLayout params built below. The cast requires the layout's
        // root to be a ConstraintLayout.
        adContainer = inflater.inflate(layoutId, null, false) as ConstraintLayout
        // Find the NativeAdView inside the container
        nativeAdView = adContainer.findViewById(R.id.native_ad_view)
        // Find the views inside the NativeAdView
        headlineView = nativeAdView.findViewById(R.id.ad_headline)
        bodyView = nativeAdView.findViewById(R.id.ad_body)
        callToActionView = nativeAdView.findViewById(R.id.ad_call_to_action)
        iconView = nativeAdView.findViewById(R.id.ad_app_icon)
        mediaView = nativeAdView.findViewById(R.id.media_view)
        imageView = nativeAdView.findViewById(R.id.image_view)
        quitLayoutContainer = nativeAdView.findViewById(R.id.quit_layout_container)
        
        // Add the adContainer to your root layout
        val params = FrameLayout.LayoutParams(
            nativeOverlay.width.toInt(),
            nativeOverlay.height.toInt()
        )
        // The root FrameLayout's margins act as offsets from its top-left corner: x = 40 and y =
        // 100 place the ad 40 px right and 100 px down.
        params.leftMargin = nativeOverlay.x.toInt()
        params.topMargin = nativeOverlay.y.toInt()
        rootLayout.addView(adContainer, params)
        
        // Map these views to the NativeAdView
        nativeAdView.headlineView = headlineView
        nativeAdView.bodyView = bodyView
        nativeAdView.callToActionView = callToActionView
        nativeAdView.iconView = iconView
        nativeAdView.mediaView = mediaView
        // Registering each asset view tells the NativeAdView which child shows which asset;
        // mediaView and imageView are the pair that render switches between.
        nativeAdView.imageView = imageView
        // Moves the wrapper to the end of rootLayout's children, so it draws over views added
        // earlier.
        adContainer.bringToFront()
        
        // The quit area's end and top margins become the overlay's paddingEnd and paddingTop. The
        // cast requires its parent to be a ConstraintLayout.
        if (quitLayoutContainer != null) {
            val quitParams = quitLayoutContainer.layoutParams as ConstraintLayout.LayoutParams
            quitParams.marginEnd = nativeOverlay.paddingEnd.toInt()
            quitParams.topMargin = nativeOverlay.paddingTop.toInt()
            // Assigning the params back triggers a new layout pass, so the changed margins take
            // effect.
            quitLayoutContainer.layoutParams = quitParams
        }
    }
    
    /**
     * Can run more than once on the same views; each call overwrites the previous ad's text and
     * images and picks which media view is visible.
     */
    override fun render(nativeAd: NativeAd) {
        // Set the headline, body, etc.
        headlineView.text = nativeAd.headline
        bodyView.text = nativeAd.body
        callToActionView.text = nativeAd.callToAction
        // Clearing first means an ad without mediaContent keeps nothing from an earlier ad in
        // mediaView.
        mediaView.mediaContent = null
        // Set the icon or hide it if not available
        val iconDrawable = nativeAd.icon?.drawable
        if (iconDrawable != null) {
            iconView.setImageDrawable(iconDrawable)
            iconView.visibility = View.VISIBLE
        } else {
            // GONE frees the icon's space, so neighbouring constrained views close the gap.
            iconView.visibility = View.GONE
        }
        
        // Set the media content
        if (nativeAd.mediaContent != null) {
            // When mediaContent exists, mediaView shows it and imageView is hidden, even though
            // its drawable is set to the main image here.
            imageView.setImageDrawable(nativeAd.mediaContent?.mainImage)
            nativeAd.mediaContent?.let { mediaContent ->
                mediaView.mediaContent = mediaContent
                mediaView.visibility = View.VISIBLE
            }
            imageView.visibility = View.GONE
        } else {
            // Without mediaContent, imageView shows images[0], or nothing when the list is empty.
            imageView.visibility = View.VISIBLE
            mediaView.visibility = View.GONE
            if (nativeAd.images.isNotEmpty()) {
                imageView.setImageDrawable(nativeAd.images[0].drawable)
            } else {
                imageView.setImageDrawable(null)
            }
        }
    }
    
    /**
     * Returns the view the asset views were registered on; it sits inside adContainer, not
     * directly in rootLayout.
     */
    override fun getAdView(): NativeAdView {
        return nativeAdView
    }
    
    /**
     * Clears the media, empties the NativeAdView and removes the wrapper from rootLayout.
     */
    override fun destroy() {
        nativeAdView.mediaView?.mediaContent = null
        nativeAdView.removeAllViews()
        rootLayout.removeView(adContainer)
    }
    
    override fun show() {
        adContainer.visibility = View.VISIBLE
    }
    
    override fun hide() {
        // GONE keeps the wrapper attached, so show restores it without inflating again.
        adContainer.visibility = View.GONE
    }
}
