/*
 * Edits the logged-in user's nickname, sex and school and saves them to the server. The form
 * starts from the user returned by YMFUserHelper.getYmfUser. sex, schoolName and schoolCode hold
 * the pending values that the save request sends together with the typed nickname. The school is
 * picked through four cascading buttons. Each press fetches one level's list from CityListUrl,
 * using the previous pick's ID as parent, and shows it in a PickDialog. A pick resets and disables
 * the levels below it. A successful save stores the returned user as JSON in preferences and
 * redraws the form from that copy.
 */
package com.mivotia.arthundred.activitys;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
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
import com.mivotia.arthundred.JavaBean.BaseCityBean;
import com.mivotia.arthundred.JavaBean.SpinnerBean;
import com.mivotia.arthundred.JavaBean.YMFUser;
import com.mivotia.arthundred.JavaBean.YMFUserHelper;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.customView.ListViewDialog.PickDialog;
import com.mivotia.arthundred.customView.ListViewDialog.PickDialogListener;
import com.mivotia.arthundred.customView.PromptDialog.PromptDialog;
import com.mivotia.arthundred.customView.loadingDialog.CustomDialog;
import com.mivotia.arthundred.utils.AppConstant;
import com.mivotia.arthundred.utils.ArtApplication;
import com.zhoubing.activity.BaseFragmentActivity;
import com.zhoubing.preference.PreferencesUtils;
import com.zhoubing.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改个人资料：昵称、性别、学校；修改密码、退出登录
 */
