// Stand-in for the app's server, which cannot be had: a replacement written from the client's calls
// (com.app.phoenix). Routes each path to its Api class, parses form, multipart and raw bodies, and serves
// the files it stores, lesson audio and plain HTML pages.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONObject;

public class Backend {
	interface Api { void handle(Req r) throws Exception; }

	private static final Map<String, Api> ROUTES = Map.of("/user", UserApi::handle, "/user/upload", UserApi::upload, "/sms", UserApi::inbox,
			"/search", SearchApi::handle, "/robot_doctor", RobotApi::handle, "/online_courses", CourseApi::handle,
			"/online_diagnosis", DiagnosisApi::handle);

	private final HttpServer server;
	private final Store store;

	private Backend(HttpServer server, Store store) {
		this.server = server;
		this.store = store;
	}

	public static Backend start(int port) throws IOException {
		Backend b = new Backend(HttpServer.create(new InetSocketAddress(port), 0), new Store());
		b.server.createContext("/", b::handle);
		b.server.start();
		return b;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		Backend b = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Backend replacement at " + b.baseUrl());
		System.out.println("The app takes it through the system property: -Dphoenix.baseUrl=" + b.baseUrl());
	}

	/** A failure the client shows: result "1" with this resp_msg. */
	static class Fail extends RuntimeException {
		Fail(String msg) { super(msg); }
	}

	static Fail fail(String msg) {
		return new Fail(msg);
	}

	/** A list as the client reads it: an object keyed "0".."n-1". */
	static JSONObject keyed(List<?> rows) throws Exception {
		JSONObject o = new JSONObject();
		for (int i = 0; i < rows.size(); i++) o.put("" + i, rows.get(i));
		return o;
	}

	/** One request: its fields, files and raw body, and the reply being built. */
	static class Req {
		final Store s;
		final String host;
		final Map<String, String> p = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();
		final Map<String, String> fileNames = new HashMap<>();
		byte[] body = new byte[0];
		String cmd;
		final JSONObject out = new JSONObject();

		Req(Store s, String host) {
			this.s = s;
			this.host = host;
		}

		/** A field's value; missing, "" and "null" are all "". */
		String p(String key) {
			String v = p.get(key);
			return v == null || v.equals("null") ? "" : v;
		}

		int num(String key, int def) {
			try { return Integer.parseInt(p(key).trim()); } catch (NumberFormatException e) { return def; }
		}

		/** A field holding JSON object text, as an object (empty if it holds none). */
		JSONObject json(String key) throws Exception {
			String v = p(key).trim();
			return v.startsWith("{") ? new JSONObject(v) : new JSONObject();
		}

		Req put(String key, Object value) throws Exception {
			out.put(key, value);
			return this;
		}

		/** The user named by usr_id; refuses an empty or unknown one. */
		JSONObject user() {
			JSONObject u = s.user(p("usr_id"));
			if (u == null) throw fail("请先登录");
			return u;
		}

		/** Puts the page start_index / req_num of rows under key, and total_num. */
		void page(List<JSONObject> rows, String key) throws Exception {
			int from = Math.min(Math.max(num("start_index", 0), 0), rows.size());
			int n = Math.max(num("req_num", 10), 0);
			put(key, keyed(rows.subList(from, Math.min(rows.size(), from + n)))).put("total_num", "" + rows.size());
		}

		void page(List<JSONObject> rows) throws Exception {
			page(rows, "data");
		}

