// Stand-in for the Unity engine's launcher activity: a plain Activity, no engine or view behind it.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity
{
}
