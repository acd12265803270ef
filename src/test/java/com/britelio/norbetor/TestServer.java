/*
 * Serves every path from one handler that records the request and then answers with the fixed
 * status and body. Binding to port 0 lets the system choose a free port, which url reads back, and
 * close stops the server without waiting. The handler runs on the server's thread, so requests is
 * a CopyOnWriteArrayList that tests can read while calls go on.
 */
package com.britelio.norbetor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An HTTP server on 127.0.0.1 that keeps every request and answers each with one status and body.
 */
public final class TestServer implements Closeable
{
	public static final class Request
	{
		public String method;
		public String uri;
		public com.sun.net.httpserver.Headers headers;
		public String body;
	}

	public final List<Request> requests = new CopyOnWriteArrayList<Request>();
	private final HttpServer server;

	public TestServer(final int status, final String reply) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", (HttpExchange exchange) -> {
			Request request = new Request();
			request.method = exchange.getRequestMethod();
			request.uri = exchange.getRequestURI().toString();
			request.headers = exchange.getRequestHeaders();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = exchange.getRequestBody();
			in.transferTo(body);
			request.body = body.toString(StandardCharsets.UTF_8);
			// The request is recorded before the answer is sent, so by the time a client has its
			// response the request is already in the list.
			requests.add(request);
			byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
			// The length announced is the UTF-8 byte count, not the character count, which differs
			// for non-ASCII replies.
			exchange.sendResponseHeaders(status, bytes.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(bytes);
			}
		});
		server.start();
	}

	public String url(String path)
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	@Override
	public void close()
	{
		server.stop(0);
	}
}
