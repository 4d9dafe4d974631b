// Part of the backend stand-in (see BackendServer): PK: battleground, challenges, PK questions, hand-in and result.
// A PK is published on the publisher's last answer sheet (that sheet is the publisher's side); the taker answers
// the same questions. Pk.State: "0" open / invited, "1" taken, "2" refused, "3" finished.
package standin;

import static standin.Store.row;
import static standin.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class PkApi {

	static final int PAGE = 10;

	static void register(BackendServer s) {
		s.api("PKHomePageUrl", r -> {
			List<Store.Pk> open = new ArrayList<Store.Pk>();
			for (int i = r.st.pks.size() - 1; i >= 0; i--) {
				Store.Pk p = r.st.pks.get(i);
				if ("battle".equals(p.Kind) && "0".equals(p.State)) {
					open.add(p); // newest first
				}
			}
			int page = r.i("Page", 1), pages = Store.pages(open.size(), PAGE);
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			if (page >= 1 && page <= pages) {
				for (Store.Pk p : Store.slice(open, page, PAGE)) {
					Store.User u = r.st.user(p.UserID);
					Map<String, Object> row = row("PId", p.PId, "UserID", u.ID, "NickName", s(u.NickName), "School",
							s(u.School), "Favicon", s(u.Favicon), "Sex", s(u.Sex));
					row.putAll(MeApi.score(r.st, u));
					String[] types = types(r.st, p.ProjectKey);
					row.put("ProjectTypeA", types[0]);
					row.put("ProjectTypeB", types[1]);
					row.put("PkIntegral", String.valueOf(p.Point));
					row.put("Page", String.valueOf(page));
					row.put("CountPage", String.valueOf(pages));
					out.add(row);
				}
			}
			return Reply.ok(out);
		});

		s.api("sendPKbattlegroundUrl", r -> {
			Store.User u = r.user();
			Reply no = check(r, u);
			if (no != null) {
				return no;
			}
			publish(r.st, u, null, "battle", r.i("Point", 0));
			return Reply.ok("已发布到PK战场", null);
		});

		s.api("acceptPKuserUrl", r -> {
			Store.User u = r.user();
			Store.Pk p = pk(r.st, r.p("PId"));
			if (u == null || p == null || !"battle".equals(p.Kind)) {
				return Reply.fail("0", "该挑战不存在");
			}
			if (p.UserID.equals(u.ID)) {
				return Reply.fail("0", "不能接受自己发起的挑战");
			}
			boolean again = "1".equals(p.State) && u.ID.equals(p.PKUserID) && !p.Sheets.containsKey(u.ID);
			if (!"0".equals(p.State) && !again) {
				return Reply.fail("0", "该挑战已被接受或已结束");
			}
			return take(r.st, u, p);
		});

		s.api("friendInfoUrl", r -> {
			Store.User u = r.user();
			if (u == null) {
				return Reply.fail("0", "用户不存在");
			}
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Store.User f : r.st.friendsOf(u.ID)) {
				Map<String, Object> row = row("UserID", f.ID, "NickName", s(f.NickName), "Favicon", s(f.Favicon), "Sex",
						s(f.Sex), "School", s(f.School));
				row.putAll(MeApi.score(r.st, f));
				out.add(row);
			}
			return Reply.ok(out);
		});

		s.api("sendFriendPKQuestion", r -> {
			Store.User u = r.user();
			Store.User f = r.st.user(r.p("FriendUserID"));
			Reply no = check(r, u);
			if (no != null) {
				return no;
			}
			if (f == null || !r.st.areFriends(u.ID, f.ID)) {
				return Reply.fail("0", "对方还不是你的好友");
			}
			if (pending(r.st, u.ID, f.ID) != null) { // the answer names only the pair, so one invite at a time
				return Reply.fail("0", "你已向该好友发起了挑战，请等待对方回应");
			}
			Store.Pk p = publish(r.st, u, f, "friend", r.i("Point", 0));
			String[] types = types(r.st, p.ProjectKey);
			// PId "0": the invite row gets accept/refuse; the answer finds the PK by the user pair
			r.st.message(u.ID, f.ID, "2", "向你发起了PK挑战（" + types[1] + "，" + p.Questions.size() + "题，" + p.Point + "积分）", "0");
			return Reply.ok("挑战已发送", null);
		});

		s.api("aggreeOrRefusePK", r -> {
			Store.User u = r.user();
			Store.Pk p = u == null ? null : pending(r.st, r.p("FriendUserID"), u.ID);
			if (p == null) {
				return Reply.fail("0", "没有待处理的挑战");
			}
			if ("2".equals(r.p("FriendUserStatus"))) {
				p.State = "2";
				r.st.message(u.ID, p.UserID, "2", "拒绝了你的PK挑战", p.PId);
				return Reply.ok("已拒绝", null);
			}
			return take(r.st, u, p);
		});

		s.api("submitPKQuestionUrl", r -> {
			JsonArray arr = JsonParser.parseString(r.p("Json", "[]")).getAsJsonArray();
			Store.Pk p = null;
			for (JsonElement e : arr) {
				p = p != null ? p : pk(r.st, PracticeApi.get(e.getAsJsonObject(), "pId"));
			}
			if (p == null || p.PKUserID == null || "0".equals(p.State) || "2".equals(p.State)) {
				return Reply.fail("0", "该PK不存在或未被接受");
			}
			Store.User u = r.st.user(p.PKUserID);
			if (p.Sheets.containsKey(u.ID)) {
				return Reply.ok("已交卷", null);
			}
			Store.Sheet sheet = new Store.Sheet();
			sheet.Kind = "pk";
			sheet.PId = p.PId;
			for (JsonElement e : arr) {
				JsonObject o = e.getAsJsonObject();
				Store.Question q = r.st.question(PracticeApi.get(o, "testLibraryID"));
				if (q == null || !p.Questions.contains(q.ID)) {
					return Reply.fail("0", "试题不属于该PK");
				}
				sheet.Items.add(r.st.mark(q, PracticeApi.get(o, "answer"), PracticeApi.get(o, "titleDate"), 1));
			}
			r.st.record(u, sheet, false);
			p.Sheets.put(u.ID, sheet);
			finish(r.st, p);
			return Reply.ok("交卷成功", null);
		});

		s.api("pkResultUrl", r -> {
			Store.Pk p = pk(r.st, r.p("PId"));
			if (p == null) {
				return Reply.fail("0", "该PK不存在");
			}
			if ("2".equals(p.State)) {
				return Reply.fail("3", "对方拒绝了这次挑战");
			}
			if (!"3".equals(p.State)) {
				return Reply.fail("3", "对方还没有完成答题，请稍后查看");
			}
			Store.User a = r.st.user(p.UserID), b = r.st.user(p.PKUserID);
			Store.Sheet sa = p.Sheets.get(a.ID), sb = p.Sheets.get(b.ID);
			String winner = p.Extra.get("Winner");
			return Reply.ok(row("UserID", a.ID, "NickName", s(a.NickName), "Favicon", s(a.Favicon), "UserIntegral",
					String.valueOf(r.st.integral(a)), "correct", String.valueOf(right(sa)), "CountTitleDate",
					String.valueOf(seconds(sa)), "UserStatus", status(winner, a.ID), "PKUserID", b.ID, "PKNickName",
					s(b.NickName), "PKFavicon", s(b.Favicon), "PKUserIntegral", String.valueOf(r.st.integral(b)), "PKcorrect",
					String.valueOf(right(sb)), "PKCountTitleDate", String.valueOf(seconds(sb)), "PKUserStatus",
					status(winner, b.ID), "CountTestLibraryID", String.valueOf(p.Questions.size()), "Integral",
					"0".equals(winner) ? "0" : String.valueOf(p.Point)));
		});
	}

	/** Publisher checks: known user, a stake, points to cover it, a last sheet. */
	static Reply check(Req r, Store.User u) {
		int point = r.i("Point", 0);
		if (u == null) {
			return Reply.fail("0", "用户不存在");
		}
		if (point <= 0) {
			return Reply.fail("0", "请选择挑战积分");
		}
		if (r.st.integral(u) < point) {
			return Reply.fail("0", "您的积分（" + r.st.integral(u) + "）不足" + point + "，不能发起该挑战");
		}
		if (r.st.lastSheet(u) == null || r.st.lastSheet(u).Items.isEmpty()) {
			return Reply.fail("0", "还没有答题记录，先去做题吧");
		}
		return null;
	}

	/** The friend invite from one user to another that is still unanswered, or null. */
	static Store.Pk pending(Store st, String from, String to) {
		for (Store.Pk x : st.pks) {
			if ("friend".equals(x.Kind) && "0".equals(x.State) && x.UserID.equals(from) && to.equals(x.PKUserID)) {
				return x;
			}
		}
		return null;
	}

	/** A new PK on u's last sheet (u's side already handed in). */
	static Store.Pk publish(Store st, Store.User u, Store.User to, String kind, int point) {
		Store.Sheet sheet = st.lastSheet(u);
		Store.Pk p = new Store.Pk();
		p.PId = st.newId();
		p.UserID = u.ID;
		p.PKUserID = to == null ? null : to.ID;
		p.ProjectKey = s(sheet.ProjectKey);
		p.Kind = kind;
		p.State = "0";
		p.Point = point;
		p.CreationTime = Store.now();
		for (Store.Item it : sheet.Items) {
			p.Questions.add(it.TestLibraryID);
		}
		p.Sheets.put(u.ID, sheet);
		st.pks.add(p);
		return p;
	}

	/** u takes p: "6" when the stake is more than u's points, else the questions. */
	static Reply take(Store st, Store.User u, Store.Pk p) {
		if (st.integral(u) < p.Point) {
			return Reply.fail("6", "您的积分（" + st.integral(u) + "）不足" + p.Point + "，不能接受该挑战");
		}
		p.PKUserID = u.ID;
		p.State = "1";
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (String id : p.Questions) {
			Map<String, Object> row = st.questionRow(u, st.question(id));
			row.put("PId", p.PId);
			out.add(row);
		}
		return Reply.ok(out);
	}

	/** Both sides in: more right answers wins, then less time; the winner takes the stake. */
	static void finish(Store st, Store.Pk p) {
		Store.Sheet sa = p.Sheets.get(p.UserID), sb = p.Sheets.get(p.PKUserID);
		if (sa == null || sb == null) {
			return;
		}
		int d = right(sa) != right(sb) ? right(sa) - right(sb) : seconds(sb) - seconds(sa);
		String winner = d > 0 ? p.UserID : d < 0 ? p.PKUserID : "0";
		String loser = d > 0 ? p.PKUserID : p.UserID;
		String key = subject(st, p) + "PK";
		if (!"0".equals(winner)) {
			st.addPoints(st.user(winner), key, p.Point);
			st.addPoints(st.user(loser), key, -p.Point);
		}
		p.State = "3";
		p.Extra.put("Winner", winner);
		String score = right(sa) + ":" + right(sb);
		st.message(p.PKUserID, p.UserID, "2", "PK结果（" + score + "）：" + outcome(winner, p.UserID, p.Point), p.PId);
		st.message(p.UserID, p.PKUserID, "2", "PK结果（" + score + "）：" + outcome(winner, p.PKUserID, p.Point), p.PId);
	}

	static String outcome(String winner, String id, int point) {
		return "0".equals(winner) ? "平手" : winner.equals(id) ? "你赢了，获得" + point + "积分" : "你输了，扣除" + point + "积分";
	}

	static String status(String winner, String id) {
		return "0".equals(winner) ? "0" : winner.equals(id) ? "1" : "2";
	}

	static int right(Store.Sheet sh) {
		int n = 0;
		for (Store.Item it : sh.Items) {
			if ("0".equals(it.AnswerStatus)) {
				n++;
			}
		}
		return n;
	}

	static int seconds(Store.Sheet sh) {
		int n = 0;
		for (Store.Item it : sh.Items) {
			n += Store.parse(it.TitleDate, 0);
		}
		return n;
	}

	/** The subject key ("1"/"2") of a PK. */
	static String subject(Store st, Store.Pk p) {
		String key = p.ProjectKey.isEmpty() ? st.question(p.Questions.get(0)).ProjectKey : p.ProjectKey;
		return key.substring(0, 1);
	}

	/** {subject name, topic name} of a PK's common key ("综合" where it spans more). */
	static String[] types(Store st, String key) {
		if (key == null || key.isEmpty()) {
			return new String[] { "综合", "综合" };
		}
		Store.Node subject = st.node(key.substring(0, 1)), cat = st.category(key);
		String a = subject == null ? "综合" : subject.ProjectType;
		return new String[] { a, cat == null || cat == subject ? "综合" : cat.ProjectType };
	}

	static Store.Pk pk(Store st, String id) {
		for (Store.Pk p : st.pks) {
			if (p.PId.equals(id)) {
				return p;
			}
		}
		return null;
	}
}
