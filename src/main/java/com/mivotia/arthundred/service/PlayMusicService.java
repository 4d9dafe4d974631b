/*
 * Plays one local audio file at a time for a bound answer page and reports its state as EventBus
 * events on the main thread. A client binds, gets the service through MusicBiner, and calls
 * audioPlay or audioStop directly. The player and its page are shared state that release always
 * clears together. A start posts a playing map for its page; a stop, a natural end or a failed
 * start posts a not-playing map and then a bare Boolean false.
 */
package com.mivotia.arthundred.service;

import java.util.HashMap;
import java.util.Map;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import de.greenrobot.event.EventBus;

/**
 * 播放试题音频 (下载到本地的 .mid)，由答题页绑定。
 * 播放状态通过 EventBus 在主线程发出：
 * Map {"isPlay": Boolean, "indexPage": Integer} 给对应页换图标；停止/播完时再发 Boolean false。
 */
public class PlayMusicService extends Service {

	private final MusicBiner binder = new MusicBiner();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private MediaPlayer mediaPlayer;

	/** 正在播放的页，-1 表示没有 */
	private int playingPage = -1;

	public class MusicBiner extends Binder {
		public PlayMusicService getBindService() {
			return PlayMusicService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/** 播放 localFilePath；正在播的别的页先停掉 */
	public void audioPlay(String localFilePath, final int pageIndex) {
		if (mediaPlayer != null) {
			// Stopping first posts false for the old page. With page 5 playing, audioPlay(path, 2)
			// emits {false, 5}, false, then {true, 2}.
			audioStop();
		}
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(localFilePath);
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					audioStop();
				}
			});
			// prepare runs synchronously on the calling thread, and any failure here or in
			// setDataSource falls to the catch below.
			mediaPlayer.prepare();
			mediaPlayer.start();
			playingPage = pageIndex;
			postState(true, pageIndex);
		} catch (Exception e) {
			release();
			// 稍后发出，让调用方先把自己的 isPlaying 设好再被改回 false
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					postState(false, pageIndex);
				}
			});
		}
	}

	/** 停止播放 */
	public void audioStop() {
		// This is read before release resets playingPage to -1. With nothing playing, the stop is
		// still posted, for page -1.
		int page = playingPage;
		release();
		postState(false, page);
	}

	private void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		playingPage = -1;
	}

	private void postState(boolean isPlay, int pageIndex) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("isPlay", isPlay);
		map.put("indexPage", pageIndex);
		post(map);
		if (!isPlay) {
			post(Boolean.FALSE);
		}
	}

	/** 在主线程发事件 (订阅方直接改界面) */
	private void post(final Object event) {
		// Off the main thread, the event is queued to the main looper so subscribers can touch
		// views.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			EventBus.getDefault().post(event);
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					EventBus.getDefault().post(event);
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		// Clears the player without posting any event.
		release();
		super.onDestroy();
	}
}
