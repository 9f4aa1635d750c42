/*
 * On first use, adds two full-screen FrameLayouts to the Unity activity's content, banner first
 * and then other. Each is brought to front, so other ends up drawn above banner. The init runs
 * once, on the first thread that touches the object.
 */
package com.telmetro.jnativeads

import android.view.ViewGroup
import android.widget.FrameLayout
import com.unity3d.player.UnityPlayer

object LayoutManager {
    val banner: FrameLayout
    val other: FrameLayout

    init {
        val unityActivity = UnityPlayer.currentActivity
        banner = FrameLayout(unityActivity)
        unityActivity.addContentView(banner, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))
        banner.bringToFront()
        other = FrameLayout(unityActivity)
        unityActivity.addContentView(other, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ))
        other.bringToFront()
    }

}
