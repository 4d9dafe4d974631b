/*
 * Reacts to any change in the SMS provider by reading the newest inbox body and, if it holds a
 * standalone four-digit run, posting that run to the handler. The same handler is passed to super,
 * so onChange, the query and the posted message all run on that handler's thread.
 */
package com.mivotia.arthundred.contentProvide;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

/**
 * 监听短信库：有新短信时取收件箱最新一条里的 4 位验证码，
 * 发给 handler：what = 1，obj = 验证码 (String)。需要 READ_SMS 权限。
 */
public class SmsObserver extends ContentObserver {

	private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");

	/** 前后都不是数字的 4 位数字 */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4}(?!\\d)");

	private final ContentResolver resolver;

	private final Handler handler;

	public SmsObserver(Context context, Handler handler) {
		super(handler);
		this.resolver = context.getContentResolver();
		this.handler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = null;
		try {
			// Only the body column is read, newest first, and only the first row is used. The code
			// is therefore taken from the latest inbox message even when the change was to another
			// message.
			cursor = resolver.query(SMS_INBOX, new String[] { "body" }, null, null, "date desc");
			if (cursor != null && cursor.moveToFirst()) {
				String body = cursor.getString(0);
				Matcher matcher = CODE.matcher(body == null ? "" : body);
				// Only the first match is sent. For "code 1234, valid 10 min" the result is 1234,
				// while a six-digit run such as 123456 never matches because of the digit
				// lookarounds.
				if (matcher.find()) {
					handler.obtainMessage(1, matcher.group()).sendToTarget();
				}
			}
		} catch (SecurityException e) {
			// 没有读短信权限时不自动填写
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
