// Stand-in for the set-top boxes on the home network: their discovery service and each box's remote-control HTTP interface, as RemoteRequests calls them.
package pt.nos.flic.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Discovery: GET /discovery lists every box as {stbUrl, pollUrl, host}. Each box answers under
 * its stbUrl, /stb/&lt;mac&gt;: GET connection, GET/POST volume, GET state, GET/POST channel,
 * GET channels, POST key, character, push and notification. What a box receives goes to log.
 */
public class StbStub {

	public static class Box {
		public final String mac;
		public int level = 50;
		public boolean muted;
		public int modalState;
		public String selectedLocator;
		public final List<JSONObject> channels = new ArrayList<>();

		Box(String mac) {
			this.mac = mac;
			String[] names = {"Canal Um", "Canal Dois", "Canal Tres", "Canal Quatro", "Canal Cinco", "Canal Seis"};
			try {
				for (int i = 0; i < names.length; i++) {
					JSONObject channel = new JSONObject();
					channel.put("locator", "dvb://1.1." + (i + 1));
					channel.put("number", i + 1);
					channel.put("name", names[i]);
					channel.put("logoURI", "null");
					channels.add(channel);
				}
				selectedLocator = channels.get(2).getString("locator");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	/** Boxes by MAC, in discovery order; remove one to hide it from discovery. */
	public final Map<String, Box> boxes = Collections.synchronizedMap(new LinkedHashMap<String, Box>());
	/** When true, discovery and every box answer 500. */
	public volatile boolean failing;

	private final HttpServer server;
	private final String baseUrl;

	private StbStub(int port, String... macIds) throws IOException {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
		baseUrl = "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort();
		for (String mac : macIds) boxes.put(mac, new Box(mac));
		server.createContext("/", this::handle);
		server.start();
	}

	public static StbStub start(int port, String... macIds) {
		try {
			return new StbStub(port, macIds);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public String discoveryUrl() {
		return baseUrl + "/discovery";
	}

	public String stbUrl(String mac) {
		return baseUrl + "/stb/" + mac;
	}

	public Box box(String mac) {
		return boxes.get(mac);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String answer = "{}";
		try {
			String path = exchange.getRequestURI().getPath();
			String method = exchange.getRequestMethod();
			String[] parts = path.split("/");
			if (failing) {
				status = 500;
			} else if (path.equals("/discovery") && method.equals("GET")) {
				JSONArray list = new JSONArray();
				synchronized (boxes) {
					for (String mac : boxes.keySet()) {
						JSONObject stb = new JSONObject();
						stb.put("stbUrl", stbUrl(mac));
						stb.put("pollUrl", stbUrl(mac) + "/events");
						stb.put("host", "stb-" + mac.toLowerCase());
						list.put(stb);
					}
				}
				answer = list.toString();
			} else if (parts.length == 4 && parts[1].equals("stb") && boxes.containsKey(parts[2])) {
				Box box = boxes.get(parts[2]);
				JSONObject body = method.equals("POST") ? new JSONObject(readBody(exchange)) : null;
				JSONObject reply = new JSONObject();
				synchronized (box) {
					switch (method + " " + parts[3]) {
						case "GET connection":
							log.add("connect " + box.mac);
							break;
						case "GET volume":
							reply.put("level", box.level);
							reply.put("isMuted", box.muted ? 1 : 0);
							break;
						case "POST volume":
							box.level = body.getInt("level");
							box.muted = box.level == 0;
							log.add("volume " + box.level);
							break;
						case "GET state":
							reply.put("eventNumber", 0);
							reply.put("modalState", box.modalState);
							break;
						case "GET channel":
							JSONObject selected = channel(box, box.selectedLocator);
							reply.put("eventNumber", 0);
							reply.put("channelListId", "1");
							reply.put("locator", box.selectedLocator);
							reply.put("channelNumber", selected != null ? selected.getInt("number") : 0);
							break;
						case "POST channel":
							if (channel(box, body.optString("locator", null)) == null) {
								status = 404;
							} else {
								box.selectedLocator = body.getString("locator");
								log.add("channel " + box.selectedLocator);
							}
							break;
						case "GET channels":
							answer = new JSONArray(box.channels).toString();
							break;
						case "POST key":
							log.add("key " + body.getInt("keyCode"));
							break;
						case "POST character":
							log.add("char " + body.getInt("charCode"));
							break;
						case "POST push":
							log.add("push " + body.getString("action") + (body.optBoolean("live") ? " live" : "") + " " + body.optString("contentId"));
							break;
						case "POST notification":
							log.add("notification " + body.optString("deviceId"));
							break;
						default:
							status = 404;
					}
				}
				if (reply.length() > 0) answer = reply.toString();
			} else {
				status = 404;
			}
		} catch (Exception e) {
			status = 400;
		}
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static JSONObject channel(Box box, String locator) throws Exception {
		for (JSONObject channel : box.channels) {
			if (channel.getString("locator").equals(locator)) return channel;
		}
		return null;
	}

	private static String readBody(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/** Arguments: the port (0 for any free one), then the MAC of each box. */
	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		String[] macs = new String[Math.max(0, args.length - 1)];
		if (args.length > 1) System.arraycopy(args, 1, macs, 0, macs.length);
		StbStub stub = start(port, macs);
		System.out.println("Set-top box stand-in, discovery at " + stub.discoveryUrl());
	}
}
