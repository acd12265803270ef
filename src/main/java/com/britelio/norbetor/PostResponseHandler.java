/*
 * Turns a form POST response into a Unity callback. Status 200 sends the type, "^^" and the body
 * text to GAMEMASTER. Any other status logs only the code and reason, leaving the body unread, and
 * sends a fixed error payload.
 */
package com.britelio.norbetor;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;

class PostResponseHandler implements ResponseHandler<String>
{
	final PostRequestThread thread;
	private final String type;

	PostResponseHandler(PostRequestThread thread, String type)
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
			Log.e("Unity", "Error : POST Request failed\nStatus Code : " + status + "\nReason : " + response.getStatusLine().getReasonPhrase());
			UnityPlayer.UnitySendMessage("GAMEMASTER", "Callback", type + "^^" + "{\"data\":{\"error\":\"네트워크 에러입니다.\"}}");
		}
		// PostRequestThread ignores what execute returns, so null here has no effect on the
		// caller.
		return null;
	}
}
