/*
 * Shows a fixed array of prebuilt views as pager pages. A page's view is added to the container
 * when the pager asks for that page and removed when the page is dropped. Titles come from a list
 * read by the same position.
 */
package com.fennobex.main.sportsManagement.sportsDiary;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * PagerAdapter over a fixed array of page views
 */
public class SportDiaryLifeVpPageAdapter extends PagerAdapter {
    private final List<String> mTitles;
    View[] pageViews;

    public SportDiaryLifeVpPageAdapter( View[] pageViews,List<String> titles) {

        this.pageViews = pageViews;
        this.mTitles = titles;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pageViews[position]);
    }

    @Override
    public int getCount() {
        return pageViews.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }


    @Override
    public Object instantiateItem(ViewGroup vg, int position) {
        vg.addView(pageViews[position]);
        return pageViews[position];
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so plain identity
        // matches a view to its page.
        return view == object;
    }
}
