/*
 * Fetches one of two rankings by POST and shows it in a list, with a footer used when exactly 51
 * entries come back. getInstance stores a tag in the arguments, and initView reads it into
 * showType. onCreateView then picks the personal ranking URL for "0" and the weekly hot ranking
 * URL for any other value. downLoadData parses the response, appends it to datas and binds a new
 * adapter on each success.
 */
package com.mivotia.arthundred.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mivotia.arthundred.JavaBean.ArtBaseBean;
import com.mivotia.arthundred.JavaBean.PersonalRankingBean;
import com.mivotia.arthundred.JavaBean.YMFUserHelper;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.adapters.PersonalRnkingAdapter;
import com.mivotia.arthundred.customView.loadingDialog.CustomDialog;
import com.mivotia.arthundred.utils.AppConstant;
import com.zhoubing.activity.BaseFragment;
import com.zhoubing.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalRankingFragment extends BaseFragment {
    private ListView listView;
    private final static String ARG = "tag";
    private List<PersonalRankingBean> datas;
    private PersonalRnkingAdapter adapter;
    /**
     * The entry count that turns the footer on: with 51 entries, the entry at index 50 supplies
     * the footer number.
     */
    private final static  int unTheTop50 = 51;
    private LinearLayout footView;
    private TextView footNumberTv;
    private CustomDialog loadingDialog;
    private String showType;
    private  HttpUtils httpUtils;
    /**
     * The response code counted as success. It is compared with equals, so a null code throws and
     * is caught as a data error.
     */
    private static final String SUCCESS_TAG = "1";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal_ranking, container, false);
        initView(view);
        if( showType.equals("0"))
            downLoadData(AppConstant.personalRankingUrl, AppConstant.requestParams(getRankingFieldMap()));
        else
            downLoadData(AppConstant.thisWeekHotRankingUrl, AppConstant.requestParams(getRankingFieldMap()));
        return  view;
    }

    private void initView(View view){
        listView = (ListView) view.findViewById(R.id.personalranking_activity_listview);
        // A transparent selector removes the pressed highlight on rows.
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        footView = (LinearLayout) view.findViewById(R.id.personalranking_activity_footView);
        footNumberTv = (TextView) view.findViewById(R.id.personalranking_activity_footview_count);
        loadingDialog = CustomDialog.getCustomInstance();
        datas = new ArrayList<PersonalRankingBean>();
        // Requires the arguments set by getInstance. Without them getArguments() returns null and
        // this line throws before any request is sent.
        showType = getArguments().getString(ARG);
    }

    public static PersonalRankingFragment getInstance(String tag) {
        PersonalRankingFragment fragment = new PersonalRankingFragment();
        Bundle args = new Bundle();
        args.putString(ARG, tag);
        fragment.setArguments(args);
        return fragment;
    }

    private Map<String, String> getRankingFieldMap() {
        Map<String, String> infoMap = new HashMap<String, String>();
        infoMap.put(YMFUserHelper.USER_ID, YMFUserHelper.getYmfUser().getID());
        return infoMap;
    }

    private void downLoadData( String url,RequestParams params){
        loadingDialog.showDialog(getActivity(),"加载排行榜...");
        httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadingDialog.dismissDialog();
              try {
                  ArtBaseBean<List<PersonalRankingBean>> bean = new Gson().fromJson(responseInfo.result,new TypeToken<ArtBaseBean<List<PersonalRankingBean>>>(){}.getType());
                if(bean != null  && bean.getCode().equals(SUCCESS_TAG)){
                   // Appends rather than replaces. datas is created fresh in initView, so a single
                   // load per view fills it once. A null result list throws here and goes to the
                   // catch.
                   datas.addAll(bean.getResult());
                  // With 51 entries the footer shows the trimmed index of the entry at index 50.
                  // With 30 it is hidden. With more than 51, neither branch runs and the footer
                  // keeps its layout visibility.
                  if (datas.size()== unTheTop50) {
                      footNumberTv.setText( datas.get(50).getIndex().trim());
                      footView.setVisibility(View.VISIBLE);
                  }
                  else if (datas.size() < unTheTop50) {
                      footView.setVisibility(View.GONE);
                  }
                  // A new adapter is built over datas on every success instead of reusing the
                  // field.
                  adapter = new PersonalRnkingAdapter(datas, getActivity());
                  listView.setAdapter(adapter);
                  adapter.notifyDataSetChanged();
                }else{
                 ToastUtils.show(getActivity(),"数据加载失败");
                }
             } catch (Exception e) {
                  ToastUtils.show(getActivity(),"数据异常");
              }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                loadingDialog.dismissDialog();
                ToastUtils.show(getActivity(),"网络/服务器异常");
            }
        });

    }
}
