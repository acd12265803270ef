// Stand-in for the LG U+ in-app billing SDK's settings (the SDK cannot be had here): it keeps the
// app's listener for LguIAPLib.
package com.feelingk.lguiab.vo;

import android.content.Context;

import com.feelingk.lguiab.LguIAPLib;

public class IAPLibSetting
{
	public final LguIAPLib.OnClientListener listener;

	public IAPLibSetting(Context context, String appId, String bpIP, String bpPort, boolean serverType, LguIAPLib.OnClientListener clientListener)
	{
		listener = clientListener;
	}
}
