/*
 * Shows the user-ranking screen, where each radio button selects one ranking list. A check change
 * finds the checked button's position and swaps in a new PersonalRankingFragment built from that
 * position. Checking the first button in onCreate fires the listener, so the first ranking appears
 * on open.
 */
package com.mivotia.arthundred.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mivotia.arthundred.JavaBean.YMFUserHelper;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.fragments.PersonalRankingFragment;
import com.zhoubing.activity.BaseFragmentActivity;

/***
 * 此类是个人中心的"用户排名"的类
 */
public class PersonalRankingActivity extends BaseFragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private Button backBtn;  //后退
    private TextView titleName;
    private RadioGroup radioGroup;
    private RadioButton radioButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalranking);

        // Must run before the default check, because it registers the listener that loads the
        // first fragment.
        initView();
        ((RadioButton)radioGroup.getChildAt(0)).setChecked(true); //默认勾选第一个
    }

    /**
     * 初始化视图
     */
    private void initView(){
        backBtn=(Button)findViewById(R.id.personalRanking_activity_backBtn);
        backBtn.setOnClickListener(this);

       //获取从外面传进来的titleName值并设置
        titleName=(TextView)findViewById(R.id.personalRanking_activity_titleName);
        titleName.setText(getIntent().getStringExtra(YMFUserHelper.TITLE_NAME));

        radioGroup=(RadioGroup)findViewById(R.id.personalRanking_activity_radioGroup);
        radioGroup.setOnCheckedChangeListener(this);
    }

    //点击事件监听
    @Override
    public void onClick(View v) {

        if(v==backBtn){
            finish();

        }
    }

    //勾选事件监听
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        int childCount=group.getChildCount();
        // The loop has no break, but view ids are unique within the group, so at most one fragment
        // is shown per change.
        for(int i=0;i<childCount;i++){
            radioButton=(RadioButton) group.getChildAt(i);
            if(radioButton.getId()==checkedId){
                showSelectFragment(i);  //展示选中的排名
            }
        }

    }

    /**
     * 展示不同的Fragment内容
     * @param tag 选中按钮的位置，决定展示哪一个
     */
    private void showSelectFragment(int tag){
        //整个系统的fragment管理器
        FragmentManager fragmentManager=getSupportFragmentManager();

        // The position is passed as text; for example, the third button gives index 2 and the
        // argument "2". A new fragment is built on every change.
        Fragment fragmentOne = PersonalRankingFragment.getInstance(String.valueOf(tag));  //显示的内容

        FragmentTransaction transaction=fragmentManager.beginTransaction();  //Fragment管理
        //将上面需要显示的使用transaction进行fragment展示显示
        transaction.replace(R.id.personalRanking_activity_fragmentLayout, fragmentOne,"message");
        transaction.commit();
    }

}
