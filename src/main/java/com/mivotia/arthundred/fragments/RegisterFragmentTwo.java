/*
 * Collects the second registration page: a study phase and a school chosen through a four-level
 * cascade of province, city, county and school. Each button posts to the same city-list URL with
 * the ID picked one level up and opens a PickDialog that the reply fills. Picking an item stores
 * its ID, resets the lower buttons to the prompt text and enables only the next level. getFieldMap
 * adds a Type field for the school level, based on isRequestSchool, which onClick sets just before
 * the params are built. Choosing a school, like choosing a study phase, writes into the user
 * shared with the host RegisterActivity.
 */
package com.mivotia.arthundred.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.mivotia.arthundred.JavaBean.BaseCityBean;
import com.mivotia.arthundred.JavaBean.SpinnerBean;
import com.mivotia.arthundred.JavaBean.YMFUser;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.activitys.RegisterActivity;
import com.mivotia.arthundred.customView.ListViewDialog.PickDialog;
import com.mivotia.arthundred.customView.ListViewDialog.PickDialogListener;
import com.mivotia.arthundred.utils.AppConstant;
import com.zhoubing.activity.BaseFragment;
import com.zhoubing.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterFragmentTwo extends BaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Reply code that refreshNetData requires before it accepts a result.
     */
    private static final String SUCCESS_TAG = "1";
    private static final String ARG_PARAM1 = null;
    private static final String ARG_PARAM2 = null;
    private TextView schoolText;
    /**
     * True only when the host is a RegisterActivity and user was fetched from it. Writes into user
     * are gated on it.
     */
    private boolean flag;
    //省选择按钮
    private Button province;
    //市选择按钮
    private Button city;
    //区选择按钮
    private Button county;
    //学校选择按钮
    private Button school;
    private RadioGroup studyTypeGroup;
    private HttpUtils httpUtils;
    private Gson gson;
    //初始时不加载学校数据
    private boolean isRequestSchool;
    /**
     * Backing lists for the four dialogs. refreshNetData refills them in place, and the pick
     * handler reads IDs and names from them by clicked position.
     */
    private List<SpinnerBean> proList;
    private List<SpinnerBean> cityList;
    private List<SpinnerBean> couList;
    private List<SpinnerBean> schoolList;

    /**
     * The IDs chosen at the province, city and county levels. Each is the parent ID for the next
     * level's request.
     */
    private String provinceId;
    private String cityId;
    private String countyId;
    private String provinceParentId = "";
    /**
     * Replaced on every showDialog call, so it always refers to the most recently opened dialog.
     */
    private PickDialog listViewDialog;

    private YMFUser user;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_register_fragment_two, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        if (getActivity() instanceof RegisterActivity) {
            user = ((RegisterActivity) getActivity()).getRegisterUser();
            flag = true;
        }
        httpUtils = new HttpUtils();
        gson = new Gson();
        schoolText = (TextView) view.findViewById(R.id.activity_register_fragmenttwo_schoolName);
        province = (Button) view.findViewById(R.id.activity_register_fragmenttwo_btnProvince);
        city = (Button) view.findViewById(R.id.activity_register_fragmenttwo_btnCity);
        county = (Button) view.findViewById(R.id.activity_register_fragmenttwo_btnCounty);
        school = (Button) view.findViewById(R.id.activity_register_fragmenttwo_btnSchool);
        province.setOnClickListener(this);
        city.setOnClickListener(this);
        county.setOnClickListener(this);
        school.setOnClickListener(this);
        proList = new ArrayList<>();
        cityList = new ArrayList<>();
        couList = new ArrayList<>();
        schoolList = new ArrayList<>();
        studyTypeGroup = (RadioGroup) view.findViewById(R.id.activity_register_fragmenttwo_sutdyTypeGroup);
        // The listener is attached before the first child is checked, so the default phase is
        // stored through onCheckedChanged.
        studyTypeGroup.setOnCheckedChangeListener(this);
        ((RadioButton) studyTypeGroup.getChildAt(0)).setChecked(true);
    }
    /**
     * The dialog opens before the request and fills once the reply arrives. The list is refilled
     * in place, and the click handler indexes it by position. An empty or unsuccessful reply
     * leaves the previous items shown. A parse error only shows a toast and the dialog stays open.
     * A reply closes only the dialog opened for its own request, and fills it and the list only
     * while no later dialog has been opened, so a late reply never changes what a newer one picks.
     */
    private void refreshNetData(String defaultUrl, RequestParams params, final List<SpinnerBean> list, View view) {
        showDialog(view, list);
        final PickDialog dialog = listViewDialog;
        httpUtils.send(HttpRequest.HttpMethod.POST, defaultUrl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    BaseCityBean bean = gson.fromJson(responseInfo.result, BaseCityBean.class);
                    // A reply whose result list is null throws inside the try and ends in the same
                    // data-error toast as a parse failure.
                    if (dialog == listViewDialog && bean != null && bean.getResult().size() > 0 && SUCCESS_TAG.equals(bean.getCode())) {
                        list.clear();
                        list.addAll(bean.getResult());
                        dialog.initListViewData(list);
                    }
                } catch (Exception e) {
                    ToastUtils.show(getActivity(), "数据异常");
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                dialog.dismiss();
                ToastUtils.show(getActivity(), "网络/服务器异常！");
            }
        });
    }

    /**
     * CityTreeID always carries the given parent ID, null included if that level has not been
     * picked. Type=1 is added only for the school request. For example a school request with
     * countyId gives {CityTreeID: countyId, Type: 1}, while a city request gives only {CityTreeID:
     * provinceId}.
     */
    private Map<String, String> getFieldMap(String cityTreeId) {
        Map<String, String> infoMap = new HashMap<String, String>();
        infoMap.put("CityTreeID", cityTreeId);
        if (isRequestSchool) {
            infoMap.put("Type","1");
        }
        return infoMap;
    }

    public static RegisterFragmentTwo newInstance(String param1, String param2) {
        RegisterFragmentTwo fragment = new RegisterFragmentTwo();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Stores the checked button's visible text as the phase, not its tag. The loop goes on
        // past the match, but only one child can carry checkedId.
        int chileCount = group.getChildCount();
        for(int i = 0; i < chileCount; i++) {
            if (checkedId == group.getChildAt(i).getId()) {
                if (flag) {
                    user.setPhase(((RadioButton)(group.getChildAt(i))).getText().toString());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == province) {
            isRequestSchool = false;
            // Each button asks for the children of the level above. For example, city sends the
            // province ID held in provinceId.
            refreshNetData(AppConstant.CityListUrl, AppConstant.requestParams(getFieldMap(provinceParentId)), proList, v);
        }
        else if (v == city) {
            isRequestSchool = false;
            refreshNetData(AppConstant.CityListUrl, AppConstant.requestParams(getFieldMap(provinceId)), cityList, v);

        }
        else if (v == county) {
            isRequestSchool = false;
            refreshNetData(AppConstant.CityListUrl, AppConstant.requestParams(getFieldMap(cityId)), couList, v);
        }
        else if (v == school) {
            // Only the school request sets this to true, which adds Type=1 to its fields.
            isRequestSchool = true;
            refreshNetData(AppConstant.CityListUrl, AppConstant.requestParams(getFieldMap(countyId)), schoolList, v);
        }
    }

    /**
     * The dialog is titled with the clicked button's current text, which is either the prompt or
     * the last pick. It is stored in listViewDialog before it is shown, so a reply for an older
     * request can tell that it has been replaced.
     */
    public void showDialog(final View view, final List<SpinnerBean> list) {
        listViewDialog = new PickDialog(getActivity(), ((Button) view).getText().toString(), new PickDialogListener() {
            @Override
            public void onCancel() {}

            @Override
            public void onListItemLongClick(int position, String string) {}

            @Override
            public void onListItemClick(int position, String string) {
                ((Button)view).setText(string);
                if (view == province) {
                    city.setText("请选择");
                    county.setText("请选择");
                    school.setText("请选择");
                    schoolText.setText("");
                    // The ID is read from proList at the clicked position, so the list must still
                    // hold the items the dialog shows. Choosing a province clears every level
                    // below it and enables only city.
                    provinceId = proList.get(position).getCityID();
                    city.setEnabled(true);
                    county.setEnabled(false);
                    school.setEnabled(false);
                } else if (view == city) {
                    county.setText("请选择");
                    school.setText("请选择");
                    schoolText.setText("");
                    // Choosing a city keeps the province, clears county and school, and enables
                    // county.
                    cityId = cityList.get(position).getCityID();
                    county.setEnabled(true);
                    school.setEnabled(false);
                } else if (view == county) {
                    school.setText("请选择");
                    schoolText.setText("");
                    // Choosing a county clears only the school and enables the school button.
                    countyId = couList.get(position).getCityID();
                    school.setEnabled(true);
                } else if (view == school) {
                    schoolText.setText(string);
                    if (flag) {
                        //将各个下拉Button的ID拼接成字符串
                        user.setSchoolCode(provinceId + "," + cityId + "," + countyId + "," + schoolList.get(position).getCityID());
                        user.setSchool(province.getText().toString().trim() + "," +
                                city.getText().toString().trim() + "," +
                                county.getText().toString().trim() + "," +
                                schoolList.get(position).getCityName());

                    }
                }
            }
        });
        listViewDialog.show();
    }
}
