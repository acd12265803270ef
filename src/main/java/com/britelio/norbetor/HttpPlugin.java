/*
 * Builds the HTTP client the request threads send with and turns a response stream into text.
 * SSLHttpClient puts a new DefaultHttpClient on a thread-safe connection manager that knows http
 * on port 80 and https on port 443. ConvertInputStreamToString drains a stream fully before
 * decoding it.
 */
package com.britelio.norbetor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

/**
 * The HTTP helpers shared by the request threads of both packages.
 */
public class HttpPlugin
{
	/**
	 * Returns the client that executes the request: it keeps the parameters already set on the
	 * given client (timeouts, expect-continue) and speaks both http and https.
	 */
	public static HttpClient SSLHttpClient(HttpClient client)
	{
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		// The connection manager and the new client both get the given client's parameters, which
		// is how its timeouts carry over; nothing else is taken from the given client.
		HttpParams params = client.getParams();
		return new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
	}

	/**
	 * Reads the whole stream as UTF-8 text.
	 */
	public static String ConvertInputStreamToString(InputStream inputStream) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		while ((read = inputStream.read(buffer)) != -1)
		{
			out.write(buffer, 0, read);
		}
		inputStream.close();
		// Decoding once at the end keeps a UTF-8 character that straddles two 4096-byte reads
		// whole.
		return out.toString("UTF-8");
	}
}
