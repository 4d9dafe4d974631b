/*
 * Keeps a reference to the caller's list, not a copy, so getCount and getItem always reflect what
 * the list holds now. FragmentPagerAdapter looks up an already created fragment by its tag before
 * calling getItem. The empty destroyItem skips the default detach, so pages the user has visited
 * keep their views.
 */
package com.mivotia.arthundred.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.mivotia.arthundred.fragments.ErrorProofreadFragment;

import java.util.List;

/**
 * Pager over the caller's own list of ErrorProofreadFragment pages (the caller adds to it and
 * then calls notifyDataSetChanged). Pages are never destroyed.
 */
public class ErrorProofreadFragmentAdapter extends FragmentPagerAdapter {

	private List<ErrorProofreadFragment> fragments;

	public ErrorProofreadFragmentAdapter(List<ErrorProofreadFragment> fragments, FragmentManager fm) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	}
}
