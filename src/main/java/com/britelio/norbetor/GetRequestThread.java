/*
 * Performs one HTTP GET on its own thread and reports the result to the Unity object GAMEMASTER
 * through its Callback method. run builds the query string, adds the headers shared through
 * HttpGetPlugin, sets timeouts and lets GetResponseHandler deliver the body. Any network failure
 * sends a fixed error payload, prefixed by the request type and "^^" just as a success is.
 */
package com.britelio.norbetor;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;

class GetRequestThread extends Thread
{
	private final String[] parameter;
	private final String url;
	private final String type;

	GetRequestThread(String[] parameter, String url, String type)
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
			// Entries alternate name and value, so an odd trailing element is ignored and an empty
			// array leaves the URL unchanged.
			int parameterLength = parameter.length / 2;
			String formattedurl = url;
			HttpClient client = new DefaultHttpClient();
			for (int i = 0; i < parameterLength; i++)
			{
				// The first pair opens the query with ? and later ones join with &. Only values
				// are URL-encoded, so {"id","a b","n","1"} yields url?id=a+b&n=1.
				if (i == 0)
				{
					formattedurl += "?" + parameter[i * 2] + "=" + URLEncoder.encode(parameter[i * 2 + 1], "utf-8");
				}
				else
				{
					formattedurl += "&" + parameter[i * 2] + "=" + URLEncoder.encode(parameter[i * 2 + 1], "utf-8");
				}
			}

			HttpGet get = new HttpGet(formattedurl);

			// The shared map is read when the thread runs, so headers added before then apply to
			// this GET and to every later one.
			for (Map.Entry<String, String> content : HttpGetPlugin.headerData.entrySet())
			{
				get.addHeader(content.getKey(), content.getValue());
			}

			client.getParams().setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
			// Both connecting and waiting for data give up after 15000 milliseconds.
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);

			HttpClient httpClient = HttpPlugin.SSLHttpClient(client);

			httpClient.execute(get, new GetResponseHandler(this, type));
			httpClient.getConnectionManager().shutdown();

		}
		catch (ConnectTimeoutException e)
		{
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
