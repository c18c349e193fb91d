// Stands in for the app's backend: bootstrap document, OAuth sign-in page and token service, "core" (OData) and "irisflic" (frontend) services, "mage" image proxy.
package pt.nos.flic.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendStub implements HttpHandler {

	private static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAMAAABg3Am1AAAAA1BMVEWfsLhwSlcRAAAAGUlEQVRIx+3BgQAAAADDoPlT3+AEVQEA8AwJMAAB0q0T2gAAAABJRU5ErkJggg==");
	private static final String[] NAVS = {"Actors", "Directors", "Tags"};
	private static final List<String> GROUPS = Arrays.asList("Genre", "Subgenre", "Channel", "Date", "ContentType");

	/** The live model: channels, contents (vod and generated epg events), vodCatalog, topics, topicGroups, filters, setTopBoxes, user. */
	public JSONObject data;
	/** Custom settings served in the bootstrap document; change them before the app reads it. */
	public Map<String, String> customSettings = new LinkedHashMap<String, String>();
	/** "METHOD /path" of every request received. */
	public List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/** Answers to "METHOD /path" wait this many milliseconds first, as over a slow network. */
	public Map<String, Long> delays = new ConcurrentHashMap<String, Long>();
	public int tokenLifetimeSeconds = 3600;
	public boolean homeGateway = true;
	public String clientId;
	public String remoteUrl;

	private HttpServer server;
	private ExecutorService executor;
	private String base;
	private final Map<String, JSONObject> contents = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> channels = new LinkedHashMap<String, JSONObject>();
	private final Map<String, Long[]> accessTokens = new HashMap<String, Long[]>();
	private final Map<String, String> refreshTokens = new HashMap<String, String>();
	private int sequence = 1;

	public static BackendStub start(int port, String remoteUrl) throws IOException {
		BackendStub stub = new BackendStub();
		stub.remoteUrl = remoteUrl;
		InetAddress loopback = InetAddress.getLoopbackAddress();
		stub.server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
		String host = loopback.getHostAddress();
		stub.base = "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + stub.server.getAddress().getPort();
		try {
			stub.load(new File(System.getProperty("backend.data", "stubs/data/backend.json")));
		} catch (JSONException e) {
			throw new IOException("bad backend data: " + e.getMessage(), e);
		}
		stub.executor = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "backend-stub");
			t.setDaemon(true);
			return t;
		});
		stub.server.setExecutor(stub.executor);
		stub.server.createContext("/", ex -> {
			Long delay = stub.delays.get(ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
			if (delay != null) try { Thread.sleep(delay); } catch (InterruptedException e) { }
			stub.handle(ex);
		});
		stub.server.start();
		return stub;
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("backend.port", "8480"));
		String remote = args.length > 1 ? args[1] : System.getProperty("backend.remote");
		BackendStub stub = start(port, remote);
		System.out.println("Bootstrap URL: " + stub.bootstrapUrl());
		Thread.currentThread().join();
	}

	public String url() {
		return base;
	}

	public String bootstrapUrl() {
		return base + "/bootstrap";
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public synchronized void revokeTokens() {
		accessTokens.clear();
		refreshTokens.clear();
	}

	public synchronized JSONObject content(String id) {
		return contents.get(id);
	}

	/** Id of the epg event airing on the channel at the given time, or null. */
	public synchronized String eventAt(String channelId, long timeMillis) {
		for (JSONObject c : contents.values()) {
			if (channelId.equals(c.optString("_channel")) && c.optLong("_start") <= timeMillis && timeMillis < c.optLong("_end")) return c.optString("Id");
		}
		return null;
	}

	// ---------------------------------------------------------------- data

	private void load(File file) throws IOException, JSONException {
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("{base}", base);
		data = new JSONObject(text);
		clientId = data.getString("clientId");
		customSettings.put("prevent_bulk_notifications", "1000");
		customSettings.put("pec", "true");
		customSettings.put("pvc", "true");
		customSettings.put("rec", "true");
		customSettings.put("faqs_page_url", base + "/faqs");
		JSONArray chs = data.getJSONArray("channels");
		for (int i = 0; i < chs.length(); i++) channels.put(chs.getJSONObject(i).getString("Id"), chs.getJSONObject(i));
		JSONArray all = new JSONArray();
		JSONArray vods = data.getJSONArray("vodContents");
		for (int i = 0; i < vods.length(); i++) {
			JSONObject c = vods.getJSONObject(i);
			c.put("_filters", c.remove("Filters"));
			finishContent(c, all);
		}
		buildEpg(all);
		data.put("contents", all);
		data.remove("vodContents");
	}

	private void buildEpg(JSONArray all) throws JSONException {
		Map<String, JSONObject> programs = new HashMap<String, JSONObject>();
		JSONArray ps = data.getJSONArray("programs");
		for (int i = 0; i < ps.length(); i++) programs.put(ps.getJSONObject(i).getString("Id"), ps.getJSONObject(i));
		int from = data.getJSONArray("epgDays").getInt(0), to = data.getJSONArray("epgDays").getInt(1);
		List<Integer> days = new ArrayList<Integer>();
		for (int d = 0; d <= to; d++) days.add(d);
		for (int d = -1; d >= from; d--) days.add(d);
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		JSONObject schedule = data.getJSONObject("schedule");
		JSONArray filters = data.getJSONArray("filters");
		int eventId = 1;
		for (int day : days) {
			Calendar cal = (Calendar) today.clone();
			cal.add(Calendar.DAY_OF_MONTH, day);
			String dayStr = localFormat("yyyyMMdd").format(cal.getTime());
			String label = day == 0 ? "Hoje" : day == 1 ? "Amanhã" : day == -1 ? "Ontem" : localFormat("dd/MM").format(cal.getTime());
			filters.put(new JSONObject().put("Id", "Date_" + dayStr).put("Value", label).put("Group", "Date").put("SortOrder", day - from + 1));
			for (String ch : channels.keySet()) {
				JSONArray slots = schedule.getJSONArray(ch);
				for (int i = 0; i < slots.length(); i++) {
					JSONArray slot = slots.getJSONArray(i);
					String[] hm = slot.getString(0).split(":");
					Calendar start = (Calendar) cal.clone();
					start.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
					start.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
					int minutes = slot.getInt(1);
					JSONObject p = programs.get(slot.getString(2));
					JSONObject c = new JSONObject(p.toString());
					JSONObject epg = (JSONObject) c.remove("Epg");
					c.put("_filters", c.remove("Filters"));
					c.put("Id", ch + "-" + dayStr + "-" + hm[0] + hm[1]);
					c.put("AssetId", p.getString("Id") + "-" + dayStr);
					c.put("Type", "epg");
					c.put("_channel", ch);
					c.put("_start", start.getTimeInMillis());
					c.put("_end", start.getTimeInMillis() + minutes * 60000L);
					JSONObject e = new JSONObject();
					e.put("EventId", eventId++);
					e.put("ProgramId", epg.getInt("ProgramId"));
					e.put("UtcDateTimeStart", utc(start.getTimeInMillis()));
					e.put("UtcDateTimeEnd", utc(start.getTimeInMillis() + minutes * 60000L));
					e.put("Duration", minutes * 60);
					if (epg.optInt("SeriesId") > 0) {
						int seasonStart = epg.optInt("SeasonStartDay", from);
						int season = epg.getInt("Season"), episode = day - seasonStart + 1;
						if (day < seasonStart) {
							season--;
							episode = day - from + 1;
						}
						e.put("SeriesId", epg.getInt("SeriesId"));
						e.put("Season", season);
						e.put("Episode", episode);
						e.put("EpisodeTitle", "Episódio " + episode);
					}
					for (String flag : new String[]{"FlagCatchup", "FlagStartOver", "FlagNPVR", "FlagHD"}) e.put(flag, epg.optBoolean(flag));
					c.put("EpgEventData", e);
					finishContent(c, all);
				}
			}
		}
		for (String ch : channels.keySet()) {
			JSONObject c = channels.get(ch);
			filters.put(new JSONObject().put("Id", "Channel_" + ch).put("Value", c.getString("Name")).put("Group", "Channel").put("SortOrder", c.getInt("Position")));
		}
		data.remove("programs");
		data.remove("schedule");
	}

	private void finishContent(JSONObject c, JSONArray all) throws JSONException {
		String id = c.getString("Id");
		for (String nav : NAVS) {
			JSONArray list = c.optJSONArray(nav);
			if (list == null) continue;
			for (int i = 0; i < list.length(); i++) {
				JSONObject o = list.getJSONObject(i);
				o.put("Id", id + "_" + nav.charAt(0) + (i + 1));
				o.put("ContentId", id);
				o.put("SortOrder", i + 1);
			}
		}
		contents.put(id, c);
		all.put(c);
	}

	// ---------------------------------------------------------------- HTTP

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		String method = ex.getRequestMethod();
		String path = ex.getRequestURI().getRawPath().replace("%27", "'").replace("%24", "$");
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		requests.add(method + " " + path);
		try {
			String body = text(ex.getRequestBody());
			if (path.equals("/bootstrap")) json(ex, 200, bootstrap());
			else if (path.startsWith("/oauth/")) oauth(ex, method, path.substring(6), q);
			else if (path.equals("/faqs")) html(ex, 200, "<h1>Perguntas frequentes</h1><p>Como vejo um conteúdo na TV? Escolha \"Ver na TV\" no cartão do conteúdo.</p>");
			else if (path.startsWith("/media/")) html(ex, 200, "<h1>" + path.substring(7) + "</h1>");
			else if (path.startsWith("/img/")) send(ex, 200, PNG, "image/png");
			else if (path.equals("/mage/Images")) {
				if (q.get("sourceUri") == null) send(ex, 200, PNG, "image/png");
				else {
					ex.getResponseHeaders().set("Location", q.get("sourceUri"));
					send(ex, 302, new byte[0], "text/plain");
				}
			}
			else if (path.equals("/core/ConfigurationSettings")) json(ex, 200, value(data.getJSONArray("configurationSettings")));
			else if ((path.startsWith("/core/") || path.startsWith("/fe/")) && !authorized(q)) json(ex, 401, new JSONObject().put("error", "access_token_expired"));
			else if (path.startsWith("/core/")) core(ex, method, path.substring(5), q, body);
			else if (path.startsWith("/fe/")) frontend(ex, method, path.substring(3), q, body);
			else json(ex, 404, error("Not found"));
		} catch (Exception e) {
			json(ex, 500, error(String.valueOf(e)));
		}
	}

	private JSONObject bootstrap() throws JSONException {
		JSONObject oauth = new JSONObject();
		oauth.put("oauth2.flow", "implicit");
		oauth.put("base.url", base + "/oauth");
		oauth.put("callback.url", base + "/oauth/callback");
		oauth.put("authorize.url", base + "/oauth/authorize?response_type=token&client_id={client_id}&redirect_uri={callback_url}&auto_login={auto_login}");
		oauth.put("logout.url", base + "/oauth/logout");
		oauth.put("accesstoken", method(base + "/oauth/authorize?response_type=token&client_id={client_id}"));
		oauth.put("tokeninfo", method(base + "/oauth/tokeninfo?client_id={client_id}&access_token={access_token}"));
		oauth.put("refreshtoken", method(base + "/oauth/refresh?client_id={client_id}&refresh_token={refresh_token}"));
		oauth.put("refreshtokeninfo", method(base + "/oauth/tokeninfo?client_id={client_id}&access_token={access_token}"));
		JSONArray services = new JSONArray();
		services.put(service("core", base + "/core"));
		services.put(service("irisflic", base + "/fe"));
		services.put(service("mage", base + "/mage"));
		if (remoteUrl != null) services.put(service("remote", remoteUrl));
		JSONArray custom = new JSONArray();
		for (Map.Entry<String, String> s : customSettings.entrySet()) custom.put(new JSONObject().put("name", s.getKey()).put("value", s.getValue()));
		JSONObject b = new JSONObject();
		b.put("app.client_id", clientId);
		b.put("app.name", "TV Companion");
		b.put("bootstrap.version", "1");
		b.put("bootstrap.refresh.rate", "3600");
		b.put("app.state", new JSONObject().put("app.maintenance.mode", false).put("app.upgrade.required", false).put("app.upgrade.url", ""));
		b.put("oauth2.config", oauth);
		b.put("services", services);
		b.put("google.analytics", new JSONObject().put("enabled", false).put("ga.tracking.id", ""));
		b.put("custom.settings", custom);
		return b;
	}

	private static JSONObject method(String url) throws JSONException {
		return new JSONObject().put("method", "GET").put("url", url).put("timeout", 10000);
	}

	private static JSONObject service(String name, String url) throws JSONException {
		return new JSONObject().put("name", name).put("url", url).put("timeout", 10000).put("settings", new JSONArray());
	}

	// ---------------------------------------------------------------- sign-in and tokens

	private void oauth(HttpExchange ex, String method, String p, Map<String, String> q) throws IOException, JSONException {
		String redirect = q.containsKey("redirect_uri") ? q.get("redirect_uri") : base + "/oauth/callback";
		if (p.equals("/authorize")) {
			if (!clientId.equals(q.get("client_id"))) {
				html(ex, 400, "<h1>Cliente desconhecido</h1>");
				return;
			}
			String signin = base + "/oauth/signin?redirect_uri=" + URLEncoder.encode(redirect, "UTF-8");
			html(ex, 200, "<h1>Iniciar sessão</h1>"
					+ "<form id=\"signin-form\" method=\"post\" action=\"" + signin + "\">"
					+ "<input name=\"username\" value=\"cliente.teste\"><input type=\"password\" name=\"password\" value=\"teste\">"
					+ "<button type=\"submit\">Entrar</button></form>"
					+ "<p><a id=\"signin\" href=\"" + signin + "\">Entrar</a></p>");
		}
		else if (p.equals("/signin")) {
			// A new access and refresh token pair is issued for any request to this path, without
			// reading a username or password, unlike a real OAuth 2.0 server, which authenticates
			// the user before it redirects with a token.
			String access = token(), refresh = token();
			issue(access, refresh);
			String location = redirect + "#access_token=" + access + "&refresh_token=" + refresh + "&expires_in=" + tokenLifetimeSeconds;
			ex.getResponseHeaders().set("Location", location);
			html(ex, 302, "<a href=\"" + location + "\">Continuar</a>");
		}
		else if (p.equals("/callback") || p.equals("/logout")) html(ex, 200, "<p>OK</p>");
		else if (p.equals("/tokeninfo")) {
			String access = q.get("access_token");
			if (authorized(q)) json(ex, 200, tokenInfo(access));
			else json(ex, 401, new JSONObject().put("error", "access_token_expired"));
		}
		else if (p.equals("/refresh")) {
			String old = refreshTokens.remove(q.get("refresh_token"));
			if (old == null) {
				json(ex, 401, new JSONObject().put("error", "invalid_grant"));
				return;
			}
			accessTokens.remove(old);
			String access = token(), refresh = token();
			issue(access, refresh);
			json(ex, 200, tokenInfo(access));
		}
		else json(ex, 404, error("Not found"));
	}

	private static String token() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private void issue(String access, String refresh) {
		long now = now();
		accessTokens.put(access, new Long[]{now, now + tokenLifetimeSeconds * 1000L});
		refreshTokens.put(refresh, access);
	}

	private boolean authorized(Map<String, String> q) {
		Long[] times = accessTokens.get(q.get("access_token"));
		return times != null && times[1] > now();
	}

	private JSONObject tokenInfo(String access) throws JSONException {
		String refresh = null;
		for (Map.Entry<String, String> e : refreshTokens.entrySet()) if (e.getValue().equals(access)) refresh = e.getKey();
		Long[] times = accessTokens.get(access);
		JSONObject user = data.getJSONObject("user");
		JSONObject t = new JSONObject();
		t.put("access_token", access);
		t.put("refresh_token", refresh);
		t.put("client_id", clientId);
		t.put("user_id", user.getString("UserId"));
		t.put("user_display_name", user.getString("DisplayName"));
		t.put("user_session_id", "session-" + times[0]);
		t.put("user_type", "user");
		t.put("user_ca", "CA000123");
		t.put("user_sa", user.getString("ServiceAccount"));
		t.put("user_profile", "default");
		t.put("user_app_features", "sync,remote,npvr");
		t.put("auto_login", "false");
		t.put("home_gateway", String.valueOf(homeGateway));
		t.put("issued_at", String.valueOf(times[0]));
		t.put("expires_in", String.valueOf(Math.max(0, (times[1] - now()) / 1000)));
		t.put("status", "approved");
		t.put("scope", "");
		return t;
	}

	// ---------------------------------------------------------------- core service (OData style)

	private void core(HttpExchange ex, String m, String p, Map<String, String> q, String body) throws IOException, JSONException {
		JSONObject user = data.getJSONObject("user");
		String select = q.get("$select"), expand = q.get("$expand");
		Matcher k;
		if (p.equals("/Users/me") && m.equals("GET")) {
			JSONObject u = new JSONObject();
			for (String key : new String[]{"Id", "UserId", "DisplayName", "ServiceAccount", "IrisProfile", "NPVRData"}) u.put(key, user.get(key));
			json(ex, 200, u);
		}
		else if (p.equals("/Users/me/SetTopBoxes") && m.equals("GET")) {
			JSONArray out = new JSONArray();
			JSONArray boxes = data.getJSONArray("setTopBoxes");
			for (int i = 0; i < boxes.length(); i++) out.put(pick(boxes.getJSONObject(i), select));
			json(ex, 200, value(out));
		}
		else if ((k = match("/Users/me/(Likes|Dislikes)\\('([^/]*)'\\)", p)) != null && m.equals("GET")) {
			if (has(user.getJSONArray(k.group(1)), key(k.group(2)))) json(ex, 200, new JSONObject().put("Id", key(k.group(2))));
			else json(ex, 404, error("Not found"));
		}
		else if ((k = match("/Users/me/(Likes|Dislikes|CollectedContents|Recommendations|Trendings)", p)) != null && m.equals("GET")) {
			json(ex, 200, value(renderContents(catalog(k.group(1)), select, expand)));
		}
		else if (p.equals("/Users/me/CollectedTags") && m.equals("GET")) {
			JSONArray out = new JSONArray();
			JSONArray tags = user.getJSONArray("CollectedTags");
			for (int i = 0; i < tags.length(); i++) {
				JSONObject t = topic(tags.getString(i));
				if (t != null) out.put(pick(t, select));
			}
			json(ex, 200, value(out));
		}
		else if (p.equals("/Users/me/RecordingOrders") && m.equals("GET")) json(ex, 200, value(user.getJSONArray("RecordingOrders")));
		else if (p.equals("/Users/me/RecordingOrders") && m.equals("POST")) {
			JSONObject in = new JSONObject(body);
			JSONObject c = contents.get(in.optString("ContentId"));
			JSONArray scheduled = c == null ? null : schedule(c, in.optString("Type"));
			if (scheduled == null) {
				json(ex, c == null ? 404 : 400, error("Cannot record"));
				return;
			}
			JSONObject order = new JSONObject().put("Id", "ro" + sequence++).put("ContentId", c.getString("Id")).put("Type", in.getString("Type"))
					.put("DeviceId", in.optString("DeviceId")).put("ScheduledRecordings", scheduled);
			user.getJSONArray("RecordingOrders").put(order);
			json(ex, 201, order);
		}
		else if ((k = match("/Users/me/\\$links/(Likes|Dislikes|CollectedContents|CollectedTags)", p)) != null && m.equals("POST")) {
			String list = k.group(1);
			Matcher target = Pattern.compile("\\('([^']*)'\\)").matcher(new JSONObject(body).optString("url"));
			String id = target.find() ? target.group(1) : null;
			if (id == null || (list.equals("CollectedTags") ? topic(id) == null : !contents.containsKey(id))) {
				json(ex, 404, error("Not found"));
				return;
			}
			if (!has(user.getJSONArray(list), id)) user.getJSONArray(list).put(id);
			if (list.equals("Likes")) remove(user.getJSONArray("Dislikes"), id);
			if (list.equals("Dislikes")) remove(user.getJSONArray("Likes"), id);
			json(ex, 204, null);
		}
		else if ((k = match("/Users/me/\\$links/(Likes|Dislikes|CollectedContents|CollectedTags|RecordingOrders)\\('([^/]*)'\\)", p)) != null && m.equals("DELETE")) {
			JSONArray list = user.getJSONArray(k.group(1));
			boolean removed = false;
			if (k.group(1).equals("RecordingOrders")) {
				for (int i = list.length() - 1; i >= 0; i--) {
					if (list.getJSONObject(i).getString("Id").equals(key(k.group(2)))) {
						list.remove(i);
						removed = true;
					}
				}
			}
			else removed = remove(list, key(k.group(2)));
			json(ex, removed ? 204 : 404, removed ? null : error("Not found"));
		}
		else if (p.equals("/Contents") && m.equals("GET")) {
			List<String> ids = new ArrayList<String>();
			// Only the Id eq '...' terms of $filter are read and any other condition is ignored,
			// so a filter without such a term gives an empty list, unlike OData, which evaluates
			// the whole expression.
			Matcher f = Pattern.compile("Id eq '([^']*)'").matcher(q.containsKey("$filter") ? q.get("$filter") : "");
			while (f.find()) ids.add(f.group(1));
			json(ex, 200, value(renderContents(q.containsKey("$filter") ? ids : new ArrayList<String>(contents.keySet()), select, expand)));
		}
		else if ((k = match("/Contents\\('([^/]*)'\\)", p)) != null && m.equals("GET")) {
			JSONObject c = contents.get(key(k.group(1)));
			if (c == null) json(ex, 404, error("Not found"));
			else json(ex, 200, renderContent(c, select, expand));
		}
		else if ((k = match("/Contents\\('([^/]*)'\\)/RelatedContents", p)) != null && m.equals("GET")) {
			JSONObject c = contents.get(key(k.group(1)));
			if (c == null) json(ex, 404, error("Not found"));
			else json(ex, 200, value(renderContents(related(c), select, expand)));
		}
		else if (p.equals("/Contents/Search") && m.equals("POST")) {
			JSONObject in = new JSONObject(body);
			json(ex, 200, value(new JSONArray(search(in.optString("keyword"), in.optString("criteria"), in.optInt("maxResults", 100)))));
		}
		else if (p.equals("/Contents/GetSuggestions") && m.equals("POST")) {
			JSONObject in = new JSONObject(body);
			json(ex, 200, value(suggestions(in.optString("keyword"), in.optInt("maxResults", 15))));
		}
		else if (p.equals("/Filters/AvailableFilters") && m.equals("POST")) {
			json(ex, 200, value(availableFilters(split(new JSONObject(body).optString("contentsIds")))));
		}
		else if (p.equals("/Contents/ExecuteFilters") && m.equals("POST")) {
			JSONObject in = new JSONObject(body);
			json(ex, 200, value(new JSONArray(executeFilters(split(in.optString("contentsIds")), split(in.optString("filtersIds"))))));
		}
		else if (p.equals("/TopicGroups") && m.equals("GET")) json(ex, 200, value(topicGroups()));
		else if ((k = match("/Topics\\('([^/]*)'\\)", p)) != null && m.equals("GET")) {
			JSONObject t = topic(key(k.group(1)));
			if (t == null) json(ex, 404, error("Not found"));
			else json(ex, 200, t);
		}
		else if (p.equals("/SetTopBoxes") && m.equals("POST")) {
			JSONObject in = new JSONObject(body);
			JSONObject box = setTopBox(in.optString("MacId"));
			if (box == null) {
				box = new JSONObject().put("MacId", in.getString("MacId")).put("FriendlyName", in.optString("FriendlyName")).put("IsDefault", false);
				data.getJSONArray("setTopBoxes").put(box);
			}
			if (in.has("FriendlyName")) box.put("FriendlyName", in.getString("FriendlyName"));
			if (in.optBoolean("IsDefault")) {
				JSONArray boxes = data.getJSONArray("setTopBoxes");
				for (int i = 0; i < boxes.length(); i++) boxes.getJSONObject(i).put("IsDefault", false);
			}
			if (in.has("IsDefault")) box.put("IsDefault", in.getBoolean("IsDefault"));
			json(ex, 200, pick(box, null));
		}
		else if ((k = match("/SetTopBoxes\\('([^/]*)'\\)/CurrentState", p)) != null && m.equals("GET")) {
			JSONObject box = setTopBox(key(k.group(1)));
			if (box == null) {
				json(ex, 404, error("Not found"));
				return;
			}
			JSONObject watching = watching(box);
			json(ex, 200, new JSONObject().put("IsConnected", true).put("WatchingContentId", watching == null ? null : watching.getString("Id"))
					.put("WatchingContentType", watching == null ? null : watching.getString("Type")));
		}
		else if ((k = match("/SetTopBoxes\\('([^/]*)'\\)/(PlayContent|ShowDetails)", p)) != null && m.equals("POST")) {
			JSONObject box = setTopBox(key(k.group(1)));
			JSONObject c = contents.get(new JSONObject(body).optString("ContentId"));
			if (box == null || c == null) {
				json(ex, 404, error("Not found"));
				return;
			}
			box.put("_watchingContent", c.getString("Id"));
			box.put("_watchingChannel", c.optString("_channel", null));
			box.put("_since", now());
			box.put("_lastCommand", k.group(2));
			json(ex, 204, null);
		}
		else json(ex, 404, error("Not found"));
	}

	private List<String> catalog(String name) throws JSONException {
		JSONObject user = data.getJSONObject("user");
		if (name.equals("Trendings")) {
			List<JSONObject> all = new ArrayList<JSONObject>(contents.values());
			all.sort((a, b) -> likes(b) - likes(a));
			return distinctTitles(all, 20);
		}
		if (name.equals("Recommendations")) {
			Set<String> seen = new HashSet<String>(strings(user.getJSONArray("Likes")));
			seen.addAll(strings(user.getJSONArray("CollectedContents")));
			Set<String> topics = new HashSet<String>();
			for (String id : seen) if (contents.containsKey(id)) topics.addAll(topicIds(contents.get(id)));
			seen.addAll(strings(user.getJSONArray("Dislikes")));
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject c : contents.values()) {
				if (seen.contains(c.getString("Id"))) continue;
				Set<String> shared = topicIds(c);
				shared.retainAll(topics);
				if (!shared.isEmpty()) found.add(c);
			}
			if (found.isEmpty()) {
				for (String id : strings(user.getJSONArray("Recommendations"))) if (!seen.contains(id) && contents.containsKey(id)) found.add(contents.get(id));
			}
			return distinctTitles(found, 20);
		}
		return strings(user.getJSONArray(name));
	}

	private List<String> related(JSONObject c) throws JSONException {
		Set<String> topics = topicIds(c);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject o : contents.values()) {
			if (o.getString("Title").equals(c.getString("Title"))) continue;
			Set<String> shared = topicIds(o);
			shared.retainAll(topics);
			if (!shared.isEmpty()) found.add(o);
		}
		return distinctTitles(found, 20);
	}

	private static List<String> distinctTitles(List<JSONObject> list, int max) throws JSONException {
		List<String> ids = new ArrayList<String>();
		Set<String> titles = new HashSet<String>();
		for (JSONObject c : list) {
			if (ids.size() < max && titles.add(c.getString("Title"))) ids.add(c.getString("Id"));
		}
		return ids;
	}

	private JSONArray schedule(JSONObject c, String type) throws JSONException {
		if (!Arrays.asList("Episode", "Season", "Future", "All").contains(type)) return null;
		JSONObject e = c.optJSONObject("EpgEventData");
		if (type.equals("Episode") || e == null || e.optInt("SeriesId") == 0) return new JSONArray().put(c.getString("Id"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject o : contents.values()) {
			JSONObject oe = o.optJSONObject("EpgEventData");
			if (oe == null || oe.optInt("SeriesId") != e.getInt("SeriesId")) continue;
			boolean sameSeason = oe.optInt("Season") == e.optInt("Season");
			if (type.equals("All") || (sameSeason && (type.equals("Season") || o.getLong("_start") >= c.getLong("_start")))) found.add(o);
		}
		JSONArray out = new JSONArray();
		for (JSONObject o : byStart(found)) out.put(o.getString("Id"));
		return out;
	}

	private static List<JSONObject> byStart(List<JSONObject> list) {
		list.sort((a, b) -> Long.compare(a.optLong("_start"), b.optLong("_start")));
		return list;
	}

	private List<String> search(String keyword, String criteria, int max) throws JSONException {
		List<String> ids = new ArrayList<String>();
		for (JSONObject c : contents.values()) {
			for (String kw : keyword.split(";")) {
				if (kw.trim().isEmpty() || ids.size() >= max) continue;
				boolean hit;
				if (criteria.equals("tag")) hit = topicIds(c).contains(kw.trim());
				else if (criteria.equals("title")) hit = norm(c.getString("Title")).contains(norm(kw));
				else if (criteria.equals("tagnames")) hit = names(c, norm(kw));
				else hit = norm(c.getString("Title")).contains(norm(kw)) || names(c, norm(kw));
				if (hit) {
					ids.add(c.getString("Id"));
					break;
				}
			}
		}
		return ids;
	}

	private JSONArray suggestions(String keyword, int max) throws JSONException {
		String kw = norm(keyword);
		Set<String> titles = new LinkedHashSet<String>(), names = new LinkedHashSet<String>();
		for (JSONObject c : contents.values()) {
			if (norm(c.getString("Title")).contains(kw)) titles.add(c.getString("Title"));
			for (String nav : NAVS) {
				JSONArray list = c.optJSONArray(nav);
				for (int i = 0; list != null && i < list.length(); i++) {
					String name = list.getJSONObject(i).optString(nav.equals("Tags") ? "Tag" : "Name");
					if (norm(name).contains(kw)) names.add(name);
				}
			}
		}
		JSONArray out = new JSONArray();
		for (String t : titles) if (out.length() < max) out.put(new JSONObject().put("Name", t).put("Tag", "title"));
		for (String n : names) if (out.length() < max) out.put(new JSONObject().put("Name", n).put("Tag", "tagnames"));
		return out;
	}

	private JSONArray availableFilters(List<String> ids) throws JSONException {
		Set<String> present = new HashSet<String>();
		for (String id : ids) if (contents.containsKey(id)) present.addAll(filterIds(contents.get(id)));
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray filters = data.getJSONArray("filters");
		for (int i = 0; i < filters.length(); i++) if (present.contains(filters.getJSONObject(i).getString("Id"))) found.add(filters.getJSONObject(i));
		found.sort((a, b) -> GROUPS.indexOf(a.optString("Group")) != GROUPS.indexOf(b.optString("Group"))
				? GROUPS.indexOf(a.optString("Group")) - GROUPS.indexOf(b.optString("Group")) : a.optInt("SortOrder") - b.optInt("SortOrder"));
		return new JSONArray(found);
	}

	private List<String> executeFilters(List<String> ids, List<String> filterIds) throws JSONException {
		Map<String, Set<String>> byGroup = new HashMap<String, Set<String>>();
		JSONArray filters = data.getJSONArray("filters");
		for (int i = 0; i < filters.length(); i++) {
			JSONObject f = filters.getJSONObject(i);
			if (!filterIds.contains(f.getString("Id"))) continue;
			if (!byGroup.containsKey(f.getString("Group"))) byGroup.put(f.getString("Group"), new HashSet<String>());
			byGroup.get(f.getString("Group")).add(f.getString("Id"));
		}
		List<String> out = new ArrayList<String>();
		for (String id : ids) {
			if (!contents.containsKey(id)) continue;
			Set<String> own = filterIds(contents.get(id));
			boolean ok = true;
			for (Set<String> group : byGroup.values()) ok &= !Collections.disjoint(group, own);
			if (ok) out.add(id);
		}
		return out;
	}

	private Set<String> filterIds(JSONObject c) throws JSONException {
		Set<String> ids = new HashSet<String>(strings(c.optJSONArray("_filters")));
		ids.add("ContentType_" + c.getString("Type"));
		if (c.has("_channel")) {
			ids.add("Channel_" + c.getString("_channel"));
			ids.add("Date_" + localFormat("yyyyMMdd").format(new Date(c.getLong("_start"))));
		}
		return ids;
	}

	private JSONObject topic(String id) throws JSONException {
		JSONArray topics = data.getJSONArray("topics");
		for (int i = 0; i < topics.length(); i++) {
			JSONObject t = topics.getJSONObject(i);
			if (t.getString("TopicId").equals(id)) {
				JSONObject out = new JSONObject(t.toString());
				JSONArray groups = data.getJSONArray("topicGroups");
				for (int j = 0; j < groups.length(); j++) if (groups.getJSONObject(j).getString("Id").equals(t.optString("GroupId"))) out.put("Group", groups.getJSONObject(j));
				return out;
			}
		}
		return null;
	}

	private JSONArray topicGroups() throws JSONException {
		List<JSONObject> groups = new ArrayList<JSONObject>();
		JSONArray all = data.getJSONArray("topicGroups");
		for (int i = 0; i < all.length(); i++) groups.add(all.getJSONObject(i));
		groups.sort((a, b) -> a.optInt("SortOrder") - b.optInt("SortOrder"));
		return new JSONArray(groups);
	}

	/** The set-top box with this MacId (its "_watchingContent"/"_watchingChannel" keys say what it shows), or null. */
	public synchronized JSONObject setTopBox(String mac) throws JSONException {
		JSONArray boxes = data.getJSONArray("setTopBoxes");
		for (int i = 0; i < boxes.length(); i++) if (boxes.getJSONObject(i).getString("MacId").equalsIgnoreCase(mac)) return boxes.getJSONObject(i);
		return null;
	}

	/** What the box shows: the content last sent to it, else the event airing now on its channel. */
	private JSONObject watching(JSONObject box) throws JSONException {
		if (box.has("_watchingContent") && contents.containsKey(box.getString("_watchingContent"))) return contents.get(box.getString("_watchingContent"));
		String id = box.has("_watchingChannel") ? eventAt(box.getString("_watchingChannel"), now()) : null;
		return id == null ? null : contents.get(id);
	}

	// ---------------------------------------------------------------- frontend service

	private void frontend(HttpExchange ex, String m, String p, Map<String, String> q, String body) throws IOException, JSONException {
		Matcher k;
		if ((k = match("/users/me/vod/catalogitems/([^/]*)/children", p)) != null && m.equals("GET")) {
			List<JSONObject> items = new ArrayList<JSONObject>();
			JSONArray catalog = data.getJSONArray("vodCatalog");
			for (int i = 0; i < catalog.length(); i++) if (catalog.getJSONObject(i).getString("ParentId").equals(key(k.group(1)))) items.add(catalog.getJSONObject(i));
			items.sort((a, b) -> a.optInt("SortOrder") - b.optInt("SortOrder"));
			int top = q.containsKey("$top") ? Integer.parseInt(q.get("$top")) : items.size();
			JSONArray out = new JSONArray();
			for (JSONObject item : items.subList(0, Math.min(top, items.size()))) out.put(vodItem(item));
			json(ex, 200, out);
		}
		else if (p.equals("/users/me/tv/channels") && m.equals("GET")) {
			List<JSONObject> list = new ArrayList<JSONObject>(channels.values());
			list.sort((a, b) -> a.optInt("Position") - b.optInt("Position"));
			JSONArray out = new JSONArray();
			for (JSONObject c : list) out.put(channelItem(c));
			json(ex, 200, out);
		}
		else if (p.equals("/users/me/tv/contents") && m.equals("GET")) {
			List<String> chs = split(q.get("channels")), days = split(q.get("days"));
			JSONArray out = new JSONArray();
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject c : contents.values()) {
				if (chs.contains(c.optString("_channel")) && days.contains(localFormat("yyyyMMdd").format(new Date(c.getLong("_start"))))) found.add(c);
			}
			for (JSONObject c : byStart(found)) out.put(contentItem(c));
			json(ex, 200, out);
		}
		else if (p.equals("/users/me/sync") && m.equals("GET")) sync(ex, q.get("macId"));
		else if ((k = match("/users/me/contents/([^/]*)/actions", p)) != null && m.equals("GET")) {
			JSONObject c = contents.get(key(k.group(1)));
			if (c == null) {
				json(ex, 404, error("Not found"));
				return;
			}
			JSONArray out = new JSONArray();
			JSONArray orders = data.getJSONObject("user").getJSONArray("RecordingOrders");
			boolean recorded = false;
			for (int i = 0; i < orders.length(); i++) recorded |= has(orders.getJSONObject(i).getJSONArray("ScheduledRecordings"), c.getString("Id"));
			List<String> actions = recorded ? Arrays.asList("Cancel") : c.has("EpgEventData") && c.getJSONObject("EpgEventData").has("SeriesId")
					? Arrays.asList("Episode", "Season", "Future", "All") : Arrays.asList("Episode");
			for (String a : actions) out.put(new JSONObject().put("Action", "Recording_" + a).put("ActionText", a).put("IsActive", true).put("SubActions", new JSONArray()));
			json(ex, 200, out);
		}
		else if (p.equals("/users/me/topics/UserCollectedTopicGroup") && m.equals("GET")) json(ex, 200, topicGroups());
		else if ((k = match("/users/me/topics/UserCollectedTopicGroup/([^/]*)", p)) != null && m.equals("POST")) {
			JSONArray groups = data.getJSONArray("topicGroups");
			boolean found = false;
			for (int i = 0; i < groups.length(); i++) {
				if (groups.getJSONObject(i).getString("Id").equals(key(k.group(1)))) {
					groups.getJSONObject(i).put("NewNotifications", 0);
					found = true;
				}
			}
			json(ex, found ? 204 : 404, found ? null : error("Not found"));
		}
		else json(ex, 404, error("Not found"));
	}

	private void sync(HttpExchange ex, String mac) throws IOException, JSONException {
		JSONObject box = mac == null ? null : setTopBox(mac);
		JSONArray boxes = data.getJSONArray("setTopBoxes");
		for (int i = 0; box == null && i < boxes.length(); i++) if (boxes.getJSONObject(i).optBoolean("IsDefault")) box = boxes.getJSONObject(i);
		JSONObject watching = box == null ? null : watching(box);
		if (watching == null) {
			String message = box == null ? "Não foi encontrada nenhuma box associada à sua conta." : "A sua box não está a ver nenhum conteúdo.";
			json(ex, 404, new JSONObject().put("ErrorLevel", "WARN").put("ErrorCode", 404).put("ErrorType", "DISPLAY").put("ErrorMessage", message));
			return;
		}
		JSONArray list = new JSONArray().put(contentItem(watching));
		if (!box.has("_watchingContent") && watching.has("_channel")) {
			for (JSONObject c : contents.values()) {
				if (list.length() < 3 && c.optString("_channel").equals(watching.getString("_channel")) && c.getLong("_start") >= watching.getLong("_end")
						&& c.getLong("_start") < watching.getLong("_end") + 86400000L) list.put(contentItem(c));
			}
		}
		JSONObject s = new JSONObject();
		s.put("IsConnected", true);
		s.put("WatchingChannelId", watching.optString("_channel", null));
		s.put("WatchingContentId", watching.getString("Id"));
		s.put("WatchingContentType", watching.getString("Type"));
		s.put("StartWatching", utc(box.has("_since") ? box.getLong("_since") : watching.optLong("_start", now())));
		s.put("StartOffset", 0);
		s.put("Contents", list);
		json(ex, 200, s);
	}

	// ---------------------------------------------------------------- rendering

	private JSONArray renderContents(List<String> ids, String select, String expand) throws JSONException {
		JSONArray out = new JSONArray();
		for (String id : ids) if (contents.containsKey(id)) out.put(renderContent(contents.get(id), select, expand));
		return out;
	}

	/** A Content entity; Actors, Directors, Tags and Channel only when expanded, other keys as $select asks. */
	private JSONObject renderContent(JSONObject c, String select, String expand) throws JSONException {
		JSONObject user = data.getJSONObject("user");
		Set<String> sel = selectSet(select), exp = new HashSet<String>(split(expand));
		JSONObject o = new JSONObject();
		JSONArray names = c.names();
		for (int i = 0; i < names.length(); i++) {
			String key = names.getString(i);
			if (key.startsWith("_") || (Arrays.asList(NAVS).contains(key) && !exp.contains(key))) continue;
			if (sel == null || sel.contains(key)) o.put(key, c.get(key));
		}
		String id = c.getString("Id");
		if (sel == null || sel.contains("NumberOfLikes")) o.put("NumberOfLikes", likes(c));
		if (sel == null || sel.contains("NumberOfDislikes")) o.put("NumberOfDislikes", c.optInt("NumberOfDislikes") + (has(user.getJSONArray("Dislikes"), id) ? 1 : 0));
		if (sel == null || sel.contains("IsPlayable")) o.put("IsPlayable", playable(c));
		if (c.has("_channel") && exp.contains("Channel") && (sel == null || sel.contains("Channel"))) o.put("Channel", pick(channels.get(c.getString("_channel")), null));
		return o;
	}

	/** A frontend ContentItem. */
	private JSONObject contentItem(JSONObject c) throws JSONException {
		JSONObject o = new JSONObject();
		for (String key : new String[]{"Id", "Title", "Type", "ImageUrl"}) o.put(key, c.opt(key));
		o.put("IsPlayable", playable(c));
		o.put("IsCollected", has(data.getJSONObject("user").getJSONArray("CollectedContents"), c.getString("Id")));
		JSONObject e = c.optJSONObject("EpgEventData");
		if (e != null) {
			JSONObject oe = new JSONObject();
			for (String key : new String[]{"UtcDateTimeStart", "UtcDateTimeEnd", "Duration", "Season", "Episode", "EpisodeTitle"}) if (e.has(key)) oe.put(key, e.get(key));
			o.put("EpgEventData", oe);
		}
		if (c.has("_channel")) o.put("Channel", channelItem(channels.get(c.getString("_channel"))));
		if (c.has("VodData")) o.put("VodData", new JSONObject().put("PackageType", c.getJSONObject("VodData").optString("PackageType")));
		return o;
	}

	private JSONObject vodItem(JSONObject item) throws JSONException {
		JSONObject o = pick(item, null);
		o.remove("ContentId");
		o.remove("PackageType");
		if (!item.getString("ItemType").equals("category")) {
			JSONObject c = contents.get(item.optString("ContentId"));
			JSONObject content = c != null ? contentItem(c) : new JSONObject().put("Id", item.getString("Id")).put("Title", item.getString("Name")).put("Type", "vod")
					.put("ImageUrl", item.optString("PosterUrl")).put("IsPlayable", false)
					.put("IsCollected", has(data.getJSONObject("user").getJSONArray("CollectedContents"), item.getString("Id")));
			if (item.has("PackageType") || !content.has("VodData")) content.put("VodData", new JSONObject().put("PackageType", item.optString("PackageType", "TVod")));
			o.put("Content", content);
		}
		return o;
	}

	private static JSONObject channelItem(JSONObject c) throws JSONException {
		return new JSONObject().put("Id", c.getString("Id")).put("Name", c.getString("Name")).put("ImageUrl", c.optString("ImageUrl")).put("Position", c.getInt("Position"));
	}

	private int likes(JSONObject c) {
		try {
			return c.optInt("NumberOfLikes") + (has(data.getJSONObject("user").getJSONArray("Likes"), c.getString("Id")) ? 1 : 0);
		} catch (JSONException e) {
			return 0;
		}
	}

	private static boolean playable(JSONObject c) {
		if (!c.optBoolean("IsPlayable")) return false;
		if (!c.has("_start")) return true;
		long now = now();
		JSONObject e = c.optJSONObject("EpgEventData");
		return c.optLong("_start") <= now && (now < c.optLong("_end") || (e != null && e.optBoolean("FlagCatchup")));
	}

	private static Set<String> topicIds(JSONObject c) throws JSONException {
		Set<String> ids = new HashSet<String>();
		if (c.has("TopicId")) ids.add(c.getString("TopicId"));
		for (String nav : NAVS) {
			JSONArray list = c.optJSONArray(nav);
			for (int i = 0; list != null && i < list.length(); i++) ids.add(list.getJSONObject(i).optString("TopicId"));
		}
		return ids;
	}

	private static boolean names(JSONObject c, String kw) throws JSONException {
		for (String nav : NAVS) {
			JSONArray list = c.optJSONArray(nav);
			for (int i = 0; list != null && i < list.length(); i++) {
				if (norm(list.getJSONObject(i).optString(nav.equals("Tags") ? "Tag" : "Name")).contains(kw)) return true;
			}
		}
		return false;
	}

	/** Copy without internal ("_") keys, keeping only the $select keys if any. */
	private static JSONObject pick(JSONObject in, String select) throws JSONException {
		Set<String> sel = selectSet(select);
		JSONObject o = new JSONObject();
		JSONArray names = in.names();
		for (int i = 0; names != null && i < names.length(); i++) {
			String key = names.getString(i);
			if (!key.startsWith("_") && (sel == null || sel.contains(key))) o.put(key, in.get(key));
		}
		return o;
	}

	private static Set<String> selectSet(String select) {
		if (select == null || select.isEmpty()) return null;
		Set<String> set = new HashSet<String>();
		for (String s : select.split(",")) set.add(s.split("/")[0].trim());
		return set.contains("*") ? null : set;
	}

	private static JSONObject value(JSONArray list) throws JSONException {
		return new JSONObject().put("value", list);
	}

	private static JSONObject error(String message) {
		try {
			return new JSONObject().put("odata.error", new JSONObject().put("code", "").put("message", new JSONObject().put("lang", "pt-PT").put("value", message)));
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	// ---------------------------------------------------------------- helpers

	private static Matcher match(String regex, String path) {
		Matcher m = Pattern.compile(regex).matcher(path);
		return m.matches() ? m : null;
	}

	private static String key(String raw) {
		try {
			return URLDecoder.decode(raw, "UTF-8");
		} catch (Exception e) {
			return raw;
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw == null) return q;
		for (String part : raw.split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) q.put(key(part.substring(0, eq)), key(part.substring(eq + 1)));
		}
		return q;
	}

	private static List<String> split(String s) {
		List<String> list = new ArrayList<String>();
		if (s == null) return list;
		for (String part : s.split(",")) if (!part.trim().isEmpty()) list.add(part.trim());
		return list;
	}

	private static List<String> strings(JSONArray array) throws JSONException {
		List<String> list = new ArrayList<String>();
		for (int i = 0; array != null && i < array.length(); i++) list.add(array.getString(i));
		return list;
	}

	private static boolean has(JSONArray array, String s) throws JSONException {
		return strings(array).contains(s);
	}

	private static boolean remove(JSONArray array, String s) throws JSONException {
		boolean removed = false;
		for (int i = array.length() - 1; i >= 0; i--) {
			if (s.equals(array.optString(i))) {
				array.remove(i);
				removed = true;
			}
		}
		return removed;
	}

	private static String norm(String s) {
		return Normalizer.normalize(s == null ? "" : s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).trim();
	}

	private static long now() {
		return new Date().getTime();
	}

	private static String utc(long millis) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date(millis));
	}

	private static SimpleDateFormat localFormat(String pattern) {
		return new SimpleDateFormat(pattern, Locale.ROOT);
	}

	private static String text(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		for (int n; (n = in.read(chunk)) > 0; ) buffer.write(chunk, 0, n);
		byte[] bytes = buffer.toByteArray();
		try {
			return StandardCharsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT).decode(ByteBuffer.wrap(bytes)).toString();
		} catch (CharacterCodingException e) {
			return new String(bytes, StandardCharsets.ISO_8859_1);
		}
	}

	private static void json(HttpExchange ex, int status, Object body) throws IOException {
		send(ex, status, body == null ? null : body.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
	}

	private static void html(HttpExchange ex, int status, String body) throws IOException {
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Stub</title></head><body>" + body + "</body></html>";
		send(ex, status, page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
	}

	private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
		if (body == null || status == 204) {
			ex.sendResponseHeaders(status, -1);
			ex.close();
			return;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
