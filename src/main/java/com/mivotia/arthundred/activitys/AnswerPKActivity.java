/*
 * Runs a timed quiz session. Questions arrive as JSON in the launching intent and become one
 * ViewPager page each, with a matching submission entry in submitPKQuestionList at the same index.
 * A daemon Timer posts a message every second to a main-thread Handler, which increments mlCount
 * and shows it as mm:ss. The page-scroll callbacks credit the elapsed seconds to each question's
 * TitleDate. The collect and doubt buttons post to the server and redraw their icons from the
 * reply. Submitting opens a review screen, and exiting posts the submission list and then finishes
 * whatever the outcome.
 */
package com.mivotia.arthundred.activitys;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mivotia.arthundred.JavaBean.ArtBaseBean;
import com.mivotia.arthundred.JavaBean.CollectStateBean;
import com.mivotia.arthundred.JavaBean.PKQuestionBean;
import com.mivotia.arthundred.JavaBean.SubmitPKQuestionBean;
import com.mivotia.arthundred.JavaBean.YMFUserHelper;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.adapters.AnswerPKFragmentPageAdapter;
import com.mivotia.arthundred.customView.PromptDialog.PromptDialog;
import com.mivotia.arthundred.fragments.AnswerPKFragment;
import com.mivotia.arthundred.service.PlayMusicService;
import com.mivotia.arthundred.utils.AppConstant;
import com.mivotia.arthundred.utils.Session;
import com.zhoubing.activity.BaseFragmentActivity;
import com.zhoubing.toast.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AnswerPKActivity extends BaseFragmentActivity implements
        View.OnClickListener, ViewPager.OnPageChangeListener {
    private static final String SUCCESS_TAG = "1";// 判断是否收藏/报错接口返回参数code的结果
    private static int DEFAULT_COUNT = 10;
    private Button backBtn;
    private TextView titleName;
    private TextView pageText;// 当前页数
    private TextView totalPageText;// 总页数
    private TextView questionCar;
    private TextView doubtIcon;// 报疑
    private TextView collectIcon;// 收藏
    private TextView submitIcon;// 提交
    private TextView tvTime;// 当前做题计时器
    private ImageView btnStartPause;// 当前做题界面暂停操作
    private PowerManager.WakeLock wakeLock;

    /**
     * Elapsed whole seconds for the session. The Handler adds one per tick, and pausing keeps the
     * value.
     */
    private long mlCount = 0;// 计时器
    /**
     * Milliseconds used both as the first delay and as the repeat period of the Timer.
     */
    private long mlTimerUnit = 1000;
    private Timer timer = null;
    private TimerTask task = null;
    private Handler handler = null;
    /**
     * The tick message last sent by the TimerTask. Its what value, 1, is used to drop queued ticks
     * when the timer is cancelled.
     */
    private Message msg = null;
    /**
     * True while ticks are counting. startOrPauseTime flips it on each call.
     */
    private boolean bIsRunningFlg = false;
    private boolean isStopPause;// onStop时计时器在走，onRestart时恢复

    /**
     * Index shared by pkQuestionList, fragments and submitPKQuestionList, which initFragments
     * keeps aligned one to one.
     */
    private int currentPage;
    private ViewPager viewPager;

    private List<AnswerPKFragment> fragments;
    private List<PKQuestionBean> pkQuestionList;
    private String answerQuestionJson;// 前界面传过来Json

    private AnswerPKFragmentPageAdapter pagerAdapter;
    private ArrayList<SubmitPKQuestionBean> submitPKQuestionList = new ArrayList<SubmitPKQuestionBean>();//提交给服务器的Json数据

    PlayMusicService playMusicService;
    private EventBus eventBus;

    Intent intentServer;
    ServiceConnection conn;

    private HttpUtils httpUtils;
    /**
     * Allows only one crediting of time per page visit. See onPageScrollStateChanged.
     */
    private boolean isCanTake = true;
    private long startAnswerQuestion;// 一道题开始作答时的计时
    private long endAnswerQuestion;// 一道题结束作答时的计时
    private boolean isShowError;// 是否显示报错状态
    private boolean isRealQuestion;// 是否练真题
    private String creationUser;// 真题用户工号
    private String titleDate;// 题目总用时
    private String projectKey;
    private PromptDialog promptDialog;
    private Session session;
    private String pid;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_answer);
        initView();
        keepScrenAllLight();
        getAnswerData(answerQuestionJson);//从上一个页面获取数据并解析领题目赋值
     }

    private void keepScrenAllLight() {
        // Only creates the dim-screen wake lock. onResume acquires it and onPause releases it, so
        // it is held only while the screen is in the foreground.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "wakeLockTag");
    }

    private void initView() {
        // Reads the intent extras, binds the views and the adapter, and registers with EventBus
        // (undone in onDestroy). The pid read from the session at the end is stamped into every
        // submission entry.
        pkQuestionList = new ArrayList<PKQuestionBean>();

        httpUtils = new HttpUtils();
        projectKey = getIntent().getStringExtra(YMFUserHelper.PROJECT_KEY);
        answerQuestionJson = getIntent().getStringExtra(YMFUserHelper.PK_QUESTION_LIST);
        isShowError = getIntent().getBooleanExtra("isError", false);
        isRealQuestion = getIntent().getBooleanExtra("isRealQuestion", false);
        if (isRealQuestion) {
            creationUser = getIntent().getStringExtra(YMFUserHelper.CREATION_USER);
            titleDate = getIntent().getStringExtra(YMFUserHelper.TITLE_DATE);
        }

        eventBus = EventBus.getDefault();
        eventBus.register(this);
        titleName = (TextView) findViewById(R.id.base_activity_title2_nameText);
        titleName.setText(getIntent().getStringExtra(YMFUserHelper.TITLE_NAME));
        pageText = (TextView) findViewById(R.id.base_activity_title2_currentPage);
        totalPageText = (TextView) findViewById(R.id.base_activity_title2_totalPage);
        backBtn = (Button) findViewById(R.id.base_activity_title2_backBtn);
        backBtn.setOnClickListener(this);
        questionCar = (TextView) findViewById(R.id.base_activity_title2_questionCar);
        questionCar.setOnClickListener(this);
        collectIcon = (TextView) findViewById(R.id.base_activity_title2_collect);
        collectIcon.setOnClickListener(this);
        doubtIcon = (TextView) findViewById(R.id.base_activity_title2_doubt);
        doubtIcon.setOnClickListener(this);
        submitIcon = (TextView) findViewById(R.id.base_activity_title2_submit);
        submitIcon.setOnClickListener(this);
        viewPager = (ViewPager) this.findViewById(R.id.answer_activity_viewPager);
        fragments = new ArrayList<AnswerPKFragment>();

        pagerAdapter = new AnswerPKFragmentPageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        tvTime = (TextView) findViewById(R.id.base_activity_title2_countTimer);
        btnStartPause = (ImageView) findViewById(R.id.base_activity_title2_clock);
        btnStartPause.setOnClickListener(this);
        initHandler();

        session = Session.getSessionIntance();
        // A project key whose first character is "2" binds the music service and sets IS_CAN_PLAY
        // true in the session. Any other key sets it false and binds nothing.
        if (projectKey.substring(0, 1).equals("2")) {// 两级题库
            session.put(YMFUserHelper.IS_CAN_PLAY, true);
            startMusicServer();
        } else {// 三级题库
            session.put(YMFUserHelper.IS_CAN_PLAY, false);
        }
        pid = (String) session.get(YMFUserHelper.PID);
    }

    @SuppressWarnings("unchecked")
    private void getAnswerData(String pkQuestionJson) {
        try {
            ArtBaseBean<List<PKQuestionBean>> pkQuestionBaseBean = new Gson().fromJson(pkQuestionJson, new TypeToken<ArtBaseBean<List<PKQuestionBean>>>() {
            }.getType());
            if (pkQuestionBaseBean != null && pkQuestionBaseBean.getCode().equals(SUCCESS_TAG) && pkQuestionBaseBean.getResult().size() > 0) {
                pkQuestionList.addAll(pkQuestionBaseBean.getResult());
                initFragments(fragments);
                pagerAdapter.notifyDataSetChanged();
                // bIsRunningFlg starts false, so this first call creates the timer and marks it
                // running.
                startOrPauseTime();
                // Page 0 is shown without a page change, so its icons are set here directly.
                setGoodYiStatus(0);
            } else if (pkQuestionBaseBean == null || pkQuestionBaseBean.getResult() == null) {
                ToastUtils.show(this, "服务器端没有数据");
            }
        } catch (Exception e) {
            ToastUtils.show(this, "json数据异常");
        }
    }

    /**
     * Gson解析收藏、报疑状态返回数据
     *
     * @param currentPage
     */
    private void collectQuestion(String url, RequestParams params, final int currentPage) {
        // currentPage is captured when the request is sent, so the reply updates the question that
        // was clicked even if the user has swiped away since.
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                ToastUtils.show(AnswerPKActivity.this, "联网/服务器数异常");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                try {
                    Gson gson = new Gson();
                    ArtBaseBean<CollectStateBean> mCollectStateBean = gson.fromJson(
                            arg0.result, new TypeToken<ArtBaseBean<CollectStateBean>>() {
                            }.getType());
                    // On code "1" both statuses are copied from the reply, trimmed, into the
                    // question before the icons are redrawn.
                    if (mCollectStateBean != null && mCollectStateBean.getCode().equals(SUCCESS_TAG)) {
                        String goodStatus = mCollectStateBean.getResult().getGoodStatus().trim();
                        String yiStatus = mCollectStateBean.getResult().getYiStatus().trim();
                        pkQuestionList.get(currentPage).setGoodStatus(goodStatus);
                        pkQuestionList.get(currentPage).setYiStatus(yiStatus);
                        setGoodYiStatus(currentPage);
                    } else {
                        // If the parse returned null, this call throws, and the catch below shows
                        // the network toast.
                        ToastUtils.show(AnswerPKActivity.this, "操作" + mCollectStateBean.getMessage());
                    }
                } catch (Exception e) {
                    ToastUtils.show(AnswerPKActivity.this, "网络/服务器异常");
                }
            }
        });
    }

    /**
     * 把查询到的题目遍历到fragment里面
     *
     * @param fragments
     */
    public void initFragments(List<AnswerPKFragment> fragments) {
        // Creates one fragment, given its index, and one submission entry per question. Each entry
        // starts with TitleDate "0", an empty third value and the session pid.
        for (int i = 0; i < pkQuestionList.size(); i++) {
            fragments.add(AnswerPKFragment.newInstance(pkQuestionList.get(i), i));
            SubmitPKQuestionBean submitPKQuestion = new SubmitPKQuestionBean(pkQuestionList.get(i).getTestLibraryID(), String.valueOf(0), "", pid);
            submitPKQuestionList.add(submitPKQuestion);//把原始数据转为提交给服务器的模式
        }
        totalPageText.setText(String.valueOf(pkQuestionList.size()));
    }

    /**
     * 添加或者取消收藏/报疑时候传递的参数
     */
    private Map<String, String> getAddOrCancleQuestionFieldMap(String status) {
        // Status "1" marks a collect request and "2" a doubt request. The test library id comes
        // from the current page's submission entry.
        Map<String, String> infoMap = new HashMap<String, String>();
        infoMap.put(YMFUserHelper.USER_ID, YMFUserHelper.getYmfUser().getID());
        infoMap.put(YMFUserHelper.TEST_LIBRARY_ID, submitPKQuestionList.get(currentPage).getTestLibraryID().trim());
        infoMap.put(YMFUserHelper.STATUS, status);// 1:收藏/2:报疑
        return infoMap;
    }

    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            exitDialog();
        } else if (v == questionCar) {
        } else if (v == btnStartPause) {
            showPauseDialog();
        } else if (v == collectIcon) {
            if (pkQuestionList.size() > 0) {
                // GoodStatus "1" means already collected, so it calls the cancel URL. "2" calls
                // the add URL. Any other value sends nothing.
                if (pkQuestionList.get(currentPage).getGoodStatus().trim().equals("1")) {//如果已收藏
                    collectQuestion(AppConstant.cancleCollectQuestionUrl, AppConstant.requestParams(getAddOrCancleQuestionFieldMap("1")), currentPage);
                } else if (pkQuestionList.get(currentPage).getGoodStatus().trim().equals("2")) {//如果未收藏
                    collectQuestion(AppConstant.addCollectQuestionUrl, AppConstant.requestParams(getAddOrCancleQuestionFieldMap("1")), currentPage);
                }
            }
        } else if (v == doubtIcon) {
            if (pkQuestionList.size() > 0) {
                // Only the dialog text depends on YiStatus here. The left button checks the status
                // again when it is clicked, then calls the same cancel or add URLs with status
                // "2". The right button does nothing in this listener.
                if (pkQuestionList.get(currentPage).getYiStatus().trim().equals("1")) {
                    promptDialog = new PromptDialog("取消报错？", "确定", "取消", this, true);
                } else {
                    promptDialog = new PromptDialog("确定报错？", "确定", "取消", this, true);
                }
                promptDialog.show();
                promptDialog.setOnPromptDialogListener(new PromptDialog.PromptDialogListener() {
                    @Override
                    public void onRightBtnClick(View view) {

                    }

                    @Override
                    public void onLeftBtnClick(View view) {
                        if (pkQuestionList.size() > 0) {
                            if (pkQuestionList.get(currentPage).getYiStatus().trim().equals("1")) {

                                collectQuestion(AppConstant.cancleCollectQuestionUrl, AppConstant.requestParams(getAddOrCancleQuestionFieldMap("2")), currentPage);
                            } else if (pkQuestionList.get(currentPage).getYiStatus().trim().equals("2")) {
                                collectQuestion(AppConstant.addCollectQuestionUrl, AppConstant.requestParams(getAddOrCancleQuestionFieldMap("2")), currentPage);
                            }
                        }
                    }
                });
            }
        } else if (v == submitIcon) {// 提交
            if (pkQuestionList.size() > 0) {
                // Credits the current page's seconds first, so the serialized list passed to the
                // review screen is up to date. Request code 33033 is matched in onActivityResult.
                takeTime();
                Intent intent = new Intent(AnswerPKActivity.this, ShowAnswerPKQuestionActivity.class);
                intent.putExtra("AllTime", getMlCount());
                intent.putExtra("UnSubmitSuestionJsonString", JSONArray.toJSONString(getSubmitQuestionList()));
                startActivityForResult(intent, 33033);
            }
        }
    }

    public void showPauseDialog() {
        // Pauses the timer. Both the continue button and the back key call the same toggle again
        // to resume, so this relies on the timer running when the dialog opens.
        startOrPauseTime();
        promptDialog = new PromptDialog("暂停一下", "继续做题", this, false);
        promptDialog.show();
        promptDialog.setOnPromptDialogListener(new PromptDialog.PromptDialogListener() {
            @Override
            public void onRightBtnClick(View view) {

            }

            @Override
            public void onLeftBtnClick(View view) {
                startOrPauseTime();
            }
        });
        promptDialog.setOnKeyBackClickListner(new PromptDialog.DialogKeyBackClickLinster() {
            @Override
            public void keyBackEventListener() {
                startOrPauseTime();
            }
        });
    }

    /**
     * 结束PK确认对话框，提交后无论结果如何直接关闭页面
     */
    private void exitDialog() {
        // The left button ("是") submits and then closes the page. The right button keeps the
        // session going without touching the timer.
        promptDialog = new PromptDialog("是否结束本次PK", "是", "继续做题", this, true);
        promptDialog.show();
        promptDialog.setOnPromptDialogListener(new PromptDialog.PromptDialogListener() {
            @Override
            public void onRightBtnClick(View view) {
            }

            @Override
            public void onLeftBtnClick(View view) {
                submitAnswerPKQuestionData(AppConstant.submitPKQuestionUrl,
                        AppConstant.requestParams(getSubmitFieldMap()));
            }
        });
    }

    /**
     * EventBus delivers String events to this method. The body is empty, so they have no effect.
     */
    public void onEvent(String instruct) {

    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        // Created on the main thread, so handleMessage runs on the UI thread while the TimerTask
        // runs on the Timer's thread. Example: mlCount 75 gives min 1 and sec 15, shown as
        // "01:15".
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        mlCount++;
                        int totalSec = (int) mlCount;
                        int min = totalSec / 60;
                        int sec = totalSec % 60;
                        int yushu = 0;
                        try {
                            tvTime.setText(String.format("%1$02d:%2$02d", min, sec));
                        } catch (Exception e) {
                            tvTime.setText(min + ":" + sec + ":" + yushu);
                            e.printStackTrace();
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    /**
     * 开始或暂停计时器
     */
    private void startOrPauseTime() {
        // Works as a toggle. When no timer exists, it builds a new task and a daemon Timer whose
        // first tick comes after one unit. It then sets the flag if it was clear, or cancels and
        // clears both objects and queued ticks if it was set. Paused to running: the timer is
        // null, so one is created and the flag is set. Running to paused: the timer exists, so it
        // is cancelled.
        if (timer == null) {
            if (task == null) {
                task = new TimerTask() {
                    @Override
                    public void run() {
                        // The first tick builds a fresh Message. Later ticks take one from the
                        // pool, since each sent message belongs to the queue.
                        if (msg == null) {
                            msg = new Message();
                        } else {
                            msg = Message.obtain();
                        }
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }
                };
            }

            timer = new Timer(true);
            timer.schedule(task, mlTimerUnit, mlTimerUnit);
        }

        if (!bIsRunningFlg) {
            bIsRunningFlg = true;
        } else {
            try {
                bIsRunningFlg = false;
                task.cancel();
                // Set to null because a cancelled TimerTask cannot be scheduled again, so the next
                // start creates a new one.
                task = null;
                timer.cancel();
                timer.purge();
                timer = null;
                // Drops any tick already queued so that mlCount does not advance after the pause.
                handler.removeMessages(msg.what);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unlike a pause, this also resets mlCount to 0 and clears the running flag whatever its
     * state.
     */
    private void stop() {
        if (task != null) {
            task.cancel();
            task = null;
        }

        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
            handler.removeMessages(msg.what);
        }

        bIsRunningFlg = false;

        mlCount = 0;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        // Fires once ViewPager starts settling, before onPageSelected moves currentPage,
        // so the seconds are credited to the page being left. isCanTake limits this to once per
        // page visit, and onPageSelected (or settling back on the same page) sets it
        // back. Example: the page was entered at mlCount 30 and settling starts at 75, with 10
        // already stored, so TitleDate becomes 55.
        if (arg0 == ViewPager.SCROLL_STATE_SETTLING && isCanTake) {// 翻页归位时累计本题用时
            endAnswerQuestion = mlCount;
            long defaultTime = Long.parseLong(submitPKQuestionList.get(currentPage).getTitleDate());
            submitPKQuestionList.get(currentPage).setTitleDate(String.valueOf(endAnswerQuestion - startAnswerQuestion + defaultTime));
            isCanTake = false;
        } else if (arg0 == ViewPager.SCROLL_STATE_IDLE && !isCanTake) {// 拖动后回弹到本题，没有onPageSelected
            // Starts the page's next interval at the second already credited, so a drag that
            // springs back does not count those seconds twice.
            startAnswerQuestion = endAnswerQuestion;
            isCanTake = true;
        }
    }

    /** Credits the current page's time so far: the sheet and the exit leave the page without a page change. */
    public void takeTime() {
        onPageScrollStateChanged(ViewPager.SCROLL_STATE_SETTLING);
        // Restarts the page's interval from now. isCanTake is set true so the next settle can
        // credit again.
        startAnswerQuestion = mlCount;
        isCanTake = true;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Runs after the settle has already credited the page being left, so updating currentPage
        // here is safe. The page text is shown 1-based.
        currentPage = position;
        startAnswerQuestion = mlCount;
        pageText.setText(String.valueOf(position + 1));
        isCanTake = true;
        setGoodYiStatus(position);
    }

    /**
     * 设置收藏和报疑当前显示的状态
     *
     * @param currentPage
     */
    public void setGoodYiStatus(int currentPage) {
        if (pkQuestionList.get(currentPage) != null) {
            String collectState = pkQuestionList.get(currentPage).getGoodStatus().trim();
            String doubtState = pkQuestionList.get(currentPage).getYiStatus().trim();

            if (collectState.equals("1")) {
                collectIcon.setBackgroundResource(R.drawable.collect_yes_icon);
            } else if (collectState.equals("2")) {
                collectIcon.setBackgroundResource(R.drawable.collect_no_icon);
            }

            if (doubtState.equals("1")) {
                doubtIcon.setBackgroundResource(R.drawable.doubt_yes);
            } else if (doubtState.equals("2")) {
                doubtIcon.setBackgroundResource(R.drawable.doubt_no);
            }
        }
    }

    /**
     * 开启后台播放服务
     */
    private void startMusicServer() {
        // BIND_AUTO_CREATE creates the service if needed. playMusicService is set only once the
        // connection arrives, so getPlayMusicService returns null before that.
        conn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                Toast.makeText(AnswerPKActivity.this, "后台播放服务异常...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onServiceConnected(ComponentName arg0, IBinder arg1) {
                // 服务和Activity建立了联系后调用
                playMusicService = ((PlayMusicService.MusicBiner) arg1).getBindService();
            }
        };
        intentServer = new Intent(this, PlayMusicService.class);
        bindService(intentServer, conn, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the release in onPause, using the lock built in keepScrenAllLight.
        wakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        wakeLock.release();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Records whether the timer was running, then pauses it. onRestart uses the flag to decide
        // whether to resume.
        isStopPause = bIsRunningFlg;
        if (bIsRunningFlg) {
            startOrPauseTime();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Resumes only a timer that onStop paused. One paused by the dialog stays paused until
        // its continue button.
        if (isStopPause) {
            startOrPauseTime();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
        // intentServer is set only when the music service was bound, that is, for a "2" project
        // key, so unbinding happens only in that case.
        if (intentServer != null) {
            unbindService(conn);
            stopService(intentServer);
        }
    }

    /**
     * Returns the activity's own list, not a copy, so callers see and change the live submission
     * data.
     */
    public ArrayList<SubmitPKQuestionBean> getSubmitQuestionList() {
        return submitPKQuestionList;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public long getMlCount() {
        return mlCount;
    }

    public PlayMusicService getPlayMusicService() {
        return playMusicService;
    }

    @Override
    public void onBackPressed() {
        exitDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Result 44044 from the review screen carries the page to jump to, with 0 as the default.
        // The jump fires onPageSelected, which updates currentPage and the icons.
        if (requestCode == 33033 && resultCode == 44044 && intent != null) {
            int resultPage = intent.getIntExtra("index", 0);
            viewPager.setCurrentItem(resultPage);
        }
    }

    private void submitAnswerPKQuestionData(String url, RequestParams rp) {
        // Uses its own HttpUtils instance. The activity finishes on both failure and success.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, rp, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                finish();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                finish();
            }
        });
    }

    private Map<String, String> getSubmitFieldMap() {
        // takeTime runs first so the current page's seconds are included in the JSON sent under
        // the YMFUserHelper.Json key.
        Map<String, String> infoMap = new HashMap<String, String>();
        takeTime();
        infoMap.put(YMFUserHelper.Json, JSONArray.toJSONString(getSubmitQuestionList()));
        return infoMap;
    }

}
