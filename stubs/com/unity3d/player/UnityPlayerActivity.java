/*
 * Stand-in for Unity's player activity (Unity's engine is not rebuilt): a plain Activity, so that
 * MainActivity can be started and its public methods called as the game's scripts call them.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
