/*
 * Hosts two tabs, messages and friends, switched by a RadioGroup that places one fragment in a
 * single container, plus back and search buttons. onCreate checks the first radio button only
 * after initView has registered the listener, so that check calls onCheckedChanged and the message
 * tab shows at start.
 */
package com.mivotia.arthundred.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.mivotia.arthundred.R;
import com.mivotia.arthundred.fragments.FriendFragment;
import com.mivotia.arthundred.fragments.MessageFragment;
import com.zhoubing.activity.BaseFragmentActivity;

/**
 * 选择好友页面
 * 
 */
public class GoodFriendActivity extends BaseFragmentActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	private RadioGroup radioGroup;
	private RadioButton radioButton;
	private Button backBtn, searchBtn;
	private FragmentManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodfriend);
		initView();
		((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
	}

	private void initView() {
		radioGroup = (RadioGroup) findViewById(R.id.goodfriend_activity_radioGroup);
		radioGroup.setOnCheckedChangeListener(this);
		backBtn = (Button) findViewById(R.id.goodfriend_activity_backBtn);
		backBtn.setOnClickListener(this);
		searchBtn = (Button) findViewById(R.id.goodfriend_activity_searchBtn);
		searchBtn.setOnClickListener(this);
		manager = getSupportFragmentManager();
	}

	@Override
	public void onClick(View view) {
		if (view == backBtn) {
			finish();
		} else if (view == searchBtn) {
			startActivity(new Intent(this, SearchFriendActivity.class));
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The loop turns the checked view ID into a child position; the radioButton field is
		// reused here as the loop variable.
		final int childCound = group.getChildCount();
		for (int i = 0; i < childCound; i++) {
			radioButton = (RadioButton) group.getChildAt(i);
			if (radioButton.getId() == checkedId) {
				showSelectFragment(i);
			}
		}
	}

	/**
	 * 根据选中的位置显示不同的Fragment
	 */
	public void showSelectFragment(int child) {
		// Position 0 shows MessageFragment, 1 shows FriendFragment, and any other position changes
		// nothing.
		if (child == 0) {
			Fragment fragment = MessageFragment.getInstance("");
			FragmentTransaction transaction = manager.beginTransaction();
			// replace removes whatever fragment was in the container and adds the one from
			// getInstance, tagged "message".
			transaction.replace(R.id.goodfriend_activity_fragmentLayout, fragment, "message");
			transaction.commit();
		} else if (child == 1) {
			Fragment fragment = FriendFragment.getInstance("");
			FragmentTransaction transaction = manager.beginTransaction();
			// Same replace as above, for the friend tab, tagged "friend".
			transaction.replace(R.id.goodfriend_activity_fragmentLayout, fragment, "friend");
			transaction.commit();
		}
	}
}
