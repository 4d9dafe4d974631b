/*
 * Runs one timed practice session. onCreate chooses one of three question sources: history of
 * wrong answers, past real papers, or a default draw of 10 or 20 questions. It posts a request
 * and, on success, builds one AnswerFragment per question inside a ViewPager. A one-second timer
 * feeds mlCount through a Handler, and page-change callbacks turn that shared counter into
 * per-question seconds stored in submitQuestionList. The collect and doubt buttons post status
 * changes for the current page and redraw its icons from the server's reply, while submitting
 * passes the total time and the question list to the answer sheet, which can send back a page to
 * jump to.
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
import com.mivotia.arthundred.JavaBean.AnswerBaseBean;
import com.mivotia.arthundred.JavaBean.AnswerQuestionBean;
import com.mivotia.arthundred.JavaBean.ArtBaseBean;
import com.mivotia.arthundred.JavaBean.CollectStateBean;
import com.mivotia.arthundred.JavaBean.SubmitQuestionBean;
import com.mivotia.arthundred.JavaBean.YMFUserHelper;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.adapters.AnswerFragmentPageAdapter;
import com.mivotia.arthundred.customView.PromptDialog.PromptDialog;
import com.mivotia.arthundred.customView.loadingDialog.CustomDialog;
import com.mivotia.arthundred.fragments.AnswerFragment;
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

/**
 * 开始做题
 */
