/*
 * Shows the report for a finished set of questions. On creation it posts the current user's ID to
 * a report URL and parses the JSON reply with Gson. The results go into one list that feeds both
 * the grid of numbered cells and the totals at the top. initProofreadData adds up time,
 * difficulty, right answers and points over that list and writes them to the text views. In PK
 * mode it also chooses between the PK and continue buttons by accuracy. Two session flags, read
 * once in initView, pick where back, cancel and continue lead and whether accuracy is shown.
 */
package com.mivotia.arthundred.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mivotia.arthundred.JavaBean.ProofreadBaseBean;
import com.mivotia.arthundred.JavaBean.ProofreadQuestionBean;
import com.mivotia.arthundred.JavaBean.YMFUserHelper;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.customView.PromptDialog.PromptDialog;
import com.mivotia.arthundred.customView.loadingDialog.CustomDialog;
import com.mivotia.arthundred.utils.AppConstant;
import com.mivotia.arthundred.utils.Session;
import com.zhoubing.activity.BaseFragmentActivity;
import com.zhoubing.toast.ToastUtils;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//对答案
public class ProofreadAnswerActivity extends BaseFragmentActivity implements View.OnClickListener {

    private Button backBtn;//返回
    private TextView consumeTimeText;//用时
    private TextView rightText;//正确题数
    private TextView totalText;//总题数
    private TextView difficultyText;//难度
    private TextView integralText;//积分
    private Button errorCompareBtn;//错题对比
    private Button allCompareBtn;//全部对比
    private Button continueBtn;//继续答题
    private Button PkBtn;//PK
    private Button cancleBtn;//取消
    private GridView gridView;
    /**
     * The same list object is handed to the adapter, so addAll plus notifyDataSetChanged is how
     * the grid gets its cells; assigning a new list here would leave the grid showing the old one.
     */
    private List<ProofreadQuestionBean> proofreadQuestionList;
    /**
     * Sum of every question's getTitleDate parsed as an int; getReplaceTime turns it into minutes
     * and seconds.
     */
    private int timeConsuming;
    /**
     * These counters start at zero and are only ever added to, in initProofreadData.
     */
    private int rightQuestionCount;
    private int allIntegral;//总积分
    private EventBus eventBus;
    /**
     * Sum of each question's difficulty; it is divided by the question count only when shown.
     */
    private double difficulty;
    private boolean isRealQuestion;//是否是实战题
    private ImageView xixiIcon;//嘻嘻表情
    private TextView showVeracityText;//准确率
    /**
     * Stays 0 when nothing is right, so in PK mode that case falls below the 60 threshold and
     * shows the continue button.
     */
    private double veracity = 0;
    private CustomDialog loadingDialog;
    private PromptDialog promptDialog;
    private ProofreadGridViewAdapter proofreadAdapter;
    /**
     * Status codes compared against each question's getAnswerStatus in both the totals and the
     * grid colours.
     */
    private static final String ANSWER_STATUS_SUCCESS = "0";//答案正确
    private static final String ANSWER_STATUS_ERROR = "1";//答案错误
    private static final String ANSWER_STATUS_EMPTY = "2";//答案为空
    private boolean isPKQuestion;//是否是PK题
    private Session session;
    /**
     * Value of the reply's code that marks a usable result.
     */
    private static final String SUCCESS_TAG = "1";//请求数据成功的标记

    @Override
    protected void onCreate(Bundle saveInatanceBundle) {
        super.onCreate(saveInatanceBundle);
        setContentView(R.layout.activity_proofreadanswer);
        initView();
        // Sent after initView because the callback writes into the list, adapter and text views
        // created there.
        downDatapProofreadAnswer(AppConstant.showAnswerReportUrl, AppConstant.requestParams(getProofreadQuestionFieldMap()));
    }

