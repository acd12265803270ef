/*
 * Sends HTTP POST requests for a Unity game on background threads and reports each outcome to the
 * Unity object "GAMEMASTER" through its "Callback" method. Post sends URL-encoded form fields plus
 * every header stored through AddHeaderData, and prefixes each reply with the caller's type and
 * "^^" so replies can be told apart. PostWithFile sends a multipart form of text fields and files
 * with fixed headers, and its replies carry no such prefix. Both pass the configured client
 * through HttpPlugin.SSLHttpClient before executing. On a non-200 status or a caught exception,
 * each sends a JSON error object in place of the response body.
 */
package net.norbetor;

import android.util.Log;

import com.britelio.norbetor.HttpPlugin;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpPostPlugin
{
	/**
	 * Shared by all Post threads and kept for the life of the process, so a header added once goes
	 * on every later Post; a repeated key replaces the old value. The concurrent map lets
	 * AddHeaderData run while a Post thread is iterating. As a ConcurrentHashMap, it rejects a
	 * null key or value with NullPointerException.
	 */
	static ConcurrentHashMap<String, String> headerData = new ConcurrentHashMap<String, String>();
	
	/**
	 * A header only reaches a request if it is stored before that request's thread reads the map;
	 * PostWithFile never reads it.
	 */
	public static void AddHeaderData(String key, String data)
	{
		headerData.put(key, data);
	}
	
	/**
	 * Returns at once, and the result arrives later through the Unity callback. With an odd-length
	 * parameter array, the last entry is dropped by the integer division, e.g. 5 entries give 2
	 * pairs.
	 */
	public static void Post(final String url, final String []parameter, final String type)
	{
		Thread t = new Thread()
				{
					public void run (){
						try
						{
							// parameter holds alternating key and value entries
							int parameterLength = parameter.length / 2;
							
							HttpClient client = new DefaultHttpClient();
							
							HttpPost post = new HttpPost(url);
							
							List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
							for(int i = 0; i < parameterLength; i++)
							{
								// For example, {"id","7","name","a b"} becomes the body
								// id=7&name=a+b.
								nameValuePairs.add(new BasicNameValuePair(parameter[i*2], parameter[i*2+1]));
							}
							post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
							
							 Iterator<Map.Entry<String, String>> iterator = headerData.entrySet().iterator();
							 
							 while ( iterator.hasNext() )
							 {
								 Map.Entry<String, String> mapData = iterator.next();
								 
								 post.addHeader(mapData.getKey(), mapData.getValue());
							 }
							
							// Turning off Expect: 100-continue makes the body go out at once
							// instead of waiting for the server's interim reply.
							client.getParams().setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
							// Both limits are 15000 ms; going over them ends in the
							// ConnectTimeoutException or SocketTimeoutException handlers below.
							client.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 15 * 1000);
							client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 15 * 1000);
							
							// The settings are applied to the client before it is handed on;
							// whatever client comes back is the one used to execute.
							client = HttpPlugin.SSLHttpClient(client);
							client.execute(post, new ResponseHandler<String>() {
								public String handleResponse(HttpResponse response)
										throws ClientProtocolException, IOException {
									
									String data = "";
									
									int result = response.getStatusLine().getStatusCode();
									if(result == HttpStatus.SC_OK)
									{
										data = HttpPlugin.ConvertInputStreamToString(response.getEntity().getContent());
										
										// A type of "login" and a body of {"ok":1} produce the
										// message login^^{"ok":1}.
										UnityPlayer.UnitySendMessage("GAMEMASTER", "Callback", type +"^^" + data);
									}
									else
									{
										Log.e("Unity", "Error : POST Request failed\nStatus Code : " + result +
												"\nReason : " + response.getStatusLine().getReasonPhrase());
										// Any status other than 200 lands here, including other
										// 2xx codes, and gets the same tagged "Network Error."
										// payload.
										UnityPlayer.UnitySendMessage("GAMEMASTER", "Callback",
												type +"^^" + "{" + 
										"\"data\":{" +
												"\"error\":\"Network Error.\"" +
										"}" +
											"}");
										
									}
									
									return null;
								}
							});
							// This is only reached when execute returns without an exception.
							client.getConnectionManager().shutdown();
						}
						catch(ConnectTimeoutException ex)
						{
							// These three catches must stay ahead of the IOException catch,
							// because each type is a subclass of IOException. All four send the
							// same payload; only the log text differs.
							Log.e("Unity", "ConnectTimeoutException" + "\n" + ex.toString());
							UnityPlayer.UnitySendMessage("GAMEMASTER", "Callback",
									type +"^^" +
										"{" + 
											"\"data\":{" +
												"\"error\":\"Network Error.\"" +
											"}" +
										"}");
							
						}
						catch(SocketTimeoutException ex)
						{
							Log.e("Unity", "SocketTimeoutException" + "\n" + ex.toString());
							UnityPlayer.UnitySendMessage("GAMEMASTER", "Callback",
									type +"^^" +
										"{" + 
											"\"data\":{" +
												"\"error\":\"Network Error.\"" +
											"}" +
										"}");
						}
						catch(ClientProtocolException ex)
						{
							Log.e("Unity", "ClientProtocolException" + "\n" + ex.toString());
							UnityPlayer.UnitySendMessage("GAMEMASTER", "Callback",
									type +"^^" +
										"{" + 
											"\"data\":{" +
												"\"error\":\"Network Error.\"" +
											"}" +
										"}");
							
						}
						catch(IOException ex)
						{
							// This also catches I/O failures thrown inside the response handler,
							// such as an error while reading the body.
							Log.e("Unity", "IOException" + "\n" + ex.toString());
							UnityPlayer.UnitySendMessage("GAMEMASTER", "Callback",
									type +"^^" +
									"{" + 
										"\"data\":{" +
											"\"error\":\"Network Error.\"" +
										"}" +
									"}");
						}
					}
				};
		t.start();
	}
	
	/**
	 * Takes the same alternating key/value layout as Post. It ignores headerData, and its
	 * callbacks carry no type prefix.
	 */
	public static void PostWithFile(final String url, final String []parameter, final String[] sendFileName)
	{
		Thread t = new Thread()
		{
			public void run (){
						try
						{
							int parameterLength = parameter.length / 2;
							
							HttpClient client = new DefaultHttpClient();
							
							HttpPost post = new HttpPost(url);
							
							String sendParameter = "";
							
							// Passing null for the boundary lets the library pick one, and UTF-8
							// is the charset given for the multipart entity.
							MultipartEntity mEntity = new MultipartEntity( HttpMultipartMode.BROWSER_COMPATIBLE, null,
									Charset.forName(HTTP.UTF_8) );
							
							for(int i = 0; i < parameterLength; i++)
							{
								// Each value is URL-encoded before it goes into its part, so "a b"
								// reaches the server as "a+b".
								mEntity.addPart(parameter[i*2], new StringBody(URLEncoder.encode(parameter[i*2+1], "UTF-8")));
								// This text is only used for the log below and holds the values
								// before encoding.
								sendParameter += parameter[i*2] + " : " + parameter[i*2+1] + "\n";
							}
							
							// sendFileName holds alternating part name and file path entries
							for(int i = 0; i < sendFileName.length/2; i++)
							{
								// Each file is read when the entity is written during execute, so
								// a bad path fails there, inside the try.
								mEntity.addPart(sendFileName[i*2], new FileBody(new File(sendFileName[i*2+1])));
								sendParameter += sendFileName[i*2] + " : " + sendFileName[i*2+1] + "\n";
							}
							
							post.setEntity(mEntity);
							
								// These fixed headers are the only ones sent on this path.
								post.addHeader("Accept-Language", "ko-KR");
								post.addHeader("Accept-Charset", HTTP.UTF_8);
								post.addHeader("Connection", "Keep-Alive");
								post.addHeader("ENCTYPE", "multipart/form-data");
								
								
								// The URL, field values and file paths are logged at error level
								// on every call.
								Log.e("Unity", "POST : " + url);
								Log.e("Unity", "Parameter" + "\n" + sendParameter);
								
								client.getParams().setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
								client.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 15 * 1000);
								client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 15 * 1000);
								
								client = HttpPlugin.SSLHttpClient(client);
								client.execute(post, new ResponseHandler<String>() {
									public String handleResponse(HttpResponse response)
											throws ClientProtocolException, IOException {
										
										String data = "";
										
										int result = response.getStatusLine().getStatusCode();
										if(result == HttpStatus.SC_OK)
										{
											data = HttpPlugin.ConvertInputStreamToString(response.getEntity().getContent());

											Log.e("Unity", data);
											// Unlike Post, the raw body is sent with no type
											// prefix.
											UnityPlayer.UnitySendMessage("GAMEMASTER", "Callback", data);
										}
										else
										{
											// EntityUtils.toString reads the error response body
											// so it can be included in the log.
											Log.e("Unity", "Error : POST Request failed" + "\n" +
													"Status Code : " + result + "\n" +
													"Reason : " + response.getStatusLine().getReasonPhrase() + "\n" +
													"Entity : " + EntityUtils.toString(response.getEntity()));
											// This path reports "server_fail", not "Network
											// Error.", and also sends no type prefix.
											UnityPlayer.UnitySendMessage("GAMEMASTER", "Callback",
													"{\"data\":{\"error\":\"server_fail\"}}");
											
										}
										
										return null;
									}
								});
								client.getConnectionManager().shutdown();
						}
						catch(ConnectTimeoutException ex)
						{
							Log.e("Unity", "ConnectTimeoutException" + "\n" + ex.toString());
							UnityPlayer.UnitySendMessage("GAMEMASTER", "Callback",
									"{" + 
											"\"data\":{" +
												"\"error\":\"server_fail\"" +
											"}" +
										"}");
							
						}
						catch(SocketTimeoutException ex)
						{
							Log.e("Unity", "SocketTimeoutException" + "\n" + ex.toString());
							UnityPlayer.UnitySendMessage("GAMEMASTER", "Callback",
									"{" + 
										"\"data\":{" +
											"\"error\":\"server_fail\"" +
										"}" +
									"}");
						}
						catch(ClientProtocolException ex)
						{
							Log.e("Unity", "ClientProtocolException" + "\n" + ex.toString());
							UnityPlayer.UnitySendMessage("GAMEMASTER", "Callback", 
									"{" + 
											"\"data\":{" +
												"\"error\":\"server_fail\"" +
											"}" +
										"}");
							
						}
						catch(IOException ex)
						{
							Log.e("Unity", "IOException" + "\n" + ex.toString());
							UnityPlayer.UnitySendMessage("GAMEMASTER", "Callback",
									"{" + 
										"\"data\":{" +
											"\"error\":\"server_fail\"" +
										"}" +
									"}");
						}
			}
		};
		// The worker thread is never joined, so the caller goes on before the request completes.
		t.start();
	}
	
}
