/*
 * Shows the quiz home screen: a side list of subjects, difficulty buttons in the title bar, a
 * three-level topic tree for the chosen subject, and a "more" popup menu. onCreate builds the
 * views and the popup, then posts to the subject-type URL. A successful reply fills subjectList
 * and checks the first subject and first level, and the change listener then draws the tree
 * through showTreeData. subjectList, selectedSubjectIndex and levelTag are shared between the
 * listener and the tree builder. onNewIntent can jump straight into AnswerActivity using values
 * kept in the shared Session.
 */
package com.mivotia.arthundred.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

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
import com.mivotia.arthundred.adapters.PopupWindowsListviewAdapter;
import com.mivotia.arthundred.customView.TreeView.adapter.SimpleTreeListViewAdapter;
import com.mivotia.arthundred.customView.TreeView.bean.FileBean;
import com.mivotia.arthundred.customView.TreeView.utils.Node;
import com.mivotia.arthundred.customView.TreeView.utils.adapter.TreeListViewAdapter;
import com.mivotia.arthundred.customView.loadingDialog.CustomDialog;
import com.mivotia.arthundred.utils.AppConstant;
import com.mivotia.arthundred.utils.Session;
import com.zhoubing.activity.BaseFragmentActivity;
import com.zhoubing.list.ListUtils;
import com.zhoubing.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页中渲染
 */
public class InsaneAnswerActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener , View.OnClickListener{

    /** 访问成功标示<seccess> code = 1 <seccess/> **/
    private static final String SUCCESS_TAG = "1";
    /**
     * Multiplier for the popup height in initPopupWindow: the measured list height is multiplied
     * by this and then reduced by 25.
     */
    private int NUM_OF_VISIBLE_LIST_ROWS  = 3;  // 弹出PopoWidows显示ITEM的数量

