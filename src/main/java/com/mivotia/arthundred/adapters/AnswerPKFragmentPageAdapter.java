/*
 * Serves a caller-supplied list of AnswerPKFragment pages to a ViewPager, one page per entry. The
 * empty destroyItem skips the base class's detach step, so fragments that scroll out of range stay
 * attached instead of being torn down.
 */
package com.mivotia.arthundred.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.mivotia.arthundred.fragments.AnswerPKFragment;

import java.util.List;

public class AnswerPKFragmentPageAdapter extends FragmentPagerAdapter {
    List<AnswerPKFragment> answerPkFragments;

    public AnswerPKFragmentPageAdapter(FragmentManager fm, List<AnswerPKFragment> answerFragments) {
        super(fm);
        this.answerPkFragments = answerFragments;
    }

    @Override
    public Fragment getItem(int position) {
        return answerPkFragments.get(position);
    }

    @Override
    public int getCount() {
        return answerPkFragments.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }
}
