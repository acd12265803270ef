/*
 * Drives AndroidPlugin, the game's main activity, under Robolectric: its start-up (immersive
 * window, one GCM registration), the GPS consent dialog and the location updates it starts and
 * stops, the mock-location check, its dialogs and keys, and its device helpers. The plugin keeps
 * its state in static fields such as instance, myLocationManager and isMock, which outlive a
 * single test. So resetPlugin puts them back before each test, and the tests read results through
 * those fields and the static getters.
 */
package com.britelio.norbetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.ILocationManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.gcm.GCMRegistrar;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AndroidPluginTest
{
	@Before
	public void resetPlugin()
	{
		// Each test starts with no location manager, firstCheck set again, no consent and no mock
		// flag.
		AndroidPlugin.RemoveLocationManager();
		AndroidPlugin.firstCheck = true;
		AndroidPlugin.gpsAgree = false;
		AndroidPlugin.isMock = false;
	}

	/**
	 * setup takes the activity through create, start and resume, which makes it
	 * AndroidPlugin.instance and starts its GCM registration service.
	 */
	static AndroidPlugin launch()
	{
		return Robolectric.buildActivity(AndroidPlugin.class).setup().get();
	}

	/**
	 * Android's part of a GCM registration: runs the service that GCMRegistrar.register started.
	 */
	static void runStartedServices()
	{
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		// Loops until no started service is left, and runs every one as this package's
		// GCMIntentService, so the registration intent reaches its onRegistered.
		while ((intent = shadowOf(app).getNextStartedService()) != null)
		{
			Robolectric.buildIntentService(GCMIntentService.class, intent).create().handleIntent();
		}
	}

	@Test
	public void startGoesImmersiveAndRegistersWithGcmOnce()
	{
		AndroidPlugin plugin = launch();
		assertSame(plugin, AndroidPlugin.instance);
		// Masked, because the decor view may carry other visibility bits besides the three
		// immersive ones.
		int immersive = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		assertEquals(immersive, plugin.getWindow().getDecorView().getSystemUiVisibility() & immersive);
		// The id is empty until the registration service has run.
		assertEquals("", AndroidPlugin.GetRegId());

		runStartedServices();
		String regId = AndroidPlugin.GetRegId();
		assertFalse(regId.isEmpty());
		assertEquals(regId, GCMRegistrar.getRegistrationId(plugin));

		// A second launch finds the id already kept, so it starts no new registration and the id
		// stays the same.
		launch();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		assertEquals(regId, AndroidPlugin.GetRegId());
	}

	@Test
	public void locationStartsAfterConsentAndStopsOnPause()
	{
		ActivityController<AndroidPlugin> controller = Robolectric.buildActivity(AndroidPlugin.class).setup();
		AndroidPlugin plugin = controller.get();
		// No location manager exists before the user agrees.
		assertNull(AndroidPlugin.myLocationManager);
		plugin.CheckGPSAgreement();
		// The second call shows no second dialog, as the count below checks.
		plugin.CheckGPSAgreement();
		assertEquals(1, ShadowAlertDialog.getShownDialogs().size());
		AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
		consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the click posted to the main thread before the manager is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(AndroidPlugin.myLocationManager);

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(35.68);
		fix.setLongitude(139.76);
		LocationManager manager = (LocationManager) plugin.getSystemService(Context.LOCATION_SERVICE);
		// The shadow hands the location to the registered listener, and idling the main looper
		// delivers it.
		shadowOf(manager).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(35.68, AndroidPlugin.getLat(), 0.0);
		assertEquals(139.76, AndroidPlugin.getLng(), 0.0);
		assertEquals(35.68, AndroidPlugin.currentLocation.getLatitude(), 0.0);

		// With isMock set, both getters answer 1.0 instead of the last location.
		AndroidPlugin.isMock = true;
		assertEquals(1.0, AndroidPlugin.getLat(), 0.0);
		assertEquals(1.0, AndroidPlugin.getLng(), 0.0);

		// Pausing both removes the listener and drops the manager.
		controller.pause();
		assertNull(AndroidPlugin.myLocationManager);
		assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void cancelledConsentStartsNoUpdates()
	{
		AndroidPlugin plugin = launch();
		plugin.CheckGPSAgreement();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After a refusal, starting the location manager directly still leaves it null, and a
		// simulated location reaches nothing, so both coordinates stay 0.0.
		AndroidPlugin.startLocationManager();
		assertNull(AndroidPlugin.myLocationManager);

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(35.68);
		fix.setLongitude(139.76);
		shadowOf((LocationManager) plugin.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		assertEquals(0.0, AndroidPlugin.getLat(), 0.0);
		assertEquals(0.0, AndroidPlugin.getLng(), 0.0);
	}

	@Test
	public void mockCheckFollowsTheLocationServicesAnswer()
	{
		AndroidPlugin plugin = launch();
		// A one-element array lets the lambda below read an answer that the test changes later.
		final RuntimeException[] answer = new RuntimeException[1];
		// Without a set answer, the service keeps each test provider until it is removed, as Android does.
		Set<Object> testProviders = new HashSet<Object>();
		ILocationManager service = (ILocationManager) Proxy.newProxyInstance(ILocationManager.class.getClassLoader(),
				new Class<?>[] { ILocationManager.class }, (proxy, method, args) -> {
					if (answer[0] != null) throw answer[0];
					// A second addTestProvider for the same name fails as on Android, so two clean
					// checks in a row show that the check removes its test provider again.
					if (method.getName().equals("addTestProvider") && !testProviders.add(args[0])) throw new IllegalArgumentException("provider " + args[0] + " already exists");
					if (method.getName().equals("removeTestProvider")) testProviders.remove(args[0]);
					return null;
				});
		AndroidPlugin.myLocationManager = new LocationManager(plugin, service);
		// The second call succeeds only because the first removed its provider, and neither call
		// sets isMock.
		AndroidPlugin.checkMockLocation();
		AndroidPlugin.checkMockLocation();
		assertFalse(AndroidPlugin.isMock);
		assertTrue(testProviders.isEmpty());

		// An IllegalArgumentException from the service counts as a mock location; a
		// SecurityException counts as none.
		answer[0] = new IllegalArgumentException("provider Mock already exists");
		AndroidPlugin.checkMockLocation();
		assertTrue(AndroidPlugin.isMock);
		answer[0] = new SecurityException("not the mock location app");
		AndroidPlugin.checkMockLocation();
		assertFalse(AndroidPlugin.isMock);
	}

	@Test
	public void dialogsAndKeys()
	{
		AndroidPlugin plugin = launch();
		plugin.ShowDialog("メンテナンスのお知らせ");
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		// ShowDialog puts its text under a fixed title.
		assertEquals("お知らせ", shadowOf(notice).getTitle());
		assertEquals("メンテナンスのお知らせ", shadowOf(notice).getMessage());

		plugin.OpenCloseDialog();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("本当に終了しますか？", shadowOf(exit).getMessage());
		// The negative button only closes the exit dialog; the activity keeps running.
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(exit.isShowing());

		// onKeyDown answers false for back and for menu, and neither key finishes the activity.
		assertFalse(plugin.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(plugin.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		assertFalse(plugin.isFinishing());
	}

	@Test
	public void deviceHelpers()
	{
		AndroidPlugin plugin = launch();
		AndroidPlugin.OpenMarketApplicationPage("com.example.game");
		Intent market = shadowOf(plugin).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// The package name goes straight into a market details URI.
		assertEquals("market://details?id=com.example.game", market.getDataString());

		Settings.Secure.putString(plugin.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		// GetSerial answers the ANDROID_ID setting.
		assertEquals("9774d56d682e549c", AndroidPlugin.GetSerial());

		plugin.SendMessage("hello");
		// SendMessage reaches the game as GAMEMASTER.NotificationCallback.
		assertEquals(Arrays.asList("GAMEMASTER.NotificationCallback: hello"), GameMessages.all());
	}
}
