package com.mivotia.arthundred.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.jauker.widget.BadgeView;
import com.mivotia.arthundred.JavaBean.DbMessageEntity;
import com.mivotia.arthundred.JavaBean.YMFUserHelper;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.customView.ArcMenu.ArcMenu;
import com.mivotia.arthundred.customView.ArcMenu.ArcMenu.OnArcMenuItemClickListener;
import com.mivotia.arthundred.customView.ArcMenu.ArcMenu.arcMenuStatusListener;
import com.mivotia.arthundred.service.ListenMessagService;
import com.mivotia.arthundred.utils.db.DbHelper;
import com.zhoubing.toast.ToastUtils;

import de.greenrobot.event.EventBus;

@SuppressLint("NewApi")
public class MainActivity extends Activity implements OnClickListener {
	private Button PkBtn;// pk

	private Button examBtn;// 考试

	private Button insaneBtn;// 疯狂作答

	private Button academicBtn;// 学术头条

	private Button myAchievementBtn;// 我的成就

	private View view;// 菜单

	private ImageView arcMenuTwo;

	private ImageView arcMenuThree;

	private ArcMenu arcMenu;

	private BadgeView badgeView;

	private BadgeView badgeTwo;

	private BadgeView badgeThree;

	private DbHelper dbHelper;

	private int unReadCharCount;

	private int unReadMsgCount;

	private ServiceConnection connection;

	private Intent serviceIntent;

	private ListenMessagService messagService;

