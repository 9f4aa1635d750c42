/*
 * Adds a close button and a countdown label to a NativeAdView's quit area, disabling the button
 * whenever onShow runs. A CountDownTimer rewrites the label on each tick. When the timer finishes,
 * it enables the button and wires a click to nativeOverlay.hide(). destroy cancels the timer
 * before removing the views, so no late callback touches them.
 */
package com.telmetro.jnativeads

import android.app.Activity
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.ads.nativead.NativeAdView
import com.unity3d.player.UnityPlayer

open class InterClose(private val nativeOverlay: UnityNativeOverlay,
                   private val nativeAdView: NativeAdView) : IQuitMethod {
    private val unityActivity: Activity = UnityPlayer.currentActivity    
    private val layoutInflater: LayoutInflater = unityActivity.layoutInflater
    /**
     * Needed by destroy, whose !! throws if the NativeAdView has no quit_layout_container.
     */
    private val quitLayoutContainer : ConstraintLayout?
    private val quitLayout: ConstraintLayout
    private val quitButton: ImageButton
    private val timeCountTextView: TextView
    private var timer: CountDownTimer? = null

    init {
        quitLayoutContainer = nativeAdView.findViewById(R.id.quit_layout_container)
        // With a non-null container, inflate attaches the quit_inter views to it and returns the
        // container itself. quitLayout and the lookups below therefore refer to that container.
        quitLayout = layoutInflater.inflate(R.layout.quit_inter, quitLayoutContainer) as ConstraintLayout
        quitButton = quitLayout.findViewById(R.id.quit_button)
        timeCountTextView = quitLayout.findViewById(R.id.time_count_text_view)
    }

    override fun onShow() {
        quitButton.isClickable = false
        quitButton.alpha = 0.5f

        // Button stays dimmed and unclickable for five seconds; each onShow restarts the timer.
        timer?.cancel()
        // CountDownTimer delivers callbacks through a Handler on the calling thread, so onShow
        // must run on a thread with a Looper, normally the UI thread that owns these views.
        timer = object : CountDownTimer(5000, 1000) { // 5 seconds countdown
            override fun onTick(millisUntilFinished: Long) {
                // The shown countdown runs two seconds ahead of the timer
                val adjustedMillisUntilFinished = millisUntilFinished - 2000
                // Integer division truncates toward zero. A tick at 2998 ms gives 998/1000 + 1 =
                // 1, while a tick at 998 ms gives -1002/1000 + 1 = 0 and shows the plain label.
                val secondsLeft = (adjustedMillisUntilFinished / 1000) + 1

                if (secondsLeft > 0) {
                    timeCountTextView.text = "Close ad in $secondsLeft sec"
                } else {
                    timeCountTextView.text = "Close ad"
                }
            }

            override fun onFinish() {
                timeCountTextView.text = "Close ad"
                quitButton.isClickable = true
                quitButton.alpha = 1.0f
                // The click listener is set only here, so the button has none before the first
                // countdown ends.
                quitButton.setOnClickListener { nativeOverlay.hide() }
            }
        }.start()
    }

    override fun destroy() {
        timer?.cancel()
        quitLayoutContainer!!.removeView(quitLayout)
        quitLayout.removeAllViews()
    }
}
