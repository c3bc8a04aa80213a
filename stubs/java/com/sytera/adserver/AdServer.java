// Stand-in for the studio's ad server, written from its one caller (AVActivity.processDynamicAds):
// serves the files of a folder (stubs/adserver: the slot list and the ad images) over HTTP on this
// machine, at the address that the app's ad_server setting names. The tests and the start program
// start and stop it.
package com.sytera.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public class AdServer {

	/**
	 * Serves folder at address (for example http://localhost:8765/ads/), bound to the loopback
	 * interface only. Stop it with stop(0).
	 */
	public static HttpServer start(String address, final File folder) throws IOException {
		final URI uri = URI.create(address);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), uri.getPort()), 0);
		server.createContext(uri.getPath(), new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String name = exchange.getRequestURI().getPath().substring(uri.getPath().length());
				File file = new File(folder, name);
				if (name.contains("..") || !file.isFile()) {
					exchange.sendResponseHeaders(404, -1);
				} else {
					byte[] body = Files.readAllBytes(file.toPath());
					exchange.sendResponseHeaders(200, body.length);
					OutputStream out = exchange.getResponseBody();
					out.write(body);
					out.close();
				}
				exchange.close();
			}
		});
		server.start();
		return server;
	}
}
