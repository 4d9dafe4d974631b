// Part of the backend stand-in (see BackendServer): friends, chat, friend requests, notices and the message poll (listenMessageUrl).
// Messages: UserID = sender, FriendUserID = receiver. A friend request goes out with PId "0" (answer buttons);
// its answer carries PId = the answering user's id (a "view" row that opens that user).
package standin;

import static standin.Store.row;
import static standin.Store.s;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class SocialApi {

	static void register(BackendServer s) {
		s.api("showMyFriendUrl", r -> {
			Store.User u = r.user();
			if (u == null) {
				return Reply.fail("0", "用户不存在");
			}
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Store.User f : r.st.friendsOf(u.ID)) {
				out.add(row("UserId", u.ID, "FriendUserID", f.ID, "NickName", s(f.NickName), "Favicon", s(f.Favicon), "Sex",
						s(f.Sex), "School", s(f.School)));
			}
			return Reply.ok(out);
		});

		s.api("addFriendRequestUrl", r -> {
			Store.User u = r.user();
			Store.User f = r.st.user(r.p("FriendUserID"));
			if (u == null || f == null) {
				return Reply.fail("0", "用户不存在");
			}
			if (u == f) {
				return Reply.fail("0", "不能添加自己为好友");
			}
			if (r.st.areFriends(u.ID, f.ID)) {
				return Reply.fail("0", "你们已经是好友了");
			}
			Store.Request q = new Store.Request();
			q.ID = r.st.newId();
			q.Kind = "friend";
			q.From = u.ID;
			q.To = f.ID;
			q.Text = r.p("Message", "我是" + s(u.NickName));
			q.State = "0";
			q.PId = "0";
			q.CreationTime = Store.now();
			r.st.requests.add(q);
			r.st.message(u.ID, f.ID, "1", q.Text, "0");
			return Reply.ok("请求已发送", null);
		});

		s.api("aggreeOrRefuseFriend", r -> {
			Store.User u = r.user();
			String asker = r.p("FriendUserID"), state = r.p("FriendUserStatus");
			if (u == null || r.st.user(asker) == null || !("1".equals(state) || "2".equals(state))) {
				return Reply.fail("0", "参数错误");
			}
			boolean found = false;
			for (Store.Request q : r.st.requests) {
				boolean pair = q.From.equals(asker) && q.To.equals(u.ID)
						|| "1".equals(state) && q.From.equals(u.ID) && q.To.equals(asker);
				if ("friend".equals(q.Kind) && "0".equals(q.State) && pair) {
					q.State = state;
					found = true;
				}
			}
			if (!found) {
				return Reply.fail("0", "没有该好友请求");
			}
			if ("1".equals(state)) {
				r.st.befriend(u.ID, asker);
				r.st.message(u.ID, asker, "1", "同意了你的好友请求，你们已经是好友了", u.ID);
				return Reply.ok("已同意", null);
			}
			r.st.message(u.ID, asker, "1", "拒绝了你的好友请求", u.ID);
			return Reply.ok("已拒绝", null);
		});

		s.api("sendMsgToFriend", r -> {
			Store.User u = r.user();
			Store.User f = r.st.user(r.p("FriendUserID"));
			if (u == null || f == null || !r.st.areFriends(u.ID, f.ID)) {
				return Reply.fail("0", "对方还不是你的好友");
			}
			if (r.p("Message") == null) {
				return Reply.fail("0", "消息不能为空");
			}
			return Reply.ok("发送成功", r.st.message(u.ID, f.ID, "0", r.p("Message"), "0").MessageID);
		});

		s.api("listenMessageUrl", r -> {
			Store.User u = r.user();
			if (u == null) {
				return Reply.fail("0", "用户不存在");
			}
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Store.Message m : r.st.messages) {
				if (!m.Delivered && u.ID.equals(m.FriendUserID)) {
					m.Delivered = true;
					out.add(row("MessageID", m.MessageID, "UserID", m.UserID, "FriendUserID", m.FriendUserID,
							"FriendUserStatus", s(m.FriendUserStatus), "Status", m.Status, "CreationTime", m.CreationTime,
							"message", s(m.message), "Favicon", s(m.Favicon), "NickName", s(m.NickName), "PId", s(m.PId)));
				}
			}
			return Reply.ok(out);
		});
	}
}
