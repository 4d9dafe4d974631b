/*
 * Serves a caller-supplied list of AnswerFragment pages to a ViewPager, one page per entry.
 * destroyItem is overridden with an empty body, so pages that scroll out of range are not detached
 * as the base FragmentPagerAdapter would do, and every created fragment stays attached.
 */
package com.mivotia.arthundred.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.mivotia.arthundred.fragments.AnswerFragment;

import java.util.List;

public class AnswerFragmentPageAdapter extends FragmentPagerAdapter {

    List<AnswerFragment> answerFragments;

    public AnswerFragmentPageAdapter(FragmentManager fm, List<AnswerFragment> answerFragments) {
        super(fm);
        this.answerFragments = answerFragments;
    }

    @Override
    public Fragment getItem(int position) {
        return answerFragments.get(position);
    }

    @Override
    public int getCount() {
        return answerFragments.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }
}