public class RevampUserInfoActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * SEX_WOMAN and SEX_MAN are the codes that setSex stores and the save request sends.
	 * SUCCESS_TAG is the server's success Code.
	 */
	private static final String SUCCESS_TAG = "1";
	private static final String SEX_WOMAN = "0";
	private static final String SEX_MAN = "1";
	private Button backBtn;
	private TextView saveText;
	private Button revampPswBtn;
	private Button exitLoginBtn;
	private ImageView userIcon;
	private EditText nickNameEt;
	private View setSexLayout;
	private TextView sexText;
	private TextView schoolText;
	private Button province, city, county, school;
	private PopupWindow sexPopupWindow;
	private PickDialog listViewDialog;
	private CustomDialog loadingDialog;
	private HttpUtils httpUtils;
	private Gson gson;
	/**
	 * Each list backs one picker level. The position a user taps in the dialog is used to index
	 * the same list when the pick is handled.
	 */
	private List<SpinnerBean> proList, cityList, couList, schoolList;
	/* 省、市、区的ID，作为下一级请求的父ID */
	private String provinceId, cityId, countyId;
	/**
	 * Read by getCityFieldMap while the request is built, so onClick sets it just before each
	 * picker request.
	 */
	private boolean isRequestSchool;
	/* 待保存的性别和学校 */
	private String sex, schoolName, schoolCode;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_revampuserinfo);
		initView();
		// Runs after initView, because showUser writes into the views that initView looks up.
		showUser(YMFUserHelper.getYmfUser());
	}

	private void initView() {
		backBtn = (Button) findViewById(R.id.recompose_activity_title_btn);
		saveText = (TextView) findViewById(R.id.recompose_activity_title_saveText);
		revampPswBtn = (Button) findViewById(R.id.recompose_activity_title_recommposePsw);
		exitLoginBtn = (Button) findViewById(R.id.recompose_activity_title_exitLogin);
		userIcon = (ImageView) findViewById(R.id.recompose_activity_userIcon);
		nickNameEt = (EditText) findViewById(R.id.recompose_activity_fragmentOne_nikeName);
		setSexLayout = findViewById(R.id.recompose_activity_setSex);
		sexText = (TextView) findViewById(R.id.recompose_activity_fragmentOne_sexText);
		schoolText = (TextView) findViewById(R.id.recompose_activity_fragmentOne_schoolName);
		province = (Button) findViewById(R.id.recompose_activity_btnProvince);
		city = (Button) findViewById(R.id.recompose_activity_btnCity);
		county = (Button) findViewById(R.id.recompose_activity_btnCounty);
		school = (Button) findViewById(R.id.recompose_activity_btnSchool);
		backBtn.setOnClickListener(this);
		saveText.setOnClickListener(this);
		revampPswBtn.setOnClickListener(this);
		exitLoginBtn.setOnClickListener(this);
		setSexLayout.setOnClickListener(this);
		province.setOnClickListener(this);
		city.setOnClickListener(this);
		county.setOnClickListener(this);
		school.setOnClickListener(this);
		proList = new ArrayList<SpinnerBean>();
		cityList = new ArrayList<SpinnerBean>();
		couList = new ArrayList<SpinnerBean>();
		schoolList = new ArrayList<SpinnerBean>();
		httpUtils = new HttpUtils();
		gson = new Gson();
		loadingDialog = CustomDialog.getCustomInstance();
	}

	/** 显示已保存的用户信息 */
	private void showUser(YMFUser user) {
		// With no stored user the form stays blank, and sex, schoolName and schoolCode stay null
		// until the user picks them.
		if (user == null) {
			return;
		}
		if (!TextUtils.isEmpty(user.getFavicon())) {
			ArtApplication.imageLoader.displayImage(AppConstant.pictureBaseUrl + user.getFavicon().trim(), userIcon,
					ArtApplication.optionsAllCacheInMemoryAndDisc);
		}
		nickNameEt.setText(user.getNickName());
		setSex(user.getSex());
		// The stored school stays the value to save until a new school is picked.
		schoolName = user.getSchool();
		schoolCode = user.getSchoolCode();
		showSchool();
	}

	private void setSex(String sex) {
		this.sex = sex;
		if (sex == null) {
			sexText.setText("");
		} else {
			// After trimming, only "0" shows as female. Any other value, for example "1" or "2",
			// shows as male.
			sexText.setText(SEX_WOMAN.equals(sex.trim()) ? "女" : "男");
		}
	}

	/* School 为 "省,市,区,学校" */
	private void showSchool() {
		// Example: a stored school "A,B,C,D" is shown as "A B C D".
		schoolText.setText(schoolName == null ? "" : schoolName.replace(",", " "));
	}

	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			finish();
		} else if (v == saveText) {
			// The nickname is trimmed before the empty check, so a nickname of only spaces is
			// refused and no request is sent.
			String nickName = nickNameEt.getText().toString().trim();
			if (TextUtils.isEmpty(nickName)) {
				ToastUtils.show(this, "昵称不能为空");
				return;
			}
			saveUserInfo(AppConstant.revampUserInfoUrl, AppConstant.requestParams(getSaveFieldMap(nickName)));
		} else if (v == revampPswBtn) {
			startActivity(new Intent(this, RevampUserPswActivity.class));
		} else if (v == exitLoginBtn) {
			// MainActivity 收到 isFinish 后回到登录页并通知服务器
			Intent intent = new Intent(this, MainActivity.class);
			intent.putExtra("isFinish", true);
			startActivity(intent);
			// Finishing here takes this screen off the stack, so it is not left above
			// MainActivity.
			finish();
		} else if (v == setSexLayout) {
			showSexPopupWindow();
		} else if (v == province) {
			// Cleared before the province, city and county requests, so no Type is sent. The
			// province request passes an empty parent ID to get the top level.
			isRequestSchool = false;
			refreshNetData(AppConstant.CityListUrl, AppConstant.requestParams(getCityFieldMap("")), proList, v);
		} else if (v == city) {
			isRequestSchool = false;
			refreshNetData(AppConstant.CityListUrl, AppConstant.requestParams(getCityFieldMap(provinceId)), cityList, v);
		} else if (v == county) {
			isRequestSchool = false;
			refreshNetData(AppConstant.CityListUrl, AppConstant.requestParams(getCityFieldMap(cityId)), couList, v);
		} else if (v == school) {
			// Set so that getCityFieldMap adds Type=1, which asks for schools under the chosen
			// county ID.
			isRequestSchool = true;
			refreshNetData(AppConstant.CityListUrl, AppConstant.requestParams(getCityFieldMap(countyId)), schoolList, v);
		}
	}

	/** 性别选择弹窗 */
	private void showSexPopupWindow() {
		View view = LayoutInflater.from(this).inflate(R.layout.popupwindow_select_sex_dialog, null);
		// The window is focusable and fills the screen, so every tap outside the buttons lands on
		// the popup's root view.
		sexPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		sexPopupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.btn_take_man) {
					setSex(SEX_MAN);
				} else if (v.getId() == R.id.btn_pick_woman) {
					setSex(SEX_WOMAN);
				}
				// 取消或点击弹窗外部
				sexPopupWindow.dismiss();
			}
		};
		view.findViewById(R.id.btn_take_man).setOnClickListener(listener);
		view.findViewById(R.id.btn_pick_woman).setOnClickListener(listener);
		view.findViewById(R.id.btn_cancel).setOnClickListener(listener);
		// The root view shares the listener. Its id matches neither sex button, so a tap there
		// only dismisses the window and leaves sex unchanged.
		view.setOnClickListener(listener);
		sexPopupWindow.showAtLocation((View) findViewById(R.id.recompose_activity), Gravity.BOTTOM, 0, 0);
	}

	private Map<String, String> getSaveFieldMap(String nickName) {
		Map<String, String> infoMap = new HashMap<String, String>();
		// Requires a stored user, because the ID comes from it and not from the form.
		infoMap.put(YMFUserHelper.USER_ID, YMFUserHelper.getYmfUser().getID());
		infoMap.put(YMFUserHelper.NICK_NAME, nickName);
		infoMap.put(YMFUserHelper.SEX, sex);
		infoMap.put(YMFUserHelper.SCHOOL, schoolName);
		// schoolName and schoolCode are the comma-joined four-level strings, either from the
		// stored user or built in showPickDialog.
		infoMap.put(YMFUserHelper.SCHOOL_CODE, schoolCode);
		return infoMap;
	}

	/** 请求网络-保存资料 */
	private void saveUserInfo(String url, RequestParams params) {
		loadingDialog.showDialog(this, "保存中...");
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loadingDialog.dismissDialog();
				try {
					ArtBaseBean<YMFUser> baseBean = gson.fromJson(responseInfo.result,
							new TypeToken<ArtBaseBean<YMFUser>>() {}.getType());
					if (baseBean != null && SUCCESS_TAG.equals(baseBean.getCode()) && baseBean.getResult() != null) {
						// The whole returned user is stored as JSON under YMF_USER. The form is
						// then redrawn from the server's copy, not from the typed values.
						PreferencesUtils.putString(RevampUserInfoActivity.this, YMFUserHelper.YMF_USER,
								gson.toJson(baseBean.getResult()));
						showUser(baseBean.getResult());
						ToastUtils.show(RevampUserInfoActivity.this, "保存成功");
					} else if (baseBean != null) {
						showPromptDialog(baseBean.getMessage());
					}
				} catch (Exception e) {
					showPromptDialog("数据请求异常，请重试！");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				loadingDialog.dismissDialog();
				showPromptDialog("网络/服务器异常，请稍后重试！");
			}
		});
	}

	private void showPromptDialog(String message) {
		new PromptDialog(message, "确定", this, true).show();
	}

	/** 同注册页：CityTreeID 为上一级ID，学校另加 Type=1 */
	private Map<String, String> getCityFieldMap(String cityTreeId) {
		Map<String, String> infoMap = new HashMap<String, String>();
		infoMap.put("CityTreeID", cityTreeId);
		if (isRequestSchool) {
			infoMap.put("Type", "1");
		}
		return infoMap;
	}

	private void refreshNetData(String url, RequestParams params, final List<SpinnerBean> list, View view) {
		// The dialog is built and shown before the request, titled with the button's current text,
		// and filled when the reply arrives. An empty or non-success reply leaves the dialog open
		// with no new rows and the backing list unchanged.
		showPickDialog(view);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					BaseCityBean bean = gson.fromJson(responseInfo.result, BaseCityBean.class);
					if (bean != null && bean.getResult() != null && bean.getResult().size() > 0
							&& SUCCESS_TAG.equals(bean.getCode())) {
						// The same list object is cleared and refilled, so a later pick indexes
						// exactly the rows just handed to the dialog.
						list.clear();
						list.addAll(bean.getResult());
						listViewDialog.initListViewData(list);
					}
				} catch (Exception e) {
					ToastUtils.show(RevampUserInfoActivity.this, "数据异常");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Closes the dialog that showPickDialog opened before this request.
				listViewDialog.dismiss();
				ToastUtils.show(RevampUserInfoActivity.this, "网络/服务器异常！");
			}
		});
	}

	private void showPickDialog(final View view) {
		// Each call builds a new dialog and replaces listViewDialog. The request callback then
		// fills this newest dialog.
		listViewDialog = new PickDialog(this, ((Button) view).getText().toString(), new PickDialogListener() {
			@Override
			public void onCancel() {
			}

			@Override
			public void onListItemLongClick(int position, String string) {
			}

			@Override
			public void onListItemClick(int position, String string) {
				((Button) view).setText(string);
				// 选择上一级后，下级复位，只开启下一级
				if (view == province) {
					city.setText("请选择");
					county.setText("请选择");
					school.setText("请选择");
					// Example: picking row 2 of the province list stores
					// proList.get(2).getCityID() as the parent for the next city request.
					provinceId = proList.get(position).getCityID();
					city.setEnabled(true);
					county.setEnabled(false);
					school.setEnabled(false);
				} else if (view == city) {
					county.setText("请选择");
					school.setText("请选择");
					cityId = cityList.get(position).getCityID();
					county.setEnabled(true);
					school.setEnabled(false);
				} else if (view == county) {
					school.setText("请选择");
					countyId = couList.get(position).getCityID();
					school.setEnabled(true);
				} else if (view == school) {
					// Example: province ID 11, city 1101, county 110105 and school 7 give
					// schoolCode "11,1101,110105,7". schoolName joins the four visible names the
					// same way.
					schoolCode = provinceId + "," + cityId + "," + countyId + "," + schoolList.get(position).getCityID();
					schoolName = province.getText().toString().trim() + "," + city.getText().toString().trim() + ","
							+ county.getText().toString().trim() + "," + schoolList.get(position).getCityName();
					showSchool();
				}
			}
		});
		listViewDialog.show();
	}
}
