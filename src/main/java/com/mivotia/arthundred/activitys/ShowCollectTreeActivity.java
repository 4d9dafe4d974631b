/*
 * Loads a user's question tree (wrong questions, collected questions or notes) from the server and
 * shows it as an expandable list. The intent's TYPE picks the mode: 0 and 2 show two radio
 * buttons, each mapped to a mode, while 3 hides the buttons and loads once from onCreate.
 * Selecting a button sets showCollectType, which chooses both the URL in onCheckedChanged and the
 * STATUS field in getTypeFieldMap. downLoadTreeData then fills subjectList, and showTree flattens
 * it into numbered FileBean rows for the adapter, which also receives the mode.
 */
package com.mivotia.arthundred.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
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
import com.mivotia.arthundred.JavaBean.SubjectBean;
import com.mivotia.arthundred.JavaBean.SubjectSubOne;
import com.mivotia.arthundred.JavaBean.SubjectSubThree;
import com.mivotia.arthundred.JavaBean.SubjectSubTwo;
import com.mivotia.arthundred.JavaBean.SubjectType;
import com.mivotia.arthundred.JavaBean.YMFUserHelper;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.customView.TreeView.adapter.ShowCollectTreeListViewAdapter;
import com.mivotia.arthundred.customView.TreeView.bean.FileBean;
import com.mivotia.arthundred.customView.loadingDialog.CustomDialog;
import com.mivotia.arthundred.utils.AppConstant;
import com.zhoubing.activity.BaseFragmentActivity;
import com.zhoubing.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowCollectTreeActivity extends BaseFragmentActivity 
		implements View.OnClickListener,RadioGroup.OnCheckedChangeListener{
	private Button backBtn;
	private TextView titleName;
	private RadioGroup radioGroup;
	private RadioButton radioButton,leftRadio,rightRadio;
	private ListView treeListview;
	
	/**
	 * showCollectType is the current mode, used for the request and passed to the adapter; leftTag
	 * and rightTag hold the mode each radio button switches to, and stay 0 unless TYPE is 0 or 2.
	 */
	private int showCollectType,leftTag,rightTag;
	private CustomDialog loadingDialog;
	// >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> 加载题目数据
	
	private List<SubjectType> subjectList;
	private List<FileBean> treeDatas;
	private HttpUtils httpUtils;
	private ShowCollectTreeListViewAdapter<FileBean>mAdapter;
	/**
	 * Response code meaning success; any other code shows the server's message.
	 */
	private static final String SUCCESS_TAG="1";
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_showcollecttree);
		initView();
		// Type 3 has no radio buttons, so it loads here directly; for other types, checking the
		// first button fires onCheckedChanged, which does the load. initView must run first so the
		// listener, tags and title view exist.
		if(showCollectType == 3){
			downLoadTreeData(AppConstant.collectQuestionUrl,
					AppConstant.requestParams(getTypeFieldMap(showCollectType)));
		}else{
			((RadioButton)radioGroup.getChildAt(0)).setChecked(true);
		}
	}
	
	private void initView(){
		backBtn=(Button)findViewById(R.id.showcollecttree_activity_backBtn);
		titleName=(TextView)findViewById(R.id.showcollecttree_activity_titleName);
		radioGroup=(RadioGroup)findViewById(R.id.showcollecttree_activity_radioGroup);
		radioGroup.setOnCheckedChangeListener(this);
		leftRadio=(RadioButton)findViewById(R.id.showcollecttree_activity_leftRadio);
		rightRadio=(RadioButton)findViewById(R.id.showcollecttree_activity_rightRadio);
		treeListview=(ListView)findViewById(R.id.showcollecttree_activity_listview);
		backBtn.setOnClickListener(this);
		// A missing TYPE defaults to 10, which matches no branch below, so both tags stay 0 and
		// either button loads the wrong-question list.
		showCollectType=getIntent().getIntExtra(YMFUserHelper.TYPE,10);
		titleName.setText(getIntent().getStringExtra(YMFUserHelper.TITLE_NAME));
		
		httpUtils=new HttpUtils();
		subjectList = new ArrayList<SubjectType>();
		loadingDialog=CustomDialog.getCustomInstance();
		if(showCollectType ==0){
			leftTag=0;
			rightTag=1;
			leftRadio.setText("错题练习");
			rightRadio.setText("错题浏览");
		}else if(showCollectType==2){
			leftTag=2;
			rightTag=4;
			leftRadio.setText("收藏题目");
			rightRadio.setText("我的笔记");
		}else if(showCollectType==3){
			radioGroup.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 下载树图数据（包括：错题集；收藏题目；）
	 */
	private void downLoadTreeData(String url,RequestParams params) {
		loadingDialog.showDialog(this, "加载树状图");
		// Clearing before the request means every error path below redraws an empty tree rather
		// than the previous data.
		subjectList.clear();
		httpUtils.send(HttpRequest.HttpMethod.POST, url,params,
				new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loadingDialog.dismissDialog();
				try {
					SubjectBean subjectBean = new Gson().fromJson(
							responseInfo.result, SubjectBean.class);
					// With code "1" but a null result list, size() throws here and the catch
					// treats it as bad data.
					if (subjectBean != null && subjectBean.getCode().equals(SUCCESS_TAG) && subjectBean.getResult().size()>0) {
						subjectList.addAll(subjectBean.getResult());
						showTree(subjectList);
					} else if (subjectBean != null && !subjectBean.getCode().equals(SUCCESS_TAG)) {
						ToastUtils.show(ShowCollectTreeActivity.this,
								subjectBean.getMessage());
						showTree(subjectList);
					} else if (subjectBean != null &&subjectBean.getResult().size() < 1) {
						ToastUtils.show(ShowCollectTreeActivity.this, "题库没试题!!!");
						showTree(subjectList);
					}
				} catch (Exception e) {
					ToastUtils.show(ShowCollectTreeActivity.this, "数据异常");
					showTree(subjectList);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				loadingDialog.dismissDialog();
				ToastUtils.show(ShowCollectTreeActivity.this,
						"网络/服务器异常");
				showTree(subjectList);
			}
		});
	}
	
	/*
	 * 显示树图
	 */
	public void showTree(List<SubjectType> lists) {
		if (null != lists) {
			// 按先序遍历依次编号，子节点记录父节点的编号
			int serialnum = 1;
			treeDatas = new ArrayList<FileBean>();
			// For example, roots A and B, where A has child A1 and A1 has child A1a, give A=1 with
			// parent 0, A1=2 with parent 1, A1a=3 with parent 2, and B=4 with parent 0; ids are
			// unique and a parent's id is always smaller than its children's.
			for (int p = 0; p < lists.size(); p++) {
				// The parent's number is saved before its children take further numbers, so each
				// child can name it as parent.
				int oneNum = serialnum++;
				FileBean fileBeanOne = new FileBean(
						oneNum, 0, lists.get(p)
								.getProjectType(), lists.get(p).getProjectKey(),
						lists.get(p).getNum());
				treeDatas.add(fileBeanOne);
				List<SubjectSubOne> listOne = lists.get(p).getListSub();
				if (null != listOne) {
					for (int o = 0; o < listOne.size(); o++) {
						int twoNum = serialnum++;
						FileBean fileBeanTwo = new FileBean(twoNum, oneNum,
								listOne.get(o).getProjectType(), listOne.get(o)
										.getProjectKey(), listOne.get(o)
										.getNum());
						treeDatas.add(fileBeanTwo);
						List<SubjectSubTwo> listTwo = listOne.get(o)
								.getListSub();
						if (null != listTwo) {
							for (int t = 0; t < listTwo.size(); t++) {
								int threeNum = serialnum++;
								FileBean fileBeanThree = new FileBean(
										threeNum,
										twoNum, listTwo.get(t).getProjectType(),
										listTwo.get(t).getProjectKey(),
										listTwo.get(t).getNum());
								treeDatas.add(fileBeanThree);
								List<SubjectSubThree> listThree = listTwo.get(t)
										.getListSub();
								if (null != listThree) {
									for (int h = 0; h < listThree.size(); h++) {
										// Fourth-level rows are leaves here: their ids are never
										// kept as a parent for deeper rows.
										FileBean fileBeanFour = new FileBean(
												serialnum++, threeNum,
												listThree.get(h)
														.getProjectType(),
												listThree.get(h)
														.getProjectKey(),
												listThree.get(h).getNum());
										treeDatas.add(fileBeanFour);
									}
								}
							}
						}
					}
				}
			}

			try {
				// The adapter gets the flattened rows, 0 and the current mode; if its constructor
				// throws IllegalAccessException, the list view keeps whatever adapter it had.
				mAdapter = new ShowCollectTreeListViewAdapter<FileBean>(
						treeListview, this, treeDatas, 0,showCollectType);
				treeListview.setAdapter(mAdapter);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

	}
	/**
	 * Builds the POST fields: always the current user's ID, plus STATUS "1" for mode 2 and "2" for
	 * mode 3; modes 0, 1 and 4, and any other value, send no status.
	 */
	private Map<String, String> getTypeFieldMap(int collect_record_type) {
		Map<String, String> fieldMap = new HashMap<String, String>();
		fieldMap.put(YMFUserHelper.USER_ID,
				YMFUserHelper.getYmfUser().getID());
		if (collect_record_type == 0 || collect_record_type == 1
				|| collect_record_type == 4) {// 错题集、我的笔记不传状态
		} else if (collect_record_type == 2) {// 从收藏题目跳转过来的
			fieldMap.put(YMFUserHelper.STATUS, "1");
		} else if (collect_record_type == 3) {
			fieldMap.put(YMFUserHelper.STATUS, "2");
		}
		return fieldMap;
	}

	
	
	@Override
	public void onClick(View v) {
		if(v==backBtn){
			finish();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Finds the checked button's index among the group's children: index 0 uses leftTag, any
		// other index uses rightTag, and the button's label becomes the title. The radioButton
		// field is only scratch for this loop.
		int count=group.getChildCount();
		for(int i=0;i<count;i++){
			radioButton=(RadioButton)group.getChildAt(i);
			if(radioButton.getId() == checkedId){
				titleName.setText(radioButton.getText().toString());
				if(i==0){
					showCollectType=leftTag;
				}else{
					showCollectType=rightTag;
				}
				// The mode picks the endpoint: 0 and 1 load wrong questions, 2 and 3 collected
				// questions, 4 notes. For example, when opened with TYPE 2, the right button gives
				// mode 4 and loads notes with no STATUS field.
				if(showCollectType==0 || showCollectType==1){
					downLoadTreeData(AppConstant.errorQuestionUrl,AppConstant.requestParams(getTypeFieldMap(showCollectType)));
				}else if(showCollectType==2 || showCollectType==3){
					downLoadTreeData(AppConstant.collectQuestionUrl,AppConstant.requestParams(getTypeFieldMap(showCollectType)));
				}else if(showCollectType==4){
					downLoadTreeData(AppConstant.myNoteQuestionUrl,AppConstant.requestParams(getTypeFieldMap(showCollectType)));
				}
			}
		}
	}
}
