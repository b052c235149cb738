/*
 * Stand-in for Unity's player (com.unity3d.player), the engine that hosts the bridge and cannot be
 * had here: only the activity that Unity plays in, which whoever plays Unity's part sets.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
	public static Activity currentActivity;
}
