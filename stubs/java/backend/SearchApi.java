// Stand-in for the app's server (a replacement written from the client's calls): the cmds posted to
// search/. The keyword is matched against the seed's articles and courses and every question asked.
package backend;

import static backend.Backend.fail;
import static backend.Backend.keyed;

import backend.Backend.Req;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;

class SearchApi {
	private static final String[][] GROUPS = {{"diagnoses", "online_diagnosis"}, {"courses", "online_course"}, {"articles", "article"}};
	private static final Map<String, String> MORE = Map.of("search_more_diagnose", "online_diagnosis",
			"search_more_course", "online_course", "search_more_article", "article");

	static void handle(Req r) throws Exception {
		Store s = r.s;
		String q = r.p("query_string").trim();
		JSONObject subject = null;
		for (JSONObject x : Store.list(s.seed, "subjects"))
			if (!q.isEmpty() && (x.getString("key").equals(q) || x.getString("title").equals(q))) subject = x;
		// a subject's title searches by its key
		String key = subject != null ? subject.getString("key") : q;
		List<JSONObject> items = s.rows(subject != null ? subject.getJSONArray("items") : null, r.host);
		switch (r.cmd) {
		case "search_prefix": {
			List<JSONObject> subjects = new ArrayList<>();
			for (JSONObject x : Store.list(s.seed, "subjects"))
				subjects.add(new JSONObject().put("icon", "").put("title", x.getString("title")).put("id", x.getString("id")));
			r.put("subjects", keyed(subjects)).put("hot_words", keyed(Store.list(s.seed, "hot_words")));
			return;
		}
		case "search_judgement":
			r.put("is_subject", subject != null ? "Y" : "N").put("query_string", q);
			return;
		case "search_subject":
			r.put("subjects", new JSONObject().put("title", subject != null ? subject.getString("title") : q)
					.put("abstract", subject != null ? subject.getString("abstract") : "").put("icon", "")
					.put("subject_id", subject != null ? subject.getString("id") : "").put("total_num", "" + items.size())
					.put("data", keyed(first(items))));
			// and the three groups, as search
		case "search":
			for (String[] g : GROUPS) {
				List<JSONObject> rows = match(r, g[1], key);
				r.put(g[0], new JSONObject().put("total_num", "" + rows.size()).put("data", keyed(first(rows))));
			}
			return;
		case "search_more_subject":
			r.page(items);
			return;
		case "robot_doc_search_disease": {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject d : Store.list(s.seed, "diseases")) {
				String name = d.getString("name"), id = d.getString("id");
				if (name.contains(q) || !q.isEmpty() && q.contains(name))
					rows.add(new JSONObject().put("name", name).put("id", id).put("url", r.host + "page/disease/" + id)
							.put("sample_cmd", "robot_sample_" + id));
			}
			r.put("data", keyed(rows));
			return;
		}
		default:
			if (!MORE.containsKey(r.cmd)) throw fail("不支持的请求：" + r.cmd);
			r.page(match(r, MORE.get(r.cmd), key));
		}
	}

	/** The first page of a group, as search and search_subject answer it. */
	private static List<JSONObject> first(List<JSONObject> rows) {
		return rows.subList(0, Math.min(10, rows.size()));
	}

	/** Rows of a source whose text holds the keyword (any case). */
	private static List<JSONObject> match(Req r, String source, String key) throws Exception {
		List<JSONObject> all = source.equals("online_diagnosis") ? r.s.posts
				: Store.list(r.s.seed, source.equals("article") ? "articles" : "courses");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject o : all) {
			if (!o.optString("source", source).equals(source)) continue;
			StringBuilder text = new StringBuilder();
			for (String f : new String[] {"title", "abstract", "text", "desc", "doctor_nm", "question"}) text.append(o.optString(f)).append('\n');
			JSONArray replies = o.optJSONArray("replies");
			for (int i = 0; replies != null && i < replies.length(); i++) text.append(replies.getJSONObject(i).getString("content")).append('\n');
			if (text.toString().toLowerCase().contains(key.toLowerCase())) rows.add(r.s.row(source, o, r.host));
		}
		return rows;
	}
}
