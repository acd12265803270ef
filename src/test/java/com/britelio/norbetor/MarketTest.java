/*
 * Starts each market's purchase screen with an itemID and reads the one AfterPurchase message it
 * sends to the game before it finishes. The outcome follows the billing libraries' static paid
 * flags. unpay clears those flags after each test, so a paid state never carries into the next
 * one.
 */
package com.britelio.norbetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.feelingk.lguiab.LguIAPLib;
import com.kt.olleh.inapp.KTInAppActivity;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Purchases through the olleh and U+ screens, started with an itemID after the game is launched.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketTest
{
	@Before
	public void launchGame()
	{
		AndroidPluginTest.launch();
	}

	@After
	public void unpay()
	{
		KTInAppActivity.setPaid(false);
		LguIAPLib.setPaid(false);
	}

	private static String buy(Class<? extends Activity> market)
	{
		int before = GameMessages.all().size();
		// Creating the activity is enough: by then it must already be finishing and have sent its
		// one message.
		Activity screen = Robolectric.buildActivity(market, new Intent().putExtra("itemID", "gem_100")).create().get();
		assertTrue(screen.isFinishing());
		List<String> messages = GameMessages.all();
		assertEquals(before + 1, messages.size());
		return messages.get(before);
	}

	@Test
	public void ollehPurchase()
	{
		assertEquals("GAMEMASTER.ollehIAP_AfterPurchase: fail/not paid", buy(ollehMarket.class));
		KTInAppActivity.setPaid(true);
		// The part between gem_100 and the app id varies, so the pattern accepts any text without
		// a slash there.
		assertTrue(buy(ollehMarket.class).matches("GAMEMASTER\\.ollehIAP_AfterPurchase: success/gem_100/[^/]+/YOUR_OLLEH_APP_ID"));
	}

	@Test
	public void uPlusPurchase()
	{
		assertEquals("GAMEMASTER.uPlusIAP_AfterPurchase: fail/", buy(uPlusMarket.class));
		LguIAPLib.setPaid(true);
		assertEquals("GAMEMASTER.uPlusIAP_AfterPurchase: success/YOUR_UPLUS_APP_ID", buy(uPlusMarket.class));
	}
}
