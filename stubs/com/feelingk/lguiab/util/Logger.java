// Stand-in for the LG U+ in-app billing SDK's logger (the SDK cannot be had here).
package com.feelingk.lguiab.util;

import android.util.Log;

public class Logger
{
	public static void i(String msg)
	{
		Log.i("LguIAPLib", msg);
	}
}