	private EventBus eventBus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏显示
		setContentView(R.layout.activity_main);
		initView();
		startGetMessageServer();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				dbHelper.removeOuttimeData();
			}
		}, 200);

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				setMenuBadgeViewCount();
			}
		}, 1000);
	}

	private void initView() {
		PkBtn = (Button) findViewById(R.id.main_activity_PKbattlegroundBtn);
		examBtn = (Button) findViewById(R.id.main_activity_examExerciseBtn);
		insaneBtn = (Button) findViewById(R.id.main_activity_insaneAnswerBtn);
		academicBtn = (Button) findViewById(R.id.main_activity_academicHeadlineBtn);
		myAchievementBtn = (Button) findViewById(R.id.main_activity_myAchievementBtn);
		view = findViewById(R.id.btnArcMenu_temp);
		arcMenuTwo = (ImageView) findViewById(R.id.arcMenu_two);
		arcMenuThree = (ImageView) findViewById(R.id.arcMenu_three);
		PkBtn.setOnClickListener(this);
		examBtn.setOnClickListener(this);
		insaneBtn.setOnClickListener(this);
		academicBtn.setOnClickListener(this);
		myAchievementBtn.setOnClickListener(this);
		dbHelper = DbHelper.getInstance(this);
		eventBus = EventBus.getDefault();
		eventBus.register(this);

		arcMenu = (ArcMenu) findViewById(R.id.main_activity_arcMenu);
		arcMenu.setOnArcMenuItemClickListener(new OnArcMenuItemClickListener() {

			@Override
			public void onClick(View view, int pos) {
				if (pos == 1) {
					Intent intent = new Intent(MainActivity.this, RevampUserInfoActivity.class);
					startActivity(intent);
				} else if (pos == 2) {
					Intent intent = new Intent(MainActivity.this, GoodFriendActivity.class);
					startActivity(intent);
				} else if (pos == 3) {
					Intent intent = new Intent(MainActivity.this, SystemMessageActivity.class);
					startActivity(intent);
				}

			}
		});
		arcMenu.setOnArcMenuStatusListener(new arcMenuStatusListener() {

			@Override
			public void openOrClose(Boolean isOpen) {
				if (isOpen) {
					badgeView.setVisibility(View.GONE);
					if (unReadCharCount > 0) {
						badgeTwo.setVisibility(View.VISIBLE);
						badgeTwo.setText(String.valueOf(unReadCharCount));
					} else {
						badgeTwo.setVisibility(View.GONE);
					}
					if (unReadMsgCount > 0) {
						badgeThree.setVisibility(View.VISIBLE);
						badgeThree.setText(String.valueOf(unReadMsgCount));
					} else {
						badgeThree.setVisibility(View.GONE);
					}
				} else {
					if (unReadCharCount + unReadMsgCount > 0) {
						badgeView.setText(String.valueOf(unReadCharCount + unReadMsgCount));
						badgeView.setVisibility(View.VISIBLE);
					}
				}

			}
		});
		// 第二个包含子布局的bagde
		badgeTwo = new BadgeView(this);
		badgeTwo.setVisibility(View.VISIBLE);
		badgeTwo.setTargetView(arcMenuTwo);
		badgeTwo.setBadgeGravity(Gravity.CENTER);
		badgeTwo.setBackground(90, Color.RED);
		// 第三个包含子布局的bagde
		badgeThree = new BadgeView(this);
		badgeThree.setVisibility(View.VISIBLE);
		badgeThree.setTargetView(arcMenuThree);
		badgeThree.setBadgeGravity(Gravity.CENTER);
		badgeThree.setBackground(90, Color.RED);
		// 主布局的
		badgeView = new BadgeView(this);
		badgeView.setVisibility(View.GONE);
		badgeView.setTargetView(view);
		badgeView.setBadgeGravity(Gravity.TOP | Gravity.LEFT);
		badgeView.setBackground(90, Color.RED);

	}

	/**
	 * 两次返回退出程序
	 */
	private long firstTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: // 监控/拦截/屏蔽返回键
			long secondTime = System.currentTimeMillis();
			if (secondTime - firstTime > 1200) {// 如果两次按键时间间隔大于1200毫秒，则不退出
				ToastUtils.show(MainActivity.this, "再按一次退出程序");
				firstTime = secondTime;// 更新firstTime
				return true;
			} else {// 两次按键小于1200ms时，退出应用
				System.exit(0);
			}
			break;
		}
		return super.onKeyDown(keyCode, event);// 其它键正常处理
	}

	@Override
	public void onClick(View v) {
		if (v == insaneBtn) {
			Intent intent = new Intent(this, InsaneAnswerActivity.class);
			intent.putExtra(YMFUserHelper.TITLE_NAME, (String) v.getTag());
			startActivity(intent);
		} else if (v == examBtn) {
			Intent intent = new Intent(this, ExamExercise.class);
			intent.putExtra(YMFUserHelper.TITLE_NAME, (String) v.getTag());
			startActivity(intent);
		} else if (v == myAchievementBtn) {
			Intent intent = new Intent(this, UserPersonageActivity.class);
			intent.putExtra(YMFUserHelper.TITLE_NAME, (String) v.getTag());
			intent.putExtra(YMFUserHelper.IS_MY_ACHIEVE, true);
			startActivity(intent);
		} else if (v == PkBtn) {
			Intent intent = new Intent(this, PKBattleground.class);
			intent.putExtra(YMFUserHelper.TITLE_NAME, (String) v.getTag());
			startActivity(intent);
		} else if (v == academicBtn) {
			Intent intent = new Intent(this, CircleHotActivity.class);
			intent.putExtra(YMFUserHelper.TITLE_NAME, (String) v.getTag());
			startActivity(intent);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		boolean isFinish = intent.getBooleanExtra("isFinish", false);
		if (isFinish) {
			Intent intent2 = new Intent(this, LoginActivity.class);
			intent2.putExtra("isExitLogin", true);
			intent2.putExtra(YMFUserHelper.USER_ID, YMFUserHelper.getYmfUser().getID());
			startActivity(intent2);// 返回登录页面
			finish();
		} else {
			setMenuBadgeViewCount();
		}

	}

	/**
	 * 开启后台消息获取服务
	 */
	public void startGetMessageServer() {
		connection = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {
				ToastUtils.show(MainActivity.this, "后台接收消息服务启动失败！！！");
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				messagService = ((ListenMessagService.MessageBiner) service).getBindService();

			}
		};
		serviceIntent = new Intent(this, ListenMessagService.class);
		bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		setMenuBadgeViewCount();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindService(connection);// 退出的时候停掉service
		eventBus.unregister(this);
	}

	public void onEvent(Boolean isNewMessage) {
		if (isNewMessage) {
			setMenuBadgeViewCount();
		}
	}

	private void setMenuBadgeViewCount() {
		int chatCoult = dbHelper.getUnReadChatMessageCount(DbMessageEntity.class, YMFUserHelper.getYmfUser().getID(), "0", "0");
		if (chatCoult > 0) {
			badgeTwo.setText(String.valueOf(chatCoult));
			unReadCharCount = chatCoult;
			if (arcMenu.isOpen()) {
				badgeTwo.setVisibility(View.VISIBLE);
			}
		} else {
			badgeTwo.setVisibility(View.GONE);
			unReadCharCount = 0;
		}
		int messageCount = dbHelper.getUnReadCount(DbMessageEntity.class, YMFUserHelper.getYmfUser().getID(), "0");
		if (messageCount > 0) {
			badgeThree.setText(String.valueOf(messageCount));
			unReadMsgCount = messageCount;
			if (arcMenu.isOpen()) {
				badgeThree.setVisibility(View.VISIBLE);
			}
		} else {
			badgeThree.setVisibility(View.GONE);
			unReadMsgCount = 0;
		}
		if (chatCoult + messageCount > 0 && !arcMenu.isOpen()) {
			badgeView.setText(String.valueOf(chatCoult + messageCount));
			badgeView.setVisibility(View.VISIBLE);
		} else {
			badgeView.setVisibility(View.GONE);
		}

	}

}
