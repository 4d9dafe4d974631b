/*
 * Shows a three-page swipeable intro built in code. Each page is a TextView with the background
 * from PAGE_BG and the caption at the same index in PAGE_TEXT. A small PagerAdapter hands out
 * these prebuilt views. A page-change listener shows the open button only on the last page.
 * Pressing that button starts LoginActivity and finishes this screen, so Back does not come back
 * to the guide.
 */
package com.mivotia.arthundred.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mivotia.arthundred.R;
import com.zhoubing.activity.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页，最后一页的按钮进入登录
 */
public class GuideActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Indexed in step with PAGE_TEXT. The loop runs over PAGE_BG.length, so PAGE_TEXT needs at
	 * least as many entries.
	 */
	private static final int[] PAGE_BG = { R.drawable.guide_one, R.drawable.guide_two, R.drawable.guide_three };
	private static final String[] PAGE_TEXT = { "乐理练习\n按科目和难度刷题", "视唱练耳\n听音、视唱随时练", "PK 对战\n和好友一较高下" };
	private ViewPager viewPager;
	private Button openBtn;
	private List<View> pages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		initView();
	}

	private void initView() {
		openBtn = (Button) findViewById(R.id.open);
		openBtn.setOnClickListener(this);
		pages = new ArrayList<View>();
		for (int i = 0; i < PAGE_BG.length; i++) {
			TextView page = new TextView(this);
			page.setBackgroundResource(PAGE_BG[i]);
			page.setGravity(Gravity.CENTER);
			page.setTextSize(26);
			page.setTextColor(Color.WHITE);
			page.setText(PAGE_TEXT[i]);
			pages.add(page);
		}
		viewPager = (ViewPager) findViewById(R.id.contentPager);
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page view is itself the key object that instantiateItem returns, so an
				// identity comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The view is only detached. The same instance stays in pages and is added again
				// when the user scrolls back to it.
				container.removeView((View) object);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// 只有最后一页显示"立即体验"
				openBtn.setVisibility(position == pages.size() - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == openBtn) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}
	}
}
