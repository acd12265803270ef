/*
 * Sends one URL-encoded form POST on its own thread and reports the result to the Unity object
 * GAMEMASTER through Callback. run builds the form body, adds the headers shared through
 * HttpPostPlugin, sets timeouts and lets PostResponseHandler deliver the reply. Each failure
 * becomes a fixed error payload prefixed by the request type and "^^", the same shape a success
 * has.
 */
package com.britelio.norbetor;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;

class PostRequestThread extends Thread
{
	private final String[] parameter;
	private final String url;
	private final String type;

	PostRequestThread(String[] parameter, String url, String type)
	{
		this.parameter = parameter;
		this.url = url;
		this.type = type;
	}

	@Override
	public void run()
	{
		try
		{
			// Entries alternate name and value, so an odd trailing element is ignored.
			int parameterLength = parameter.length / 2;
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(url);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			for (int i = 0; i < parameterLength; i++)
			{
				nameValuePairs.add(new BasicNameValuePair(parameter[i * 2], parameter[i * 2 + 1]));
			}
			// The pairs are encoded as UTF-8 form data, so {"id","a b","n","1"} becomes the body
			// id=a+b&n=1. Names are encoded too, unlike in the GET query.
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

			// Headers are read from the shared map when the thread runs, so any added through
			// AddHeaderData before then are sent.
			for (Map.Entry<String, String> content : HttpPostPlugin.headerData.entrySet())
			{
				post.addHeader(content.getKey(), content.getValue());
			}

			// The body goes out without waiting for 100-continue, and connecting and reading each
			// give up after 15000 milliseconds.
			client.getParams().setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);

			HttpClient httpClient = HttpPlugin.SSLHttpClient(client);

			httpClient.execute(post, new PostResponseHandler(this, type));
			httpClient.getConnectionManager().shutdown();
		}
		catch (ConnectTimeoutException e)
		{
			// Timeout and protocol exceptions are IOException subclasses, so they are matched
			// before the final IOException handler.
			Log.e("Unity", "ConnectTimeoutException\n" + e.toString());
			UnityPlayer.UnitySendMessage("GAMEMASTER", "Callback", type + "^^" + "{\"data\":{\"error\":\"네트워크 에러입니다.\"}}");
		}
		catch (SocketTimeoutException e)
		{
			Log.e("Unity", "SocketTimeoutException\n" + e.toString());
			UnityPlayer.UnitySendMessage("GAMEMASTER", "Callback", type + "^^" + "{\"data\":{\"error\":\"네트워크 에러입니다.\"}}");
		}
		catch (ClientProtocolException e)
		{
			Log.e("Unity", "ClientProtocolException\n" + e.toString());
			UnityPlayer.UnitySendMessage("GAMEMASTER", "Callback", type + "^^" + "{\"data\":{\"error\":\"네트워크 에러입니다.\"}}");
		}
		catch (IOException e)
		{
			Log.e("Unity", "IOException\n" + e.toString());
			UnityPlayer.UnitySendMessage("GAMEMASTER", "Callback", type + "^^" + "{\"data\":{\"error\":\"네트워크 에러입니다.\"}}");
		}
	}
}
