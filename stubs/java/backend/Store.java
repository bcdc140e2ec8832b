// Stand-in for the app's server (a replacement written from the client's calls): the data it keeps in
// memory - users, SMS codes, questions and experiences with their replies, course evaluations, views,
// collections, robot-doctor records, uploaded files - and its seed content (seed.json). Backend calls
// every Api under this object's lock.
package backend;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

class Store {
	final JSONObject seed;
	final List<JSONObject> users, posts, evals = new ArrayList<>(), views = new ArrayList<>(),
			collects = new ArrayList<>(), records = new ArrayList<>();
	final Map<String, String> codes = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	private int lastId = 1000;

	Store() throws IOException {
		try (InputStream in = Backend.class.getResourceAsStream("seed.json")) {
			seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			users = list(seed, "users");
			posts = list(seed, "questions");
			for (JSONObject q : posts) q.put("source", "online_diagnosis");
			for (JSONObject d : list(seed, "diseases"))
				for (JSONObject c : list(d, "samples")) {
					String answers = c.getJSONArray("answers").toString();
					JSONObject rec = RobotApi.record(this, d, "", RobotApi.conditions(d, answers), answers, c.getJSONObject("patient_msg"));
					for (String k : new String[] {"id", "title", "create_time", "status", "score", "records"}) rec.put(k, c.get(k));
					rec.getJSONObject("patient_msg").put("create_time", c.get("create_time"));
					records.add(rec);
				}
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("seed.json: " + e, e);
		}
	}

	/** The objects of an array field (a missing field gives none). */
	static List<JSONObject> list(JSONObject o, String key) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		JSONArray a = o.optJSONArray(key);
		for (int i = 0; a != null && i < a.length(); i++) l.add(a.getJSONObject(i));
		return l;
	}

	String nextId() {
		return "" + ++lastId;
	}

	String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	JSONObject byId(List<JSONObject> l, String key, String id) {
		for (JSONObject o : l) if (!id.isEmpty() && o.optString(key).equals(id)) return o;
		return null;
	}

	JSONObject user(String id) {
		return byId(users, "usr_id", id);
	}

	JSONObject byPhone(String phone) {
		return byId(users, "phone_no", phone);
	}

	/** Display name of a user, or of the author of o (usr_id, else its usr_name). */
	String name(JSONObject o) {
		JSONObject u = user(o.optString("usr_id"));
		if (u == null) return o.optString("usr_name");
		String nick = u.optString("nick_name"), phone = u.optString("phone_no");
		return !nick.isEmpty() ? nick : phone.length() > 7 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
	}

	/** Avatar of the author of o. */
	String headImg(JSONObject o) {
		JSONObject u = user(o.optString("usr_id"));
		return u != null ? u.optString("head_img") : o.optString("head_img");
	}

	/** The thing a source (online_course, article, online_diagnosis) and id name, or null. */
	JSONObject find(String source, String id) throws Exception {
		switch (source) {
		case "online_course": return byId(list(seed, "courses"), "id", id);
		case "article": return byId(list(seed, "articles"), "id", id);
		case "online_diagnosis": {
			JSONObject q = byId(posts, "id", id);
			return q != null && q.getString("source").equals(source) ? q : null;
		}
		default: return null;
		}
	}

	/** A list row {icon,title,appendix,abstract,url,id,source} for a course, article or question. */
	JSONObject row(String source, JSONObject o, String host) throws Exception {
		JSONObject r = new JSONObject().put("icon", "");
		if (source.equals("online_diagnosis")) {
			JSONArray rs = o.getJSONArray("replies");
			r.put("icon", "question_default").put("title", o.getString("question")).put("appendix", o.getString("create_time"))
					.put("abstract", rs.length() > 0 ? rs.getJSONObject(rs.length() - 1).getString("content") : "等待医生回复");
		} else {
			r.put("title", o.getString("title")).put("appendix", o.getString("appendix")).put("abstract", o.getString("abstract"));
		}
		return r.put("url", host + "page/" + source + "/" + o.getString("id")).put("id", o.getString("id")).put("source", source);
	}

	/** Rows for references "source:id" (subject items, home blocks). */
	List<JSONObject> rows(JSONArray refs, String host) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; refs != null && i < refs.length(); i++) {
			String[] ref = refs.getString(i).split(":");
			JSONObject o = find(ref[0], ref[1]);
			if (o != null) l.add(row(ref[0], o, host));
		}
		return l;
	}

	/** Stores an uploaded file and answers its url on this server. */
	String saveFile(byte[] data, String ext, String host) {
		String name = nextId() + ext;
		files.put(name, data);
		return host + "file/" + name;
	}
}
