/*
 * Shows the notification screen: a fixed title, a back button that finishes the activity, and a
 * SystemMessageFragment, created with an empty argument, placed in the layout's container under
 * the tag "systemMessage".
 */
package com.mivotia.arthundred.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mivotia.arthundred.R;
import com.mivotia.arthundred.fragments.SystemMessageFragment;
import com.zhoubing.activity.BaseFragmentActivity;

public class SystemMessageActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private Button backBtn;
	private TextView titleName;
	private FragmentTransaction transaction;
	private Fragment fragment;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_systemmessage);
		backBtn = (Button) findViewById(R.id.art_base_title_backBtn);
		backBtn.setOnClickListener(this);
		titleName = (TextView) findViewById(R.id.art_base_title_nameText);
		titleName.setText("通知消息");

		fragment = SystemMessageFragment.getInstance("");
		// replace swaps out any fragment already in the container, so only this one is shown
		// there.
		transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.systemMessage_activity_RelativeLayout,
				fragment, "systemMessage");
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			finish();
		}
	}

}
