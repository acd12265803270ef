/*
 * Uploads text fields and files as one multipart POST on its own thread and reports the outcome to
 * the Unity object GAMEMASTER through Callback. run assembles the multipart entity, logs the
 * request, sets timeouts and lets PostFileResponseHandler deliver the reply. Unlike the plain GET
 * and POST threads, it sends no request type prefix, uses fixed headers and reports failures as
 * server_fail.
 */
package com.britelio.norbetor;

import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;

class PostFileRequestThread extends Thread
{
	/**
	 * parameter holds text field names and values in turn; fileParameter holds part names and file
	 * paths in turn.
	 */
	private final String[] parameter;
	private final String[] fileParameter;
	private final String url;

	PostFileRequestThread(String[] parameter, String url, String[] fileParameter)
	{
		this.parameter = parameter;
		this.url = url;
		this.fileParameter = fileParameter;
	}

	@Override
	public void run()
	{
		try
		{
			// Pairs are counted by halving the length, so an odd trailing element is dropped.
			int parameterLength = parameter.length / 2;
			String parameterLog = "";
			HttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(url);
			// Browser-compatible mode writes minimal part headers, and the UTF-8 charset applies
			// to field and file names.
			MultipartEntity mEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
			for (int i = 0; i < parameterLength; i++)
			{
				// Each text value is URL-encoded before it goes into its part, so the server
				// receives "a b" as a+b and must decode it itself.
				mEntity.addPart(parameter[i * 2], new StringBody(URLEncoder.encode(parameter[i * 2 + 1], "UTF-8")));
				parameterLog += parameter[i * 2] + " : " + parameter[i * 2 + 1] + "\n";
			}

			for (int i = 0; i < fileParameter.length / 2; i++)
			{
				// Each file part is read from the path in the following slot, as in
				// {"photo","/data/x.png"}.
				mEntity.addPart(fileParameter[i * 2], new FileBody(new File(fileParameter[i * 2 + 1])));
				parameterLog += fileParameter[i * 2] + " : " + fileParameter[i * 2 + 1] + "\n";
			}

			post.setEntity(mEntity);

			// These headers are fixed here rather than taken from HttpPostPlugin.headerData.
			post.addHeader("Accept-Language", "ko-KR");
			post.addHeader("Accept-Charset", "UTF-8");
			post.addHeader("Connection", "Keep-Alive");
			post.addHeader("ENCTYPE", "multipart/form-data");

			Log.e("Unity", "POST : " + url);
			Log.e("Unity", "Parameter\n" + parameterLog);

			// Expect: 100-continue is turned off so the body is sent at once, and connecting and
			// reading each time out after 15000 milliseconds.
			client.getParams().setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
			client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
			client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);

			HttpClient httpClient = HttpPlugin.SSLHttpClient(client);

			httpClient.execute(post, new PostFileResponseHandler(this));
			httpClient.getConnectionManager().shutdown();
		}
		catch (ConnectTimeoutException e)
		{
			// Both timeout exceptions and ClientProtocolException extend IOException, so their
			// handlers must come before the general IOException one to be reached.
			Log.e("Unity", "ConnectTimeoutException\n" + e.toString());
			UnityPlayer.UnitySendMessage("GAMEMASTER", "Callback", "{\"data\":{\"error\":\"server_fail\"}}");
		}
		catch (SocketTimeoutException e)
		{
			Log.e("Unity", "SocketTimeoutException\n" + e.toString());
			UnityPlayer.UnitySendMessage("GAMEMASTER", "Callback", "{\"data\":{\"error\":\"server_fail\"}}");
		}
		catch (ClientProtocolException e)
		{
			Log.e("Unity", "ClientProtocolException\n" + e.toString());
			UnityPlayer.UnitySendMessage("GAMEMASTER", "Callback", "{\"data\":{\"error\":\"server_fail\"}}");
		}
		catch (IOException e)
		{
			Log.e("Unity", "IOException\n" + e.toString());
			UnityPlayer.UnitySendMessage("GAMEMASTER", "Callback", "{\"data\":{\"error\":\"server_fail\"}}");
		}
	}
}
