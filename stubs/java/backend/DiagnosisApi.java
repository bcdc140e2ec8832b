// Stand-in for the app's server (a replacement written from the client's calls): the cmds posted to
// online_diagnosis/ - the public questions and asking a new one (multipart, with an optional photo `pic`).
package backend;

import static backend.Backend.fail;

import backend.Backend.Req;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

class DiagnosisApi {
	static void handle(Req r) throws Exception {
		Store s = r.s;
		switch (r.cmd) {
		case "get_online_diagnosis": {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject q : s.posts)
				if (q.getString("source").equals("online_diagnosis")) {
					JSONObject row = s.row("online_diagnosis", q, r.host);
					rows.add(row.put("footer", "").put("source_type", "online_diagnosis").put("source_id", q.getString("id"))
							.put("source_url", row.getString("url")));
				}
			r.page(rows);
			return;
		}
		case "add_online_diagnosis": {
			JSONObject u = r.user();
			String text = (r.p("question2").trim() + "\n" + r.p("question").trim()).trim();
			if (text.isEmpty()) throw fail("请描述您的问题");
			String now = s.now(), pic = "";
			byte[] photo = r.files.get("pic");
			if (photo != null && photo.length > 0) {
				String name = r.fileNames.get("pic");
				pic = s.saveFile(photo, name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg", r.host);
			}
			s.posts.add(0, new JSONObject().put("id", s.nextId()).put("source", "online_diagnosis").put("usr_id", u.getString("usr_id"))
					.put("create_time", now).put("question", text).put("patient_msg", r.json("patient_msg").put("create_time", now))
					.put("conditions", r.p("conditions")).put("pic", pic).put("replies", new JSONArray()));
			int waiting = 0;
			for (JSONObject q : s.posts)
				if (q.getString("source").equals("online_diagnosis") && q.getJSONArray("replies").length() == 0) waiting++;
			r.put("total_num", "" + waiting);
			return;
		}
		default:
			throw fail("不支持的请求：" + r.cmd);
		}
	}
}
