// Stand-in for the app's server (a replacement written from the client's calls): the cmds posted to
// online_courses/ - courses, their evaluations and view history, and (as the client sends them there)
// experiences, replies and the question detail.
package backend;

import static backend.Backend.fail;
import static backend.Backend.keyed;

import backend.Backend.Req;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

class CourseApi {
	static void handle(Req r) throws Exception {
		Store s = r.s;
		switch (r.cmd) {
		case "get_online_course": {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject c : Store.list(s.seed, "courses")) rows.add(s.row("online_course", c, r.host));
			r.page(rows);
			return;
		}
		case "online_course_detail": {
			JSONObject c = course(r), u = s.user(r.p("usr_id"));
			String id = c.getString("id");
			if (u != null) {
				s.views.removeIf(v -> v.optString("usr_id").equals(u.optString("usr_id")) && v.optString("course_id").equals(id));
				s.views.add(0, new JSONObject().put("usr_id", u.getString("usr_id")).put("course_id", id));
			}
			List<JSONObject> catalog = new ArrayList<>(), resps = evals(s, id);
			List<JSONObject> chapters = Store.list(c, "catalog");
			for (int i = 0; i < chapters.size(); i++) {
				List<JSONObject> lessons = Store.list(chapters.get(i), "lessons");
				for (int j = 0; j < lessons.size(); j++)
					lessons.set(j, new JSONObject(lessons.get(j).toString()).put("url", r.host + "audio/" + id + "-" + i + "-" + j + ".wav"));
				catalog.add(new JSONObject().put("chapter", chapters.get(i).getString("chapter")).put("sub_list", keyed(lessons)));
			}
			r.put("icon", "").put("title", c.getString("title")).put("total_res", "" + resps.size())
					.put("abstract", new JSONObject().put("doctor_nm", c.getString("doctor_nm")).put("cost", c.getString("cost")).put("desc", c.getString("desc")))
					.put("catalog", keyed(catalog)).put("resps", keyed(resps.subList(0, Math.min(10, resps.size()))));
			return;
		}
		case "online_course_resp":
			r.page(evals(s, course(r).getString("id")));
			return;
		case "add_course_resp": {
			JSONObject u = r.user(), c = course(r);
			if (r.p("content").trim().isEmpty()) throw fail("请填写评价内容");
			s.evals.add(0, new JSONObject().put("usr_id", u.getString("usr_id")).put("course_id", c.getString("id"))
					.put("impress", r.p("impress")).put("content", r.p("content")).put("create_time", s.now()));
			return;
		}
		case "online_course_history": {
			String usr = r.user().getString("usr_id");
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject v : s.views)
				if (v.getString("usr_id").equals(usr)) rows.add(s.row("online_course", s.find("online_course", v.getString("course_id")), r.host));
			r.page(rows);
			return;
		}
		case "add_experience": {
			JSONObject u = r.user();
			if (r.p("course_id").isEmpty()) throw fail("id 参数为空");
			if (r.p("content").trim().isEmpty()) throw fail("请填写心得内容");
			s.posts.add(0, new JSONObject().put("id", s.nextId()).put("source", "experience").put("usr_id", u.getString("usr_id"))
					.put("course_id", r.p("course_id")).put("status", r.p("status")).put("question", r.p("content"))
					.put("create_time", s.now()).put("replies", new JSONArray()));
			return;
		}
		case "res_online_course_experience": {
			JSONObject u = r.user(), post = s.byId(s.posts, "id", r.p("experience_id"));
			if (post == null) throw fail("要回复的内容不存在");
			if (r.p("content").trim().isEmpty()) throw fail("请填写回复内容");
			post.getJSONArray("replies").put(new JSONObject().put("usr_id", u.getString("usr_id")).put("content", r.p("content"))
					.put("create_time", s.now()));
			return;
		}
		case "online_diagnose_detail": {
			JSONObject post = s.byId(s.posts, "id", r.p("diagnose_id"));
			if (post == null) throw fail("该问题不存在");
			List<JSONObject> resp = new ArrayList<>(), conditions = new ArrayList<>();
			for (JSONObject reply : Store.list(post, "replies"))
				resp.add(new JSONObject().put("create_time", reply.getString("create_time")).put("usr_name", s.name(reply))
						.put("head_img", s.headImg(reply)).put("content", reply.getString("content")));
			for (String c : post.optString("conditions").split(";")) {
				int i = c.indexOf(':');
				if (!c.isEmpty()) conditions.add(new JSONObject().put("name", i < 0 ? c : c.substring(0, i)).put("status", i < 0 ? "" : c.substring(i + 1)));
			}
			JSONObject pm = post.optJSONObject("patient_msg");
			r.put("create_time", post.getString("create_time")).put("question", post.getString("question"))
					.put("patient_msg", pm != null ? pm : new JSONObject().put("create_time", post.getString("create_time")))
					.put("conditions", keyed(conditions)).page(resp, "resp");
			return;
		}
		default:
			throw fail("不支持的请求：" + r.cmd);
		}
	}

	/** An evaluation as the client lists it. */
	static JSONObject evalRow(Store s, JSONObject e) throws Exception {
		return new JSONObject().put("head_img", s.headImg(e)).put("create_time", e.getString("create_time"))
				.put("impress", e.getString("impress")).put("content", e.getString("content"));
	}

	private static List<JSONObject> evals(Store s, String courseId) throws Exception {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject e : s.evals) if (e.getString("course_id").equals(courseId)) rows.add(evalRow(s, e));
		return rows;
	}

	private static JSONObject course(Req r) throws Exception {
		JSONObject c = r.s.find("online_course", r.p("course_id"));
		if (c == null) throw fail("该课程不存在");
		return c;
	}
}
