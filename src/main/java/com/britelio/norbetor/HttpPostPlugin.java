/*
 * Static entry points for POST requests: AddHeaderData stores headers used by plain posts, Post
 * starts a PostRequestThread, and PostWithFile starts a multipart PostFileRequestThread, which
 * does not read these headers.
 */
package com.britelio.norbetor;

import java.util.concurrent.ConcurrentHashMap;

public class HttpPostPlugin
{
	static ConcurrentHashMap<String, String> headerData = new ConcurrentHashMap<String, String>();

	public static void AddHeaderData(String key, String value)
	{
		headerData.put(key, value);
	}

	public static void Post(String url, String[] parameter, String type)
	{
		new PostRequestThread(parameter, url, type).start();
	}

	public static void PostWithFile(String url, String[] parameter, String[] fileParameter)
	{
		new PostFileRequestThread(parameter, url, fileParameter).start();
	}
}
