// Stand-in for the Unity engine's player class: only currentActivity, the Unity activity, which
// the host sets.
package com.unity3d.player

import android.app.Activity

object UnityPlayer {
    /**
     * Reading this before it is set throws here, whereas Unity's static field would simply be
     * null.
     */
    lateinit var currentActivity: Activity
}
