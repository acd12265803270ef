/*
 * Connects a Unity game to Android services from one activity. On creation it toggles the system
 * bars, starts GCM registration, and stores itself and its context in static fields that the
 * static helpers called from Unity depend on. Location updates start in onResume, but only after
 * the user has approved the prompt from CheckGPSAgreement, and they stop in onPause and onDestroy.
 * getLat and getLng then read the last known fix, and a mock check can force both to 1.0. Dialogs
 * requested from Unity are posted to the UI thread through the static instance, and results go
 * back to the Unity object GAMEMASTER through UnitySendMessage.
 */
package com.britelio.norbetor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.gcm.GCMRegistrar;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

@SuppressLint({ "HandlerLeak", "NewApi" })
public class AndroidPlugin extends UnityPlayerActivity {

	// Set in onCreate. The static helpers that reach the activity dereference it, so they must not
	// run before the activity has been created.
	public static AndroidPlugin instance;
	// Base context captured in onCreate; GetSerial, getResourceID and startLocationManager all
	// read it.
	private static Context context;
	// Null until startLocationManager runs with consent, and set back to null by
	// RemoveLocationManager. GetLastKnownLocation returns null while it is null.
	public static LocationManager myLocationManager;
	static LocationListener gpsLocationListener;
	static LocationListener networkLocationListener;
	private static Criteria criteria;
	// Best enabled provider for fine accuracy, chosen in startLocationManager.
	// GetLastKnownLocation uses it to name the synthetic Location it builds.
	private static String provider = "";
	// When both coordinates are 0.0, GetLastKnownLocation asks the location manager; any other
	// pair is returned as a synthetic fix.
	private static double latitude;
	private static double longitude;
    // Written by whichever listener, GPS or network, delivered the newest update.
    public static Location currentLocation;
    private static final String TAG = "Unity";
    private static String regId;
    // When true, getLat and getLng return 1.0 instead of a real coordinate.
    public static boolean isMock = false;

    static int ret_code;
    // Static, so the consent prompt is offered once per process even if the activity is recreated.
    static boolean firstCheck = true;
    // Gate for startLocationManager; it stays false until the user approves the prompt.
    static boolean gpsAgree = false;
	
	public Activity mActivity;

