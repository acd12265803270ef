// Stand-in for the KT olleh in-app billing SDK's listener (the SDK cannot be had here).
package com.kt.olleh.inapp;

import com.kt.olleh.inapp.net.Response;

public interface OnInAppListener
{
	void OnResultPurchase(String tr_id, String app_id, String di_id);

	void OnError(String errorCode, String msg);

	void OnResultFileURL(String fileName, String fileUrl);

	void OnResultAPI(String api, Response data);

	void OnResultOLDAPI(String apiName, String resultData);
}
