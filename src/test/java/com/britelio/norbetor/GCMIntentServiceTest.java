/*
 * Sends GCM RECEIVE intents straight to each package's service and checks the notification it
 * posts, the screen a tap opens and what is forwarded to the game. Messages arrive URL-encoded in
 * the msg extra and must come out decoded. launchGame starts AndroidPlugin before every test.
 */
package com.britelio.norbetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Push messages through each package's GCMIntentService, with the game launched and in front.
 */
@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest
{
	/**
	 * The space, the percent sign and the non-ASCII text only survive if the service URL-decodes
	 * msg as UTF-8; once encoded, the space becomes + and the percent sign %25.
	 */
	private static final String TEXT = "イベント開始 100%";

	@Before
	public void launchGame()
	{
		AndroidPluginTest.launch();
	}

	/**
	 * Runs one message through the given service and idles the main looper so anything the service
	 * posted there has run. It then requires exactly one notification, carrying the decoded text,
	 * whose tap opens AndroidPlugin.
	 */
	private static Notification push(Class<? extends Service> service) throws Exception
	{
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("msg", URLEncoder.encode(TEXT, "UTF-8"));
		Robolectric.buildIntentService((Class) service, message).create().handleIntent();
		shadowOf(Looper.getMainLooper()).idle();
		Context context = RuntimeEnvironment.getApplication();
		List<Notification> posted = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, posted.size());
		Notification notification = posted.get(0);
		assertEquals(TEXT, shadowOf(notification).getContentText());
		assertEquals(AndroidPlugin.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		return notification;
	}

	@Test
	public void messageIsNotifiedAndPassedToTheGameInFront() throws Exception
	{
		Notification notification = push(GCMIntentService.class);
		assertEquals("Idol Paradise", shadowOf(notification).getContentTitle());
		assertEquals(R.drawable.ic_launcher, notification.icon);
		assertEquals(Arrays.asList("GAMEMASTER.NotificationCallback: " + TEXT), GameMessages.all());
		assertEquals(TEXT, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void messageWithoutTextOrWithABadEscapeIsDropped()
	{
		Intent missing = new Intent("com.google.android.c2dm.intent.RECEIVE");
		// "100%" ends in an incomplete escape, which URLDecoder rejects, so both services must
		// drop it just as they drop a message with no msg at all.
		Intent badEscape = new Intent(missing).putExtra("msg", "100%");
		for (Class<?> service : Arrays.asList(GCMIntentService.class, net.norbetor.GCMIntentService.class))
		{
			Robolectric.buildIntentService((Class) service, missing).create().handleIntent();
			Robolectric.buildIntentService((Class) service, badEscape).create().handleIntent();
		}
		Context context = RuntimeEnvironment.getApplication();
		assertTrue(shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
		assertTrue(GameMessages.all().isEmpty());
	}

	@Test
	public void earlierCopyNotifiesButForwardsOnlyForItsOwnProcess() throws Exception
	{
		// The net.norbetor service posts with its own title and icon, but nothing reaches the game
		// and no toast is shown.
		Notification notification = push(net.norbetor.GCMIntentService.class);
		assertEquals("アイパラ！", shadowOf(notification).getContentTitle());
		assertEquals(net.norbetor.R.drawable.app_icon, notification.icon);
		assertTrue(GameMessages.all().isEmpty());
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