    /**
     * Filled once by getSubjectData; indexes here line up with the child order of subjectGropu, so
     * child i shows subject i.
     */
    private List<SubjectType> subjectList; // 科目分类的数据源
    private RadioGroup subjectGropu;
    /**
     * Remembered so that switching the difficulty level can redraw the tree for the subject
     * already chosen.
     */
    private int selectedSubjectIndex; // 当前选中的科目下标
    private RelativeLayout relativeLayout;
    private HttpUtils httpUtils;
    private CustomDialog loadingDialog; // 自定义进度条
    private Button backBtn;
    private Button moreBtn;
    private List<Map<String, String>> moreList;
    private ListView popupWindowsListView;
    private PopupWindow morePopWindow;
    private PopupWindowsListviewAdapter popupAdapter;
    private Session session;
    private RadioGroup titleLevelGroup;
    /**
     * Difficulty tag handed to the tree adapter; starts as "1" and is replaced by the tag string
     * of the checked level button.
     */
    private String levelTag = "1";
    private ListView treeListview;
    private SimpleTreeListViewAdapter<FileBean>mAdapter;
    /**
     * Flattened tree, rebuilt from scratch on every showTreeData call.
     */
    private List<FileBean> treeDatas;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insaneanswer);
        initView();
        // The request is sent after initView because the callback uses httpUtils, loadingDialog
        // and both radio groups.
        getSubjectData(AppConstant.subjectTypeUrl,null); // 到服务器获取科目的分类数据
    }

    /**
     * 初始化View和数据
     */

    private void initView(){

        httpUtils = new HttpUtils();
        subjectGropu = (RadioGroup)findViewById(R.id.insaneanswer_activity_sideRadioGroup);
        subjectGropu.setOnCheckedChangeListener(this);
        subjectList = new ArrayList<>();
        relativeLayout = (RelativeLayout)findViewById(R.id.insaneAnswer_activity_fragmentLayout);
        treeListview = (ListView)findViewById(R.id.insaneAnswer_activity_listview);
        loadingDialog = CustomDialog.getCustomInstance();

        titleLevelGroup = (RadioGroup)findViewById(R.id.insaneanswer_activity_title_radioGroup);
        titleLevelGroup.setOnCheckedChangeListener(this);

        backBtn = (Button)findViewById(R.id.insaneanswer_activity_title_backBtn);
        moreBtn = (Button)findViewById(R.id.insaneanswer_activity_title_moreBtn);

        backBtn.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
        session = Session.getSessionIntance();
        initPopupWindow(); // 初始化PopupWindow控件
    }

    /**
     * http访问 服务器获取json数据源
     * @param subjectUrl
     */

    private void getSubjectData(String subjectUrl,RequestParams params){
        loadingDialog.showDialog(InsaneAnswerActivity.this, "数据加载中...");
        httpUtils.send(HttpRequest.HttpMethod.POST, subjectUrl,params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                loadingDialog.dismissDialog();

                try{
                    SubjectBean subjectBean = new Gson().fromJson(responseInfo.result,SubjectBean.class);
                    // A null result list throws here and lands in the catch below, so a malformed
                    // response shows the json-error toast rather than ending the activity.
                    if(subjectBean!=null && subjectBean.getResult().size()>0 && subjectBean.getCode().equals(SUCCESS_TAG)){
                        // Data is added before the buttons are checked, because checking them
                        // fires onCheckedChanged, which reads subjectList through showTreeData.
                        // Checking the first subject draws subject 0; checking the first level
                        // then sets levelTag and draws it again. Each callback fires only if that
                        // button was not already checked.
                        subjectList.addAll(subjectBean.getResult()); // 添加数据源
                        ((RadioButton)subjectGropu.getChildAt(0)).setChecked(true);
                        ((RadioButton)titleLevelGroup.getChildAt(0)).setChecked(true);
                    }
                }catch (Exception e){
                    ToastUtils.show(getApplicationContext(),"服务器json数据有误...");
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                loadingDialog.dismissDialog();
                ToastUtils.show(getApplicationContext(),"服务器/网络异常...");
            }
        });
    }

    /**
     * 左侧菜单 radioGroup监听器 和 难度选择切换
     * @param group
     * @param checkedId
     */

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both radio groups share this listener, so the group reference decides which branch runs.
        if(group == subjectGropu){
            int count = group.getChildCount();
            for(int i = 0; i < count;i++){
                // The checked id is matched against each child to find its position; the -1 sent
                // for a cleared selection matches none.
                if(checkedId == (group.getChildAt(i).getId())){
                    try{
                        selectedSubjectIndex = i;
                        // If subjectList has fewer entries than there are buttons, for example
                        // before the data arrives, get(i) throws and the catch shows the reload
                        // toast.
                        showTreeData(i);
                        return;
                    }catch (Exception e){
                        ToastUtils.show(this,"没有数据，请重新加载");
                    }
                }
            }
        }else if(group == titleLevelGroup) {
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                if (checkedId == (group.getChildAt(i).getId())) {
                    // The level button's tag must be a String, or this cast throws.
                    levelTag = (String) ((RadioButton)(group.getChildAt(i))).getTag();
                    // Before data has loaded only levelTag is stored; the tree is drawn later,
                    // when getSubjectData checks the first subject.
                    if(!ListUtils.isEmpty(subjectList)){
                        showTreeData(selectedSubjectIndex);
                    }
                    return;
                }
            }
        }

    }




    /**
     * 显示科目的树形数据
     */
    public void showTreeData(int subjectIndex)
    {
        // Throws IndexOutOfBoundsException when subjectIndex is outside subjectList;
        // onCheckedChanged catches that case.
        List<SubjectSubOne> listSub = subjectList.get(subjectIndex).getListSub();
        treeDatas = new ArrayList<>();
        if(listSub!=null){
            // left is one running id shared by all three levels, so every node gets a unique id in
            // depth-first order, and roots use parent id 0. Example: root A with child B and
            // grandchild C, then root D, gives A=1 (parent 0), B=2 (parent 1), C=3 (parent 2), D=4
            // (parent 0).
            int left = 1;
            for(int i=0; i <listSub.size();i++){
                FileBean fileBeanOne = new FileBean(left++,0,listSub.get(i).getProjectType(),listSub.get(i).getProjectKey());
                treeDatas.add(fileBeanOne);
                // left was just incremented, so left - 1 is the id given to this root; its
                // children use it as their parent id.
                int FirstRoot = left - 1;
                List<SubjectSubTwo> listSubTwo = listSub.get(i).getListSub();
                if(listSubTwo!=null){
                    for(int j = 0;j < listSubTwo.size();j++){
                        FileBean fileBeanTwo = new FileBean(left++,FirstRoot,listSubTwo.get(j).getProjectType(),listSubTwo.get(j).getProjectKey());
                        treeDatas.add(fileBeanTwo);
                        int SecRoot = left - 1;
                        List<SubjectSubThree> listSubThree = listSubTwo.get(j).getListSub();
                        if(listSubThree!=null){
                            for(int k = 0;k < listSubThree.size();k++){
                                FileBean fileBeanThree = new FileBean(left++,SecRoot,listSubThree.get(k).getProjectType(),listSubThree.get(k).getProjectKey());
                                treeDatas.add(fileBeanThree);
                            }
                        }

                    }
                }
            }

        }

        try {
            // A new adapter is built on every call so the tree reflects the current levelTag. If
            // the constructor throws IllegalAccessException, mAdapter keeps its previous value.
            mAdapter = new SimpleTreeListViewAdapter<FileBean>(treeListview, InsaneAnswerActivity.this,
                    treeDatas, 0,levelTag);
            treeListview.setAdapter(mAdapter);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Must run after mAdapter is assigned, since the listener is attached to whichever adapter
        // mAdapter holds.
        initEvent();
    }

    private void initEvent()
    {
        mAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener()
        {
            @Override
            public void onClick(Node node, int position)
            {
                node.isLeaf();
            }

        });
    }

    @Override
    public void onClick(View v) {
        if(v == backBtn){
            finish();
        }else if(v == moreBtn){
            // The more button toggles the popup: a second tap dismisses it instead of showing it
            // again.
            if (morePopWindow.isShowing()) {
                morePopWindow.dismiss();
                return;
            } else {
                // Anchored on the right of the content layout and shifted up by twice the button
                // height plus 18 pixels; with a 48-pixel button the y offset is -114.
                morePopWindow.showAtLocation(relativeLayout,
                        Gravity.RIGHT, 0, -moreBtn.getHeight()*2 - 18);
            }
        }
    }

    /**
     * 初始化PopupWindows的数据源
     */

    private String[] popupWinsowsMenus = {"错题练习","收藏题目","报错汇总"};
    /**
     * Parallel to popupWinsowsMenus, so entry i supplies the icon for menu i and both arrays must
     * keep the same length and order. These initializers run when the activity object is
     * constructed, before onCreate reaches initPopupWindow.
     */
    private int[] popupWinsowsMenusIconId = {R.drawable.popupwindows_menu_icon_one,R.drawable.popupwindows_menu_icon_two,R.drawable.popupwindows_menu_icon_thr};
    private void initPopupWindowsData(){
        moreList = new ArrayList<>();
        for(int i = 0; i < popupWinsowsMenus.length;i++){
            Map<String,String> map = new HashMap<>();
            map.put("menuName",popupWinsowsMenus[i]);
            // The drawable id is stored as a string because the row maps hold only strings.
            map.put("menuIconId",String.valueOf(popupWinsowsMenusIconId[i]));
            moreList.add(map);
        }
    }

    /**
     * 初始化popupWidow
     */
    private void initPopupWindow(){
        // moreList must exist before the adapter below is created from it.
        initPopupWindowsData();
        LayoutInflater layoutInflater =  (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupWinowslayout = layoutInflater.inflate(R.layout.activiyt_insaneanswer_popupwindows, null);
        popupWindowsListView = (ListView)popupWinowslayout.findViewById(R.id.activity_insaneanswer_more_popupWindows_listview);

        morePopWindow = new PopupWindow(popupWinowslayout);
        morePopWindow.setFocusable(true);//让其可以获取焦点

        popupAdapter = new PopupWindowsListviewAdapter(moreList,this);
        popupWindowsListView.setAdapter(popupAdapter);

        popupWindowsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The menu position becomes the type passed to ShowCollectTreeActivity: 0 stays 0,
                // while 1 and 2 become 2 and 3.
                int showCollectType = position;

                if(morePopWindow.isShowing()){
                    morePopWindow.dismiss();
                }

                if(position == 0){
                    // Only the first entry resets IS_PK_QUESTION in the shared session, to false.
                    session.put(YMFUserHelper.IS_PK_QUESTION,false);
                }else{
                    showCollectType = position + 1;
                }

                Intent intent = new Intent(InsaneAnswerActivity.this,ShowCollectTreeActivity.class);
                intent.putExtra(YMFUserHelper.TITLE_NAME,moreList.get(position).get("menuName"));
                intent.putExtra(YMFUserHelper.TYPE,showCollectType);
                startActivity(intent);
            }
        });

        // measure(0, 0) passes unspecified specs, so the list reports its natural size; this must
        // come before the setWidth and setHeight calls that read it.
        popupWindowsListView.measure(0,0);
        morePopWindow.setWidth(popupWindowsListView.getMeasuredWidth());
        // Example: a measured height of 60 gives 60 * 3 - 25 = 155 pixels.
        morePopWindow.setHeight(popupWindowsListView.getMeasuredHeight()*NUM_OF_VISIBLE_LIST_ROWS-25);
        // The background drawable is set together with outside-touchable; focus is enabled above,
        // so the popup also receives key events such as back.
        morePopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.letter_bg));
        // 当点击空白区域的时候，使副布局消失的关键代码
        morePopWindow.setOutsideTouchable(true);
    }

    /**
     * 接受跳转到此 直接继续答题
     * @param intent
     */

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent!=null){
            // Only an intent with continueAnswerQuestion set to true acts here; any other new
            // intent gets only the base handling.
            boolean isContinueAnswer = intent.getBooleanExtra("continueAnswerQuestion",false);
            if(isContinueAnswer){
                // Title, project key and level are read back from the shared Session and cast to
                // String for AnswerActivity, so they must have been stored there as strings.
                Session session = Session.getSessionIntance();
                Intent answerIntent = new Intent(this,AnswerActivity.class);
                answerIntent.putExtra(YMFUserHelper.TITLE_NAME,(String) session.get(YMFUserHelper.TITLE_NAME));
                answerIntent.putExtra(YMFUserHelper.PROJECT_KEY,(String) session.get(YMFUserHelper.PROJECT_KEY));
                answerIntent.putExtra(YMFUserHelper.LEVEL,(String) session.get(YMFUserHelper.LEVEL));
                startActivity(answerIntent);
            }
        }
    }
}
