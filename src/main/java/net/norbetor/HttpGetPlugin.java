/*
 * Sends HTTP GET requests for Unity, each on its own new thread. The given key/value pairs are
 * appended as a query string, and every header in the shared map is added. The outcome goes to the
 * Callback method of GAMEMASTER as the type tag, then "^^", then either the response body or a
 * fixed network-error JSON. Timeouts are set on a plain client, and the request then runs on the
 * client returned by HttpPlugin.SSLHttpClient.
 */
package net.norbetor;

import android.util.Log;

import com.britelio.norbetor.HttpPlugin;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;

public class HttpGetPlugin
{
    /**
     * Shared by all requests, and concurrent because Get threads iterate it while Unity may add
     * entries. Entries are never removed, so a header goes out on every later request; adding the
     * same key again replaces its value.
     */
    static ConcurrentHashMap<String, String> headerData = new ConcurrentHashMap<String, String>();

    /**
     * リクエストのヘッダーを追加
     * @param keys ヘッダーのキー
     * @param values ヘッダーの値 
     */
    public static void AddHeaderData(final String keys, final String values)
    {
        headerData.put(keys, values);
    }
    
    /**
     * GETリクエストを送信
     * @param url リクエストを送信するURL
     * @param parameter 送信する値
     * @param type どのサーバーイベントかを表す数字
     */
    public static void Get(final String url, final String[] parameter, final String type)
    {
        new Thread() {
            public void run() {
                try
                {
                    // parameter is a flat array of key, value pairs. Integer division drops an odd
                    // trailing element: five entries give two pairs.
                    int parameterLength = parameter.length / 2;
                    String formattedurl = url;
                    HttpClient client = new DefaultHttpClient();
                    for(int i = 0; i < parameterLength; i++)
                    {
                        // Keys are appended as given, and values are URL-encoded in UTF-8. For
                        // example, {"id","7","name","a b"} gives url + "?id=7&name=a+b".
                        if(i == 0)
                            formattedurl += "?" + parameter[i*2] + "=" + URLEncoder.encode(parameter[(i*2)+1], "utf-8");
                        else
                            formattedurl += "&" + parameter[i*2] + "=" + URLEncoder.encode(parameter[(i*2)+1], "utf-8");
                    }
                    HttpGet get= new HttpGet(formattedurl);
                    for (Map.Entry<String, String> content : headerData.entrySet())
                        get.addHeader(content.getKey(), content.getValue());
                    client.getParams().setParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, false);
                    // Both timeouts are 15000 ms: one for connecting and one for waiting on data
                    // from the socket.
                    client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);
                    client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
                    
                    // The request runs on the client that HttpPlugin.SSLHttpClient returns, not on
                    // the one built above.
                    client = HttpPlugin.SSLHttpClient(client);
                    client.execute(get, new ResponseHandler<String>() {
                        public String handleResponse(HttpResponse response)
                        throws ClientProtocolException, IOException {
                            int code = response.getStatusLine().getStatusCode();
                            // Only status 200 forwards the body. Any other code, including other
                            // 2xx codes, logs the body and sends the error JSON with the same type
                            // tag.
                            if (code == HttpStatus.SC_OK)
                            {
                                String content = HttpPlugin.ConvertInputStreamToString(response.getEntity().getContent());
                                UnityPlayer.UnitySendMessage("GAMEMASTER", "Callback", type + "^^" + content);
                            }
                            else
                            {
                                Log.e("Unity", "Error : GET Request failed" + "\nStatus Code : " + code + "\nReason : " + response.getStatusLine().getReasonPhrase() + "\nEntity : " + HttpPlugin.ConvertInputStreamToString(response.getEntity().getContent()));
                                UnityPlayer.UnitySendMessage("GAMEMASTER", "Callback", type + "^^" + "{\"data\":{\"error\":\"Network Error.\"}}");
                            }
                            // The result of execute is not used, so the handler returns null.
                            return null;
                        }
                    });
                    client.getConnectionManager().shutdown();
                }
                catch (ConnectTimeoutException e)
                {
                    // These specific catches must come before IOException, which all three extend.
                    // The type tag is still sent back, so Unity can match the failure to its
                    // request.
                    Log.e("Unity", "ConnectTimeoutException" + '\n' + e.toString());
                    UnityPlayer.UnitySendMessage("GAMEMASTER", "Callback", type + "^^" + "{\"data\":{\"error\":\"Network Error.\"}}");
                }
                catch (SocketTimeoutException e)
                {
                    Log.e("Unity", "SocketTimeoutException" + '\n' + e.toString());
                    UnityPlayer.UnitySendMessage("GAMEMASTER", "Callback", type + "^^" + "{\"data\":{\"error\":\"Network Error.\"}}");
                }
                catch (ClientProtocolException e)
                {
                    Log.e("Unity", "ClientProtocolException" + '\n' + e.toString());
                    UnityPlayer.UnitySendMessage("GAMEMASTER", "Callback", type + "^^" + "{\"data\":{\"error\":\"Network Error.\"}}");
                }
                catch (IOException e)
                {
                    Log.e("Unity", "IOException" + '\n' + e.toString());
                    UnityPlayer.UnitySendMessage("GAMEMASTER", "Callback", type + "^^" + "{\"data\":{\"error\":\"Network Error.\"}}");
                }
            }
        }.start();
    }
}
