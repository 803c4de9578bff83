/*
 * Daily sports detail screen that switches one container between a diary-list fragment and a
 * statistics fragment using two tab layouts. Each tab updates the icon selection, the text colours
 * and the toolbar title. On creation it reuses fragments the FragmentManager restored, then shows
 * the list first. onLimiteClick handles both tab ids: it hides the other fragment, then shows the
 * chosen one or adds it on first use.
 */
package com.fennobex.main.sportsManagement.sportsDiary;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.db.SportsDiaryDb;
import com.fennobex.comm.utils.AppTools;

/**
 * 运动详情
 */
public class SportsDiaryDetailActivity extends RootActivity implements PageRuler {

    private ImageView diary_iv,tj_iv;
    private LinearLayout diary_ll,tj_ll;
    private SportsDiaryListDetailsFragment sdFragment;
    private SportsTJFragment stFragment;
    private TextView diary_tv,tj_tv;
    private SportsDiaryDb sdDb;
    private StringBuffer sb;
    private TextView submit_tv;


    @Override
    public void initBar() {
        nvSetTitle(AppTools.getCurrentDate());
    }

    @Override
    public void initData() {
        sdDb = SportsDiaryDb.getInstance();
        // Clears the shared SportsDiaryDb store on entry, the same call SportsDiaryActivity makes.
        sdDb.delete(null,null);
        sb = new StringBuffer();
        sdFragment = new SportsDiaryListDetailsFragment();
        stFragment = new SportsTJFragment();
        // After recreation the manager already holds restored fragments. Using those instead of
        // the fresh ones keeps a second copy from being added to the container on top of the
        // restored one.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof SportsDiaryListDetailsFragment) sdFragment = (SportsDiaryListDetailsFragment) f;
            if (f instanceof SportsTJFragment) stFragment = (SportsTJFragment) f;
        }
        FragmentTransaction initFt = getSupportFragmentManager().beginTransaction();
        if (stFragment.isAdded()) initFt.hide(stFragment);
        // show works on a restored list fragment, and add is used for a fresh one.
        // commitAllowingStateLoss lets the commit go through even if state was already saved, at
        // the cost of losing this transaction then.
        if (sdFragment.isAdded()) initFt.show(sdFragment); else initFt.add(R.id.sports_diary_container,sdFragment);
        initFt.commitAllowingStateLoss();

        // Initial look matches the list tab: its icon is selected and its text uses bg_color_main,
        // while the statistics tab is grey (#999999).
        tj_iv.setSelected(false);
        diary_iv.setSelected(true);
        diary_tv.setTextColor(ContextCompat.getColor(mContext,R.color.bg_color_main));
        tj_tv.setTextColor(Color.parseColor("#999999"));
    }

    @Override
    public void initView() {
        diary_ll = (LinearLayout) findViewById(R.id.diary_ll);
        diary_iv = (ImageView) findViewById(R.id.diary_iv);
        diary_tv = (TextView) findViewById(R.id.diary_tv);
        // Both tab layouts share the listener from getFastClickListener and are told apart by view
        // id in onLimiteClick.
        diary_ll.setOnClickListener(getFastClickListener());

        tj_ll = (LinearLayout) findViewById(R.id.tj_ll);
        tj_iv = (ImageView) findViewById(R.id.tj_iv);
        tj_tv = (TextView) findViewById(R.id.tj_tv);
        tj_ll.setOnClickListener(getFastClickListener());
    }

    @Override
    public void flushPage() {

    }

    @Override
    public void saveData() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // As in SportsDiaryActivity, the window feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sports_diary_detail);

        super.onCreate(savedInstanceState);

        initBar();
        initView();
        initData();
    }

    @Override
    public void onLimiteClick(View v) {
        switch (v.getId()){
            case R.id.diary_ll:
                tj_iv.setSelected(false);
                diary_iv.setSelected(true);
                diary_tv.setTextColor(ContextCompat.getColor(mContext,R.color.bg_color_main));
                tj_tv.setTextColor(Color.parseColor("#999999"));
                nvSetTitle(AppTools.getCurrentDate());
                // The list fragment is normally already added by initData, so this branch usually
                // hides the statistics fragment and shows the list.
                if(sdFragment.isAdded()){
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    if(stFragment.isAdded()) ft.hide(stFragment);
                    ft.show(sdFragment).commit();
                }else{
                    getSupportFragmentManager().beginTransaction().add(R.id.sports_diary_container,sdFragment).commit();
                }
                break;
            case R.id.tj_ll:
                tj_iv.setSelected(true);
                diary_iv.setSelected(false);
                diary_tv.setTextColor(Color.parseColor("#999999"));
                tj_tv.setTextColor(ContextCompat.getColor(mContext,R.color.bg_color_main));
                nvSetTitle("运动统计");
                if(stFragment.isAdded()){
                    // The statistics fragment is added only on its first visit. After that, hide
                    // and show keep each fragment's view and state rather than recreating them.
                    getSupportFragmentManager().beginTransaction().hide(sdFragment).show(stFragment).commit();
                }else{
                    getSupportFragmentManager().beginTransaction().hide(sdFragment).add(R.id.sports_diary_container,stFragment).commit();
                }
                break;
        }
    }
}
