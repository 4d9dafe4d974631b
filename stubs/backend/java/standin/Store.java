// Part of the backend stand-in (see BackendServer): the whole server state, loaded from seed.json
// (field names = seed keys) plus what requests add. Area classes read and change it inside a request
// (the server holds its lock then).
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class Store {

	// ---- model (public fields, names as in seed.json and, where sent, as the app's beans) ----

	public static class User {
		// the YMFUser fields
		public String ID, UserName, Password, Sex, NickName, UserIsValid, Phone, Phase, School, CreationTime,
				LastModified, Email, Address, BirthDate, SchoolCode, Favicon;
		public boolean Online;
		/** Points earned or lost; the user's score is their sum. */
		public List<Point> PointLog = new ArrayList<Point>();
		/** Question ids collected (好题, GoodStatus) and reported (报错/疑问, YiStatus). */
		public Set<String> Collect = new LinkedHashSet<String>(), Report = new LinkedHashSet<String>();
		/** Question id -> note. */
		public Map<String, String> Notes = new LinkedHashMap<String, String>();
		/** The wrong-question book, one record per question. */
		public List<Wrong> Wrong = new ArrayList<Wrong>();
		/** Question id -> this user's latest answer to it. */
		public Map<String, Item> Answers = new LinkedHashMap<String, Item>();
		/** Handed-in sheets, oldest first; the last one is "the last sheet". */
		public List<Sheet> Sheets = new ArrayList<Sheet>();
	}

	public static class Point {
		/** Category: the level-one topic key ("101".."206") for practice; PK points use subject + "PK" ("1PK"). */
		public String Key;
		public int Points;
		/** Epoch millis; the seed gives DaysAgo instead. */
		public long Time;
		public Double DaysAgo;
	}

	public static class Sheet {
		/** "practice", "real" (past paper), "error" (wrong-question practice) or "pk". */
		public String Kind;
		/** Longest common ProjectKey prefix of the questions. */
		public String ProjectKey;
		public String PId;
		public long Time;
		public String CreationTime;
		public List<Item> Items = new ArrayList<Item>();
	}

	public static class Item {
		public String TestLibraryID;
		/** "" when not answered. */
		public String Answer;
		/** Seconds spent. */
		public String TitleDate;
		/** "0" right, "1" wrong, "2" not answered. */
		public String AnswerStatus;
		/** Points earned (0 unless right). */
		public int LevelPoint;
		/** Wrong-question record id (error practice only). */
		public String ErrorID;
	}

	public static class Wrong {
		public String ID, TestLibraryID, UserAnswer, TitleDate, CreationTime;
	}

	public static class Question {
		public String ID, ProjectKey, Level, Answer, CreationUser, CreationTime;
		/** Lines of the question; drawn with Options into question/<ID>.png. */
		public List<String> Text = new ArrayList<String>(), Options = new ArrayList<String>();
		/** Sight-singing audio: MIDI note numbers, their lengths in quarter notes, played at once or in turn. */
		public List<Integer> Notes;
		public List<Double> Beats;
		public boolean Together;
		/** Times answered (with an answer) and answered right, by everyone. */
		public int Count, Right;
	}

	/** A topic node: subject root, then levels one to three. */
	public static class Node {
		public String ProjectKey, ProjectType;
		public List<Node> ListSub = new ArrayList<Node>();
		public transient int id;
		public transient Node parent;
	}

	public static class Region {
		public String CityID, CityName;
		public List<Region> Children = new ArrayList<Region>(), Schools = new ArrayList<Region>();
	}

	public static class Paper {
		public String CreationUser, TitleDate, Title, ProjectKey, Difficulty, ISHot;
		public List<String> Questions = new ArrayList<String>();
	}

	public static class Advert {
		public String ID, Sec, Text, Color;
	}

	public static class Grade {
		public String Name;
		public int Min;
	}

	/** Headline: TYPE "1" hot news, "2" admission brochure. */
	public static class News {
		public String HeadLinesID, TYPE, title, Content, Body, TitieFavicon, ContentFavicon, CreationTime;
		public int Count;
	}

	public static class Vote {
		public String Id, TopicName, CreationTime;
		public List<VoteItem> Items = new ArrayList<VoteItem>();
		/** User id -> the TopitlecItemID voted for. */
		public Map<String, String> Voters = new LinkedHashMap<String, String>();
	}

	public static class VoteItem {
		public String TopitlecItemID, Title;
		public int Count;
	}

	/** A "watering" post (ArtsExam). */
	public static class Post {
		public String ArtsExamID, UserID, Title, Content, CreationTime;
		public Set<String> Praisers = new LinkedHashSet<String>();
	}

	/** Status "1" on a question (CommentID = question id), "2" a reply (CommentID = parent comment ID), "5" on a post (CommentID = ArtsExamID). */
	public static class Comment {
		public String ID, Status, CommentID, UserID, Content, CreationTime;
		public Set<String> Praisers = new LinkedHashSet<String>();
	}

	/** A MessageBean for the receiver FriendUserID, from UserID ("0" = system); handed out once by listenMessageUrl. */
	public static class Message {
		public String MessageID, UserID, FriendUserID, FriendUserStatus, Status, CreationTime, message, Favicon,
				NickName, PId;
		public boolean Delivered;
	}

	/** A pending or answered request between two users (Kind "friend"; free for other kinds). State "0" pending, "1" agreed, "2" refused. */
	public static class Request {
		public String ID, Kind, From, To, Text, State, PId, CreationTime;
	}

	/** A PK: published to the battleground or sent to a friend. */
	public static class Pk {
		public String PId, UserID, PKUserID, ProjectKey, Kind, State, CreationTime;
		public int Point;
		public List<String> Questions = new ArrayList<String>();
		/** User id -> that side's handed-in sheet. */
		public Map<String, Sheet> Sheets = new LinkedHashMap<String, Sheet>();
		public Map<String, String> Extra = new LinkedHashMap<String, String>();
	}

	// ---- state (top-level keys of seed.json) ----

	public Advert advert;
	public List<Grade> grades = new ArrayList<Grade>();
	public List<User> users = new ArrayList<User>();
	/** Friend pairs of user ids. */
	public List<List<String>> friends = new ArrayList<List<String>>();
	public List<Region> regions = new ArrayList<Region>();
	public List<Node> subjects = new ArrayList<Node>();
	public List<Question> questions = new ArrayList<Question>();
	public List<Paper> papers = new ArrayList<Paper>();
	public List<News> news = new ArrayList<News>();
	public List<Vote> votes = new ArrayList<Vote>();
	public List<Post> posts = new ArrayList<Post>();
	public List<Comment> comments = new ArrayList<Comment>();
	public List<Message> messages = new ArrayList<Message>();
	public List<Request> requests = new ArrayList<Request>();
	public List<Pk> pks = new ArrayList<Pk>();

	/** The seed as parsed (for keys the model has no field for). */
	public transient JsonObject seed;
	/** Free room for area classes' own state; fresh after reset. */
	public transient Map<String, Object> ext = new HashMap<String, Object>();
	/** Fixed seed, so a fresh state picks the same questions. */
	public transient Random random = new Random(1);
	private transient Map<String, Question> questionById = new HashMap<String, Question>();
	private transient Map<String, Node> nodeByKey = new HashMap<String, Node>();
	private transient int lastId;

	// ---- loading ----

	static Store load() {
		try {
			InputStream in = Store.class.getResourceAsStream("/seed.json");
			if (in == null) {
				in = new FileInputStream(new File("stubs/backend/resources/seed.json"));
			}
			String text = new String(BackendServer.readAll(in), StandardCharsets.UTF_8);
			Store s = BackendServer.GSON.fromJson(text, Store.class);
			s.seed = JsonParser.parseString(text).getAsJsonObject();
			s.init();
			return s;
		} catch (IOException e) {
			throw new IllegalStateException("seed.json not found", e);
		}
	}

	private void init() {
		long now = System.currentTimeMillis();
		for (User u : users) {
			for (Point p : u.PointLog) {
				if (p.DaysAgo != null) {
					p.Time = now - (long) (p.DaysAgo * 86400000L);
				}
			}
			id(u.ID);
		}
		for (Question q : questions) {
			questionById.put(q.ID, q);
			id(q.ID);
		}
		int[] n = { 0 };
		for (Node s : subjects) {
			index(s, null, n);
		}
		for (Comment c : comments) {
			id(c.ID);
		}
		for (Message m : messages) {
			id(m.MessageID);
		}
		for (Post p : posts) {
			id(p.ArtsExamID);
		}
		for (News x : news) {
			id(x.HeadLinesID);
		}
		for (Vote v : votes) {
			id(v.Id);
			for (VoteItem i : v.Items) {
				id(i.TopitlecItemID);
			}
		}
		for (Request r : requests) {
			id(r.ID);
		}
		for (Pk p : pks) {
			id(p.PId);
		}
	}

	private void index(Node n, Node parent, int[] counter) {
		n.id = ++counter[0];
		n.parent = parent;
		nodeByKey.put(n.ProjectKey, n);
		if (n.ListSub == null) {
			n.ListSub = new ArrayList<Node>();
		}
		for (Node c : n.ListSub) {
			index(c, n, counter);
		}
	}

	private void id(String id) {
		try {
			lastId = Math.max(lastId, Integer.parseInt(id));
		} catch (Exception e) {
			// not numeric
		}
	}

	// ---- helpers ----

	/** A new id, unique over everything in the store. */
	public String newId() {
		return String.valueOf(++lastId);
	}

	public static String now() {
		return time(System.currentTimeMillis());
	}

	/** "yyyy-MM-dd HH:mm:ss", the app's date format. */
	public static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	/** A JSON object row: row("ID", "1", "Title", "...") (values kept in order). */
	public static Map<String, Object> row(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	public static String s(Object o) {
		return o == null ? "" : String.valueOf(o);
	}

	public User user(String id) {
		for (User u : users) {
			if (u.ID.equals(id)) {
				return u;
			}
		}
		return null;
	}

	public User userByName(String name) {
		for (User u : users) {
			if (u.UserName.equals(name)) {
				return u;
			}
		}
		return null;
	}

	public User userByPhone(String phone) {
		for (User u : users) {
			if (phone != null && phone.equals(u.Phone)) {
				return u;
			}
		}
		return null;
	}

	/** The user as a YMFUser object (every field a non-null string). */
	public static Map<String, Object> ymf(User u) {
		return row("ID", s(u.ID), "UserName", s(u.UserName), "Password", s(u.Password), "Sex", s(u.Sex),
				"NickName", s(u.NickName), "UserIsValid", s(u.UserIsValid), "Phone", s(u.Phone), "Phase", s(u.Phase),
				"School", s(u.School), "CreationTime", s(u.CreationTime), "LastModified", s(u.LastModified),
				"Email", s(u.Email), "Address", s(u.Address), "BirthDate", s(u.BirthDate), "SchoolCode",
				s(u.SchoolCode), "Favicon", s(u.Favicon));
	}

	// score and grade

	/** The user's score: the sum of the point log. */
	public int integral(User u) {
		return points(u, "", 0);
	}

	/** Points with a Key starting with keyPrefix earned at or after sinceMillis. */
	public int points(User u, String keyPrefix, long sinceMillis) {
		int sum = 0;
		for (Point p : u.PointLog) {
			if (p.Key.startsWith(keyPrefix) && p.Time >= sinceMillis) {
				sum += p.Points;
			}
		}
		return sum;
	}

	public void addPoints(User u, String key, int points) {
		Point p = new Point();
		p.Key = key;
		p.Points = points;
		p.Time = System.currentTimeMillis();
		u.PointLog.add(p);
	}

	/** The grade (学渣 ... 学霸) for a score. */
	public Grade grade(int integral) {
		Grade g = grades.get(0);
		for (Grade x : grades) {
			if (integral >= x.Min) {
				g = x;
			}
		}
		return g;
	}

	/** The score where the next grade starts (EndIntegral); past the top grade, twice its start. */
	public int nextGrade(int integral) {
		for (Grade x : grades) {
			if (x.Min > integral) {
				return x.Min;
			}
		}
		return Math.max(integral, grades.get(grades.size() - 1).Min * 2);
	}

	// friends and messages

	public boolean areFriends(String a, String b) {
		for (List<String> p : friends) {
			if (p.contains(a) && p.contains(b) && !a.equals(b)) {
				return true;
			}
		}
		return false;
	}

	public void befriend(String a, String b) {
		if (!areFriends(a, b)) {
			List<String> p = new ArrayList<String>();
			p.add(a);
			p.add(b);
			friends.add(p);
		}
	}

	public List<User> friendsOf(String id) {
		List<User> out = new ArrayList<User>();
		for (User u : users) {
			if (areFriends(id, u.ID)) {
				out.add(u);
			}
		}
		return out;
	}

	/** Queues a message for user toId from fromId ("0" = system). Status "0" chat/system, "1" friend, "2" PK. */
	public Message message(String fromId, String toId, String status, String text, String pid) {
		Message m = new Message();
		User from = user(fromId);
		m.MessageID = newId();
		m.UserID = fromId;
		m.FriendUserID = toId;
		m.FriendUserStatus = "0";
		m.Status = status;
		m.CreationTime = now();
		m.message = text;
		m.Favicon = from == null ? "avatar/0.png" : s(from.Favicon);
		m.NickName = from == null ? "系统消息" : s(from.NickName);
		m.PId = pid == null ? "0" : pid;
		messages.add(m);
		return m;
	}

	// topics and questions

	public Node node(String projectKey) {
		return nodeByKey.get(projectKey);
	}

	/** The level-one topic (音程, 和弦...) of a question key, or the subject when the key is a subject. */
	public Node category(String projectKey) {
		Node n = node(projectKey.length() >= 3 ? projectKey.substring(0, 3) : projectKey);
		return n != null ? n : node(projectKey.substring(0, 1));
	}

	public Question question(String id) {
		return id == null ? null : questionById.get(id);
	}

	/** Questions whose ProjectKey starts with key (a node's whole subtree), in seed order. */
	public List<Question> under(String key) {
		List<Question> out = new ArrayList<Question>();
		for (Question q : questions) {
			if (key == null || q.ProjectKey.startsWith(key)) {
				out.add(q);
			}
		}
		return out;
	}

	/** count questions under key, random order: those of the level first, then the nearest levels. */
	public List<Question> pick(String key, String level, int count) {
		List<Question> all = under(key);
		Collections.shuffle(all, random);
		final int lv = level == null ? -1 : parse(level, -1);
		if (lv >= 0) {
			Collections.sort(all, new Comparator<Question>() {
				@Override
				public int compare(Question a, Question b) {
					return Math.abs(parse(a.Level, 0) - lv) - Math.abs(parse(b.Level, 0) - lv);
				}
			});
		}
		return new ArrayList<Question>(all.subList(0, Math.min(count, all.size())));
	}

	/** How many pages of size rows n rows fill. */
	public static int pages(int n, int size) {
		return (n + size - 1) / size;
	}

	/** Page number page (from 1) of all, size rows a page. */
	public static <T> List<T> slice(List<T> all, int page, int size) {
		return all.subList((page - 1) * size, Math.min(all.size(), page * size));
	}

	public static int parse(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	public static String image(Question q) {
		return "question/" + q.ID + ".png";
	}

	public static String audio(Question q) {
		return q.Notes == null || q.Notes.isEmpty() ? "" : "audio/" + q.ID + ".mid";
	}

	public static String flag(boolean on) {
		return on ? "1" : "2";
	}

	/** The question as AnswerQuestionBean / PKQuestionBean fields, with this user's collect and report flags. */
	public Map<String, Object> questionRow(User u, Question q) {
		return row("ID", q.ID, "TestLibraryID", q.ID, "Title", image(q), "Audio", audio(q), "ProjectKey",
				q.ProjectKey, "Answer", q.Answer, "Level", q.Level, "CreationTime", s(q.CreationTime),
				"CreationUser", s(q.CreationUser), "GoodStatus", flag(u != null && u.Collect.contains(q.ID)),
				"YiStatus", flag(u != null && u.Report.contains(q.ID)));
	}

	/** Everyone's accuracy on a question, e.g. "75%". */
	public static String accuracy(Question q) {
		return (q.Count == 0 ? 0 : Math.round(100f * q.Right / q.Count)) + "%";
	}

	// answer sheets

	/** Marks one answer (points = Level x multiple when right) and counts it in the question's totals. */
	public Item mark(Question q, String answer, String seconds, int multiple) {
		Item it = new Item();
		it.TestLibraryID = q.ID;
		it.Answer = answer == null ? "" : answer.trim();
		it.TitleDate = String.valueOf(parse(seconds, 0));
		if (it.Answer.isEmpty()) {
			it.AnswerStatus = "2";
		} else {
			boolean right = it.Answer.equalsIgnoreCase(q.Answer);
			it.AnswerStatus = right ? "0" : "1";
			it.LevelPoint = right ? parse(q.Level, 1) * Math.max(1, multiple) : 0;
			q.Count++;
			if (right) {
				q.Right++;
			}
		}
		return it;
	}

	/**
	 * Keeps a marked sheet as the user's last: latest answers, wrong-question book (not right -> in,
	 * right in error practice -> out) and, if addPoints, the points per level-one topic.
	 */
	public void record(User u, Sheet sheet, boolean addPoints) {
		sheet.Time = System.currentTimeMillis();
		sheet.CreationTime = time(sheet.Time);
		String prefix = null;
		Map<String, Integer> byCategory = new LinkedHashMap<String, Integer>();
		for (Item it : sheet.Items) {
			Question q = question(it.TestLibraryID);
			u.Answers.put(q.ID, it);
			prefix = prefix == null ? q.ProjectKey : common(prefix, q.ProjectKey);
			Wrong w = wrong(u, q.ID);
			if (!"0".equals(it.AnswerStatus)) {
				if (w == null) {
					w = new Wrong();
					w.ID = newId();
					w.TestLibraryID = q.ID;
					u.Wrong.add(w);
				}
				w.UserAnswer = it.Answer;
				w.TitleDate = it.TitleDate;
				w.CreationTime = sheet.CreationTime;
			} else if (w != null && "error".equals(sheet.Kind)) {
				u.Wrong.remove(w);
			}
			String cat = category(q.ProjectKey).ProjectKey;
			Integer had = byCategory.get(cat);
			byCategory.put(cat, (had == null ? 0 : had) + it.LevelPoint);
		}
		sheet.ProjectKey = prefix;
		u.Sheets.add(sheet);
		if (addPoints) {
			for (Map.Entry<String, Integer> e : byCategory.entrySet()) {
				if (e.getValue() != 0) {
					addPoints(u, e.getKey(), e.getValue());
				}
			}
		}
	}

	/** The last handed-in sheet that is not a PK sheet (null if none). */
	public Sheet lastSheet(User u) {
		for (int i = u.Sheets.size() - 1; i >= 0; i--) {
			if (!"pk".equals(u.Sheets.get(i).Kind)) {
				return u.Sheets.get(i);
			}
		}
		return null;
	}

	public Wrong wrong(User u, String questionId) {
		for (Wrong w : u.Wrong) {
			if (w.TestLibraryID.equals(questionId)) {
				return w;
			}
		}
		return null;
	}

	private static String common(String a, String b) {
		int i = 0;
		while (i < a.length() && i < b.length() && a.charAt(i) == b.charAt(i)) {
			i++;
		}
		return a.substring(0, i);
	}

	// comments

	public Comment comment(String id) {
		for (Comment c : comments) {
			if (c.ID.equals(id)) {
				return c;
			}
		}
		return null;
	}

	/** Comments of one kind on one target, oldest first. */
	public List<Comment> commentsOn(String status, String commentId) {
		List<Comment> out = new ArrayList<Comment>();
		for (Comment c : comments) {
			if (c.Status.equals(status) && c.CommentID.equals(commentId)) {
				out.add(c);
			}
		}
		return out;
	}

	public Comment addComment(String userId, String status, String commentId, String content) {
		Comment c = new Comment();
		c.ID = newId();
		c.UserID = userId;
		c.Status = status;
		c.CommentID = commentId;
		c.Content = content;
		c.CreationTime = now();
		comments.add(c);
		return c;
	}

	/** A CommentBean row as seen by viewer. */
	public Map<String, Object> commentRow(Comment c, String viewerId, int page, int pages) {
		User a = user(c.UserID);
		return row("ID", c.ID, "UserID", c.UserID, "CommentID", c.CommentID, "Status", c.Status, "Content",
				c.Content, "CreationTime", c.CreationTime, "Nickname", a == null ? "" : s(a.NickName), "Favicon",
				a == null ? "avatar/0.png" : s(a.Favicon), "Praise", String.valueOf(c.Praisers.size()),
				"PraiseStatus", flag(c.Praisers.contains(viewerId)), "PraiseUserId", s(viewerId), "Page",
				String.valueOf(page), "PageConut", String.valueOf(pages));
	}
}
