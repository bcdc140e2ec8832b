// Stand-in for the app's server (a replacement written from the client's calls): the cmds posted to
// user/ (account, profile, home page, collections, "my" lists) and the avatar upload to user/upload;
// sms/ stands in for the phones that the SMS codes go to.
package backend;

import static backend.Backend.fail;

import backend.Backend.Req;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

class UserApi {
	private static final SecureRandom RANDOM = new SecureRandom();

	static void handle(Req r) throws Exception {
		Store s = r.s;
		switch (r.cmd) {
		case "sys_init": {
			JSONObject c = s.seed.getJSONObject("config"), up = c.getJSONObject("update");
			r.put("tips", c.getString("tips")).put("bg_img", c.getString("bg_img"));
			// an app older than the newest version is offered it; one older than must_below has to update
			if (older(r.p("app_version"), up.getString("version")))
				r.put("abstract", up.getString("abstract")).put("must", older(r.p("app_version"), up.getString("must_below")) ? "Y" : "N")
						.put("url", r.host + "page/update");
			return;
		}
		case "login": {
			JSONObject u = s.byPhone(r.p("phone_no"));
			if (u == null || !u.getString("passwd").equals(r.p("passwd"))) throw fail("手机号或密码错误");
			for (String k : new String[] {"usr_id", "nick_name", "gender", "age", "head_img"}) r.put(k, u.getString(k));
			return;
		}
		case "sms_verify": {
			if (!r.p("phone_no").matches("1\\d{10}")) throw fail("请输入正确的手机号");
			String code = "" + (1000 + RANDOM.nextInt(9000));
			// the code goes by SMS (the inbox below), never in the reply
			s.codes.put(r.p("phone_no"), code);
			return;
		}
		case "register": {
			String phone = r.p("phone_no");
			if (s.byPhone(phone) != null) throw fail("该手机号已注册，请直接登录");
			checkCode(r, phone);
			s.users.add(new JSONObject().put("usr_id", s.nextId()).put("phone_no", phone).put("passwd", password(r, "passwd"))
					.put("nick_name", "").put("gender", "").put("age", "").put("head_img", ""));
			s.codes.remove(phone);
			return;
		}
		case "reset_passwd": {
			JSONObject u = s.byPhone(r.p("phone_no"));
			if (u == null) throw fail("该手机号尚未注册");
			checkCode(r, r.p("phone_no"));
			u.put("passwd", password(r, "new_passwd"));
			s.codes.remove(r.p("phone_no"));
			return;
		}
		case "update_passwd": {
			JSONObject u = r.user();
			if (!u.getString("passwd").equals(r.p("old_passwd"))) throw fail("原密码不正确");
			u.put("passwd", password(r, "new_passwd"));
			return;
		}
		case "update_persional_info": {
			JSONObject u = r.user(), other = s.byPhone(r.p("phone_no"));
			if (other != null && other != u) throw fail("该手机号已被其他用户使用");
			if (!r.p("phone_no").isEmpty()) checkCode(r, r.p("phone_no"));
			if (!r.p("gender").matches("[MF]?")) throw fail("性别只能是M或F");
			if (!r.p("age").matches("\\d{0,3}")) throw fail("年龄应为整数");
			for (String k : new String[] {"nick_name", "gender", "age", "phone_no"}) if (!r.p(k).isEmpty()) u.put(k, r.p(k));
			return;
		}
		case "get_index": {
			List<JSONObject> subjects = new ArrayList<>();
			for (JSONObject x : Store.list(s.seed, "subjects"))
				if (x.getBoolean("index"))
					subjects.add(new JSONObject().put("bg_color", x.getString("bg_color")).put("title", x.getString("title"))
							.put("abstract", x.getString("abstract")).put("id", x.getString("id")).put("icon", "").put("key", x.getString("key")));
			r.put("subjects", Backend.keyed(subjects)).put("blocks", Backend.keyed(s.rows(s.seed.getJSONArray("blocks"), r.host)));
			return;
		}
		case "add_collects": {
			JSONObject u = r.user();
			String type = r.p("source_type"), id = r.p("source_id");
			if (s.find(type, id) == null) throw fail("要收藏的内容不存在");
			for (JSONObject c : s.collects)
				if (c.getString("usr_id").equals(u.getString("usr_id")) && c.getString("source").equals(type) && c.getString("id").equals(id))
					throw fail("您已经收藏过了");
			s.collects.add(0, new JSONObject().put("usr_id", u.getString("usr_id")).put("source", type).put("id", id));
			return;
		}
		case "my_collects": {
			String usr = r.user().getString("usr_id");
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject c : s.collects)
				if (c.getString("usr_id").equals(usr)) rows.add(s.row(c.getString("source"), s.find(c.getString("source"), c.getString("id")), r.host));
			r.page(rows);
			return;
		}
		case "my_online_resp": {
			String usr = r.user().getString("usr_id");
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject e : s.evals)
				if (e.getString("usr_id").equals(usr))
					rows.add(CourseApi.evalRow(s, e).put("title", s.find("online_course", e.getString("course_id")).getString("title")));
			r.page(rows);
			return;
		}
		case "my_online_diagnosis": {
			String usr = r.user().getString("usr_id");
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject q : s.posts)
				if (q.getString("source").equals("online_diagnosis") && q.getString("usr_id").equals(usr))
					rows.add(s.row("online_diagnosis", q, r.host));
			r.page(rows);
			return;
		}
		case "my_robot_doctor": {
			String usr = r.user().getString("usr_id");
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject rec : s.records)
				if (rec.getString("usr_id").equals(usr))
					rows.add(new JSONObject().put("title", rec.getString("title")).put("appendix", rec.getString("create_time"))
							.put("abstract", rec.getJSONObject("treatment").getString("diagnose_result"))
							.put("id", rec.getString("id")).put("status", rec.getString("status")));
			r.page(rows);
			return;
		}
		default:
			throw fail("不支持的请求：" + r.cmd);
		}
	}

	/** user/upload?cmd=update_persional_info&usr_id=..: the raw body is the new avatar. */
	static void upload(Req r) throws Exception {
		JSONObject u = r.user();
		if (r.body.length == 0) throw fail("上传的图片为空");
		u.put("head_img", r.s.saveFile(r.body, ".jpg", r.host));
		r.put("head_img", u.getString("head_img"));
	}

	/** sms/?phone_no=..: stands in for that phone's SMS inbox, which the app never reads; its last code. */
	static void inbox(Req r) throws Exception {
		String code = r.s.codes.get(r.p("phone_no"));
		if (code == null) throw fail("没有发给该手机号的验证码");
		r.put("verify_code", code);
	}

	/** Whether version a ("1.0.5") is older than b, part by part; a missing or non-numeric part counts as 0. */
	private static boolean older(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int m = part(x, i), n = part(y, i);
			if (m != n) return m < n;
		}
		return false;
	}

	private static int part(String[] v, int i) {
		return i < v.length && v[i].matches("\\d{1,9}") ? Integer.parseInt(v[i]) : 0;
	}

	private static void checkCode(Req r, String phone) {
		String code = r.s.codes.get(phone);
		if (code == null || !code.equalsIgnoreCase(r.p("verify_code"))) throw fail("验证码不正确");
	}

	private static String password(Req r, String key) {
		if (r.p(key).length() < 6) throw fail("密码至少6位");
		return r.p(key);
	}
}
