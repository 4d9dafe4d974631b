/*
 * Keeps the current user's messages in one SQLite table behind a single helper per application
 * context. Writes go through save and update, which map an entity to columns with toValues. Reads
 * go through the private query and count helpers, which map rows back with fromCursor. The column
 * names come from YMFUserHelper constants and must match the names in the CREATE TABLE statement.
 * Some reads scope rows by the logged-in user (me()), others by the userID they are given.
 */
package com.mivotia.arthundred.utils.db;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivotia.arthundred.JavaBean.DbMessageEntity;
import com.mivotia.arthundred.JavaBean.YMFUserHelper;

/**
 * 本地消息表 (一张 DbMessageEntity 表，列名 = 字段名)。
 * 每行属于 UserID (当前用户)，FriendUserID 是对方 ("0" = 系统)。
 * Status: "0" 收到的聊天 (FriendUserID "0" 时为系统通知)，"1" 加好友，"2" PK，"3" 自己发的聊天。
 * FriendUserStatus: "0" 未读/待处理，"1" 同意，"2" 拒绝，"3" 已读。
 */
public class DbHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "art_message.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "DbMessageEntity";

	/** 消息保留 30 天 (按 dateTime)，更早的由 removeOuttimeData 删除 */
	private static final long KEEP_MILLIS = 30L * 24 * 60 * 60 * 1000;

	private static DbHelper instance;

	private final Context appContext;

	private DbHelper(Context appContext) {
		super(appContext, DB_NAME, null, DB_VERSION);
		this.appContext = appContext;
	}

	public static synchronized DbHelper getInstance(Context context) {
		// Holding the application context keeps the helper from pinning an Activity.
		Context app = context.getApplicationContext();
		// 换了 Application (例如测试里重新启动) 就重新建
		if (instance == null || instance.appContext != app) {
			instance = new DbHelper(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// id is AUTOINCREMENT, so a larger id always means a row stored later. The queries below
		// rely on this for "newest" ordering.
		db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, isFriendMsg INTEGER, "
				+ "MessageID TEXT, UserID TEXT, FriendUserID TEXT, FriendUserStatus TEXT, Status TEXT, "
				+ "CreationTime TEXT, message TEXT, Favicon TEXT, NickName TEXT, PId TEXT, dateTime INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private static String me() {
		return YMFUserHelper.getYmfUser().getID();
	}

	/** 插入一行，成功时把新 id 写回 entity */
	public boolean save(DbMessageEntity entity) {
		// SQLite's insert returns -1 on failure; otherwise the row id is narrowed to int for the
		// entity.
		long rowId = getWritableDatabase().insert(TABLE, null, toValues(entity));
		if (rowId == -1) {
			return false;
		}
		entity.setId((int) rowId);
		return true;
	}

	/** 按 id 更新整行 */
	public boolean update(DbMessageEntity entity) {
		// Returns true only if exactly one row changed. An entity that was never saved matches no
		// id, so this returns false.
		return getWritableDatabase().update(TABLE, toValues(entity), "id=?",
				new String[] { String.valueOf(entity.getId()) }) == 1;
	}

	/** 当前用户和某好友的聊天记录 (收到的 "0" 和自己发的 "3")，按存入顺序，最新的在最后 */
	public List<DbMessageEntity> getFriendHistoryMessage(String column, String op, String value) {
		// Only value is bound; column and op are pasted into the SQL text. ("FriendUserID", "=",
		// "5") selects that friend's received and sent chat.
		return query("UserID=? AND " + column + op + "? AND (Status=? OR Status=?)", "id ASC", me(), value, "0", "3");
	}

	/** 当前用户和某好友某类型的全部消息 */
	public List<DbMessageEntity> findAllFriend(String friendUserId, String status) {
		return query("UserID=? AND FriendUserID=? AND Status=?", "id ASC", me(), friendUserId, status);
	}

	/** 会话列表：每个好友最近收到的一条聊天，最新的在前 */
	public List<DbMessageEntity> getFriendChatMessage(Context context, String userID) {
		// The subquery keeps the largest id per friend among received, non-system chats. For
		// friend 5 with rows 3 and 8, only row 8 is returned.
		return query("id IN (SELECT MAX(id) FROM " + TABLE
				+ " WHERE UserID=? AND Status=? AND FriendUserID<>? GROUP BY FriendUserID)", "id DESC", userID, "0", "0");
	}

	/** 通知列表：系统通知、加好友、PK 三类各取最近一条，最新的在前 */
	public List<DbMessageEntity> getSystemMessage(Context context, String userID) {
		// GROUP BY Status yields at most three rows. The Status "0" group can only hold system
		// notices, because FriendUserID is limited to "0" for it.
		return query("id IN (SELECT MAX(id) FROM " + TABLE
				+ " WHERE UserID=? AND (Status=? OR Status=? OR (Status=? AND FriendUserID=?)) GROUP BY Status)",
				"id DESC", userID, "1", "2", "0", "0");
	}

	/** 加好友的请求和回复，最新的在前 */
	public List<DbMessageEntity> getAddFriendStateOrFriendAddMySelf(String userID) {
		return query("UserID=? AND Status=?", "id DESC", userID, "1");
	}

	/** PK 消息，按 orderByColumn 倒序 (最新的在前) */
	public List<DbMessageEntity> getPKInfoMessage(String userID, String orderByColumn) {
		// orderByColumn is pasted into ORDER BY, and id DESC breaks ties so rows with equal values
		// still come newest first.
		return query("UserID=? AND Status=?", orderByColumn + " DESC, id DESC", userID, "2");
	}

	/** 系统通知，最新的在前 */
	public List<DbMessageEntity> getSysteyBroadcastList(String userID) {
		return query("UserID=? AND Status=? AND FriendUserID=?", "id DESC", userID, "0", "0");
	}

	/** 未读的好友聊天条数 (不含系统通知) */
	public int getUnReadChatMessageCount(Class<?> entity, String userID, String status, String friendUserStatus) {
		return count("UserID=? AND Status=? AND FriendUserStatus=? AND FriendUserID<>?", userID, status,
				friendUserStatus, "0");
	}

	/** 未读的通知条数 (系统通知、加好友、PK；不含好友聊天) */
	public int getUnReadCount(Class<?> entity, String userID, String friendUserStatus) {
		// This counts every row of the user with the given FriendUserStatus except received friend
		// chats (Status "0" with a FriendUserID other than "0").
		return count("UserID=? AND FriendUserStatus=? AND (Status<>? OR FriendUserID=?)", userID, friendUserStatus,
				"0", "0");
	}

	/** 删除 30 天前 (dateTime) 的消息 */
	public void removeOuttimeData() {
		// The cutoff is now minus 2,592,000,000 ms. A row whose dateTime is NULL fails the
		// comparison in SQL and is kept.
		getWritableDatabase().delete(TABLE, "dateTime<?",
				new String[] { String.valueOf(System.currentTimeMillis() - KEEP_MILLIS) });
	}

	private int count(String where, String... args) {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE " + where, args);
		try {
			// COUNT(*) always returns one row; the 0 fallback only covers an empty cursor.
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	private List<DbMessageEntity> query(String where, String orderBy, String... args) {
		List<DbMessageEntity> list = new ArrayList<DbMessageEntity>();
		// A null column list selects every column, which fromCursor needs because it looks up each
		// column by name.
		Cursor cursor = getReadableDatabase().query(TABLE, null, where, args, null, null, orderBy);
		try {
			while (cursor.moveToNext()) {
				list.add(fromCursor(cursor));
			}
		} finally {
			// The cursor is closed even if fromCursor throws on a missing column.
			cursor.close();
		}
		return list;
	}

	/**
	 * id is left out, so insert lets SQLite assign it and update never changes it.
	 */
	private static ContentValues toValues(DbMessageEntity e) {
		ContentValues values = new ContentValues();
		// The boolean is stored as 1 or 0, and fromCursor reads only 1 back as true.
		values.put(YMFUserHelper.isFriendMsg, e.isFriendMsg() ? 1 : 0);
		values.put(YMFUserHelper.MessageID, e.getMessageID());
		values.put(YMFUserHelper.UserID, e.getUserID());
		values.put(YMFUserHelper.FriendUserID, e.getFriendUserID());
		values.put(YMFUserHelper.FriendUserStatus, e.getFriendUserStatus());
		values.put(YMFUserHelper.Status, e.getStatus());
		values.put(YMFUserHelper.CreationTime, e.getCreationTime());
		values.put(YMFUserHelper.message, e.getMessage());
		values.put(YMFUserHelper.Favicon, e.getFavicon());
		values.put(YMFUserHelper.NickName, e.getNickName());
		values.put(YMFUserHelper.PID, e.getPId());
		values.put(YMFUserHelper.dateTime, e.getDateTime());
		return values;
	}

	private static DbMessageEntity fromCursor(Cursor c) {
		DbMessageEntity e = new DbMessageEntity();
		// getColumnIndexOrThrow throws IllegalArgumentException when a name from YMFUserHelper
		// does not match the schema.
		e.setId(c.getInt(c.getColumnIndexOrThrow(YMFUserHelper.id)));
		e.setIsFriendMsg(c.getInt(c.getColumnIndexOrThrow(YMFUserHelper.isFriendMsg)) == 1);
		e.setMessageID(c.getString(c.getColumnIndexOrThrow(YMFUserHelper.MessageID)));
		e.setUserID(c.getString(c.getColumnIndexOrThrow(YMFUserHelper.UserID)));
		e.setFriendUserID(c.getString(c.getColumnIndexOrThrow(YMFUserHelper.FriendUserID)));
		e.setFriendUserStatus(c.getString(c.getColumnIndexOrThrow(YMFUserHelper.FriendUserStatus)));
		e.setStatus(c.getString(c.getColumnIndexOrThrow(YMFUserHelper.Status)));
		e.setCreationTime(c.getString(c.getColumnIndexOrThrow(YMFUserHelper.CreationTime)));
		e.setMessage(c.getString(c.getColumnIndexOrThrow(YMFUserHelper.message)));
		e.setFavicon(c.getString(c.getColumnIndexOrThrow(YMFUserHelper.Favicon)));
		e.setNickName(c.getString(c.getColumnIndexOrThrow(YMFUserHelper.NickName)));
		e.setPId(c.getString(c.getColumnIndexOrThrow(YMFUserHelper.PID)));
		e.setDateTime(c.getLong(c.getColumnIndexOrThrow(YMFUserHelper.dateTime)));
		return e;
	}
}