    private void initView() {
        eventBus = EventBus.getDefault();
        gridView = (GridView) findViewById(R.id.proofreadAnswer_activity_gridView);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        backBtn = (Button) findViewById(R.id.proofreadAnswer_activity_backBtn);
        backBtn.setOnClickListener(this);
        errorCompareBtn = (Button) findViewById(R.id.proofreadAnswer_activity_errorCompareBtn);
        errorCompareBtn.setOnClickListener(this);
        allCompareBtn = (Button) findViewById(R.id.proofreadAnswer_activity_allCompareBtn);
        allCompareBtn.setOnClickListener(this);
        continueBtn = (Button) findViewById(R.id.proofreadAnswer_activity_continueAnswer_Btn);
        continueBtn.setOnClickListener(this);
        PkBtn = (Button) findViewById(R.id.proofreadAnswer_activity_continueAnswer_PKBtn);
        PkBtn.setOnClickListener(this);
        cancleBtn = (Button) findViewById(R.id.proofreadAnswer_activity_cancle_Btn);
        cancleBtn.setOnClickListener(this);
        consumeTimeText = (TextView) findViewById(R.id.proofreadAnswer_activity_consumeTimeText);
        rightText = (TextView) findViewById(R.id.proofreadAnswer_activity_rightText);
        totalText = (TextView) findViewById(R.id.proofreadAnswer_activity_totalText);
        difficultyText = (TextView) findViewById(R.id.proofreadAnswer_activity_difficultyText);
        integralText = (TextView) findViewById(R.id.proofreadAnswer_activity_integralText);
        xixiIcon = (ImageView) findViewById(R.id.proofreadAnswer_activity_continueAnswer_xixiIcon);
        showVeracityText = (TextView) findViewById(R.id.proofreadAnswer_activity_showVeracity);
        loadingDialog = CustomDialog.getCustomInstance();
        proofreadQuestionList = new ArrayList<ProofreadQuestionBean>();
        proofreadAdapter = new ProofreadGridViewAdapter(proofreadQuestionList);
        gridView.setAdapter(proofreadAdapter);
        session = Session.getSessionIntance();
        // The cast unboxes the session value, so a flag missing from the session throws
        // NullPointerException here.
        isRealQuestion = (boolean) session.get(YMFUserHelper.IS_REAL_QUESTION);
        if (isRealQuestion)
            showVeracityText.setVisibility(View.VISIBLE);//实战题显示准确率
        isPKQuestion = (boolean) session.get(YMFUserHelper.IS_PK_QUESTION);
    }

