/*
 * Reads what reached the game from Robolectric's captured log under UnityPlayer's tag. await polls
 * every 20 ms because HTTP callbacks arrive from other threads. After 20 s it returns the list
 * even if it is short, so the caller's size check reports the shortfall.
 */
package com.britelio.norbetor;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLog;

/**
 * What reached the game: the messages the Unity stand-in logged, as "object.method: message".
 */
public final class GameMessages
{
	public static List<String> all()
	{
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG))
		{
			messages.add(item.msg);
		}
		return messages;
	}

	/**
	 * Waits up to 20 s until count messages have arrived from the request threads.
	 */
	public static List<String> await(int count) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 20000;
		while (all().size() < count && System.currentTimeMillis() < end)
		{
			Thread.sleep(20);
		}
		return all();
	}
}
