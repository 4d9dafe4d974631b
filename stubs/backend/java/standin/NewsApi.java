// Part of the backend stand-in (see BackendServer): headlines, news details, votes, posts and their comments/praise.
// (Publishing a comment on a post is PracticeApi's publishCommentBaseUrl with Status "5".)
package standin;

import static standin.Store.row;
import static standin.Store.s;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class NewsApi {

	static final int PAGE = 10;

	static void register(BackendServer s) {
		s.api("getNewsInfoUrl", r -> {
			List<Store.News> all = new ArrayList<Store.News>();
			for (Store.News n : r.st.news) {
				if (n.TYPE.equals(r.p("TYPE", "1"))) {
					all.add(n);
				}
			}
			Collections.sort(all, new Comparator<Store.News>() {
				@Override
				public int compare(Store.News a, Store.News b) {
					int d = b.CreationTime.compareTo(a.CreationTime);
					return d != 0 ? d : Store.parse(b.HeadLinesID, 0) - Store.parse(a.HeadLinesID, 0);
				}
			});
			int page = r.i("Page", 1), pages = Store.pages(all.size(), PAGE);
			if (page < 1 || page > pages) {
				return Reply.fail("3", "没有更多了");
			}
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Store.News n : Store.slice(all, page, PAGE)) {
				out.add(news(n, n.Content, page, pages));
			}
			return Reply.ok(out);
		});

		s.api("newsDetailsUrl", r -> {
			for (Store.News n : r.st.news) {
				if (n.HeadLinesID.equals(r.p("HeadlinesID"))) {
					n.Count++;
					return Reply.ok(news(n, s(n.Body).isEmpty() ? n.Content : n.Body, 1, 1));
				}
			}
			return Reply.fail("3", "该内容不存在或已删除");
		});

		s.api("getTopicListUrl", r -> {
			List<Store.Vote> all = new ArrayList<Store.Vote>(r.st.votes);
			Collections.sort(all, new Comparator<Store.Vote>() {
				@Override
				public int compare(Store.Vote a, Store.Vote b) {
					return s(b.CreationTime).compareTo(s(a.CreationTime));
				}
			});
			int page = r.i("Page", 1), pages = Store.pages(all.size(), PAGE);
			if (page < 1 || page > pages) {
				return Reply.fail("3", "没有更多投票了");
			}
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Store.Vote v : Store.slice(all, page, PAGE)) {
				out.add(vote(v, r.p("UserID")));
			}
			return Reply.ok(out);
		});

		s.api("TopicByIDUrl", r -> {
			Store.User u = r.user();
			String item = r.p("TopitlecItemID");
			for (Store.Vote v : r.st.votes) {
				for (Store.VoteItem i : v.Items) {
					if (i.TopitlecItemID.equals(item)) {
						if (u == null || v.Voters.containsKey(u.ID)) {
							return Reply.fail("3", "您已经投过票了");
						}
						i.Count++;
						v.Voters.put(u.ID, item);
						List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
						out.add(vote(v, u.ID));
						return Reply.ok("投票成功", out);
					}
				}
			}
			return Reply.fail("0", "投票选项不存在");
		});

		s.api("WateringUrl", r -> {
			List<Store.Post> all = new ArrayList<Store.Post>(r.st.posts);
			Collections.sort(all, new Comparator<Store.Post>() {
				@Override
				public int compare(Store.Post a, Store.Post b) {
					int d = b.CreationTime.compareTo(a.CreationTime);
					return d != 0 ? d : Store.parse(b.ArtsExamID, 0) - Store.parse(a.ArtsExamID, 0);
				}
			});
			int page = r.i("Page", 1), pages = Store.pages(all.size(), PAGE);
			if (page < 1 || page > pages) {
				return Reply.fail("3", "没有更多帖子了");
			}
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Store.Post p : Store.slice(all, page, PAGE)) {
				Store.User a = r.st.user(p.UserID);
				out.add(row("ArtsExamID", p.ArtsExamID, "UserID", p.UserID, "Favicon", a == null ? "avatar/0.png" : s(a.Favicon),
						"NickName", a == null ? "" : s(a.NickName), "CreationTime", p.CreationTime, "Title", s(p.Title),
						"CommentCount", String.valueOf(r.st.commentsOn("5", p.ArtsExamID).size()), "Praise",
						String.valueOf(p.Praisers.size()), "PraiseStatus", p.Praisers.contains(r.p("UserID")) ? "1" : "0"));
			}
			return Reply.ok(out);
		});

		s.api("AddArtsExamUrl", r -> {
			Store.User u = r.user();
			if (u == null) {
				return Reply.fail("0", "用户不存在");
			}
			if (r.p("Title") == null || r.p("Content") == null) {
				return Reply.fail("0", "标题和内容不能为空");
			}
			Store.Post p = new Store.Post();
			p.ArtsExamID = r.st.newId();
			p.UserID = u.ID;
			p.Title = r.p("Title");
			p.Content = r.p("Content");
			p.CreationTime = Store.now();
			r.st.posts.add(p);
			return Reply.ok("发帖成功", p.ArtsExamID);
		});

		s.api("ArtsExamPraiseUrl", r -> {
			Store.User u = r.user();
			Store.Post p = PracticeApi.post(r.st, r.p("ArtsExamID"));
			if (u == null || p == null) {
				return Reply.fail("0", "帖子不存在");
			}
			if (!p.Praisers.remove(u.ID)) {
				p.Praisers.add(u.ID);
			}
			return Reply.ok(row("PraiseStatus", p.Praisers.contains(u.ID) ? "1" : "0", "Praise",
					String.valueOf(p.Praisers.size()), "PraiseFavicon", s(u.Favicon), "PraiseUserId", u.ID));
		});

		// comments on a post (Status "5"), oldest first, the next PAGE after the comment PageID ("0" = from the start)
		s.api("showCommentToIdBaseUrl", r -> {
			List<Store.Comment> all = r.st.commentsOn(r.p("Status", "5"), r.p("CommentID", ""));
			int after = Store.parse(r.p("PageID", "0"), 0), from = 0;
			while (from < all.size() && Store.parse(all.get(from).ID, 0) <= after) {
				from++;
			}
			if (from >= all.size()) {
				return Reply.fail("3", "没有更多评论了");
			}
			int pages = Store.pages(all.size(), PAGE), page = from / PAGE + 1;
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Store.Comment c : all.subList(from, Math.min(all.size(), from + PAGE))) {
				out.add(r.st.commentRow(c, r.p("UserID"), page, pages));
			}
			return Reply.ok(out);
		});
	}

	/** A NewsInfo row (content: the summary in lists, the full text in details). */
	static Map<String, Object> news(Store.News n, String content, int page, int pages) {
		return row("HeadLinesID", n.HeadLinesID, "title", s(n.title), "Content", s(content), "TitieFavicon",
				s(n.TitieFavicon), "ContentFavicon", s(n.ContentFavicon), "CreationTime", s(n.CreationTime), "Count",
				String.valueOf(n.Count), "Page", String.valueOf(page), "CountPage", String.valueOf(pages));
	}

	/** A VoteBean row as seen by the user. */
	static Map<String, Object> vote(Store.Vote v, String userId) {
		int total = 0;
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (Store.VoteItem i : v.Items) {
			total += i.Count;
			items.add(row("TopitlecItemID", i.TopitlecItemID, "Title", s(i.Title), "Count", String.valueOf(i.Count)));
		}
		return row("Id", v.Id, "TopicName", s(v.TopicName), "totalCount", String.valueOf(total), "ISRecord",
				userId != null && v.Voters.containsKey(userId) ? "1" : "0", "ListTopicItem", items);
	}
}
