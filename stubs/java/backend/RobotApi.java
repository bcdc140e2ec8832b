// Stand-in for the app's server (a replacement written from the client's calls): the cmds posted to
// robot_doctor/ - a disease's assist questions, diagnosis records computed from the seed's rules, their
// ratings and progress notes, and each disease's sample cases (cmd robot_sample_<disease id>).
package backend;

import static backend.Backend.fail;
import static backend.Backend.keyed;

import backend.Backend.Req;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;

class RobotApi {
	static void handle(Req r) throws Exception {
		Store s = r.s;
		switch (r.cmd) {
		case "get_robot_doctor_assist": {
			List<JSONObject> assist = new ArrayList<>();
			for (JSONObject a : Store.list(disease(r), "assist"))
				assist.add(new JSONObject().put("name", a.getString("name")).put("name_en", a.getString("name_en"))
						.put("answers", keyed(Store.list(a, "answers"))));
			r.put("assist", keyed(assist));
			return;
		}
		case "add_robot_doctor": {
			JSONObject u = r.user(), d = disease(r);
			JSONObject rec = record(s, d, u.getString("usr_id"), r.json("conditions"), r.p("answer_ids"), r.json("patient_msg"));
			s.records.add(0, rec);
			r.put("id", rec.getString("id"));
			return;
		}
		case "get_robot_doctor_detail": {
			JSONObject rec = recordOf(r);
			r.put("title", rec.getString("title")).put("score", rec.getString("score")).put("treatment", rec.getJSONObject("treatment"))
					.put("patient_msg", rec.getJSONObject("patient_msg")).put("conditions", rec.getJSONObject("conditions"))
					.put("records", keyed(Store.list(rec, "records")));
			return;
		}
		case "disease_record": {
			JSONObject u = r.user(), rec = recordOf(r);
			if (!rec.getString("usr_id").equals(u.getString("usr_id"))) throw fail("只能记录自己的诊断");
			if (!r.p("score").isEmpty()) {
				if (!r.p("score").matches("[1-5]")) throw fail("评分应为1到5分");
				rec.put("score", r.p("score"));
				return;
			}
			if (r.p("content").trim().isEmpty()) throw fail("请填写病情记录");
			String status = r.p("status").isEmpty() ? rec.getString("status") : r.p("status");
			rec.getJSONArray("records").put(new JSONObject().put("create_tme", s.now()).put("status", status).put("content", r.p("content")));
			rec.put("status", status);
			return;
		}
		default:
			List<JSONObject> cases = new ArrayList<>();
			if (r.cmd.startsWith("robot_sample_"))
				for (JSONObject rec : s.records)
					if (rec.getString("usr_id").isEmpty() && rec.getString("disease_id").equals(r.cmd.substring(13)))
						cases.add(new JSONObject().put("title", rec.getString("title")).put("appendix", rec.getString("create_time"))
								.put("resp_abs", rec.getJSONObject("treatment").getString("diagnose_result"))
								.put("case_id", rec.getString("id")).put("status", rec.getString("status")));
			// any other cmd here answers an empty list
			r.put("data", keyed(cases));
		}
	}

	/**
	 * A new diagnosis record: conditions {name_en: answer} become {"i":{name,status}}, the treatment is that of
	 * the first rule whose answers are all among answerIds ("[3, 7]"), else the disease's default.
	 */
	static JSONObject record(Store s, JSONObject d, String usr, JSONObject conditions, String answerIds, JSONObject patient) throws Exception {
		List<JSONObject> rows = new ArrayList<>();
		for (Iterator<String> k = conditions.keys(); k.hasNext();) {
			String en = k.next(), name = en;
			for (JSONObject a : Store.list(d, "assist")) if (a.getString("name_en").equals(en)) name = a.getString("name");
			rows.add(new JSONObject().put("name", name).put("status", conditions.getString(en)));
		}
		Set<String> ids = ids(answerIds);
		JSONObject t = d.getJSONObject("default");
		for (JSONObject rule : Store.list(d, "rules"))
			if (ids.containsAll(ids(rule.getJSONArray("when").toString()))) {
				t = rule;
				break;
			}
		String now = s.now();
		return new JSONObject().put("id", s.nextId()).put("usr_id", usr).put("disease_id", d.getString("id")).put("title", d.getString("name"))
				.put("create_time", now).put("conditions", keyed(rows)).put("patient_msg", patient.put("create_time", now))
				.put("treatment", new JSONObject().put("diagnose_result", t.getString("diagnose_result"))
						.put("diagnose_reson", t.getString("diagnose_reson")).put("treatment_plan", t.getString("treatment_plan")))
				.put("score", "0").put("status", "0").put("records", new JSONArray());
	}

	/** The {name_en: answer} of the answers named in answerIds (the seed's sample cases). */
	static JSONObject conditions(JSONObject d, String answerIds) throws Exception {
		Set<String> ids = ids(answerIds);
		JSONObject c = new JSONObject();
		for (JSONObject a : Store.list(d, "assist"))
			for (JSONObject answer : Store.list(a, "answers"))
				if (ids.contains(answer.getString("id"))) c.put(a.getString("name_en"), answer.getString("res"));
		return c;
	}

	private static Set<String> ids(String list) {
		return new HashSet<>(Arrays.asList(list.replaceAll("[\\[\\]\"\\s]", "").split(",")));
	}

	private static JSONObject disease(Req r) throws Exception {
		JSONObject d = r.s.byId(Store.list(r.s.seed, "diseases"), "id", r.p("disease_id"));
		if (d == null) throw fail("没有找到该疾病");
		return d;
	}

	private static JSONObject recordOf(Req r) {
		JSONObject rec = r.s.byId(r.s.records, "id", r.p("disease_id"));
		if (rec == null) throw fail("该诊断记录不存在");
		return rec;
	}
}
