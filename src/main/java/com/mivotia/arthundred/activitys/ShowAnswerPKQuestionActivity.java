/*
 * Shows a grid of numbered cells, one per question in a JSON array passed in the launching Intent,
 * with answered and unanswered cells styled apart, plus a time value shown as mm:ss. Tapping a
 * cell hands its zero-based position back to the caller with result code 44044 and closes the
 * screen. The submit button opens a prompt whose left button posts the received JSON string to the
 * PK submit URL. A server code of "1" opens the PK result screen with the session's PID; any other
 * code or a network failure opens a retry prompt that posts the same data again.
 */
package com.mivotia.arthundred.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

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
import com.mivotia.arthundred.JavaBean.SubmitPKQuestionBean;
import com.mivotia.arthundred.JavaBean.YMFUserHelper;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.customView.PromptDialog.PromptDialog;
import com.mivotia.arthundred.customView.loadingDialog.CustomDialog;
import com.mivotia.arthundred.utils.AppConstant;
import com.mivotia.arthundred.utils.Session;
import com.zhoubing.activity.BaseFragmentActivity;
import com.zhoubing.toast.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowAnswerPKQuestionActivity extends BaseFragmentActivity implements View.OnClickListener {

    private GridView gridView;
    private Button backBtn;
    private Button submitBtn;
    private TextView timeText;
    private GridViewAdapter adapter;
    /**
     * Parsed from jsonString in onCreate; it feeds the adapter and decides the grid's column
     * count.
     */
    private List<SubmitPKQuestionBean> unSubmitList; // 封装的未提交的对象集合
    private PromptDialog promptDialog;  // 提交试卷提示框
    private CustomDialog loadingDialog;
    private static final String SUCCESS_TAG = "1";
    /**
     * The raw JSON text from the Intent, kept as received so each submission sends that exact text
     * rather than a re-serialized form of unSubmitList.
     */
    private String jsonString;
    /**
     * Assigned at the end of onCreate and read only inside the submit success callback, which can
     * only run after the user has pressed submit.
     */
    private Session session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = CustomDialog.getCustomInstance();
        setContentView(R.layout.activity_showanswerqeustion);

        submitBtn = (Button) findViewById(R.id.showAnswerQuestion_activity_submitBtn);
        submitBtn.setOnClickListener(this);

        timeText = (TextView) findViewById(R.id.showAnswerQuestion_activity_countTimer);
        // A missing "AllTime" extra defaults to 0 and shows as 00:00; replaceTime treats the value
        // as seconds.
        replaceTime(getIntent().getLongExtra("AllTime", 0), timeText);

        backBtn = (Button) findViewById(R.id.showAnswerQuestion_activity_backBtn);
        backBtn.setOnClickListener(this);

        gridView = (GridView) findViewById(R.id.showAnswerQuestion_activity_GridView);
        // The transparent selector hides the GridView's own press and selection highlight, so only
        // the backgrounds set in getView show.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        try {
            // The extra key must match, spelling included, the key the launching screen used.
            jsonString = getIntent().getStringExtra("UnSubmitSuestionJsonString");
            unSubmitList = JSONArray.parseArray(jsonString, SubmitPKQuestionBean.class);
        }catch (Exception e){

        }

        // 15 or fewer questions use 5 columns (at most three rows); more use 7, e.g. 20 questions
        // give rows of 7, 7 and 6.
        if (unSubmitList.size() <= 15) {
            gridView.setNumColumns(5);// 设置为5列
        } else {
            gridView.setNumColumns(7);// 设置为7列
        }
        adapter = new GridViewAdapter(unSubmitList);
        gridView.setAdapter(adapter);

        session = Session.getSessionIntance();
    }

    @Override
    public void onClick(View v) {
        if (v == submitBtn) {
            promptDialog = new PromptDialog("是否交卷", "确定", "取消", this, true);
            promptDialog.show();
            // Only the left button acts; the right listener is empty.
            promptDialog.setOnPromptDialogListener(new PromptDialog.PromptDialogListener() {
                @Override
                public void onRightBtnClick(View view) {

                }

                @Override
                public void onLeftBtnClick(View view) {
                    // The POST fields are rebuilt from jsonString on every click.
                    submitAnswerPKQuestionData(AppConstant.submitPKQuestionUrl, AppConstant.requestParams(getSubmitFieldMap()));
                }
            });
        } else if (v == backBtn) {
            // Finishes without calling setResult.
            finish();
        }
    }

    /**
     * 提交答案
     *
     * @param url url
     * @param req req
     */
    private void submitAnswerPKQuestionData(String url, RequestParams req) {
        // The loading dialog opens before the request, and both callbacks dismiss it first.
        loadingDialog.showDialog(this, "提交答卷中...");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, req,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        loadingDialog.dismissDialog();
                        try {
                            Gson gson = new Gson();
                            // The TypeToken gives Gson the generic argument String for
                            // ArtBaseBean.
                            ArtBaseBean<String> baseBean = gson.fromJson(responseInfo.result, new TypeToken<ArtBaseBean<String>>() {
                            }.getType());
                            // Success needs a non-null bean whose code equals "1"; a null code
                            // throws here and ends in the catch below, which shows a toast instead
                            // of the retry prompt.
                            if (baseBean != null && baseBean.getCode().equals(SUCCESS_TAG)) {
                                Intent intent = new Intent(ShowAnswerPKQuestionActivity.this,PKQuestionResultActivity.class);
                                // The PID stored in the session is cast to String and passed on to
                                // the result screen.
                                intent.putExtra(YMFUserHelper.PID, (String) session.get(YMFUserHelper.PID));
                                startActivity(intent);
                            } else {
                                showErrowDialog();
                            }
                        } catch (Exception e) {
                            ToastUtils.show(getApplicationContext(), "数据有误!");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        loadingDialog.dismissDialog();
                        showErrowDialog();
                    }
                });
    }

    private void showErrowDialog() {
        // The retry prompt replaces the reference in promptDialog, and each failed retry can open
        // another one.
        promptDialog = new PromptDialog("交卷失败", "重新提交", "取消", this, true);
        promptDialog.show();
        promptDialog.setOnPromptDialogListener(new PromptDialog.PromptDialogListener() {
            @Override
            public void onRightBtnClick(View view) {

            }

            @Override
            public void onLeftBtnClick(View view) {
                submitAnswerPKQuestionData(AppConstant.submitPKQuestionUrl, AppConstant.requestParams(getSubmitFieldMap()));
            }
        });
    }

    /**
     * 需要以post方式提交的字段集合
     */
    private Map<String, String> getSubmitFieldMap() {
        // The body holds a single field, keyed by YMFUserHelper.Json, whose value is the unchanged
        // JSON string.
        Map<String, String> infoMap = new HashMap<>();
        infoMap.put(YMFUserHelper.Json, jsonString);
        return infoMap;
    }


    /**
     * Cells read the list directly by position; getItem and getItemId return fixed placeholders.
     */
    private class GridViewAdapter extends BaseAdapter {
        List<SubmitPKQuestionBean> list;

        public GridViewAdapter(List<SubmitPKQuestionBean> unSubmitList) {
            this.list = unSubmitList;
        }

        @Override
        public int getCount() {
            return list.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.activity_showanswerquestion_gridview_item, null);
                // Caching the holder in the view's tag lets recycled cells skip findViewById.
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Labels are 1-based: position 0 shows "1".
            holder.button.setText(String.valueOf(position + 1));
            // TextUtils.isEmpty treats both null and "" as unanswered, and those cells get the
            // unanswered background and text color. Answered cells get the layout's look back, as a
            // recycled cell may have shown an unanswered question.
            if (TextUtils.isEmpty(list.get(position).getAnswer())) {
                holder.button.setBackgroundResource(R.drawable.activity_showanswerquestion_gridview_item_unbt_bg);
                holder.button.setTextColor(getResources().getColor(R.color.baby_blue));
            } else {
                holder.button.setBackgroundResource(R.drawable.activity_showanswerquestion_gridview_item_bt_bg);
                holder.button.setTextColor(getResources().getColor(R.color.white));
            }
            // The listener is set on every bind, so a recycled cell reports its current position,
            // not the one it was first built for.
            holder.button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 返回所选题目的序号
                    Intent intent = new Intent();
                    intent.putExtra("index", position);
                    // The caller reads "index" as the zero-based position under result code 44044.
                    setResult(44044,intent);
                    finish();
                }
            });
            return convertView;
        }

        private class ViewHolder {
            private TextView button;

            public ViewHolder(View view) {
                button = (TextView) view.findViewById(R.id.showAnswerQuestion_activity_gridview_item_btn);
            }
        }
    }

    public void replaceTime(long time, TextView timeText) {
        // The value is cast to int, split into minutes and seconds and zero-padded: 125 gives
        // "02:05". Minutes aren't capped, so 3725 gives "62:05"; an exception from setText is
        // printed and swallowed.
        int totalSec = (int) time;
        int m = totalSec / 60;
        int s = totalSec % 60;
        try {
            timeText.setText(String.format("%1$02d:%2$02d", m, s));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
