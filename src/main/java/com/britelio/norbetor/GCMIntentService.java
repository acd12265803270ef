package com.britelio.norbetor;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

/**
 * Receives push callbacks for the sender ID given to the base class. Each message becomes a system
 * notification, and while the game is in front it is also passed into the game and shown as a
 * toast.
 */
public class GCMIntentService extends GCMBaseIntentService
{
	private static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	/**
	 * Incremented for each notification, so each one gets its own ID and does not replace the one
	 * before. It is static because the service is created anew for each message.
	 */
	static int msgId = 0;

	public GCMIntentService()
	{
		super(GCM_SENDER_ID);
	}

	// ////////////// Callback ///////////////
	@Override
	protected void onError(Context context, String errorId)
	{
		Log.d("Unity", "GCM : onError : " + errorId);
	}

	// /////////////////////////////////////////
	// 메세지 수신시 안드로이드 자체 알림 사용합니다.
	// /////////////////////////////////////////
	@Override
	protected void onMessage(Context context, Intent intent)
	{
		// A message without the "msg" extra shows nothing.
		if (intent.getStringExtra("msg") == null)
		{
			return;
		}
		try
		{
			// The "msg" extra arrives URL-encoded, so it is decoded as UTF-8 first. If the charset
			// is unsupported or the text holds a malformed escape, only the stack trace is printed
			// and no notification is shown.
			String message = URLDecoder.decode(intent.getStringExtra("msg"), "UTF-8");
			GenerateNotification(context, message);
		}
		catch (UnsupportedEncodingException | IllegalArgumentException e)
		{
			e.printStackTrace();
		}
	}

	private void GenerateNotification(Context context, String message)
	{
		int icon = R.drawable.ic_launcher;
		String title = "Idol Paradise";

		// 안드로이드 OS 안에서 메세지 보내주는거 사용하려면 NotificationManager 얻습니다.
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification noti = new Notification(icon, message, System.currentTimeMillis());

		Intent notiIntent = new Intent(context, AndroidPlugin.class);    //현재 액티비티의 context 입력후, noti접속시 이동할 activity를 적습니다. ex)SubActivity
		// These flags make a tap bring an existing AndroidPlugin activity to the top instead of
		// stacking a new one.
		notiIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);    //푸시 이동을 위해 필요.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notiIntent, 0);

		noti.setLatestEventInfo(context, title, message, pendingIntent);
		// 기본 소리, 진동, 불빛 모두 사용
		noti.defaults |= Notification.DEFAULT_ALL;
		// 확인하면 자동으로 알림이 제거 되도록
		noti.flags |= Notification.FLAG_AUTO_CANCEL;
		noti.flags |= Notification.FLAG_SHOW_LIGHTS;
		// 위에서 얻은 nm로 알림을 표시 합니다.
		nm.notify(msgId++, noti);

		ActivityManager am = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> list = am.getRunningAppProcesses();
		for (RunningAppProcessInfo info : list)
		{
			// The message reaches the game only when this package's own process is in the
			// foreground.
			if (info.processName.equals("com.britelio.norbetor"))
			{
				// 게임이 포그라운드일때
				if (info.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
				{
					Log.e("Unity", "GCM Message Sent : " + message);
					AndroidPlugin.instance.SendMessage(message);
					// Toast Message Show
					AndroidPlugin.instance.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							// The toast is posted to the UI thread because this callback does not
							// run on it.
							Toast.makeText(AndroidPlugin.instance, message, Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}
	}

	@Override
	protected void onRegistered(Context context, String registrationId)
	{
		// registerId가 아직 없을 때만 저장한다.
		if (AndroidPlugin.GetRegId().equals(""))
		{
			AndroidPlugin.SetRegId(registrationId);
		}
	}

	@Override
	protected void onUnregistered(Context context, String registrationId)
	{
	}
}
