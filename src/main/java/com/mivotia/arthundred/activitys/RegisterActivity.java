/*
 * Runs a three-page registration flow in a ViewPager, with a "next" text that moves forward one
 * page and hides on the last page. The pages are created once and kept in a list, and the adapter
 * never destroys them. The activity holds the user being registered and one legality flag per
 * field, exposed through plain getters and setters.
 */
package com.mivotia.arthundred.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mivotia.arthundred.JavaBean.YMFUser;
import com.mivotia.arthundred.R;
import com.mivotia.arthundred.fragments.RegisterFragmentOne;
import com.mivotia.arthundred.fragments.RegisterFragmentThree;
import com.mivotia.arthundred.fragments.RegisterFragmentTwo;
import com.zhoubing.activity.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册窗口
 */
public class RegisterActivity extends BaseFragmentActivity implements View.OnClickListener {
    private Button backBtn;
    private TextView titleName;
    private TextView nextPage;
    private ViewPager registerViewPager;

    private FragmentPagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    /**
     * Updated both by swipes in onPageSelected and by the next button, so the two stay in step.
     */
    private int currentPage;
    // 待注册用户信息
    YMFUser registerUser = new YMFUser();
    //记录每个FragmentPage 的信息是否合法
    private boolean nameIsLegal;
    private boolean nickNameIsLegal;
    private boolean pswIsLegal;
    private boolean phoneIsLegal;
    private boolean emailIsLegal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_new);
        initView();

        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            // Not calling super skips FragmentPagerAdapter's default detach, so all three pages
            // stay attached once created.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // 不销毁页面，保留已填写的注册信息
            }
        };
        registerViewPager.setAdapter(pagerAdapter);
        registerViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                currentPage = position;

                // With three pages, index 2 hides "next"; INVISIBLE keeps its space in the layout
                // so the title bar does not shift.
                if (position == fragments.size() - 1) {
                    nextPage.setVisibility(View.INVISIBLE);
                } else {
                    nextPage.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }

    private void initView() {
        backBtn = (Button) findViewById(R.id.art_base_title_backBtn);
        backBtn.setOnClickListener(this);
        titleName = (TextView) findViewById(R.id.art_base_title_nameText);
        titleName.setText("艺满分  注册");
        nextPage = (TextView) findViewById(R.id.activity_register_nextPageTv);
        nextPage.setOnClickListener(this);
        registerViewPager = (ViewPager) findViewById(R.id.activity_register_viewPager);

        fragments = new ArrayList<Fragment>();
        addFragment(fragments);
    }


    // 添加注册的3个Fragment
    private void addFragment(List<Fragment> fragments) {
        // List order is page order, so RegisterFragmentTwo is the first page and
        // RegisterFragmentOne the second.
        fragments.add(RegisterFragmentTwo.newInstance("", ""));
        fragments.add(RegisterFragmentOne.newInstance("", ""));
        fragments.add(RegisterFragmentThree.newInstance("", ""));
    }


    @Override
    public void onClick(View v) {
        if (v == nextPage) {
            // On the last page a click changes nothing; setCurrentItem then fires onPageSelected,
            // which sets currentPage to the same value again.
            if (currentPage < fragments.size() - 1) {
                currentPage = currentPage + 1;
                registerViewPager.setCurrentItem(currentPage);
            }
        } else if (v == backBtn) {
            this.finish();
        }
    }

    public YMFUser getRegisterUser() {
        return registerUser;
    }

    public void setRegisterUser(YMFUser registerUser) {
        this.registerUser = registerUser;
    }

    public boolean isNameIsLegal() {
        return nameIsLegal;
    }

    public void setNameIsLegal(boolean nameIsLegal) {
        this.nameIsLegal = nameIsLegal;
    }

    public boolean isNickNameIsLegal() {
        return nickNameIsLegal;
    }

    public void setNickNameIsLegal(boolean nickNameIsLegal) {
        this.nickNameIsLegal = nickNameIsLegal;
    }

    public boolean isPswIsLegal() {
        return pswIsLegal;
    }

    public void setPswIsLegal(boolean pswIsLegal) {
        this.pswIsLegal = pswIsLegal;
    }

    public boolean isPhoneIsLegal() {
        return phoneIsLegal;
    }

    public void setPhoneIsLegal(boolean phoneIsLegal) {
        this.phoneIsLegal = phoneIsLegal;
    }

    public boolean isEmailIsLegal() {
        return emailIsLegal;
    }

    public void setEmailIsLegal(boolean emailIsLegal) {
        this.emailIsLegal = emailIsLegal;
    }

}
