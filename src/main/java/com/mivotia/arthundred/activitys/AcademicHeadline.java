/*
 * An activity that does nothing beyond showing the activity_academicheadline layout once it is
 * created.
 */
package com.mivotia.arthundred.activitys;

import android.os.Bundle;

import com.mivotia.arthundred.R;
import com.zhoubing.activity.BaseFragmentActivity;

public class AcademicHeadline extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_academicheadline);
	}
}