    //加载对答案数据
    public void downDatapProofreadAnswer(String url, RequestParams params) {
        // The loading dialog is dismissed first thing in both onSuccess and onFailure.
        loadingDialog.showDialog(ProofreadAnswerActivity.this, "加载试题报告ing");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadingDialog.dismissDialog();
                try {
                    Gson gson = new Gson();
                    ProofreadBaseBean bean = gson.fromJson(responseInfo.result, ProofreadBaseBean.class);
                    // Success needs a non-null bean, a non-empty result and code "1"; if
                    // getResult() returned null the check throws and the catch below shows its
                    // toast.
                    if (bean != null && bean.getResult().size() > 0 && bean.getCode().equals(SUCCESS_TAG)) {
                        proofreadQuestionList.addAll(bean.getResult());
                        // With 12 questions the grid gets 5 columns; with 20 it gets 7 in PK mode,
                        // otherwise it keeps the column count from the layout.
                        if (proofreadQuestionList.size() <= 15) {//题目个数不超过15个配置5列
                            gridView.setNumColumns(5);
                        } else {
                            if (isPKQuestion)//只有为PK题的时候，题目个数大于了15个，配置7列
                                gridView.setNumColumns(7);
                        }

                        // The adapter reads the same list, so notifying is enough to draw the new
                        // cells before the totals are computed.
                        proofreadAdapter.notifyDataSetChanged();
                        initProofreadData(proofreadQuestionList);
                    } else {
                        if (bean != null) {
                            // A reply with a bean but no usable result shows the server message;
                            // the left button re-sends the same request, the right one does
                            // nothing in this listener.
                            promptDialog = new PromptDialog(bean.getMessage(), "重新加载数据", "取消", ProofreadAnswerActivity.this, true);
                            promptDialog.show();
                            promptDialog.setOnPromptDialogListener(new PromptDialog.PromptDialogListener() {

                                @Override
                                public void onRightBtnClick(View view) {

                                }

                                @Override
                                public void onLeftBtnClick(View view) {
                                    downDatapProofreadAnswer(AppConstant.showAnswerReportUrl, AppConstant.requestParams(getProofreadQuestionFieldMap()));
                                }
                            });
                        } else
                            ToastUtils.show(getApplicationContext(), "服务器端数据异常");
                    }

                } catch (Exception e) {
                    // Catches parse errors and failures while reading the result;
                    // initProofreadData catches its own.
                    ToastUtils.show(getApplicationContext(), "数据异常");
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                loadingDialog.dismissDialog();
                ToastUtils.show(getApplicationContext(), "加载失败...");
            }
        });

    }

    //对答案请求用户的参数
    private Map<String, String> getProofreadQuestionFieldMap() {
        // The request carries only the logged-in user's ID.
        Map<String, String> infoMap = new HashMap<String, String>();
        infoMap.put(YMFUserHelper.USER_ID, YMFUserHelper.getYmfUser().getID());
        return infoMap;
    }

    /**
     * Walks every question once, adding its time and difficulty; only status "0" counts as right
     * and adds its level points. Example: times 40, 35, 50, difficulties 2, 3, 4, two right with
     * points 5 and 10 give "02分05秒", difficulty "3.00", 2 right, 15 points. Any parse failure
     * stops the method before the text views are set and is only logged.
     */
    private void initProofreadData(List<ProofreadQuestionBean> dataList) {
        try {
            for (int i = 0; i < dataList.size(); i++) {
                timeConsuming = timeConsuming + Integer.parseInt(dataList.get(i).getTitleDate().trim());
                difficulty = difficulty + Double.parseDouble(dataList.get(i).getDifficulty().trim());
                if (dataList.get(i).getAnswerStatus().trim().equals(ANSWER_STATUS_SUCCESS)) {//统计正确的个数
                    rightQuestionCount++;
                    //计算本次积分
                    allIntegral = allIntegral + Integer.parseInt(dataList.get(i).getLevelPoint().trim());
                }
            }
            consumeTimeText.setText(getReplaceTime(timeConsuming));
            DecimalFormat df = new DecimalFormat("#.00");
            // The caller only passes a non-empty list, so the division is safe; "#.00" drops the
            // leading zero, so an average of 0.5 shows ".50".
            difficultyText.setText("难度\n" + df.format(difficulty / dataList.size()));
            rightText.setText(String.valueOf(rightQuestionCount));
            integralText.setText(String.valueOf(allIntegral));
            totalText.setText("共" + String.valueOf(dataList.size()) + "题");
            // Points are only added for right answers, so this branch is taken exactly when no
            // question is right.
            if (rightQuestionCount == 0 && allIntegral == 0) {//如果正确题目个数和所获得的积分都为0，代表准确率为0%
                showVeracityText.setText("准确率：0%");
            } else {
                // Percentage is computed in float and cut after one decimal, not rounded. 2 right
                // of 3 gives "66.66667", shown as "66.6%"; 1 of 20 shows "5.0%" and all right
                // "100.0%". Math.min keeps the cut inside the text.
                String vercityText = String.valueOf(((float) rightQuestionCount / dataList.size()) * 100);
                // veracity keeps the uncut value, so the 60 check below compares the full
                // percentage, not the shortened text.
                veracity = Double.parseDouble(vercityText);
                showVeracityText.setText("准确率：" + vercityText.substring(0, Math.min(vercityText.indexOf('.') + 2, vercityText.length())) + "%");
            }
            // Outside PK mode these buttons keep their layout visibility. In PK mode 3 of 5 right
            // (60.0) shows the icon and PK button; 2 of 5 (40.0) shows continue instead.
            if (isPKQuestion) {
                if (veracity >= 60.0) {//当准确率大于等于60%的时候，显示嘻嘻表情和PK按钮
                    continueBtn.setVisibility(View.GONE);
                    xixiIcon.setVisibility(View.VISIBLE);
                    PkBtn.setVisibility(View.VISIBLE);
                } else {//当准确率小于60%
                    xixiIcon.setVisibility(View.GONE);
                    PkBtn.setVisibility(View.GONE);
                    continueBtn.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception e) {
            Log.i("tag", "显示左边的数据报告异常:" + e.getMessage());
        }
    }

    @Override
    public void onClick(View v) {
        // Back, continue and cancel each start ExamExercise for real questions or
        // InsaneAnswerActivity otherwise, then finish; continue only adds the
        // "continueAnswerQuestion" extra in the second case.
        if (v == backBtn) {
            if (isRealQuestion) {//如果当前分析的是测评的题目
                //返回历史真题界面
                Intent intent = new Intent(ProofreadAnswerActivity.this, ExamExercise.class);
                startActivity(intent);
            } else {
                //返回整蛊测评的主界面
                Intent intent = new Intent(ProofreadAnswerActivity.this, InsaneAnswerActivity.class);
                startActivity(intent);
            }
            finish();
        } else if (v == errorCompareBtn) {
            //错题对比
            Intent intent = new Intent(ProofreadAnswerActivity.this, ErrorOrAllProofreadActivity.class);
            // The button's own label is passed as the next screen's title, along with whether to
            // show only wrong answers.
            intent.putExtra(YMFUserHelper.IS_ONLY_SHOW_ERROR, true);
            intent.putExtra(YMFUserHelper.TITLE_NAME, errorCompareBtn.getText().toString().trim());
            startActivity(intent);
        } else if (v == allCompareBtn) {
            //全部对比
            Intent intent = new Intent(ProofreadAnswerActivity.this, ErrorOrAllProofreadActivity.class);
            intent.putExtra(YMFUserHelper.IS_ONLY_SHOW_ERROR, false);
            intent.putExtra(YMFUserHelper.TITLE_NAME, allCompareBtn.getText().toString().trim());
            startActivity(intent);
        } else if (v == continueBtn) {
            //继续答题
            if (isRealQuestion) {//如果当前分析的是测评的题目
                //返回历史真题界面
                Intent intent = new Intent(ProofreadAnswerActivity.this, ExamExercise.class);
                startActivity(intent);
            } else {//如果当前分析的是蠢题
                Intent intent = new Intent(ProofreadAnswerActivity.this, InsaneAnswerActivity.class);
                intent.putExtra("continueAnswerQuestion", true);
                startActivity(intent);
            }
            finish();
        } else if (v == PkBtn) {
            //PK
            Intent intent = new Intent(ProofreadAnswerActivity.this, PKSelectIntegralActivity.class);
            // This screen does not finish here, so it stays below the PK screen.
            startActivity(intent);
        } else if (v == cancleBtn) {
            //取消
            if (isRealQuestion) {//如果当前分析的是测评的题目
                //返回历史真题界面
                Intent intent = new Intent(ProofreadAnswerActivity.this, ExamExercise.class);
                startActivity(intent);
            } else {
                //返回整蛊测评的主界面
                Intent intent = new Intent(ProofreadAnswerActivity.this, InsaneAnswerActivity.class);
                startActivity(intent);
            }
            finish();
        }
    }

    /**
     * Splits seconds into minutes and seconds, each padded to two digits: 125 gives "02分05秒" and
     * 3700 gives "61分40秒"; minutes above 99 keep all their digits.
     */
    public String getReplaceTime(int time) {
        String s = "";
        int minute = time / 60;
        int second = time % 60;
        try {
            String[] timeString = String.format("%1$02d:%2$02d", minute, second).split(":");
            s = timeString[0] + "分" + timeString[1] + "秒";
        } catch (Exception e) {
            e.printStackTrace();
            s = "0分00秒";
        }
        return s;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isRealQuestion) {//如果当前分析的是测评的题目
                //返回历史真题界面
                Intent intent = new Intent(ProofreadAnswerActivity.this, ExamExercise.class);
                startActivity(intent);
            } else {
                //返回整蛊测评的主界面
                Intent intent = new Intent(ProofreadAnswerActivity.this, InsaneAnswerActivity.class);
                startActivity(intent);
            }
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Draws one numbered cell per question from the activity's list. getItem returns null and
     * getItemId returns 0, so cells depend on position alone.
     */
    private class ProofreadGridViewAdapter extends BaseAdapter {
        private List<ProofreadQuestionBean> questionList;

        public ProofreadGridViewAdapter(List<ProofreadQuestionBean> questionList) {
            this.questionList = questionList;
        }

        @Override
        public int getCount() {
            return questionList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // New cells are inflated with the application context and no parent; recycled ones
                // reuse the holder stored in the tag.
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_showanswerquestion_gridview_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Cell labels count from 1 while positions count from 0.
            holder.button.setText(String.valueOf((position + 1)));
            // Right and wrong answers get white text on their own backgrounds, blank answers get
            // baby blue text.
            if (questionList.get(position).getAnswerStatus().equals(ANSWER_STATUS_SUCCESS)) {//0 为正确
                holder.button.setBackgroundResource(R.drawable.showanswerquestion_gridview_item_btn_default);
                holder.button.setTextColor(getResources().getColor(R.color.white));
            } else if (questionList.get(position).getAnswerStatus().equals(ANSWER_STATUS_ERROR)) {//1 为错误
                holder.button.setBackgroundResource(R.drawable.showanswerquestion_gridview_item_btn_error);
                holder.button.setTextColor(getResources().getColor(R.color.white));
            } else if (questionList.get(position).getAnswerStatus().equals(ANSWER_STATUS_EMPTY)) {//2 答案为空
                holder.button.setBackgroundResource(R.drawable.showanswerquestion_gridview_item_btn_unquestion);
                holder.button.setTextColor(getResources().getColor(R.color.baby_blue));
            }

            return convertView;
        }

        /**
         * Caches the cell's TextView so recycled views skip findViewById.
         */
        private class ViewHolder {
            private TextView button;

            public ViewHolder(View view) {
                button = (TextView) view.findViewById(R.id.showAnswerQuestion_activity_gridview_item_btn);
            }
        }

    }
}
