package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's player activity: the engine is not here, so this is a plain Activity that
 * the plug-in's own activity extends.
 */
public class UnityPlayerActivity extends Activity {
}
