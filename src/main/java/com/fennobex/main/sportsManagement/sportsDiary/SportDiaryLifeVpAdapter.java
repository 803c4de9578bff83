/*
 * Feeds a ViewPager from a caller-supplied list of fragments and a parallel list of tab titles.
 * Both lists are read by the same index, so they must match in size and order. The page count
 * comes from the fragment list alone.
 */
package com.fennobex.main.sportsManagement.sportsDiary;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * FragmentStatePagerAdapter
 */
public class SportDiaryLifeVpAdapter extends FragmentStatePagerAdapter {
    private Context mContext;
    private  List<Fragment> mFragmentList;
    private List<String> mTitleList;
    private final FragmentManager fm;
    private int currentItem;


    public SportDiaryLifeVpAdapter(FragmentManager fm, Context context, List<Fragment> fragments,List<String> titles) {
        super(fm);
        this.fm = fm;
        mContext = context;
        mFragmentList = fragments;
        mTitleList = titles;
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public Fragment getItem(int i) {
        return mFragmentList.get(i);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitleList.get(position);
    }

    public void setCurrentItem(int selectItem){
        this.currentItem = selectItem;
    }



    /**
     * Returning POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged, so
     * it drops and rebuilds the fragments instead of keeping the ones it already holds.
     */
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
