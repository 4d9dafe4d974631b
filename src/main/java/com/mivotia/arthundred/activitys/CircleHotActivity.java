/*
 * Shows one of four tab pages in the R.id.pager container, switched by a RadioGroup. The title
 * comes from the TITLE_NAME intent extra. onCreate registers the change listener before it checks
 * the first radio button, so that check fires onCheckedChanged and loads Fragment1 as the first
 * page. Swapping those two steps would leave the container empty until the user taps a tab.
 */
package com.mivotia.arthundred.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mivotia.arthundred.JavaBean.YMFUserHelper;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.fragments.Fragment1;
import com.mivotia.arthundred.fragments.Fragment2;
import com.mivotia.arthundred.fragments.Fragment3;
import com.mivotia.arthundred.fragments.Fragment4;
import com.zhoubing.activity.BaseFragmentActivity;

/**
 * 学术头条：热点新闻、投票、招考简章、发帖灌水四个标签
 */
public class CircleHotActivity extends BaseFragmentActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	private Button backBtn;
	private TextView titleName;
	private RadioGroup tabGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_hot_activity);
		backBtn = (Button) findViewById(R.id.art_base_title_backBtn);
		backBtn.setOnClickListener(this);
		titleName = (TextView) findViewById(R.id.art_base_title_nameText);
		titleName.setText(getIntent().getStringExtra(YMFUserHelper.TITLE_NAME));
		tabGroup = (RadioGroup) findViewById(R.id.tab_rg_menu);
		tabGroup.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.tab_rb_1)).setChecked(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 每次切换都用新的实例（各页在 onCreateView 中保留分页状态）
		Fragment fragment;
		// Any id not matched here falls to the last branch, which is how tab_rb_1 maps to
		// Fragment1.
		if (checkedId == R.id.tab_rb_2) {
			fragment = new Fragment2();
		} else if (checkedId == R.id.tab_rb_3) {
			fragment = new Fragment3();
		} else if (checkedId == R.id.tab_rb_4) {
			fragment = new Fragment4();
		} else {
			fragment = new Fragment1();
		}
		// replace removes whatever page is in the container before adding the new one, so only one
		// tab page is attached at a time.
		getSupportFragmentManager().beginTransaction().replace(R.id.pager, fragment).commit();
	}

	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			finish();
		}
	}
}
