/*
 * Turns a multipart POST response into a Unity callback. On status 200 the body is logged and sent
 * to GAMEMASTER as is, without a type prefix. Any other status logs the code, reason and body,
 * then sends a fixed server_fail payload.
 */
package com.britelio.norbetor;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

class PostFileResponseHandler implements ResponseHandler<String>
{
	final PostFileRequestThread thread;

	PostFileResponseHandler(PostFileRequestThread thread)
	{
		this.thread = thread;
	}

	@Override
	public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException
	{
		int status = response.getStatusLine().getStatusCode();
		if (status == HttpStatus.SC_OK)
		{
			String ent = HttpPlugin.ConvertInputStreamToString(response.getEntity().getContent());
			Log.e("Unity", ent);
			UnityPlayer.UnitySendMessage("GAMEMASTER", "Callback", ent);
		}
		else
		{
			// Here the body is read with EntityUtils.toString rather than the HttpPlugin helper
			// used on success.
			Log.e("Unity", "Error : POST Request failed\nStatus Code : " + status + "\nReason : " + response.getStatusLine().getReasonPhrase() + "\nEntity : " + EntityUtils.toString(response.getEntity()));
			UnityPlayer.UnitySendMessage("GAMEMASTER", "Callback", "{\"data\":{\"error\":\"server_fail\"}}");
		}
		// PostFileRequestThread ignores this return value.
		return null;
	}
}
