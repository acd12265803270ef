// Stand-in for Unity's UnityPlayerActivity (the Unity engine cannot be had here): a plain
// Android Activity that the plug-in's AndroidPlugin extends.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity
{
}
