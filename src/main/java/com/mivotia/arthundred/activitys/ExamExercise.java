/*
 * Hosts a RadioGroup of tabs above a container; checking tab i replaces the container's content
 * with an ExamExerciseFragment built for the string i+1. initView wires the group and the back
 * button, and onCreate then checks the first child so the first tab's fragment appears on entry.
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
import com.mivotia.arthundred.fragments.ExamExerciseFragment;
import com.zhoubing.activity.BaseFragmentActivity;

/**
*@Description 描述 考前练习
*/
public class ExamExercise extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener,View.OnClickListener{
private RadioGroup radioGroup;
private RadioButton radioButton;
private Button backBtn;
private TextView titleName;
private FragmentManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_examexercise);
		// initView must come first, because the checked-change listener it attaches is what shows
		// the first tab's fragment when onCreate checks child 0.
		initView();
		((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
	}
	
	private void initView(){
		radioGroup=(RadioGroup) findViewById(R.id.examExercise_activity_radioGroup);
		radioGroup.setOnCheckedChangeListener(this);
		
		backBtn=(Button) findViewById(R.id.examExercise_activity_backBtn);
		backBtn.setOnClickListener(this);
		titleName=(TextView) findViewById(R.id.examExercise_activity_titleName);
		titleName.setText(getIntent().getStringExtra(YMFUserHelper.TITLE_NAME));
		manager=getSupportFragmentManager();
		
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The loop maps the checked id back to the child position, which is the value
		// showSelectFragment needs.
		int childCound=group.getChildCount();
		for(int i=0;i<childCound;i++){
			radioButton=(RadioButton) group.getChildAt(i);
			if(radioButton.getId()==checkedId){
				showSelectFragment(i);				
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v==backBtn){
			finish();
		}
	}

	public void showSelectFragment(int child){
		  // A new fragment is built on every switch; tab position 0 is passed as "1", position 2
		  // as "3".
		  Fragment fragment= ExamExerciseFragment.getInstance(String.valueOf(child+1));
			FragmentTransaction transaction=manager.beginTransaction();
			//<p>切换到本Fragment
			transaction.replace(R.id.examExercise_activity_RelativeLayout,fragment,"message");
			// replace removes whatever fragment the container held before, so only the selected
			// tab's fragment stays attached under the tag "message".
			transaction.commit();
	}

}
