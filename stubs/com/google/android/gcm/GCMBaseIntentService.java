// Stand-in for the base service of Google's GCM client library (it cannot be had here): turns
// GCM's intents into the callbacks that the app's GCMIntentService implements.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService
{
	protected GCMBaseIntentService(String... senderIds)
	{
		super("GCMIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		Context context = getApplicationContext();
		// Any RECEIVE intent goes to onMessage here; GCM's library also routes deleted-messages
		// notices to onDeletedMessages and handles retries.
		if (GCMRegistrar.ACTION_RECEIVE.equals(intent.getAction()))
		{
			onMessage(context, intent);
		}
		else if (GCMRegistrar.ACTION_REGISTRATION.equals(intent.getAction()))
		{
			String registrationId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
			String unregistered = intent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED);
			if (registrationId != null)
			{
				onRegistered(context, registrationId);
			}
			else if (unregistered != null)
			{
				onUnregistered(context, unregistered);
			}
			else
			{
				onError(context, intent.getStringExtra(GCMRegistrar.EXTRA_ERROR));
			}
		}
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);
}
