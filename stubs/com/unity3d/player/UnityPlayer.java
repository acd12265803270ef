// Stand-in for Unity's UnityPlayer (the Unity engine cannot be had here). UnitySendMessage is the
// only way results reach the game; here each message is logged under the tag TAG as
// "<gameObject>.<methodName>: <message>", where a run or a test reads it.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer
{
	public static final String TAG = "UnitySendMessage";

	public static void UnitySendMessage(String gameObject, String methodName, String message)
	{
		// Unity would call methodName on that GameObject; this stub only logs.
		Log.i(TAG, gameObject + "." + methodName + ": " + message);
	}
}