		void form(String text) {
			if (text == null || text.isEmpty()) return;
			for (String pair : text.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}

		void multipart(byte[] data, String type) {
			String text = new String(data, StandardCharsets.ISO_8859_1);
			String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
			for (String part : text.split(Pattern.quote(boundary))) {
				int h = part.indexOf("\r\n\r\n");
				if (h < 0) continue;
				String head = part.substring(0, h), value = part.substring(h + 4);
				if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
				Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
				Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
				if (!name.find()) continue;
				byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
				if (file.find()) {
					files.put(name.group(1), bytes);
					fileNames.put(name.group(1), file.group(1));
				} else {
					p.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
				}
			}
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceAll("/+$", "");
			String host = ex.getRequestHeaders().getFirst("Host");
			host = "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort()) + "/";
			if (ex.getRequestMethod().equals("GET")) {
				get(ex, path, host);
				return;
			}
			Api api = ROUTES.get(path);
			if (api == null) {
				send(ex, 404, "text/plain", new byte[0]);
				return;
			}
			Req r = new Req(store, host);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			r.form(ex.getRequestURI().getRawQuery());
			if (type != null && type.startsWith("multipart/form-data")) r.multipart(body, type);
			else if (path.equals("/user/upload")) r.body = body;
			else r.form(new String(body, StandardCharsets.UTF_8));
			r.cmd = r.p("cmd");
			JSONObject out;
			try {
				r.put("result", "0").put("cmd", r.cmd);
				synchronized (store) {
					api.handle(r);
				}
				out = r.out;
			} catch (Exception e) {
				if (!(e instanceof Fail)) e.printStackTrace();
				out = new JSONObject().put("result", "1").put("cmd", r.cmd)
						.put("resp_msg", e instanceof Fail ? e.getMessage() : "请求有误，请稍后再试");
			}
			send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", new byte[0]);
		} finally {
			ex.close();
		}
	}

	private void get(HttpExchange ex, String path, String host) throws Exception {
		String[] part = path.split("/");
		byte[] b = null;
		String type = "text/html; charset=utf-8";
		synchronized (store) {
			if (part.length == 3 && part[1].equals("file")) {
				b = store.files.get(part[2]);
				type = part[2].endsWith(".png") ? "image/png" : part[2].endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
			} else if (part.length == 3 && part[1].equals("audio")) {
				b = silence();
				type = "audio/wav";
			} else if (part.length >= 3 && part[1].equals("page")) {
				String html = page(part[2], part.length > 3 ? part[3] : "", host);
				if (html != null) b = html.getBytes(StandardCharsets.UTF_8);
			}
		}
		if (b == null) send(ex, 404, "text/plain", new byte[0]);
		else send(ex, 200, type, b);
	}

	/** The page a url of this server names: an article, course, question, disease description or update notice. */
	private String page(String kind, String id, String host) throws Exception {
		String title;
		StringBuilder body = new StringBuilder();
		if (kind.equals("disease")) {
			JSONObject d = store.byId(Store.list(store.seed, "diseases"), "id", id);
			if (d == null) return null;
			title = d.getString("name");
			body.append(para(d.getString("text")));
		} else if (kind.equals("update")) {
			title = "版本更新";
			body.append(para(store.seed.getJSONObject("config").getJSONObject("update").getString("abstract")));
		} else {
			JSONObject o = store.find(kind, id);
			if (o == null) return null;
			title = o.optString("title", "有问必答");
			if (kind.equals("article")) body.append(para(o.getString("text")));
			if (kind.equals("online_course")) {
				body.append(para(o.getString("doctor_nm") + "  " + o.getString("cost"))).append(para(o.getString("desc")));
				for (JSONObject c : Store.list(o, "catalog")) {
					body.append(para(c.getString("chapter")));
					for (JSONObject l : Store.list(c, "lessons")) body.append(para("· " + l.getString("subchapter")));
				}
				for (JSONObject e : store.posts)
					if (e.getString("source").equals("experience") && e.getString("course_id").equals(id))
						body.append(para(store.name(e) + "：" + e.getString("question")));
			}
			if (kind.equals("online_diagnosis")) {
				body.append(para(o.getString("question") + "（" + o.getString("create_time") + "）"));
				if (!o.getString("pic").isEmpty()) body.append("<img src=\"").append(esc(o.getString("pic"))).append("\" width=\"240\">");
				JSONArray rs = o.getJSONArray("replies");
				for (int i = 0; i < rs.length(); i++)
					body.append(para(store.name(rs.getJSONObject(i)) + "：" + rs.getJSONObject(i).getString("content")));
			}
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
	}

	private static String para(String text) {
		return "<p>" + esc(text) + "</p>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** One second of silence as an 8 kHz 8-bit mono WAV: the lesson audio. */
	private static byte[] silence() {
		int n = 8000;
		ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
				.putInt(n).putInt(n).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(n);
		while (b.hasRemaining()) b.put((byte) 0x80);
		return b.array();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		if (b.length > 0) ex.getResponseBody().write(b);
	}
}
