/*
 * Stand-in for the app's servers (feed server, config server, push server, analytics report server), which can't be had
 * here. It serves the files of one folder by request path (a path with no such file is tried with ".xml" added, a
 * folder path with "index.xml") and
 * keeps every POST it gets (path and body) in memory and as files under <folder>/posts/, answering 200.
 * Run: java -cp target/classes com.belravel.stubs.StubServer FOLDER [PORT]   (the app's settings point at 127.0.0.1:8089)
 */
package com.belravel.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StubServer
{
	public static final int DEFAULT_PORT = 8089;

	private final File folder;
	private final HttpServer server;
	public final List<String[]> posts = Collections.synchronizedList(new ArrayList<String[]>());

	public StubServer(File folder, int port) throws IOException
	{
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
	}

	public StubServer start()
	{
		server.start();
		return this;
	}

	public void stop()
	{
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		byte[] answer;
		int code = 200;
		if ("POST".equals(exchange.getRequestMethod()))
		{
			byte[] body = readAll(exchange.getRequestBody());
			posts.add(new String[] { path, new String(body, "UTF-8") });
			File kept = new File(folder, "posts/" + posts.size() + path.replace('/', '_') + ".txt");
			kept.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(kept))
			{
				out.write(body);
			}
			System.out.println("StubServer: POST " + path + " kept as " + kept);
			answer = "{}".getBytes("UTF-8");
		}
		else
		{
			File file = new File(folder, path);
			if (file.isDirectory())
				file = new File(file, "index.xml");
			else if (!file.isFile())
				file = new File(folder, path + ".xml");
			if (file.isFile() && file.getCanonicalPath().startsWith(folder.getCanonicalPath()))
			{
				answer = Files.readAllBytes(file.toPath());
			}
			else
			{
				code = 404;
				answer = new byte[0];
			}
			System.out.println("StubServer: GET " + path + " -> " + code);
		}
		exchange.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(answer);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int len; (len = in.read(buf)) != -1;)
			out.write(buf, 0, len);
		return out.toByteArray();
	}

	public static void main(String[] args) throws IOException
	{
		int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
		new StubServer(new File(args[0]), port).start();
		System.out.println("StubServer: serving " + args[0] + " at http://127.0.0.1:" + port + "/");
	}
}
