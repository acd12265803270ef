/*
 * Handles GCM callbacks in a service. A pushed message is URL-decoded and shown as a system
 * notification that opens AndroidPlugin; when the app's process is in the foreground, the message
 * is also passed to Unity and shown as a toast. A new registration id is handed to AndroidPlugin,
 * which keeps the first one it receives.
 */
package net.norbetor;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.britelio.norbetor.AndroidPlugin;
import com.google.android.gcm.GCMBaseIntentService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.List;

public class  GCMIntentService extends GCMBaseIntentService {
	private static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * Each notification takes the next id so it does not replace the previous one. The counter
     * is shared by every service instance in the process.
     */
    static int msgId = 0;
	
    public GCMIntentService() {
        super(GCM_SENDER_ID);
    }
    
    @Override
    protected void onError(Context context, String errorId) {
            Log.d("Unity", "GCM : onError : " + errorId);
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
    	// A message without the msg extra, or with a malformed escape in it, shows nothing.
    	if (intent.getStringExtra("msg") == null) return;
    	try {
			// The payload is form-encoded: "+" becomes a space and %XX sequences are read as
			// UTF-8, so "Hi%21+there" becomes "Hi! there".
			String message = URLDecoder.decode(intent.getStringExtra("msg"), "UTF-8");
			GenerateNotification(context, message);
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			e.printStackTrace();
		}
    }
	
	@SuppressLint("NewApi")
	private void GenerateNotification(Context context, final String message)
    {
		NotificationManager nm = (NotificationManager)context.getSystemService(NOTIFICATION_SERVICE);
        Notification noti = new Notification(R.drawable.app_icon, message, System.currentTimeMillis());
        String title = "アイパラ！";
		Intent notiIntent = new Intent(context, AndroidPlugin.class);
		notiIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 and no flags mean every notification shares one PendingIntent. CLEAR_TOP
		// with SINGLE_TOP brings an existing AndroidPlugin to the front instead of stacking a new
		// copy.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notiIntent, 0);
		noti.setLatestEventInfo(context, title, message, pendingIntent);
		// DEFAULT_ALL turns on the default sound, vibration and lights for each notification.
		noti.defaults |= Notification.DEFAULT_ALL;
		noti.flags |= Notification.FLAG_AUTO_CANCEL;
		noti.flags |= Notification.FLAG_SHOW_LIGHTS;
		// Post-increment: the first notification uses id 0 and the next id 1, so earlier
		// notifications stay visible.
		nm.notify(msgId++, noti);
		
		// メッセージの内容をGameObjectに送信してゲーム内でのお知らせ機能の呼び出しを行う
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		
		Iterator<ActivityManager.RunningAppProcessInfo> it = list.iterator();
		while (it.hasNext())
		{
			ActivityManager.RunningAppProcessInfo info = it.next();
			// Only the foreground entry for the process "net.norbetor" triggers the forward.
			// AndroidPlugin.instance must already be set here, and the toast must be shown from
			// the UI thread.
			if(info.processName.equals("net.norbetor") && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
			{
				Log.e("Unity", "GCM Message Sent : " + message);
				AndroidPlugin.instance.SendMessage(message);
				AndroidPlugin.instance.runOnUiThread( new Runnable () { public void run()
				{
					Toast.makeText(AndroidPlugin.instance, message, Toast.LENGTH_LONG).show();
				}});
			}
		}
    }

    @Override
	protected void onRegistered(Context context, String registrationId)
    {
    	// A registration id that AndroidPlugin already holds is kept; only an empty one is
    	// replaced.
    	if(AndroidPlugin.GetRegId().equals(""))
    	{
            AndroidPlugin.SetRegId(registrationId);
    	}
	}
    
	@Override
	protected void onUnregistered(Context context, String registrationId) {
	}
}
