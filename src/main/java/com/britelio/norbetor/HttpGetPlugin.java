/*
 * Static entry points for GET requests: AddHeaderData stores headers shared by every later
 * request, and Get starts a new GetRequestThread per call.
 */
package com.britelio.norbetor;

import java.util.concurrent.ConcurrentHashMap;

public class HttpGetPlugin
{
	static ConcurrentHashMap<String, String> headerData = new ConcurrentHashMap<String, String>();

	public static void AddHeaderData(String key, String value)
	{
		headerData.put(key, value);
	}

	public static void Get(String url, String[] parameter, String type)
	{
		new GetRequestThread(parameter, url, type).start();
	}
}