	@SuppressLint({ "InlinedApi", "NewApi" })
	protected void onCreate(Bundle myBundle)
	{
	    super.onCreate(myBundle);
	    // context and instance must be set before InitGCM runs and before any call from Unity
	    // reaches the static helpers.
	    context = getBaseContext();
        instance = this;
        // Only on API 11 or newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
         {
                 // Retrieve the window decor view that represents the entire screen.
                 int uiOptions = this.getWindow().getDecorView().getSystemUiVisibility();
                 // Create a new set of ui options that captures what we currently have set.
                 int newUiOptions = uiOptions;
                 // See if we are already in immersive mode.
                 boolean isImmersiveModeEnabled = ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);
                 // Each flag below is flipped with XOR rather than set, so the call toggles. From
                 // a plain screen on API 18 or newer it adds hide-navigation, fullscreen and
                 // immersive-sticky, and if all three are already present they are all cleared. On
                 // API 14 or 15 only hide-navigation is flipped.
                 if (isImmersiveModeEnabled) {Log.i(TAG, "Turning immersive mode mode off. ");}
                 else { Log.i(TAG, "Turning immersive mode mode on."); }
                 //在 API 14 及以上切换隐藏导航。
                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {newUiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;}
                 //在 API 16 及以上切换全屏。
                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {newUiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;}
                 //在 API 18 及以上切换沉浸模式。
                 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {newUiOptions ^= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;}
                 //将这些选项应用到装饰视图。
                 this.getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
         }
        // Runs after context and instance are set; GCMIntentService later reaches this activity
        // through instance.
        InitGCM();
	 }
	

    @Override
    protected void onResume()
    {
            // Updates restart on every resume, but only once consent was given; before that this
            // call does nothing.
            startLocationManager();
            super.onResume();
    }

	
	
    @Override
    protected void onPause()
    {
    	// Removing updates on every pause means no listener stays registered while the activity is
    	// hidden; onResume creates fresh ones.
    	RemoveLocationManager();
        super.onPause();
    }
    
    @Override
    protected void onDestroy()
    {
    	// The null check in RemoveLocationManager makes this a no-op when onPause has already
    	// cleared the manager.
    	RemoveLocationManager();
    	super.onDestroy();
    }
    
	 /**
     * GPS利用確認
     */
    public void CheckGPSAgreement()
    {
    	// The flag is cleared as soon as the dialog is posted, not when it is answered. A
    	// cancelled prompt is therefore never shown again in this process, and location updates
    	// stay off.
    	if (firstCheck == true)
    	{
    		instance.runOnUiThread( new Runnable () { public void run()
		    {
		        new AlertDialog.Builder(instance)
		        .setMessage("'アイパラ！'が現在の位置情報を求めています。")
		        .setPositiveButton("承認", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {
		            gpsAgree = true;
		            // On approval, updates start at once instead of waiting for the next onResume.
		            startLocationManager();
		        }
		    	})
		    	.setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int whichButton) {
		    			gpsAgree = false;
		    		}
		    	})
		    	.show();
		    }});
    		firstCheck = false;
     	}
    }
    
    // Can be called from any thread, since the dialog is built on the UI thread. Its only button
    // dismisses it.
    public void ShowDialog(final String msg)
    {
    	instance.runOnUiThread( new Runnable () { public void run()
	    {
    		new AlertDialog.Builder(instance)
    			.setTitle("お知らせ")
    			.setMessage(msg)
    			.setPositiveButton("確認", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // OK button pressed
                    	dialog.dismiss();
                    }
    			})
                .show();
    	}});
    }
    
    // Returns false for every key, back and menu included, without calling the superclass, so
    // UnityPlayerActivity's own onKeyDown is skipped.
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            {
            	return false;
            }
            case KeyEvent.KEYCODE_MENU:
            {
                return false;
            }
        }
        return false;
    }
    
    void CreateCloseDialog()
    {
        // Must run on the UI thread, which OpenCloseDialog ensures. The positive button ends the
        // whole process with System.exit(0); the negative one has an empty listener, so the dialog
        // just closes.
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle("終了");
        dialog.setMessage("本当に終了しますか？");
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "はい", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // 終了
                System.exit(0);
            }
        });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "いいえ", new DialogInterface.OnClickListener()
        {
            public void onClick (DialogInterface dialog, int which)
            {
            }
        });
        dialog.show();
    }

    public void OpenCloseDialog()
    {
            Log.e("Unity", "Dialog Opening");

            instance.runOnUiThread( new Runnable () { public void run()
            {
                    CreateCloseDialog();
            }});
    }
	
    /**
     * アプリケーションのインストールページからアプリを開く
     * @param applicationId アプリケーションID
     */
    public static void OpenMarketApplicationPage(String applicationId)
    {
    	// The market URI opens the store listing for the given package id. If no app handles it,
    	// startActivity throws ActivityNotFoundException, which is not caught here.
    	Uri uri = Uri.parse("market://details?id=" + applicationId);
    	Intent i = new Intent(Intent.ACTION_VIEW, uri);
    	instance.startActivity(i);
    }
    
    public static void checkMockLocation()
    {
    	// A null myLocationManager raises a NullPointerException that neither catch handles, so it
    	// reaches the caller.
    	Log.e("Unity", "GPS : Mock Check");
    	try {
    			// This uses myLocationManager, so startLocationManager must have run with consent
    			// first. IllegalArgumentException sets isMock and SecurityException clears it. If
    			// the call succeeds, isMock keeps its previous value and the "Mock" test provider
    			// is removed again, so the next check can add it anew.
    			myLocationManager.addTestProvider("Mock", false, true, false, true, false, true, false, Criteria.POWER_LOW, Criteria.ACCURACY_COARSE);
    			myLocationManager.removeTestProvider("Mock");
        }
        catch (IllegalArgumentException e) {
        	Log.e("Unity", "GPS : Mock On / " + e.toString() + " / isMock : " + isMock);
            isMock = true;
        }
        catch (SecurityException e) {
            isMock = false;
            Log.e("Unity", "GPS : Mock Off / " + e.toString() + " / isMock : " + isMock);
        }
    }

    /**
     * LocationManagerのインスタンスを取得し、ロケーションの更新を開始する
     */
    public static void startLocationManager()
    {
    	// Without consent the method returns without touching any field, so the manager and both
    	// listeners stay as they were.
    	if (gpsAgree)
    	{
	        // ロケーションマネージャの取得
	        myLocationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
	        
	        // ロケーションリスナの取得
	        gpsLocationListener = new LocationListener()
	        {
	            /**
	             * 現在地情報が変更された場合に呼ばれる
	             * @param location 更新された現在地情報
	             */
	            public void onLocationChanged(Location location)
	            {
	            	currentLocation = location;         
	            	Log.d(TAG, "Getting Location over GPS " + currentLocation.toString());              
	            }
 
	            /**
	             * プロバイダの状態が変更された場合に呼ばれる
	             * @param provider プロバイダ名
	             * @param status プロバイダの状態
	             * @param extras 付加情報
	             */
	            public void onStatusChanged(String provider, int status, Bundle extras)
	            {
	 
	            }
	 
	            /**
	             * 指定したプロバイダが選択可能になった場合に呼ばれる
	             * @param provider プロバイダ名
	             */
	            public void onProviderEnabled(String provider)
	            {
	 
	            }
 
	            /**
	             * 指定したプロバイダが選択不可能になった場合に呼ばれる
	             * @param provider プロバイダ名
	             */
	            public void onProviderDisabled(String provider)
	            {
	 
	            }
	        };
	        
	        // Both listeners do the same thing: each overwrites currentLocation, so the newest fix
	        // from either provider wins.
	        networkLocationListener = new LocationListener()
	        {
	            /**
	             * 現在地情報が変更された場合に呼ばれる
	             * @param location 更新された現在地情報
	             */
	            public void onLocationChanged(Location location)
	            {
	            	currentLocation = location;
	            	Log.d(TAG, "Getting Location over GPS" + currentLocation.toString());
	            }
	 
	            /**
	             * プロバイダの状態が変更された場合に呼ばれる
	             * @param provider プロバイダ名
	             * @param status プロバイダの状態
	             * @param extras 付加情報
	             */
	            public void onStatusChanged(String provider, int status, Bundle extras)
	            {
	 
	            }
	 
	            /**
	             * 指定したプロバイダが選択可能になった場合に呼ばれる
	             * @param provider プロバイダ名
	             */
	            public void onProviderEnabled(String provider)
	            {
	 
	            }
	 
	            /**
	             * 指定したプロバイダが選択不可能になった場合に呼ばれる
	             * @param provider プロバイダ名
	             */
	            public void onProviderDisabled(String provider)
	            {
	 
	            }
	        };
	        
	        // 位置情報の変更に伴うイベントリスナの登録
	        // 位置情報は5秒ごとの距離が10メートル以上変化で取得
	        myLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 10, networkLocationListener);
	        // Each request needs its listener created above; the network request is registered
	        // before the GPS one.
	        myLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 10, gpsLocationListener);
	        // Chosen after the requests are registered, and used only to name the synthetic fix in
	        // GetLastKnownLocation.
	        criteria = new Criteria();
	        criteria.setAccuracy(Criteria.ACCURACY_FINE);
	        criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
	        criteria.setAltitudeRequired(false);  //true:高度情報を含む、false:高度情報を含まない
	        provider = myLocationManager.getBestProvider(criteria, true);
	        Log.e("Unity", "GPS : Location Enable");    
    	}
    }

    /**
     * LocationManagerのインスタンスを破棄し、ロケーションの更新を終了する
     */
    public static void RemoveLocationManager()
    {
           // removeUpdates failures are only logged. The manager is nulled either way, so later
           // reads of the last known location return null until updates restart.
           if (myLocationManager != null) {
                    try{
                            myLocationManager.removeUpdates(gpsLocationListener);
                            myLocationManager.removeUpdates(networkLocationListener);
                    }
                    catch(Exception ex)
                    {
                            Log.e("Unity", ex.toString());
                    }
                    myLocationManager = null;
           }

           if (gpsLocationListener != null) {
        	   gpsLocationListener = null;
           }

           if (networkLocationListener != null) {
        	   networkLocationListener = null;
           }
    }
    
    /**
     * 現在地情報を取得する
     * @return 現在地情報
     */
    public static Location GetLastKnownLocation()
    {
        Location loc;

        try
        {
            if((latitude == 0.0) && (longitude == 0.0))
            {
                loc = null;
                if (myLocationManager != null)
                {
                    // GPS is tried first, and the network provider only when GPS has no cached
                    // fix. Either may return null, and a null manager also leaves loc null.
                    loc = myLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (loc == null)
                    {
                            loc = myLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }
                }

            }
            else
            {
                    loc = new Location(provider);
                    loc.setLatitude(latitude);
                    loc.setLongitude(longitude);
            }
        }
        catch(Exception ex)
        {
            // Any exception, such as a SecurityException from a missing location permission,
            // becomes a null result instead of reaching Unity.
            loc = null;
        }
        return loc;
    }
    
    /**
     * 緯度を取得する
     * @return 緯度
     */    
    public static double getLat()
    {
        Location loc = null;
        double Latitude;

        loc = GetLastKnownLocation();
        
        Log.e("Unity", "GPS : Mock " + isMock);
        // The mock flag overrides any fix: with isMock true the result is 1.0 even when a real
        // location exists. With no fix the result is 0.0, so callers cannot tell a missing fix
        // from a point on the equator.
        if(isMock) {
            Latitude = 1.0;
        }
        else {
            Latitude = ( loc == null ) ? 0.0 : loc.getLatitude();
        }

        return Latitude;
    }

    /**
     * 経度を取得する
     * @return 経度
     */
    public static double getLng()
    {
        Location loc = null;
        double  Longitude;

        loc = GetLastKnownLocation();
        
        Log.e("Unity", "GPS : Mock " + isMock);
        // Same rule as getLat: mock gives 1.0, and a null fix gives 0.0.
        if(isMock) {
            Longitude = 1.0;
        }
        else {
            Longitude = (loc == null) ? 0.0 : loc.getLongitude();
        }

        return Longitude;
    }
    
    /**
     * GameObjectにメッセージを送信する
     * @param message 送信するメッセージ
     */    
    public void SendMessage(String message)
    {
    	Log.e("Unity", "SendMessage : " + message);
    	// Delivers the text to the NotificationCallback method of the Unity object GAMEMASTER.
    	// GCMIntentService calls this for messages that arrive while the app is in the foreground.
    	UnityPlayer.UnitySendMessage("GAMEMASTER", "NotificationCallback", message);
    }

    /**
     * GCMを初期化する
     */
    public void InitGCM()
    {
           // GCM登録
           GCMRegistrar.checkDevice(this);
           // checkDevice and checkManifest run before any registration call is made.
           GCMRegistrar.checkManifest(this);
           regId = GCMRegistrar.getRegistrationId(this);
           // Registration is requested only when no id is stored yet. The new id arrives later in
           // GCMIntentService.onRegistered, which stores it with SetRegId.
           if ("".equals(regId)) {
                    GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
           }
    }
    
    /**
     * 端末のシリアル情報を取得
     * @return 端末のシリアル情報
     */
    public static String GetSerial()
    {
    	// Returns the ANDROID_ID secure setting, not a hardware serial number.
    	return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    
    /**
     * GCMのレジストレーションIDを設定する
     * @param id
     */
    public static void SetRegId(String id)
    {
    	// GCMIntentService.onRegistered calls this only while the stored id is the empty string.
    	regId = id;
    }
    
    /**
     * GCMのレジストレーションIDを取得する
     * @return GCMのレジストレーションID
     */
    public static String GetRegId()
    {
     return regId;
    }

    /**
     * olleh マーケットの購入結果をGameObjectに送信する
     * @param result "success/..." または "fail/..."
     */
    public void ollehIAP_AfterPurchase(String result)
    {
    	// Forwards the result string unchanged to GAMEMASTER; the caller chooses its "success/" or
    	// "fail/" format.
    	UnityPlayer.UnitySendMessage("GAMEMASTER", "ollehIAP_AfterPurchase", result);
    }

    /**
     * U+ マーケットの購入結果をGameObjectに送信する
     * @param result "success/<AppID>" または "fail/"
     */
    public void uPlusIAP_AfterPurchase(String result)
    {
    	// Like the method above, but it targets the uPlusIAP_AfterPurchase method on GAMEMASTER.
    	UnityPlayer.UnitySendMessage("GAMEMASTER", "uPlusIAP_AfterPurchase", result);
    }

    /**
     * packageName の R.className の name フィールドの値を取得する
     * @return リソースID、見つからない場合は 0
     */
    public static int getResourseIdByName(String packageName, String className, String name)
    {
    	try {
    		// Loads the nested class R$className by name and reads one of its static int fields.
    		// For example, ("net.norbetor", "drawable", "app_icon") reads
    		// net.norbetor.R$drawable.app_icon. A missing class or field, or a field that is not
    		// an int, returns 0.
    		return Class.forName(packageName + ".R$" + className).getField(name).getInt(null);
    	}
    	catch (Exception e) {
    		return 0;
    	}
    }

    /**
     * アプリのリソースIDを名前と種類から取得する
     */
    public static int getResourceID(String name, String type)
    {
    	// Looks the name up in this app's own package; Resources.getIdentifier returns 0 when
    	// nothing matches.
    	return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
