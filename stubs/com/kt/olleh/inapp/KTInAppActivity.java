// Stand-in for the KT olleh in-app billing SDK's activity (the SDK and its billing server cannot
// be had here). As a billing stand-in it answers unpaid: a purchase ends in OnError. Only a test's
// own call to setPaid makes it report the purchase through OnResultPurchase.
package com.kt.olleh.inapp;

import android.app.Activity;

import java.util.UUID;

public class KTInAppActivity extends Activity
{
	private static boolean paid = false;
	private OnInAppListener listener;

	public static void setPaid(boolean isPaid)
	{
		paid = isPaid;
	}

	public void init(OnInAppListener inAppListener)
	{
		listener = inAppListener;
	}

	public void purchase(String appId, String itemId)
	{
		if (paid)
		{
			listener.OnResultPurchase(UUID.randomUUID().toString(), appId, itemId);
		}
		else
		{
			listener.OnError("-1", "not paid");
		}
	}
}
