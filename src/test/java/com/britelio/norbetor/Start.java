/*
 * Reads the server URL, the comma-separated items and the upload file from system properties. It
 * launches the game and runs its registration the same way the tests do, then calls Get, Post and
 * PostWithFile once each.
 */
package com.britelio.norbetor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test: Android (here Robolectric) launches AndroidPlugin as the game's main
 * activity and hands it its GCM registration; then, as the game's scripts would, this calls the
 * HTTP entry points with the server URL, the key/value items and the file given on the command
 * line, and prints the registration id and every message that reaches the game. See README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void run() throws Exception
	{
		String server = System.getProperty("server");
		// Without an items property, split yields one empty entry rather than an empty array.
		String[] items = System.getProperty("items", "").split(",");
		Robolectric.buildActivity(AndroidPlugin.class).setup();
		AndroidPluginTest.runStartedServices();
		System.out.println("registration id: " + AndroidPlugin.GetRegId());

		// The header is added only through HttpGetPlugin.
		HttpGetPlugin.AddHeaderData("X-Client", "Start");
		HttpGetPlugin.Get(server, items, "get");
		HttpPostPlugin.Post(server, items, "post");
		HttpPostPlugin.PostWithFile(server, items, new String[] { "file", System.getProperty("file") });
		// Waits for the three callbacks, one per call, but prints whatever has arrived if fewer
		// come within 20 s.
		for (String message : GameMessages.await(3))
		{
			System.out.println(message);
		}
	}
}
