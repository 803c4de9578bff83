/*
 * Switches between a diary fragment and a statistics fragment inside food_container by hiding one
 * and showing the other, and marks the active tab's icon and text. Fragments are looked up by the
 * tags "diary" and "tj" first, so instances the FragmentManager restores are reused rather than
 * duplicated. onLimiteClick also starts AddFoodActivity when given the navigation right button.
 */
package com.fennobex.main.foodManagement.foodChoices.FoodDiary;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;

public class FoodDiaryActivity extends RootActivity implements PageRuler {

    private LinearLayout diary,tj;
    private ImageView diary_iv,tj_iv;
    private TextView diary_tv,tj_tv;
    private FoodDiaryDiaryFragment diaryFragment;
    private FoodDiaryTJFragment foodDiaryTJFragment;

    @Override
    public void initBar() {
        nvSetTitle("膳食日记");
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        diary =  findViewById(R.id.food_diary_diary);
        diary.setOnClickListener(getFastClickListener());
        tj =  findViewById(R.id.food_diary_tj);
        tj.setOnClickListener(getFastClickListener());

        diary_iv =  findViewById(R.id.food_diary_diary_iv);
        diary_tv =  findViewById(R.id.food_diary_diary_tv);
        tj_iv =  findViewById(R.id.food_diary_tj_iv);
        tj_tv =  findViewById(R.id.food_diary_tj_tv);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Fragments restored by the FragmentManager are found by tag and reused; new instances are
        // made only when none exist.
        diaryFragment = (FoodDiaryDiaryFragment) fragmentManager.findFragmentByTag("diary");
        if (diaryFragment == null) diaryFragment = new FoodDiaryDiaryFragment();
        foodDiaryTJFragment = (FoodDiaryTJFragment) fragmentManager.findFragmentByTag("tj");
        if (foodDiaryTJFragment == null) foodDiaryTJFragment = new FoodDiaryTJFragment();

        // On a fresh start the diary fragment is added. When it was restored together with the
        // statistics fragment, the statistics one is hidden and the diary one shown.
        if (!diaryFragment.isAdded()) {
            fragmentManager.beginTransaction().add(R.id.food_container,diaryFragment,"diary").commit();
        } else if (foodDiaryTJFragment.isAdded()) {
            fragmentManager.beginTransaction().hide(foodDiaryTJFragment).show(diaryFragment).commit();
        }
        // The diary tab starts selected, matching the fragment shown above.
        diary_iv.setSelected(true);
        diary_tv.setTextColor(getResources().getColor(R.color.bg_color_main));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // The window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_food_diary);
        super.onCreate(savedInstanceState);
        initBar();
        initView();
        initData();
    }

    @Override
    public void flushPage() {

    }

    @Override
    public void saveData() {

    }

    @Override
    public void onLimiteClick(View v) {
            // Both tabs are reset to unselected grey first; the chosen branch then highlights its
            // own tab.
            diary_iv.setSelected(false);
            diary_tv.setTextColor(Color.parseColor("#999999"));
            tj_iv.setSelected(false);
            tj_tv.setTextColor(Color.parseColor("#999999"));

            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            switch (v.getId()){
                case R.id.navigation_right_button:
                    Intent intent = new Intent(mContext, AddFoodActivity.class);
                    startActivity(intent);
                    break;
                case R.id.food_diary_diary:
                    nvSetTitle("膳食日记");
                    // First visit adds the diary fragment with its tag; later visits hide the
                    // statistics fragment and show the diary one.
                    if (!diaryFragment.isAdded()){
                        fragmentTransaction.add(R.id.food_container,diaryFragment,"diary").commit();
                    }else {
                        fragmentTransaction.hide(foodDiaryTJFragment).show(diaryFragment).commit();
                    }
                    diary_iv.setSelected(true);
                    diary_tv.setTextColor(getResources().getColor(R.color.bg_color_main));
                    break;
                case R.id.food_diary_tj:
                    nvSetTitle("膳食统计");
                    if (!foodDiaryTJFragment.isAdded()){
                        // The diary fragment is hidden before the statistics fragment is added on
                        // the first visit, so only one is visible in the container.
                        fragmentTransaction.hide(diaryFragment).add(R.id.food_container,foodDiaryTJFragment,"tj").commit();
                    }else {
                        fragmentTransaction.hide(diaryFragment).show(foodDiaryTJFragment).commit();
                    }
                    tj_iv.setSelected(true);
                    tj_tv.setTextColor(getResources().getColor(R.color.bg_color_main));
                    break;
            }
    }
}