public class AnswerActivity extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private Button backBtn;
    private TextView questionCar;
    private TextView collectIcon;
    private TextView doubtIcon;
    private TextView submitIcon;
    private ViewPager viewPager;
    private CustomDialog loadingDialog;

    private String projectKey;//科目编号
    private String level;//等级
    private boolean isShowError;//历史错题
    private boolean isRealQuestion;//历年真题

    private String creationUser;
    private String titleDate;

    /**
     * Index of the page on screen, set only in onPageSelected, so it stays 0 until the first page
     * change. It indexes questionList and submitQuestionList, which hold one entry per page in the
     * same order.
     */
    private int currentPage;
    private List<AnswerFragment> fragments;//存储fragments的集合
    /**
     * The adapter holds the same fragments list object, so appending to that list and then calling
     * notifyDataSetChanged is what adds pages.
     */
    private AnswerFragmentPageAdapter pagerAdapter;
    private List<AnswerQuestionBean> questionList;
    /**
     * Each entry's titleDate holds that question's accumulated seconds as a string, which must
     * parse as a long because the page timing code adds to it.
     */
    private ArrayList<SubmitQuestionBean> submitQuestionList = new ArrayList<SubmitQuestionBean>();//提交试题内容

    private PromptDialog promptDialog;
    //顶部计时器
    private TextView tvTime;
    /**
     * Incremented only by the handler on the main thread, never by the timer thread. With
     * mlTimerUnit at 1000 ms each increment is one second.
     */
    private long mlCount = 0;//用于存储累积时间
    private long mlTimerUnit = 1000;//设置时间更新的频率
    /**
     * timer and task are both null while the clock is paused; startOrPauseTime creates them to run
     * and cancels and nulls them to pause.
     */
    private Timer timer = null;
    private TimerTask task = null;
    private Handler handler = null;
    private Message msg = null;
    private ImageView btnStartPause;
    /**
     * True while the clock counts; flipped only by startOrPauseTime and cleared by stop.
     */
    private boolean bIsRunningFlg = false;
    private boolean isStopPause;//onStop暂停了计时器（或试题还在加载），onRestart时恢复
    private TextView titleName;

    private TextView pageText, totalPageText;
    private Session session;
    PlayMusicService playMusicService;
    Intent intentServer;
    ServiceConnection conn;
    private static final String SUCCESS_TAG = "1";
    private HttpUtils httpUtils;
    private boolean isCanTake = true;//是否可以做题/会否收集时间
    /**
     * Both values are mlCount readings in seconds, not wall-clock times; a page's share is end
     * minus start.
     */
    private long startAnswerQuestion;//开始做题时间
    private long endAnswerQuestion;//结束做题时间
    private EventBus eventBus;

    private PowerManager.WakeLock wakeLock;

    // 做题接口通过的试题数
    private static int DEFAULT_COUNT = 10;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_answer);
        // initView must run first, since it reads the intent flags and sets up the session that
        // the branch below depends on.
        initView();
        // Only creates the wake lock; it is acquired in onResume and released in onPause.
        keepScrenAllLight();

        // Error mode is tested first, so if both intent flags are true the wrong-question source
        // wins.
        if (isShowError) {//如果是历史错题
            downAnswerData(AppConstant.errorQuestionBaseUrl, AppConstant.requestParams(getErroQuestionFieldMap()));
        } else if (isRealQuestion) {//如果是历年真题
            downAnswerData(AppConstant.realQuestionUrl, AppConstant.requestParams(getRealQuestionFieldMap(creationUser, titleDate)));
        } else {
            // The session value is unboxed to boolean, so it must have been stored before this
            // screen opens; a missing value would throw here.
            if ((boolean)session.get(YMFUserHelper.IS_PK_QUESTION)) {
                DEFAULT_COUNT = 20;
            } else {
                DEFAULT_COUNT = 10;
            }

            //如果是默认的做题情况
            downAnswerData(AppConstant.answerQuestionBaseUrl, AppConstant.requestParams(getAnswerQuestionFieldMap(DEFAULT_COUNT)));
        }
    }

    //保持屏幕长亮
    private void keepScrenAllLight() {
        final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // SCREEN_DIM_WAKE_LOCK keeps the screen on, possibly dimmed, while the lock is held.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "wakeLockTag");

    }

    /**
     * 初始化View
     */
    @SuppressWarnings("static-access")
    private void initView() {
        questionList = new ArrayList<AnswerQuestionBean>();
        httpUtils = new HttpUtils();
        // projectKey must be non-null and non-empty, because its first character is read further
        // down.
        projectKey = getIntent().getStringExtra(YMFUserHelper.PROJECT_KEY);
        level = getIntent().getStringExtra(YMFUserHelper.LEVEL);
        isShowError = getIntent().getBooleanExtra("isError", false);
        isRealQuestion = getIntent().getBooleanExtra("isRealQuestion", false);
        if (isRealQuestion) {
            creationUser = getIntent().getStringExtra(YMFUserHelper.CREATION_USER);
            titleDate = getIntent().getStringExtra(YMFUserHelper.TITLE_DATE);
        }

        // 注册EventBus
        eventBus = EventBus.getDefault();
        // Registration lets EventBus deliver events to onEvent; it is undone in onDestroy.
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
        viewPager = (ViewPager) findViewById(R.id.answer_activity_viewPager);
        loadingDialog = CustomDialog.getCustomInstance();
        fragments = new ArrayList<AnswerFragment>();
        // The adapter receives the same list that initFragments later appends to, which is how
        // loaded questions become pages.
        pagerAdapter = new AnswerFragmentPageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Page callbacks on this activity drive the per-question timing.
        viewPager.setOnPageChangeListener(this);
        tvTime = (TextView) findViewById(R.id.base_activity_title2_countTimer);
        btnStartPause = (ImageView) findViewById(R.id.base_activity_title2_clock);
        btnStartPause.setOnClickListener(this);
        // The handler must exist before any timer tick can be posted to it.
        initHandler();

        session = Session.getSessionIntance();
        // A key starting with "2" sets IS_CAN_PLAY true and binds PlayMusicService; otherwise the
        // flag is false and no service is bound, which onDestroy detects through intentServer
        // being null.
        if (projectKey.substring(0, 1).equals("2")) {//如果是音乐项目
            session.put(YMFUserHelper.IS_CAN_PLAY, true);
            startMusicServer();
        } else {
            session.put(YMFUserHelper.IS_CAN_PLAY, false);
        }

        // Both session flags are written on every launch, so values left by an earlier session are
        // overwritten.
        if (isRealQuestion) {
            session.put(YMFUserHelper.IS_REAL_QUESTION, true);
        } else {
            session.put(YMFUserHelper.IS_REAL_QUESTION, false);
        }
    }

    /**
     * 通过网络将数据下载，再根据返回的JSON字符串数据集合
     *
     * @param url
     * @param params
     */
    private void downAnswerData(String url, RequestParams params) {
        // The dialog is dismissed in both the success and the failure callback.
        loadingDialog.showDialog(AnswerActivity.this, "加载试题ing...");
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismissDialog();
                        }

                        try {
                            // A null code or a null result list throws a NullPointerException on
                            // the next line, and the catch reports it as a JSON error.
                            AnswerBaseBean bean = new Gson().fromJson(responseInfo.result, AnswerBaseBean.class);
                            // Pages are built only for code "1" with at least one question. Any
                            // other answer shows the toast below.
                            if (bean != null && bean.getCode().equals(SUCCESS_TAG) && bean.getResult().size() > 0) {
                                // Only onCreate calls this method, so the list is empty before
                                // this append.
                                questionList.addAll(bean.getResult());
                                //创建界面
                                initFragments(fragments);
                                pagerAdapter.notifyDataSetChanged();
                                // The clock starts only once questions have loaded, so loading
                                // time is not counted. If the screen was stopped while loading,
                                // onRestart starts it instead.
                                if (!isStopPause) {
                                    startOrPauseTime();
                                }
                                // Page 0 gets its icons here because ViewPager does not call
                                // onPageSelected for the initial page.
                                setGoodYiStatus(0);
                            } else {
                                ToastUtils.show(AnswerActivity.this, "服务器端没有数据");
                            }
                        } catch (Exception e) {
                            ToastUtils.show(AnswerActivity.this, "json数据异常");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String s) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismissDialog();
                        }
                        ToastUtils.show(AnswerActivity.this, "联网加载数据失败");
                    }
                });
    }

    /**
     * 收集试题网络请求
     *
     * @param url
     * @param params
     */
    private void collectQuestion(String url, RequestParams params, final int currentPage) {
        // currentPage here is the final parameter, not the field, so the reply updates the page
        // that was current when the button was pressed even if the user has swiped since.
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {

                            ArtBaseBean<CollectStateBean> bean = new Gson().fromJson(responseInfo.result, new TypeToken<ArtBaseBean<CollectStateBean>>() {
                            }.getType());
                            if (bean != null && bean.getCode().equals(SUCCESS_TAG)) {
                                // The server's reply replaces both statuses, so the icons follow
                                // the server rather than a local toggle.
                                String goodStatus = bean.getResult().getGoodStatus().trim();
                                String yiStatus = bean.getResult().getYiStatus().trim();
                                questionList.get(currentPage).setGoodStatus(goodStatus);
                                questionList.get(currentPage).setYiStatus(yiStatus);

                                setGoodYiStatus(currentPage);//设置图标状态
                            } else {
                                ToastUtils.show(AnswerActivity.this, "操作" + bean.getMessage());
                            }
                        } catch (Exception e) {
                            ToastUtils.show(AnswerActivity.this, "网络/服务器异常");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String s) {
                        ToastUtils.show(AnswerActivity.this, "联网/服务器数异常");
                    }
                });
    }

    /**
     * 初始化Fragments
     *
     * @param fragments
     */
    public void initFragments(List<AnswerFragment> fragments) {
        for (int i = 0; i < questionList.size(); i++) {
            // Each fragment gets its question and its index i, which matches its page position.
            fragments.add(AnswerFragment.newInstance(questionList.get(i), i));

            //将要提交的用户数据信息放在submitQuestionList列表中
            SubmitQuestionBean submitQuestion = null;
            // In error mode the first argument comes from getTestLibraryID and the question's own
            // ID is passed as a fifth argument; in the other modes the question's ID is the first
            // argument.
            if (isShowError) {
                submitQuestion = new SubmitQuestionBean(questionList.get(i).getTestLibraryID(), YMFUserHelper.getYmfUser().getID(), String.valueOf(1), String.valueOf(0), questionList.get(i).getID());
            } else {
                submitQuestion = new SubmitQuestionBean(questionList.get(i).getID(), YMFUserHelper.getYmfUser().getID(), String.valueOf(1), String.valueOf(0));
            }

            // Added in the same order as the fragments, so index i in both lists is page i.
            submitQuestionList.add(submitQuestion);
        }
        totalPageText.setText(String.valueOf(questionList.size()));
    }

    /**
     * 根据Map集合,得到传递网络参数
     *
     * @param count
     * @return
     */
    private Map<String, String> getAnswerQuestionFieldMap(int count) {
        Map<String, String> infoMap = new HashMap<String, String>();
        infoMap.put(YMFUserHelper.USER_ID, YMFUserHelper.getYmfUser().getID());
        infoMap.put(YMFUserHelper.PROJECT_KEY, projectKey);
        // count is sent as a string, 10 or 20 as chosen in onCreate.
        infoMap.put(YMFUserHelper.IS_COUNT, String.valueOf(count));
        infoMap.put(YMFUserHelper.LEVEL, level);
        return infoMap;
    }

    /**
     * 根据Map集合,得到传递网络参数
     *
     * @return
     */
    private Map<String, String> getErroQuestionFieldMap() {
        Map<String, String> infoMap = new HashMap<String, String>();
        infoMap.put(YMFUserHelper.USER_ID, YMFUserHelper.getYmfUser().getID());
        infoMap.put(YMFUserHelper.PROJECT_KEY, projectKey);
        return infoMap;
    }

    /**
     * 根据Map集合,得到传递网络参数
     *
     * @return
     */
    private Map<String, String> getRealQuestionFieldMap(String creationUser, String titleDate) {
        Map<String, String> infoMap = new HashMap<String, String>();
        infoMap.put(YMFUserHelper.CREATION_USER, creationUser);
        infoMap.put(YMFUserHelper.TITLE_DATE, titleDate);
        // This map uses the UserID key, while the other two maps use USER_ID.
        infoMap.put(YMFUserHelper.UserID, YMFUserHelper.getYmfUser().getID());
        return infoMap;
    }

    /**
     * 收藏或，取消好题接口字段
     *
     * @param status 1为好题，2为报错
     * @return
     */
    private Map<String, String> getAddOrCancleQuestionFieldMap(String status) {
        Map<String, String> infoMap = new HashMap<String, String>();
        infoMap.put(YMFUserHelper.USER_ID, YMFUserHelper.getYmfUser().getID());
        // Reads the current page's library ID from submitQuestionList, so questions must be
        // loaded; both callers in onClick first check that questionList is non-empty.
        infoMap.put(YMFUserHelper.TEST_LIBRARY_ID, submitQuestionList.get(currentPage).getTestLibraryID().trim());
        infoMap.put(YMFUserHelper.STATUS, status);
        return infoMap;
    }


    @Override
    public void onClick(View v) {
        if (v == backBtn) {//返回键
            exitDialog();
        } else if (v == questionCar) {

        } else if (v == btnStartPause) {//计时器按钮
            showPauseDialog();
        } else if (v == collectIcon) {//收藏按钮（好题）
            //goodStatus为1 是取消 2 是收藏
            if (questionList.size() > 0) {
                // The same status "1" is sent to both the cancel and the add URL; the URL decides
                // which happens. A goodStatus other than "1" or "2" sends nothing.
                if (questionList.get(currentPage).getGoodStatus().trim().equals("1")) {
                    //如果收藏了，那么要取消收藏
                    collectQuestion(AppConstant.cancleCollectQuestionUrl, AppConstant.requestParams(getAddOrCancleQuestionFieldMap("1")), currentPage);
                } else if (questionList.get(currentPage).getGoodStatus().trim().equals("2")) {
                    //反着来
                    collectQuestion(AppConstant.addCollectQuestionUrl, AppConstant.requestParams(getAddOrCancleQuestionFieldMap("1")), currentPage);
                }
            }

        } else if (v == doubtIcon) {//报错按钮（疑问）
            if (questionList.size() > 0) {
                // The dialog text depends on the status now, and the status is read again when the
                // left button is pressed, so a reply arriving in between changes which URL is
                // used.
                if (questionList.get(currentPage).getYiStatus().trim().equals("1")) {
                    //如果已经报错
                    promptDialog = new PromptDialog("取消报错？", "确定", "取消", this, true);
                } else {
                    promptDialog = new PromptDialog("确定报错？", "确定", "取消", this, true);
                }
                promptDialog.show();
                promptDialog.setOnPromptDialogListener(new PromptDialog.PromptDialogListener() {
                    @Override
                    public void onLeftBtnClick(View view) {
                        if (questionList.size() > 0) {
                            if (questionList.get(currentPage).getYiStatus().trim().equals("1")) {
                                //取消报错
                                collectQuestion(AppConstant.cancleCollectQuestionUrl, AppConstant.requestParams(getAddOrCancleQuestionFieldMap("2")), currentPage);
                            } else if (questionList.get(currentPage).getYiStatus().trim().equals("2")) {
                                //反着来
                                collectQuestion(AppConstant.addCollectQuestionUrl, AppConstant.requestParams(getAddOrCancleQuestionFieldMap("2")), currentPage);
                            }
                        }
                    }

                    @Override
                    public void onRightBtnClick(View view) {

                    }
                });
            }
        } else if (v == submitIcon) {//提交试题
            if (questionList.size() > 0) {
                // Adds the current page's unsaved seconds first, so the answer sheet receives
                // up-to-date per-question times.
                takePageTime();
                //跳转至试题界面
                Intent intent = new Intent(this, ShowAnswerQuestionActivity.class);
                // Total seconds from mlCount.
                intent.putExtra("AllTime", getMlCount());
                // fastjson serializes the live list into a JSON string extra.
                intent.putExtra("UnSubmitSuestionJsonString", JSONArray.toJSONString(getSubmitQuestionList()));
                // Request code 11011 is matched in onActivityResult.
                startActivityForResult(intent, 11011);
            }
        }
    }

    /**
     * 暂停对话框
     */
    public void showPauseDialog() {

        // Flips the clock before the dialog opens; the left button and the back key each flip it
        // again, so closing the dialog either way undoes the first call.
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


    private void
    exitDialog() {
        // The left button finishes the activity without submitting anything; the right button only
        // closes the dialog.
        promptDialog = new PromptDialog("放弃本次练习", "确定", "继续做题", this, true);
        promptDialog.show();
        promptDialog.setOnPromptDialogListener(new PromptDialog.PromptDialogListener() {
            @Override
            public void onRightBtnClick(View view) {
                //继续做题，啥都不用做
            }

            @Override
            public void onLeftBtnClick(View view) {
                finish();
            }
        });

    }


    @SuppressLint("HandlerLeak")
    private void initHandler() {
        // Created on the main thread, so handleMessage runs there and may change tvTime while the
        // timer thread only posts messages.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1: {
                        // Each tick adds one and shows minutes and seconds: mlCount 125 gives min
                        // 2, sec 5 and the text "02:05"; 6000 gives "100:00".
                        mlCount++;
                        int yushu = 0;
                        int totalSec = (int) mlCount;
                        int min = totalSec / 60;
                        int sec = totalSec % 60;
                        try {
                            tvTime.setText(String.format("%1$02d:%2$02d", min, sec));
                        } catch (Exception e) {
                            tvTime.setText(min + ":" + sec + ":" + yushu);
                            e.printStackTrace();
                        }
                        break;
                    }
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    private void startOrPauseTime() {
        // Calls alternate. With no timer, a new TimerTask and Timer are made; the flag then flips
        // to running. The next call cancels both and sets them to null so the following call
        // builds fresh ones, because a cancelled Timer or TimerTask cannot be scheduled again.
        if (timer == null) {
            if (task == null) {
                task = new TimerTask() {
                    @Override
                    public void run() {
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

            // Timer(true) runs on a daemon thread; the first tick comes after one second, then
            // every second.
            timer = new Timer(true);
            timer.schedule(task, mlTimerUnit, mlTimerUnit);
        }

        if (bIsRunningFlg == false) {
            //启动计时器线程
            bIsRunningFlg = true;

        } else {
            try {
                //暂停计时器线程
                bIsRunningFlg = false;
                task.cancel();
                task = null;
                timer.cancel();
                timer.purge();
                timer = null;
                // Drops any tick queued but not yet handled, so no extra second is counted after
                // the pause.
                handler.removeMessages(msg.what);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Cancels the clock and resets mlCount to zero; unlike a pause, the elapsed time is lost.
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
    public void onPageScrollStateChanged(int state) {
        // When a swipe starts settling, seconds since startAnswerQuestion are added to the page
        // being left: stored "30", start 40 and now 55 give 55 - 40 + 30 = "45".
        if (state == ViewPager.SCROLL_STATE_SETTLING) {//滑动的时候
            // isCanTake allows only one time capture per selected page. onPageSelected (or settling
            // back on the same page) sets it again, together with the new start time.
            if (isCanTake) {
                endAnswerQuestion = getMlCount();
                // Long.parseLong throws if titleDate is not a whole number.
                long defaultTime = Long.parseLong(submitQuestionList.get(currentPage).getTitleDate());
                submitQuestionList.get(currentPage).setTitleDate(String.valueOf(endAnswerQuestion - startAnswerQuestion + defaultTime));
                isCanTake = false;
            }
        } else if (state == ViewPager.SCROLL_STATE_IDLE && !isCanTake) {
            // Settled back on the same page, so no onPageSelected follows: capture starts again
            // from the time just taken.
            startAnswerQuestion = endAnswerQuestion;
            isCanTake = true;
        }
    }

    /** The answer sheet opens without a page settling, so the time on the page being left is added here. */
    public void takePageTime() {
        // If the time was already captured at settling (isCanTake false) nothing is added.
        // Otherwise now 90, start 70 and stored 45 give 65, and start moves to 90 so the same
        // seconds are not counted again when the page later settles.
        if (isCanTake) {
            long now = getMlCount();
            SubmitQuestionBean bean = submitQuestionList.get(currentPage);
            bean.setTitleDate(String.valueOf(now - startAnswerQuestion + Long.parseLong(bean.getTitleDate())));
            startAnswerQuestion = now;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        //传入开始做题时间
        currentPage = position;
        // Timing for the new page starts from the current counter value.
        startAnswerQuestion = getMlCount();
        pageText.setText(String.valueOf(position + 1));
        isCanTake = true;
        // Redraws the collect and doubt icons for the new page.
        setGoodYiStatus(position);
    }

    /**
     * 设置好题/报错标志位
     * * goodStatu 试题收藏状态  1为已收藏 2为未收藏
     * * yiStatu  试题报错状态 2为未报错 1为已经报错
     */
    public void setGoodYiStatus(int currentPage) {
        // List.get throws for an index outside the list, so this needs loaded questions; the null
        // check only covers a null element. A status other than "1" or "2" leaves the icon as the
        // previous page set it.
        if (questionList.get(currentPage) != null) {
            String collectState = questionList.get(currentPage).getGoodStatus().trim();
            String doubtState = questionList.get(currentPage).getYiStatus().trim();
            if ("1".equals(collectState)) {
                collectIcon.setBackgroundResource(R.drawable.collect_yes_icon);
            } else if ("2".equals(collectState)) {
                collectIcon.setBackgroundResource(R.drawable.collect_no_icon);
            }
            if ("1".equals(doubtState)) {
                doubtIcon.setBackgroundResource(R.drawable.doubt_yes);
            } else if ("2".equals(doubtState)) {
                doubtIcon.setBackgroundResource(R.drawable.doubt_no);
            }
        }
    }

    /**
     * The name onEvent with a String parameter lets EventBus deliver posted String events here
     * after registration in initView.
     */
    public void onEvent(String instruct) {

    }

    /**
     * 开启后台服务
     */
    private void startMusicServer() {
        conn = new ServiceConnection() {
            //当服务链接失败时调用
            public void onServiceDisconnected(ComponentName name) {

                Toast.makeText(AnswerActivity.this, "后台播放服务异常...",
                        Toast.LENGTH_SHORT).show();
            }

            //链接服务成功时调用
            public void onServiceConnected(ComponentName name, IBinder service) {
                //得到已经链接的service
                playMusicService = ((PlayMusicService.MusicBiner) service).getBindService();
            }
        };

        intentServer = new Intent(this, PlayMusicService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; onDestroy unbinds and stops
        // it.
        bindService(intentServer, conn, BIND_AUTO_CREATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the release in onPause, so the lock is held only while the screen is in the
        // foreground.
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
        // Time spent off-screen is not counted. onStop pauses the clock and onRestart resumes it,
        // but only if it was running (not paused by the dialog) or the questions were still loading.
        isStopPause = bIsRunningFlg || questionList.isEmpty();
        // Pauses a running clock; a clock already paused by the dialog stays paused and
        // isStopPause stays false.
        if (bIsRunningFlg) {
            startOrPauseTime();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // While questions are still empty the clock is left alone here; clearing isStopPause
        // afterwards lets the load callback start it instead.
        if (isStopPause && !questionList.isEmpty()) {
            startOrPauseTime();
        }
        isStopPause = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
        // intentServer is set only for music subjects, so only then is the service unbound and
        // stopped.
        if (intentServer != null) {
            unbindService(conn);
            stopService(intentServer);
        }
    }

    public ArrayList<SubmitQuestionBean> getSubmitQuestionList() {
        // Returns the live list, so callers read and change the same per-question records this
        // screen updates.
        return submitQuestionList;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public long getMlCount() {
        // Seconds counted so far; read by the page timing and by the submit intent.
        return mlCount;
    }

    public PlayMusicService getPlayMusicService() {
        // Null until the music service has connected, and always null for non-music subjects.
        return playMusicService;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Back asks for confirmation through the same dialog as the back button instead of closing
     * directly.
     */
    @Override
    public void onBackPressed() {
        //相当于点击了返回键
        exitDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // The answer sheet returns result code 22022 with the chosen page under "index",
        // defaulting to 0. If the page changes, onPageSelected then resets that page's start time.
        if (requestCode == 11011 && resultCode == 22022 && data != null) {
            int resultPage = data.getIntExtra("index", 0);
            viewPager.setCurrentItem(resultPage);
        }
    }
}
