// Part of the backend stand-in (see BackendServer): achievements and rankings.
package standin;

import static standin.Store.row;
import static standin.Store.s;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class MeApi {

	static final int TOP = 50;

	static void register(BackendServer s) {
		s.api("userPersonalAchieveUrl", r -> {
			Store.User me = r.user();
			Store.User u = r.p("LookUserID") == null ? me : r.st.user(r.p("LookUserID"));
			if (u == null) {
				return Reply.fail("0", "用户不存在");
			}
			Store st = r.st;
			int items = 0, right = 0, won = 0, lost = 0, sent = 0, taken = 0, invited = 0;
			for (Store.Sheet sh : u.Sheets) {
				items += sh.Items.size();
				right += PkApi.right(sh);
			}
			for (Store.Pk p : st.pks) {
				String w = p.Extra.get("Winner");
				if ("3".equals(p.State) && (u.ID.equals(p.UserID) || u.ID.equals(p.PKUserID)) && !"0".equals(w)) {
					if (u.ID.equals(w)) {
						won++;
					} else {
						lost++;
					}
				}
				if (u.ID.equals(p.UserID)) {
					sent++;
				}
				if (u.ID.equals(p.PKUserID) && ("1".equals(p.State) || "3".equals(p.State))) {
					taken++;
				}
				if (u.ID.equals(p.PKUserID) && "friend".equals(p.Kind)) {
					invited++;
				}
			}
			Map<String, Object> r1 = row("UserID", u.ID, "LookUserID", me == null ? "" : me.ID, "NickName", s(u.NickName),
					"Sex", s(u.Sex), "School", s(u.School), "Favicon", s(u.Favicon));
			r1.putAll(score(st, u));
			r1.put("IntegralSort", String.valueOf(rank(st, u, 0)));
			r1.put("CounTestLibrary", String.valueOf(u.Sheets.size()));
			r1.put("Dui", String.valueOf(items == 0 ? 0 : Math.round(100f * right / items)));
			r1.put("PKDui", String.valueOf(won));
			r1.put("PKFu", String.valueOf(lost));
			r1.put("PKFa", String.valueOf(sent));
			r1.put("PKJieS", String.valueOf(taken));
			r1.put("PKQI", String.valueOf(invited));
			r1.put("ISFriend", me != null && st.areFriends(me.ID, u.ID) ? "1" : "0");
			// result2: per subject the user has points or sheets in, the points of each level-one topic, then PK
			List<Map<String, Object>> r2 = new ArrayList<Map<String, Object>>();
			for (Store.Node subject : st.subjects) {
				boolean any = false;
				for (Store.Point p : u.PointLog) {
					any |= p.Key.startsWith(subject.ProjectKey);
				}
				for (Store.Sheet sh : u.Sheets) {
					any |= s(sh.ProjectKey).startsWith(subject.ProjectKey);
				}
				if (!any) {
					continue;
				}
				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				for (Store.Node c : subject.ListSub) {
					list.add(row("ProjectKey", c.ProjectKey, "ProjectType", c.ProjectType, "CountIntegral",
							String.valueOf(st.points(u, c.ProjectKey, 0))));
				}
				String pk = subject.ProjectKey + "PK";
				list.add(row("ProjectKey", pk, "ProjectType", "PK", "CountIntegral", String.valueOf(st.points(u, pk, 0))));
				r2.add(row("ProjectType", subject.ProjectType, "ListAchieve", list));
			}
			return Reply.ok(row("result1", r1, "result2", r2));
		});
		s.api("personalRankingUrl", r -> ranking(r, 0));
		s.api("thisWeekHotRankingUrl", r -> ranking(r, weekStart()));
	}

	/** Integral, EndIntegral (next grade) and IntegralName of a user. */
	static Map<String, Object> score(Store st, Store.User u) {
		int n = st.integral(u);
		return row("Integral", String.valueOf(n), "EndIntegral", String.valueOf(st.nextGrade(n)), "IntegralName",
				st.grade(n).Name);
	}

	/** 1 + how many users have more points since the given time. */
	static int rank(Store st, Store.User u, long since) {
		int mine = st.points(u, "", since), n = 1;
		for (Store.User x : st.users) {
			if (st.points(x, "", since) > mine) {
				n++;
			}
		}
		return n;
	}

	/** Users by points since the time (0 = all time), top 50, then the asking user when past 50. */
	static Reply ranking(Req r, final long since) {
		final Store st = r.st;
		List<Store.User> all = new ArrayList<Store.User>(st.users);
		Collections.sort(all, new Comparator<Store.User>() {
			@Override
			public int compare(Store.User a, Store.User b) {
				int d = st.points(b, "", since) - st.points(a, "", since);
				return d != 0 ? d : Store.parse(a.ID, 0) - Store.parse(b.ID, 0);
			}
		});
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < all.size(); i++) {
			Store.User u = all.get(i);
			if (i < TOP || u == r.user()) {
				out.add(rankRow(st, u, since, i + 1));
			}
		}
		return Reply.ok(out);
	}

	static Map<String, Object> rankRow(Store st, Store.User u, long since, int index) {
		int sets = 0;
		for (Store.Sheet sh : u.Sheets) {
			if (sh.Time >= since) {
				sets++;
			}
		}
		Map<String, Object> row = row("UserID", u.ID, "NickName", s(u.NickName), "School", s(u.School), "Sex",
				s(u.Sex), "Favicon", s(u.Favicon));
		row.putAll(score(st, u));
		row.put("Integral", String.valueOf(st.points(u, "", since)));
		row.put("Number", String.valueOf(sets));
		row.put("index", String.valueOf(index));
		return row;
	}

	/** Monday 00:00 of this week. */
	static long weekStart() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
}
