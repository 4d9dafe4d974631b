/*
 * Shows the exam questions for one project key as a list. getInstance stores the key in the
 * arguments, and onCreateView reads it back, builds the list and adapter over one shared list, and
 * posts the key to the exam exercise URL. A successful reply replaces the list contents and
 * notifies the adapter. The adapter reports row taps through onItemClick, which opens
 * AnswerActivity for that row. The list, adapter and selectTag are shared by the load callback and
 * the click handler, so a tap reads whatever the last successful load put into the list.
 */
package com.mivotia.arthundred.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mivotia.arthundred.JavaBean.ArtBaseBean;
import com.mivotia.arthundred.JavaBean.ExamExerciseBean;
import com.mivotia.arthundred.JavaBean.YMFUserHelper;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.activitys.AnswerActivity;
import com.mivotia.arthundred.adapters.ExamExerciseAdapter;
import com.mivotia.arthundred.customView.loadingDialog.CustomDialog;
import com.mivotia.arthundred.utils.AppConstant;
import com.mivotia.arthundred.utils.Session;
import com.zhoubing.activity.BaseFragment;
import com.zhoubing.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 作用：高考真题 普通习题
 */
public class ExamExerciseFragment extends BaseFragment implements ExamExerciseAdapter.OnExamClickListener{

    private ListView listView;
    private HttpUtils httpUtils;
    private Session session;
    private CustomDialog loadingDialog;
    private List<ExamExerciseBean> list;
    private ExamExerciseAdapter adapter;
    /**
     * Bundle key under which getInstance stores the project key and onCreateView reads it back.
     */
    private static String ARG = "selectTag";
    /**
     * Overwritten in onCreateView from the arguments; the value is then sent both in the request
     * and in the AnswerActivity intent.
     */
    private String selectTag = "1";
    public ExamExerciseFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_examexercise, container, false);
        session = Session.getSessionIntance();
        listView = (ListView) view.findViewById(R.id.examExercise_fragment_listView);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));//去掉listView选中时的黄色背景
        httpUtils = new HttpUtils();
        loadingDialog = CustomDialog.getCustomInstance();
        // Arguments are set only by getInstance, so the fragment must be created through it;
        // without arguments getArguments returns null here.
        selectTag = getArguments().getString(ARG);
        // The list is handed to the adapter and later filled in place; the code relies on the
        // adapter reading this same list whenever it is notified.
        list = new ArrayList<ExamExerciseBean>();
        adapter = new ExamExerciseAdapter(list,getActivity());
        listView.setAdapter(adapter);
        adapter.setOnExamClickListener(this);
        // The request is sent on every view creation, so each rebuild of the view fetches the list
        // again.
        downNetLoad(AppConstant.examExerciseUrl,AppConstant.requestParams(getFieldMap(selectTag)));
        return view;
    }


    public static ExamExerciseFragment getInstance(String selectTag){
        ExamExerciseFragment fragment = new ExamExerciseFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG,selectTag);
        fragment.setArguments(bundle);
        return fragment;
    }
    private void downNetLoad(String url, RequestParams requestParams){
        //请求加载
        loadingDialog.showDialog(getActivity(), "加载高考真题中...");
        httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadingDialog.dismissDialog();
                try {
                    // The reply is parsed as a wrapper whose result is a list of exam exercises; a
                    // parse failure, or a null code or result, throws and ends in the catch below.
                    ArtBaseBean<List<ExamExerciseBean>> bean = new Gson().fromJson(responseInfo.result,
                            new TypeToken<ArtBaseBean<List<ExamExerciseBean>>>(){}.getType());
                    if (bean != null) {
                        // Replies with any other code are dropped without a message and leave the
                        // list unchanged.
                        if (bean.getCode().equals(YMFUserHelper.SUCCESS_TAG)) {
                            // An empty result only shows a toast; the old rows stay, because the
                            // list is cleared only when new rows arrive.
                            if (bean.getResult().size() > 0) {
                                list.clear();
                                list.addAll(bean.getResult());
                                adapter.notifyDataSetChanged();
                            } else {
                                ToastUtils.show(getActivity(), "没有高考真题");
                            }
                        }
                    }
                }catch (Exception e){
                    ToastUtils.show(getActivity(),"服务端数据异常");
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
                loadingDialog.dismissDialog();
                ToastUtils.show(getActivity(), "网络/服务器加载失败...");
            }
        });
    }

    /**
     * Builds the single-field map, keyed by YMFUserHelper.PROJECT_KEY, that is passed to
     * AppConstant.requestParams for the request.
     */
    private Map<String, String> getFieldMap(String projectKey) {
        Map<String, String> infoMap = new HashMap<String, String>();
        infoMap.put(YMFUserHelper.PROJECT_KEY, projectKey);
        return infoMap;
    }

    @Override
    public void onItemClick(int position) {
        // IS_PK_QUESTION is stored as false in the shared session before the intent is built.
        session.put(YMFUserHelper.IS_PK_QUESTION,false);
        // The answer screen receives the project key, a true isRealQuestion flag, and the tapped
        // row's creation user and title date, both trimmed; position indexes the list directly, as
        // the adapter reports it.
        Intent intent = new Intent(getActivity(),AnswerActivity.class);
        intent.putExtra(YMFUserHelper.PROJECT_KEY,selectTag);//项目
        intent.putExtra("isRealQuestion",true);//是否是真题
        intent.putExtra(YMFUserHelper.CREATION_USER,list.get(position).getCreationUser().trim());//创建人
        intent.putExtra(YMFUserHelper.TITLE_DATE, list.get(position).getTitleDate().trim());//题目时间点
        startActivity(intent);
    }
}
