/*
 * Opens each payment screen under Robolectric and checks which layout it shows by the tag on the
 * content view's first child, and for some screens compares the title text with its string
 * resource. AndroidPlugin is launched first and the default locale is set to Japanese. Every
 * screen but ActPayTabGlobal leaves the locale alone, so that screen runs last, and the test
 * checks that it switches both the default locale and its own configuration to English. The second
 * test checks getResourseIdByName.
 */
package com.britelio.norbetor.lib;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britelio.norbetor.AndroidPlugin;
import com.britelio.norbetor.R;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PaymentScreensTest
{
	private static Activity open(Class<? extends Activity> screen, String layout)
	{
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		// Relies on the root view of each layout being tagged with the layout's own name.
		assertEquals(layout, content.getChildAt(0).getTag());
		return activity;
	}

	private static void assertTitle(Activity activity, int title)
	{
		assertEquals(activity.getString(title), ((TextView) activity.findViewById(R.id.ttp_tv_title_center)).getText().toString());
	}

	@Test
	public void eachScreenShowsItsLayoutAndTitle()
	{
		Robolectric.buildActivity(AndroidPlugin.class).setup();
		Locale.setDefault(Locale.JAPANESE);
		assertTitle(open(ActBSMain.class, "ttp_act_bs_main"), R.string.ttp_title_bs_main);
		assertTitle(open(ActBSPayment.class, "ttp_act_bs_payment"), R.string.ttp_title_payment);
		assertTitle(open(ActPayCulture.class, "ttp_act_pay_culture"), R.string.ttp_title_pay_culture);
		assertTitle(open(ActPayPhoneAuth.class, "ttp_act_pay_phone_auth"), R.string.ttp_title_pay_phone_auth);
		// ActMain shows the same layout as ActBSMain.
		open(ActMain.class, "ttp_act_bs_main");
		open(ActPayCard.class, "ttp_act_pay_card");
		open(ActPayCardGlobal.class, "ttp_act_pay_card_us");
		open(ActPayCoupon.class, "ttp_act_pay_coupon");
		open(ActPayPaypal.class, "ttp_act_pay_paypal");
		open(ActPayPhone.class, "ttp_act_pay_phone");
		open(ActWeb.class, "ttp_act_web");
		// None of the screens above changed the default locale.
		assertEquals(Locale.JAPANESE, Locale.getDefault());

		Activity tab = open(ActPayTabGlobal.class, "ttp_act_pay_tab");
		assertTitle(tab, R.string.ttp_title_pay_tab);
		// ActPayTabGlobal changes the process-wide default locale, not only its own resources.
		assertEquals("en", Locale.getDefault().getLanguage());
		assertEquals("en", tab.getBaseContext().getResources().getConfiguration().locale.getLanguage());
	}

	@Test
	public void resourceLookupsByName()
	{
		assertEquals(R.layout.ttp_act_pay_tab, AndroidPlugin.getResourseIdByName("com.britelio.norbetor", "layout", "ttp_act_pay_tab"));
		// An unknown name and an unknown resource type both give 0 rather than an exception.
		assertEquals(0, AndroidPlugin.getResourseIdByName("com.britelio.norbetor", "layout", "missing"));
		assertEquals(0, AndroidPlugin.getResourseIdByName("com.britelio.norbetor", "nothing", "ttp_act_pay_tab"));
	}
}
