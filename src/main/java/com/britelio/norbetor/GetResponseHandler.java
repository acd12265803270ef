/*
 * Turns a GET response into a Unity callback. A 200 status sends the type, "^^" and the body text
 * to GAMEMASTER. Any other status logs the code, reason and body, then sends a fixed error payload
 * instead.
 */
package com.britelio.norbetor;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;

class GetResponseHandler implements ResponseHandler<String>
{
	final GetRequestThread thread;
	private final String type;

	GetResponseHandler(GetRequestThread thread, String type)
	{
		this.thread = thread;
		this.type = type;
	}

	@Override
	public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException
	{
		int status = response.getStatusLine().getStatusCode();
		if (status == HttpStatus.SC_OK)
		{
			String ent = HttpPlugin.ConvertInputStreamToString(response.getEntity().getContent());
			UnityPlayer.UnitySendMessage("GAMEMASTER", "Callback", type + "^^" + ent);
		}
		else
		{
			Log.e("Unity", "Error : GET Request failed\nStatus Code : " + status + "\nReason : " + response.getStatusLine().getReasonPhrase() + "\nEntity : " + HttpPlugin.ConvertInputStreamToString(response.getEntity().getContent()));
			UnityPlayer.UnitySendMessage("GAMEMASTER", "Callback", type + "^^" + "{\"data\":{\"error\":\"네트워크 에러입니다.\"}}");
		}
		// GetRequestThread ignores what execute returns. IOExceptions raised while reading the
		// body propagate to its catch blocks.
		return null;
	}
}
