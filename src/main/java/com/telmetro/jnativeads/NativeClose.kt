/*
 * Adds a close button from quit_now to a NativeAdView's quit area. The button stays dimmed and
 * unclickable for two seconds after each onShow, after which a click calls nativeOverlay.hide().
 * Unlike InterClose, it has no countdown label. destroy cancels the timer before removing the
 * views.
 */
package com.telmetro.jnativeads

import android.app.Activity
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.ads.nativead.NativeAdView
import com.unity3d.player.UnityPlayer

open class NativeClose(
    private val nativeOverlay: UnityNativeOverlay,
    private val nativeAdView: NativeAdView
    ) : IQuitMethod {
    private val unityActivity: Activity = UnityPlayer.currentActivity
    private val layoutInflater: LayoutInflater = unityActivity.layoutInflater
    private val quitLayoutContainer: ConstraintLayout?
    private val quitLayout: ConstraintLayout
    private val quitButton: ImageButton
    private var timer: CountDownTimer? = null

    init {
        quitLayoutContainer = nativeAdView.findViewById(R.id.quit_layout_container)
        // A non-null container gets the quit_now views attached and is returned itself, so
        // quitLayout refers to that container.
        quitLayout = layoutInflater.inflate(R.layout.quit_now, quitLayoutContainer) as ConstraintLayout
        quitButton = quitLayout.findViewById(R.id.quit_button)
    }

    override fun onShow() {
        quitButton.isClickable = false
        quitButton.alpha = 0.5f

        timer?.cancel()
        // A second onShow within two seconds cancels the old timer first, so the button stays
        // disabled for a full two seconds from the latest call.
        timer = object : CountDownTimer(2000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                quitButton.isClickable = true
                quitButton.alpha = 1.0f
                quitButton.setOnClickListener { nativeOverlay.hide() }
            }
        }.start()
    }
    
    override fun destroy() {
        timer?.cancel()
        // Throws if quit_layout_container was missing, since !! rejects null.
        quitLayoutContainer!!.removeView(quitLayout)
        quitLayout.removeAllViews()
    }
}
