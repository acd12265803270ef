/*
 * onCreate reads the itemID extra, registers mInAppListener through init, and requests the
 * purchase at once. The listener sends the outcome to AndroidPlugin.instance as one
 * slash-separated string and finishes the activity.
 */
package com.britelio.norbetor;

import android.content.Intent;
import android.os.Bundle;

import com.kt.olleh.inapp.KTInAppActivity;
import com.kt.olleh.inapp.OnInAppListener;
import com.kt.olleh.inapp.net.Response;

public class ollehMarket extends KTInAppActivity {
	public static ollehMarket instance;
	Intent intent;

	private String appID = "YOUR_OLLEH_APP_ID";
	private String itemID;
	
	@Override
	public void onCreate(Bundle myBundle) {
		super.onCreate(myBundle);
		instance = this;

		intent = new Intent(getIntent());
		itemID = intent.getStringExtra("itemID");

		InitOlleh();
	}
	
	public void InitOlleh(){
		init(mInAppListener);
		// mInAppListener is a field initializer, so it already exists when init receives it here.
		purchaseItem(itemID);
	}
	
	public void purchaseItem(String itemID) {
		purchase(appID, itemID);
	}
	
	OnInAppListener mInAppListener = new OnInAppListener() {
		@Override
		public void OnResultPurchase(String tr_id, String app_id, String di_id) {
			// For example, di_id D1, tr_id T9 and app_id A give success/D1/T9/A.
			// AndroidPlugin.instance must be non-null here.
			AndroidPlugin.instance.ollehIAP_AfterPurchase("success/" + di_id + "/" + tr_id + "/" + app_id);

			finish();

		}

		@Override
		public void OnError(String errorCode, String msg) {
			// An error sends fail/ followed by the message text; errorCode is not included.
			AndroidPlugin.instance.ollehIAP_AfterPurchase("fail/" + msg);
			finish();
		}

		@Override
		public void OnResultFileURL(String fileName, String fileUrl) {
		}

		@Override
		public void OnResultAPI(String api, Response data) {
		}

		@Override
		public void OnResultOLDAPI(String apiName, String resultData) {
		}
	};
}
