/*
 * Runs GET, POST and multipart upload from both packages against a TestServer, checking what the
 * server received and the one callback each call sends to the game. The calls return before their
 * threads finish, so assertCallback waits through GameMessages. Get and Post answer "type^^body",
 * while PostWithFile answers the body alone. Failed GETs and POSTs give each package's own error
 * JSON, and failed uploads give server_fail.
 */
package com.britelio.norbetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's HTTP calls in both packages, against a server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpPluginTest
{
	/**
	 * Keys and values alternate; the fifth entry, odd, has no partner, and the expected query and
	 * form leave it out.
	 */
	private static final String[] ITEMS = { "name", "ネコ", "q", "a b&c", "odd" };
	/**
	 * Text fields for the upload: one key, nick, whose value contains a space.
	 */
	private static final String[] TEXT = { "nick", "a b" };
	private static final String KOREAN_ERROR = "{\"data\":{\"error\":\"네트워크 에러입니다.\"}}";
	private static final String ENGLISH_ERROR = "{\"data\":{\"error\":\"Network Error.\"}}";
	private static final String SERVER_FAIL = "{\"data\":{\"error\":\"server_fail\"}}";

	/**
	 * Makes the call and checks the one message that then reaches GAMEMASTER.Callback.
	 */
	private static void assertCallback(Runnable call, String expected) throws InterruptedException
	{
		// Counting first lets the check ignore messages left by earlier calls in the same test.
		int before = GameMessages.all().size();
		call.run();
		List<String> messages = GameMessages.await(before + 1);
		assertEquals(before + 1, messages.size());
		assertEquals("GAMEMASTER.Callback: " + expected, messages.get(before));
	}

	private static void assertGet(BiConsumer<String, String> addHeader, BiConsumer<String, String> get) throws Exception
	{
		try (TestServer server = new TestServer(200, "{\"rank\":1}"))
		{
			addHeader.accept("X-Session", "s1");
			// The callback joins the type passed in, 3, and the server's body with ^^.
			assertCallback(() -> get.accept(server.url("/rank"), "3"), "3^^{\"rank\":1}");
			TestServer.Request request = server.requests.get(0);
			assertEquals("GET", request.method);
			// UTF-8 percent-encoding for the katakana, + for the space and %26 for the ampersand,
			// with odd dropped.
			assertEquals("/rank?name=%E3%83%8D%E3%82%B3&q=a+b%26c", request.uri);
			assertEquals("s1", request.headers.getFirst("X-Session"));
		}
	}

	private static void assertPost(BiConsumer<String, String> addHeader, BiConsumer<String, String> post) throws Exception
	{
		try (TestServer server = new TestServer(200, "ok"))
		{
			addHeader.accept("X-Session", "s2");
			assertCallback(() -> post.accept(server.url("/save"), "5"), "5^^ok");
			TestServer.Request request = server.requests.get(0);
			assertEquals("POST", request.method);
			// The form body uses the same encoding as the GET query.
			assertEquals("name=%E3%83%8D%E3%82%B3&q=a+b%26c", request.body);
			assertEquals("s2", request.headers.getFirst("X-Session"));
		}
	}

	private static void assertUpload(BiConsumer<String, String[]> upload) throws Exception
	{
		File photo = File.createTempFile("photo", ".png");
		Files.write(photo.toPath(), "PHOTO-BYTES".getBytes(StandardCharsets.UTF_8));
		try (TestServer server = new TestServer(200, "{\"saved\":true}"))
		{
			assertCallback(() -> upload.accept(server.url("/upload"), new String[] { "photo", photo.getPath() }), "{\"saved\":true}");
			TestServer.Request request = server.requests.get(0);
			// Only the prefix is fixed, because the boundary varies.
			assertTrue(request.headers.getFirst("Content-Type").startsWith("multipart/form-data; boundary="));
			// The space arrives as a+b, so text fields are form-encoded even inside the multipart
			// body.
			assertTrue(request.body.contains("name=\"nick\"\r\n\r\na+b\r\n"));
			assertTrue(request.body.contains("name=\"photo\"; filename=\"" + photo.getName() + "\""));
			assertTrue(request.body.contains("PHOTO-BYTES"));
		}
	}

	@Test
	public void getBuildsTheQueryAndSendsTheHeaders() throws Exception
	{
		assertGet(HttpGetPlugin::AddHeaderData, (url, type) -> HttpGetPlugin.Get(url, ITEMS, type));
	}

	@Test
	public void earlierCopyGetBuildsTheQueryAndSendsTheHeaders() throws Exception
	{
		assertGet(net.norbetor.HttpGetPlugin::AddHeaderData, (url, type) -> net.norbetor.HttpGetPlugin.Get(url, ITEMS, type));
	}

	@Test
	public void postSendsTheFormAndTheHeaders() throws Exception
	{
		assertPost(HttpPostPlugin::AddHeaderData, (url, type) -> HttpPostPlugin.Post(url, ITEMS, type));
	}

	@Test
	public void earlierCopyPostSendsTheFormAndTheHeaders() throws Exception
	{
		assertPost(net.norbetor.HttpPostPlugin::AddHeaderData, (url, type) -> net.norbetor.HttpPostPlugin.Post(url, ITEMS, type));
	}

	@Test
	public void uploadSendsTextAndFilesAsMultipart() throws Exception
	{
		assertUpload((url, files) -> HttpPostPlugin.PostWithFile(url, TEXT, files));
	}

	@Test
	public void earlierCopyUploadSendsTextAndFilesAsMultipart() throws Exception
	{
		assertUpload((url, files) -> net.norbetor.HttpPostPlugin.PostWithFile(url, TEXT, files));
	}

	@Test
	public void failuresGiveEachPackagesErrorJson() throws Exception
	{
		// With no items the requests carry nothing, so the status 500 alone decides the answer.
		String[] none = new String[0];
		try (TestServer server = new TestServer(500, "boom"))
		{
			String url = server.url("/");
			assertCallback(() -> HttpGetPlugin.Get(url, none, "1"), "1^^" + KOREAN_ERROR);
			assertCallback(() -> net.norbetor.HttpGetPlugin.Get(url, none, "2"), "2^^" + ENGLISH_ERROR);
			assertCallback(() -> HttpPostPlugin.Post(url, none, "3"), "3^^" + KOREAN_ERROR);
			assertCallback(() -> net.norbetor.HttpPostPlugin.Post(url, none, "4"), "4^^" + ENGLISH_ERROR);
			// Uploads answer server_fail with no type prefix.
			assertCallback(() -> HttpPostPlugin.PostWithFile(url, TEXT, none), SERVER_FAIL);
			assertCallback(() -> net.norbetor.HttpPostPlugin.PostWithFile(url, TEXT, none), SERVER_FAIL);
		}
		try (TestServer server = new TestServer(200, "ok"))
		{
			// A file that does not exist makes the upload answer server_fail even though this
			// server would answer 200.
			String[] missing = { "photo", "/nonexistent/photo.png" };
			assertCallback(() -> HttpPostPlugin.PostWithFile(server.url("/"), TEXT, missing), SERVER_FAIL);
			assertCallback(() -> net.norbetor.HttpPostPlugin.PostWithFile(server.url("/"), TEXT, missing), SERVER_FAIL);
		}
		String refused;
		// Binding to port 0 takes a free loopback port, and closing the socket at once leaves that
		// port with no listener, so connecting to it is refused.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			refused = "http://127.0.0.1:" + socket.getLocalPort() + "/";
		}
		assertCallback(() -> HttpGetPlugin.Get(refused, none, "5"), "5^^" + KOREAN_ERROR);
		assertCallback(() -> net.norbetor.HttpPostPlugin.Post(refused, none, "6"), "6^^" + ENGLISH_ERROR);
		assertCallback(() -> HttpPostPlugin.PostWithFile(refused, TEXT, none), SERVER_FAIL);
	}
}
