/*
 * Feeds a ViewPager from two parallel lists: the fragment list gives each page and the page count,
 * and the title list gives each page label.
 */
package com.norrolin.adapterviewpage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 主界面ViewPager的Fragment适配器
 */
public class FragmentAdapter extends FragmentPagerAdapter {
    /**
     * The page count comes from this list alone, so titles needs at least as many entries, or
     * getPageTitle throws for the extra positions.
     */
    private List<Fragment> mFragments;
    private List<String> mTitles;

    public FragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
