// Part of the backend stand-in (see BackendServer): advert, login/logout, regions and schools, register,
// profile, passwords, user search.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class AccountApi {

	static void register(BackendServer s) {
		s.api("welcomAdvUrl", r -> {
			Store.Advert a = r.st.advert;
			return Reply.ok(Store.row("Sec", a.Sec, "Url", r.url("files/advert/" + a.ID + ".html"), "Favicon",
					"advert/" + a.ID + ".png"));
		});
		s.api("defaultLoginUrl", r -> {
			String name = r.p("UserName");
			Store.User u = r.st.userByName(name == null ? "" : name);
			if (u == null) {
				u = r.st.userByPhone(name);
			}
			if (u == null) {
				return Reply.fail("0", "用户不存在");
			}
			if (!u.Password.equals(r.form.get("Password"))) {
				return Reply.fail("0", "密码错误");
			}
			u.Online = true;
			return Reply.ok("登录成功", Store.ymf(u));
		});
		s.api("exitLoginUrl", r -> {
			Store.User u = r.user();
			if (u == null) {
				return Reply.fail("0", "用户不存在");
			}
			u.Online = false;
			return Reply.ok("退出成功", null);
		});
		s.api("CityListUrl", r -> {
			String id = r.p("CityTreeID");
			List<Store.Region> level = r.st.regions;
			if (id != null) {
				Store.Region reg = find(r.st.regions, id);
				if (reg == null) {
					return Reply.fail("0", "没有该地区");
				}
				level = "1".equals(r.p("Type")) ? reg.Schools : reg.Children;
			}
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Store.Region x : level) {
				out.add(Store.row("CityID", x.CityID, "CityName", x.CityName));
			}
			return Reply.ok(out);
		});
		s.api("registerUrl", r -> {
			String name = r.p("UserName");
			String psw = r.form.get("Password");
			if (name == null || psw == null || psw.length() < 6) {
				return Reply.fail("0", "用户名或密码不合法");
			}
			if (r.st.userByName(name) != null) {
				return Reply.fail("0", "用户名已被注册");
			}
			if (r.p("Phone") != null && r.st.userByPhone(r.p("Phone")) != null) {
				return Reply.fail("0", "该手机号已被注册");
			}
			Store.User u = new Store.User();
			u.ID = r.st.newId();
			u.UserName = name;
			u.Password = psw;
			u.NickName = r.p("NickName", name);
			u.Sex = r.p("Sex", "1");
			u.Phone = r.p("Phone", "");
			u.Phase = r.p("Phase", "");
			u.School = r.p("School", "");
			u.SchoolCode = r.p("SchoolCode", "");
			u.UserIsValid = "1";
			u.CreationTime = u.LastModified = Store.now();
			u.Favicon = "avatar/" + u.ID + ".png";
			r.st.users.add(u);
			return Reply.ok("注册成功", Store.ymf(u));
		});
		s.api("revampUserInfoUrl", r -> {
			Store.User u = r.user();
			if (u == null) {
				return Reply.fail("0", "用户不存在");
			}
			u.NickName = r.p("NickName", u.NickName);
			u.Sex = r.p("Sex", u.Sex);
			u.School = r.p("School", u.School);
			u.SchoolCode = r.p("SchoolCode", u.SchoolCode);
			u.LastModified = Store.now();
			return Reply.ok("修改成功", Store.ymf(u));
		});
		s.api("commitNewPsw", r -> {
			Store.User u = r.st.userByPhone(r.p("Name"));
			String psw = r.form.get("Password");
			if (u == null) {
				return Reply.fail("0", "该手机号未注册");
			}
			if (psw == null || psw.length() < 6) {
				return Reply.fail("0", "密码不合法");
			}
			u.Password = psw;
			u.LastModified = Store.now();
			return Reply.ok("修改成功", Store.ymf(u));
		});
		s.api("alertUserPasswordUrl", r -> {
			Store.User u = r.user();
			String psw = r.form.get("PassWord");
			if (u == null || !u.Password.equals(r.form.get("oldPassWord"))) {
				return Reply.fail("0", "旧密码不正确");
			}
			if (psw == null || psw.length() < 6) {
				return Reply.fail("0", "新密码不合法");
			}
			u.Password = psw;
			u.LastModified = Store.now();
			return Reply.ok("修改成功", null);
		});
		s.api("searchFriendUrl", r -> {
			String q = r.p("Name");
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Store.User u : r.st.users) {
				if (q != null && (u.UserName.contains(q) || Store.s(u.NickName).contains(q) || Store.s(u.Phone).equals(q))) {
					Map<String, Object> row = Store.ymf(u);
					row.put("Password", "");
					out.add(row);
				}
			}
			return out.isEmpty() ? Reply.fail("3", "没有符合该条件的用户") : Reply.ok(out);
		});
	}

	/** The region or school with this id anywhere in the tree. */
	static Store.Region find(List<Store.Region> list, String id) {
		for (Store.Region x : list) {
			if (x.CityID.equals(id)) {
				return x;
			}
			Store.Region y = find(x.Children, id);
			if (y == null) {
				y = find(x.Schools, id);
			}
			if (y != null) {
				return y;
			}
		}
		return null;
	}
}
