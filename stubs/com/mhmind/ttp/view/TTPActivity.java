// Stand-in for the base of the TTP payment SDK's screens (the SDK and its payment server cannot
// be had here). As a billing stand-in it answers unpaid: a screen's result is "cancelled".
package com.mhmind.ttp.view;

import android.app.Activity;
import android.os.Bundle;

public class TTPActivity extends Activity
{
	public static class TTPView
	{
		public TTPView(Activity activity)
		{
		}
	}

	protected TTPView cTTPView;

	public void StartTTPActivity()
	{
		setResult(RESULT_CANCELED);
	}

	public void StartTTPActivity(Bundle savedInstanceState)
	{
		StartTTPActivity();
	}
}
