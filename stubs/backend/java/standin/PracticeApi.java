// Part of the backend stand-in (see BackendServer): practice - topic trees, question sets, collect/report flags,
// hand-in and report, review lists, comments and praise, notes, past papers, collection trees.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static standin.Store.row;
import static standin.Store.s;

class PracticeApi {

	static final int COMMENT_PAGE = 10, REPLY_PAGE = 5;

	static void register(BackendServer s) {
		s.api("subjectTypeUrl", r -> Reply.ok(tree(r.st, r.st.subjects, r.st.questions, 0, null, false)));
		s.api("errorQuestionUrl", r -> {
			Store.User u = r.user();
			if (u == null) {
				return Reply.fail("0", "用户不存在");
			}
			List<Store.Question> qs = new ArrayList<Store.Question>();
			for (Store.Wrong w : u.Wrong) {
				qs.add(r.st.question(w.TestLibraryID));
			}
			return Reply.ok(tree(r.st, r.st.subjects, qs, 0, null, true));
		});
		s.api("collectQuestionUrl", r -> {
			Store.User u = r.user();
			if (u == null) {
				return Reply.fail("0", "用户不存在");
			}
			return Reply.ok(tree(r.st, r.st.subjects, questions(r.st, "2".equals(r.p("Status")) ? u.Report : u.Collect), 0, null, true));
		});
		s.api("myNoteQuestionUrl", r -> {
			Store.User u = r.user();
			if (u == null) {
				return Reply.fail("0", "用户不存在");
			}
			return Reply.ok(tree(r.st, r.st.subjects, questions(r.st, u.Notes.keySet()), 0, null, true));
		});

		s.api("answerQuestionBaseUrl", r -> {
			Store.User u = r.user();
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Store.Question q : r.st.pick(r.p("ProjectKey"), r.p("Level"), r.i("IsCount", 10))) {
				out.add(r.st.questionRow(u, q));
			}
			return u == null ? Reply.fail("0", "用户不存在") : out.isEmpty() ? Reply.fail("3", "该知识点还没有试题") : Reply.ok(out);
		});
		s.api("errorQuestionBaseUrl", r -> {
			Store.User u = r.user();
			if (u == null) {
				return Reply.fail("0", "用户不存在");
			}
			String key = r.p("ProjectKey", "");
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Store.Wrong w : u.Wrong) {
				Store.Question q = r.st.question(w.TestLibraryID);
				if (!q.ProjectKey.startsWith(key)) {
					continue;
				}
				if (r.p("Status") != null) { // browsing the wrong-question book
					Store.Item it = new Store.Item();
					it.Answer = w.UserAnswer;
					it.TitleDate = w.TitleDate;
					it.AnswerStatus = s(w.UserAnswer).isEmpty() ? "2" : "1";
					out.add(review(r.st, u, q, w.ID, it));
				} else if (out.size() < 20) { // practising it: ID is the record, TestLibraryID the question
					Map<String, Object> row = r.st.questionRow(u, q);
					row.put("ID", w.ID);
					out.add(row);
				}
			}
			if (r.p("Status") != null) {
				return Reply.ok(out);
			}
			return out.isEmpty() ? Reply.fail("3", "没有错题") : Reply.ok(out);
		});
		s.api("realQuestionUrl", r -> {
			Store.User u = r.user();
			Store.Paper p = paper(r.st, r.p("CreationUser"), r.p("TitleDate"));
			if (u == null || p == null) {
				return Reply.fail("3", "没有该真题");
			}
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (String id : p.Questions) {
				out.add(r.st.questionRow(u, r.st.question(id)));
			}
			return Reply.ok(out);
		});
		s.api("examExerciseUrl", r -> {
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Store.Paper p : r.st.papers) {
				if (p.ProjectKey.equals(r.p("ProjectKey"))) {
					out.add(row("CreationUser", p.CreationUser, "TitleDate", p.TitleDate, "Title", p.Title, "ProjectKey",
							p.ProjectKey, "Difficulty", p.Difficulty, "ISHot", p.ISHot, "Count", String.valueOf(p.Questions.size())));
				}
			}
			return Reply.ok(out);
		});

		s.api("addCollectQuestionUrl", r -> collect(r, true));
		s.api("cancleCollectQuestionUrl", r -> collect(r, false));

		s.api("submitAnswerQuestionUrl", r -> {
			JsonArray arr = JsonParser.parseString(r.p("Json", "[]")).getAsJsonArray();
			Store.User u = null;
			Store.Sheet sheet = new Store.Sheet();
			sheet.Kind = "practice";
			List<String> ids = new ArrayList<String>();
			for (JsonElement e : arr) {
				JsonObject o = e.getAsJsonObject();
				u = u != null ? u : r.st.user(get(o, "userID"));
				Store.Question q = r.st.question(get(o, "testLibraryID"));
				if (q == null) {
					return Reply.fail("0", "没有该试题: " + get(o, "testLibraryID"));
				}
				Store.Item it = r.st.mark(q, get(o, "answer"), get(o, "titleDate"), Store.parse(get(o, "integralMultiples"), 1));
				it.ErrorID = get(o, "iD");
				if (it.ErrorID != null) {
					sheet.Kind = "error";
				}
				sheet.Items.add(it);
				ids.add(q.ID);
			}
			if (u == null || sheet.Items.isEmpty()) {
				return Reply.fail("0", "答题卡为空");
			}
			for (Store.Paper p : r.st.papers) {
				if (p.Questions.equals(ids) && "practice".equals(sheet.Kind)) {
					sheet.Kind = "real";
				}
			}
			r.st.record(u, sheet, true);
			return Reply.ok("交卷成功", null);
		});
		s.api("showAnswerReportUrl", r -> {
			Store.User u = r.user();
			Store.Sheet sh = u == null ? null : r.st.lastSheet(u);
			if (sh == null) {
				return Reply.fail("3", "还没有答题记录");
			}
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Store.Item it : sh.Items) {
				out.add(row("Id", it.TestLibraryID, "Difficulty", r.st.question(it.TestLibraryID).Level, "LevelPoint",
						String.valueOf(it.LevelPoint), "AnswerStatus", it.AnswerStatus, "TitleDate", it.TitleDate));
			}
			return Reply.ok(out);
		});
		s.api("showQuestionParticularUrl", r -> {
			Store.User u = r.user();
			Store.Sheet sh = u == null ? null : r.st.lastSheet(u);
			if (sh == null) {
				return Reply.fail("3", "还没有答题记录");
			}
			boolean onlyWrong = "1".equals(r.p("AnswerStatus"));
			List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
			for (Store.Item it : sh.Items) {
				if (!onlyWrong || !"0".equals(it.AnswerStatus)) {
					out.add(review(r.st, u, r.st.question(it.TestLibraryID), it.TestLibraryID, it));
				}
			}
			return Reply.ok(out);
		});
		s.api("goodOrDoubtQuestionBaseUrl", r -> {
			Store.User u = r.user();
			if (u == null) {
				return Reply.fail("0", "用户不存在");
			}
			return Reply.ok(reviews(r.st, u, "2".equals(r.p("Status")) ? u.Report : u.Collect, r.p("ProjectKey", "")));
		});
		s.api("myNoteQuestionBaseUrl", r -> {
			Store.User u = r.user();
			if (u == null) {
				return Reply.fail("0", "用户不存在");
			}
			return Reply.ok(reviews(r.st, u, u.Notes.keySet(), r.p("ProjectKey", "")));
		});
		s.api("submitNote", r -> {
			Store.User u = r.st.user(r.p("UserId"));
			Store.Question q = r.st.question(r.p("TestLibraryID"));
			if (u == null || q == null) {
				return Reply.fail("0", "用户或试题不存在");
			}
			if (r.p("UserNote") == null) {
				u.Notes.remove(q.ID);
			} else {
				u.Notes.put(q.ID, r.p("UserNote"));
			}
			return Reply.ok("笔记已保存", null);
		});

		s.api("showCommentBaseUrl", r -> {
			List<Store.Comment> all = r.st.commentsOn(r.p("Status", "1"), r.p("CommentID", ""));
			Collections.reverse(all); // newest first
			return page(r, all, r.i("Page", 1), COMMENT_PAGE, "暂无评论");
		});
		s.api("otherCommentBaseUrl", r -> page(r, r.st.commentsOn("2", r.p("CommentID", "")), r.i("Page", 1), REPLY_PAGE, "没有更多回复"));
		s.api("publishCommentBaseUrl", r -> {
			Store.User u = r.user();
			String status = r.p("Status", "1"), target = r.p("CommentID", "");
			boolean exists = "1".equals(status) ? r.st.question(target) != null
					: "2".equals(status) ? r.st.comment(target) != null : "5".equals(status) && post(r.st, target) != null;
			if (u == null || !exists) {
				return Reply.fail("0", "评论对象不存在");
			}
			if (r.p("Content") == null) {
				return Reply.fail("0", "评论内容不能为空");
			}
			r.st.addComment(u.ID, status, target, r.p("Content"));
			// the new comment's 1-based place in its list (question comments are listed newest first)
			int pos = "1".equals(status) ? 1 : r.st.commentsOn(status, target).size();
			return Reply.ok("评论成功", String.valueOf(pos));
		});
		s.api("praiseBaseUrl", r -> {
			Store.User u = r.user();
			Store.Comment c = r.st.comment(r.p("ID"));
			if (u == null || c == null) {
				return Reply.fail("0", "评论不存在");
			}
			if (!c.Praisers.remove(u.ID)) {
				c.Praisers.add(u.ID);
			}
			return Reply.ok(row("PraiseStatus", Store.flag(c.Praisers.contains(u.ID)), "Praise", String.valueOf(c.Praisers.size()),
					"PraiseFavicon", s(u.Favicon), "PraiseUserId", u.ID));
		});
	}

	/** add/cancel collect (Status "1") or report (Status "2"); answers both flags. */
	static Reply collect(Req r, boolean add) {
		Store.User u = r.user();
		Store.Question q = r.st.question(r.p("TestLibraryID"));
		if (u == null || q == null) {
			return Reply.fail("0", "失败: 用户或试题不存在");
		}
		Collection<String> set = "2".equals(r.p("Status")) ? u.Report : u.Collect;
		if (add) {
			set.add(q.ID);
		} else {
			set.remove(q.ID);
		}
		return Reply.ok(row("GoodStatus", Store.flag(u.Collect.contains(q.ID)), "YiStatus", Store.flag(u.Report.contains(q.ID))));
	}

	/** One page of CommentBean rows; "3" past the end. */
	static Reply page(Req r, List<Store.Comment> all, int page, int size, String none) {
		int pages = Store.pages(all.size(), size);
		if (page < 1 || page > pages) {
			return Reply.fail("3", none);
		}
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Store.Comment c : Store.slice(all, page, size)) {
			out.add(r.st.commentRow(c, r.p("UserID"), page, pages));
		}
		return Reply.ok(out);
	}

	/** ErrorQuestionBrowseBean / ErrorOrAllQuestionBean row: the question, the user's answer (it, may be null), note, flags, totals. */
	static Map<String, Object> review(Store st, Store.User u, Store.Question q, String id, Store.Item it) {
		return row("Id", id, "TestLibraryID", q.ID, "Title", Store.image(q), "Audio", Store.audio(q), "ProjectKey", q.ProjectKey,
				"ProjectType", st.node(q.ProjectKey).ProjectType, "Answer", q.Answer, "UserAnswer", it == null ? "" : s(it.Answer),
				"AnswerStatus", it == null ? "" : s(it.AnswerStatus), "TitleDate", it == null ? "0" : s(it.TitleDate),
				"UserNote", s(u.Notes.get(q.ID)), "GoodStatus", Store.flag(u.Collect.contains(q.ID)), "YiStatus",
				Store.flag(u.Report.contains(q.ID)), "Count", String.valueOf(q.Count), "DuiCount", Store.accuracy(q));
	}

	static List<Map<String, Object>> reviews(Store st, Store.User u, Collection<String> ids, String key) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Store.Question q : questions(st, ids)) {
			if (q.ProjectKey.startsWith(key)) {
				out.add(review(st, u, q, q.ID, u.Answers.get(q.ID)));
			}
		}
		return out;
	}

	static List<Store.Question> questions(Store st, Collection<String> ids) {
		List<Store.Question> out = new ArrayList<Store.Question>();
		for (String id : ids) {
			if (st.question(id) != null) {
				out.add(st.question(id));
			}
		}
		return out;
	}

	/**
	 * SubjectType / SubjectSubOne / Two / Three rows with Num = how many of qs lie under each node (levels below
	 * three have no ListSub); prune drops nodes with none.
	 */
	static List<Map<String, Object>> tree(Store st, List<Store.Node> nodes, List<Store.Question> qs, int depth, Store.Node root, boolean prune) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Store.Node n : nodes) {
			int num = 0;
			for (Store.Question q : qs) {
				if (q.ProjectKey.startsWith(n.ProjectKey)) {
					num++;
				}
			}
			if (prune && num == 0) {
				continue;
			}
			Store.Node subject = root == null ? n : root;
			Map<String, Object> row = row("Num", String.valueOf(num), "ID", String.valueOf(n.id), "SubjectsID", String.valueOf(subject.id),
					"ProjectID", n.parent == null ? "0" : String.valueOf(n.parent.id), "ProjectKey", n.ProjectKey, "ProjectType", n.ProjectType);
			if (depth < 3 && !n.ListSub.isEmpty()) {
				row.put("ListSub", tree(st, n.ListSub, qs, depth + 1, subject, prune));
			}
			out.add(row);
		}
		return out;
	}

	static Store.Paper paper(Store st, String creationUser, String titleDate) {
		for (Store.Paper p : st.papers) {
			if (p.CreationUser.equals(creationUser) && p.TitleDate.equals(titleDate)) {
				return p;
			}
		}
		return null;
	}

	static Store.Post post(Store st, String id) {
		for (Store.Post p : st.posts) {
			if (p.ArtsExamID.equals(id)) {
				return p;
			}
		}
		return null;
	}

	/** A field of a fastjson-written object, matched without case ("testLibraryID", "iD"...). */
	static String get(JsonObject o, String key) {
		for (Map.Entry<String, JsonElement> e : o.entrySet()) {
			if (e.getKey().equalsIgnoreCase(key) && !e.getValue().isJsonNull()) {
				return e.getValue().getAsString();
			}
		}
		return null;
	}
}
