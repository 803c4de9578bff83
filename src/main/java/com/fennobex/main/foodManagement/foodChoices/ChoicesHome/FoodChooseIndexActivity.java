/*
 * Shows, for one day, three meal slots keyed M01, M02 and M03, each with a plan from the server
 * and the day's recorded result. onCreate builds the views, sets the date to today and calls
 * sendRequest(1). That fetches the plan and then chains sendRequestHistory, which fetches the
 * record for the current date. Both requests write into the fifteen per-slot string fields and
 * then call refreshViews, which copies them to the text views and hides the empty ones. The
 * previous and next buttons move the shared now/date pair by one day, clear the fields and fetch
 * again, while tapping a slot opens FoodChooseActivity for that meal.
 */
package com.fennobex.main.foodManagement.foodChoices.ChoicesHome;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.log.Logg;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.utils.DateUtils;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.utils.UserUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.main.foodManagement.foodChoices.ChoicesDetail.FoodChooseActivity;
import com.fennobex.model.main.foodManagement.foodChoices.ChoicesHome.FoodCFEntity;
import com.fennobex.model.main.foodManagement.foodChoices.ChoicesHome.FoodCFResponse;
import com.fennobex.model.main.foodManagement.foodChoices.ChoicesHome.FoodHistoryResponse;
import com.fennobex.model.main.foodManagement.foodChoices.ChoicesHome.FoodRecordEntity;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class FoodChooseIndexActivity extends RootActivity implements View.OnClickListener, PageRuler{
    private TextView tvDate,tvMo1Food,tvMo1CF,tvMo1CF1,tvMo1Warning,tvMo1Out,
            tvMo2Food,tvMo2CF,tvMo2CF1,tvMo2Warning,tvMo2Out,
            tvMo3Food,tvMo3CF,tvMo3CF1,tvMo3Warning,tvMo3Out;
    private RelativeLayout rlMo1,rlMo2,rlMo3;
    private ImageView ivRightMo1 , ivRightMo2 ,  ivRightMo3;
    private Button btnPrevious, btnNext;
    /**
     * Per-slot display text: the CF and CF1 fields come from the plan request, and Food, Warning
     * and Out come from the history request. A null or empty value means its view is hidden.
     */
    private String mo1Food,mo2Food,mo3Food,mo1CF,mo2CF,mo3CF,mo1CF1,mo2CF1,mo3CF1,
            mo1Warning,mo2Warning,mo3Warning,mo1Out,mo2Out,mo3Out;
    /**
     * Holds now formatted as yyyy-MM-dd; it is sent as the history request's date and compared
     * with today's string to decide whether the shown day is today.
     */
    private String date;
    private Date now;

    /**
     * Sets now and date together so the two never disagree; every day change goes through here.
     */
    public void configDate(Date date) {
        this.now = date;
        this.date = DateUtils.convertDate2String(now, "yyyy-MM-dd");
    }

    /**
     * requestCode is not checked, so a result code of 1024 from any of the three slots reloads the
     * record for the current date; the plan is not fetched again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //获取返回
        if (resultCode == 1024) {
            sendRequestHistory();
        }
    }

    /**
     * Builds the two texts for one meal plan: index 0 is a heading line followed by one food type
     * name per line, and index 1 is the total followed by one value per line, so line n of each
     * string belongs to the same row. A null or empty list returns {"", ""}, which refreshViews
     * treats as nothing to show.
     */
    public String[] getFoodCF(List<FoodCFEntity> foodRecommends){
        String[] str = {"","" };

        if (foodRecommends != null && foodRecommends.size() != 0) {
            String planCF = "";
            String planCF_ = "";
            double cnt = 0;
            for (int i = 0; i < foodRecommends.size(); i++) {
                // Each foodWeight must be a numeric string, because Double.parseDouble throws
                // otherwise. Example: weights "1" and "0.5" give 90.0 and 45.0, so cnt is 135.0
                // and str[1] becomes "135.0\t\tKcal\n90.0\t\tKcal\n45.0\t\tKcal\n".
                cnt = cnt + Double.parseDouble(foodRecommends.get(i).getFoodWeight()) * 90;
                planCF = planCF + foodRecommends.get(i).getFoodTypeName() + "\n";
                planCF_ = planCF_+  Double.parseDouble(foodRecommends.get(i).getFoodWeight()) * 90+"\t\tKcal"+"\n";
            }
            str[0] = "处方：\n" + planCF;
            str[1] = cnt+"\t\tKcal\n"+planCF_;

        }


        return str;
    }

    @Override
    public void initBar() {
        nvSetTitle("三餐食物选择");
    }

    @Override
    public void initData() {
        // Starts on today; this must run before the first history request, which reads date.
        configDate(new Date());
    }

    @Override
    public void initView() {

        // The title is set here, so initBar does not need a separate call from the base class.
        initBar();
        rlMo1 = findViewById(R.id.rl_mo1);
        rlMo1.setOnClickListener(this);
        rlMo2 = findViewById(R.id.rl_mo2);
        rlMo2.setOnClickListener(this);
        rlMo3 = findViewById(R.id.rl_mo3);
        rlMo3.setOnClickListener(this);

        btnPrevious = findViewById(R.id.btn_previous);
        btnPrevious.setOnClickListener(this);
        btnNext = findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        tvDate = findViewById(R.id.tv_date);
        tvMo1Food = findViewById(R.id.tv_mo1_food);
        tvMo1CF = findViewById(R.id.tv_mo1_cf);
        tvMo1CF1 = findViewById(R.id.tv_mo1_cf1);
        tvMo1Warning = findViewById(R.id.tv_mo1_warning);
        tvMo1Out = findViewById(R.id.tv_mo1_out);
        tvMo2Food = findViewById(R.id.tv_mo2_food);
        tvMo2CF = findViewById(R.id.tv_mo2_cf);
        tvMo2CF1 = findViewById(R.id.tv_mo2_cf1);
        tvMo2Warning= findViewById(R.id.tv_mo2_warning);
        tvMo2Out = findViewById(R.id.tv_mo2_out);
        tvMo3Food = findViewById(R.id.tv_mo3_food);
        tvMo3CF = findViewById(R.id.tv_mo3_cf);
        tvMo3CF1 = findViewById(R.id.tv_mo3_cf1);
        tvMo3Warning = findViewById(R.id.tv_mo3_warning);
        tvMo3Out = findViewById(R.id.tv_mo3_out);
        ivRightMo1 = findViewById(R.id.iv_r_mo1);
        ivRightMo2 = findViewById(R.id.iv_r_mo2);
        ivRightMo3 = findViewById(R.id.iv_r_mo3);


    }

    /**
     * Clears every slot field to "" before a day change, so text from the previous day is not
     * shown if the new request fails or leaves a field unset.
     */
    public void initViewData() {
         mo1Food = "";
         mo2Food = "";
         mo3Food = "";
        mo1CF = "";
        mo2CF = "";
        mo3CF = "";
        mo1CF1 = "";
        mo2CF1 = "";
        mo3CF1 = "";
        mo1Warning = "";
        mo2Warning = "";
        mo3Warning = "";
        mo1Out = "";
        mo2Out = "";
        mo3Out = "";
    }

    @Override
    public void onClick(View v) {
        // The three slot rows are clickable only while today is shown (see refreshViews), so
        // FoodChooseActivity is only opened for today's meals.
        switch (v.getId()){
            case R.id.rl_mo1:
                Intent intent1 = new Intent(mContext, FoodChooseActivity.class);
                // The flag tells FoodChooseActivity which meal to edit, using the same M01/M02/M03
                // codes as the mealType parameter.
                intent1.putExtra("flag","M01");
                startActivityForResult(intent1,1);
                break;
            case R.id.rl_mo2:
                Intent intent2 = new Intent(mContext, FoodChooseActivity.class);
                intent2.putExtra("flag","M02");
                startActivityForResult(intent2,2);
                break;
            case R.id.rl_mo3:
                Intent intent3 = new Intent(mContext, FoodChooseActivity.class);
                intent3.putExtra("flag","M03");
                startActivityForResult(intent3,3);
                break;
            case R.id.btn_previous:
                // There is no lower bound on going back. Only the record is fetched, so the plan
                // fields stay cleared and are hidden for past days.
                configDate(DateUtils.addDate(now, -1, "day"));
                initViewData();
                sendRequestHistory();
                break;
            case R.id.btn_next:
                configDate(DateUtils.addDate(now, +1, "day"));

                initViewData();

                // Landing on today fetches the plan first and then the record, while any other day
                // fetches only the record.
                if (date.equals(DateUtils.convertDate2String(new Date(), "yyyy-MM-dd"))){
                    sendRequest(1);
                }else {
                    sendRequestHistory();
                }
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before any content is set, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_food_choose_index);
        super.onCreate(savedInstanceState);
        // Views must exist before any response calls refreshViews, and date must be set before
        // sendRequest(1) chains the history request that sends it.
        initView();
        initData();
        sendRequest(1);
    }
    /**
     * Writes the current field values to the screen. It runs after every successful response and
     * after a failed history request.
     */
    public void refreshViews(){
        tvDate.setText(date);
        if (date.equals(DateUtils.convertDate2String(new Date(), "yyyy-MM-dd"))){

            // Disabling next on today keeps the shown date from moving past today, and it also
            // turns slot editing on only for today.
            btnNext.setEnabled(false);
            btnNext.setBackground(getResources().getDrawable(R.drawable.ico_next_disabled));
            ivRightMo1.setVisibility(View.VISIBLE);
            ivRightMo2.setVisibility(View.VISIBLE);
            ivRightMo3.setVisibility(View.VISIBLE);
            rlMo1.setClickable(true);
            rlMo2.setClickable(true);
            rlMo3.setClickable(true);
        }else {
            btnNext.setEnabled(true);
            btnNext.setBackground(getResources().getDrawable(R.drawable.ico_next));
            ivRightMo1.setVisibility(View.INVISIBLE);
            ivRightMo2.setVisibility(View.INVISIBLE);
            ivRightMo3.setVisibility(View.INVISIBLE);
            rlMo1.setClickable(false);
            rlMo2.setClickable(false);
            rlMo3.setClickable(false);
        }


        // CF1 is shown or hidden together with CF and is keyed only on CF, because both come from
        // the same getFoodCF call.
        if (mo1CF != null && !mo1CF.equals("")) {
            tvMo1CF.setText(mo1CF);
            tvMo1CF.setVisibility(View.VISIBLE);
            tvMo1CF1.setText(mo1CF1);
            tvMo1CF1.setVisibility(View.VISIBLE);
        } else {
            tvMo1CF.setVisibility(View.GONE);
            tvMo1CF1.setVisibility(View.GONE);
        }
        if (mo1Food != null && !mo1Food.equals("")) {
            tvMo1Food.setText(mo1Food);
            tvMo1Food.setVisibility(View.VISIBLE);
        } else {
            tvMo1Food.setVisibility(View.GONE);
        }

        if (mo1Warning != null && !mo1Warning.equals("")) {
            tvMo1Warning.setText(mo1Warning);
            tvMo1Warning.setVisibility(View.VISIBLE);
        } else {
            tvMo1Warning.setVisibility(View.GONE);
        }


        if (mo1Out !=null && !mo1Out.equals("")){
            tvMo1Out.setText(mo1Out);
            tvMo1Out.setVisibility(View.VISIBLE);
        }else {
            tvMo1Out.setVisibility(View.GONE);
        }

        if (mo2CF != null && !mo2CF.equals("")) {
            tvMo2CF.setText(mo2CF);
            tvMo2CF.setVisibility(View.VISIBLE);
            tvMo2CF1.setText(mo2CF1);
            tvMo2CF1.setVisibility(View.VISIBLE);
        } else {
            tvMo2CF.setVisibility(View.GONE);
            tvMo2CF1.setVisibility(View.GONE);
        }
        if (mo2Food != null && !mo2Food.equals("")) {
            tvMo2Food.setText(mo2Food);
            tvMo2Food.setVisibility(View.VISIBLE);
        } else {
            tvMo2Food.setVisibility(View.GONE);
        }

        if (mo2Warning != null && !mo2Warning.equals("")) {
            tvMo2Warning.setText(mo2Warning);
            tvMo2Warning.setVisibility(View.VISIBLE);
        } else {
            tvMo2Warning.setVisibility(View.GONE);
        }


        if (mo2Out !=null && !mo2Out.equals("")){
            tvMo2Out.setText(mo2Out);
            tvMo2Out.setVisibility(View.VISIBLE);
        }else {
            tvMo2Out.setVisibility(View.GONE);
        }


        if (mo3CF != null && !mo3CF.equals("")) {
            tvMo3CF.setText(mo3CF);
            tvMo3CF.setVisibility(View.VISIBLE);
            tvMo3CF1.setText(mo3CF1);
            tvMo3CF1.setVisibility(View.VISIBLE);
        } else {
            tvMo3CF.setVisibility(View.GONE);
            tvMo3CF1.setVisibility(View.GONE);
        }
        if (mo3Food != null && !mo3Food.equals("")) {
            tvMo3Food.setText(mo3Food);
            tvMo3Food.setVisibility(View.VISIBLE);
        } else {
            tvMo3Food.setVisibility(View.GONE);
        }

        if (mo3Warning != null && !mo3Warning.equals("")) {
            tvMo3Warning.setText(mo3Warning);
            tvMo3Warning.setVisibility(View.VISIBLE);
        } else {
            tvMo3Warning.setVisibility(View.GONE);
        }


        if (mo3Out !=null && !mo3Out.equals("")){
            tvMo3Out.setText(mo3Out);
            tvMo3Out.setVisibility(View.VISIBLE);
        }else {
            tvMo3Out.setVisibility(View.GONE);
        }



    }

    @Override
    public void flushPage() {

    }

    @Override
    public void saveData() {

    }

    /**
     * Fetches the plan for all three meals in one request. A parameter value of 1 chains the
     * history request after the plan is applied, and both callers pass 1.
     */
    public void sendRequest(final int i) {
        Map<String, Object> params = new LinkedHashMap<>();
        CommonDataSharedPrefes sharedPrefes = new CommonDataSharedPrefes(mContext);
        params.put("userCode", sharedPrefes.getUserCode());
        params.put("mealType", "M01,M02,M03");
        // APIUtils packs the service method name and the params into the form fields posted to
        // URL_MAIN.
        Map<String, String> entity = APIUtils.getParams(mContext, "well.app.userFood.meal.getMealRecipe", params);
        VolleyRequest.postString(mContext, UrlConstants.URL_MAIN, this, entity, new VolleyInterface(mContext) {
            @Override
            public void onSuccess(String response) {
                Logg.i(response);
                FoodCFResponse baseEntity = null;
                try {
                    baseEntity = JSON.parseObject(response, FoodCFResponse.class);
                } catch (Exception e) {
                    Logg.e(e.toString());
                    ToastUtils.showToast(mContext, getResources().getString(R.string.data_format_error));
                    return;
                }
                if (baseEntity.isSuccess()) {

                    //m01
                    List<FoodCFEntity> foodRecommendsM01 = baseEntity.getData().getM01();
                    // getFoodCF runs twice on the same list here, once for each element of the
                    // result; the list is not changed between the calls.
                    mo1CF = getFoodCF(foodRecommendsM01)[0];
                    mo1CF1 = getFoodCF(foodRecommendsM01)[1];
                    //m02
                    List<FoodCFEntity>  foodRecommendsM02 = baseEntity.getData().getM02();
                    mo2CF = getFoodCF(foodRecommendsM02)[0];
                    mo2CF1 = getFoodCF(foodRecommendsM02)[1];
                    //m03
                    List<FoodCFEntity>  foodRecommendsM03 = baseEntity.getData().getM03();
                    mo3CF = getFoodCF(foodRecommendsM03)[0];
                    mo3CF1 = getFoodCF(foodRecommendsM03)[1];

                    refreshViews();
                    // The history request starts only after the plan fields are set, so the screen
                    // is refreshed twice: first with the plan, then with the record.
                    if (i==1){
                        sendRequestHistory();
                    }

                } else if ("000004".equals(baseEntity.getCode())) {//请先登录
                    UserUtils.reLogin(mContext);
                } else if ("300101".equals(baseEntity.getCode())) {
                    ToastUtils.showToast(mContext, baseEntity.getMessage());
                } else {
                    ToastUtils.showToast(mContext, R.string.error_system);
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                ToastUtils.showToast(mContext, R.string.error_system);
            }
        });
    }

    /**
     * Fetches the recorded result for the current date for all three meals and fills the Food,
     * Warning and Out fields; the plan fields are left as they are.
     */
    public void sendRequestHistory() {
        Map<String, Object> params = new LinkedHashMap<>();
        CommonDataSharedPrefes sharedPrefes = new CommonDataSharedPrefes(mContext);
        params.put("userCode", sharedPrefes.getUserCode());
        params.put("mealType", "M01,M02,M03");
        // Sends the date value at the time of the call, so the response is written into whatever
        // day is shown when it arrives.
        params.put("date",date);
        Map<String, String> entity = APIUtils.getParams(mContext, "well.app.userFood.meal.result", params);
        VolleyRequest.postString(mContext, UrlConstants.URL_MAIN, this, entity, new VolleyInterface(mContext) {
            @Override
            public void onSuccess(String response) {
                Logg.i(response);
                FoodHistoryResponse baseEntity = null;
                try {
                    baseEntity = JSON.parseObject(response, FoodHistoryResponse.class);
                } catch (Exception e) {
                    Logg.e(e.toString());
                    ToastUtils.showToast(mContext, getResources().getString(R.string.data_format_error));
                    return;
                }
                if (baseEntity.isSuccess()) {

                    //m01
                    FoodRecordEntity foodRecommendsM01 = baseEntity.getData().getM01();
                    // A meal with no record sets all three of its fields to null, which hides
                    // those views instead of keeping older text.
                    if (foodRecommendsM01!=null) {
                        mo1Food = foodRecommendsM01.getFoodWeight();
                        mo1Warning = foodRecommendsM01.getFoodAnaly();
                        // The not-recommended line gets its label only when foodOut has content;
                        // otherwise it stays null and is hidden.
                        if (foodRecommendsM01.getFoodOut()!=null && !foodRecommendsM01.getFoodOut().equals("")){
                            mo1Out = "不推荐食物："+foodRecommendsM01.getFoodOut();
                        }else {
                            mo1Out = null;
                        }
                    }else {
                        mo1Food = null;
                        mo1Warning = null;
                        mo1Out = null;
                    }
                    //m02
                    FoodRecordEntity  foodRecommendsM02 = baseEntity.getData().getM02();
                    if (foodRecommendsM02!=null) {
                        mo2Food = foodRecommendsM02.getFoodWeight();
                        mo2Warning = foodRecommendsM02.getFoodAnaly();
                        if (foodRecommendsM02.getFoodOut()!=null && !foodRecommendsM02.getFoodOut().equals("")){
                            mo2Out = "不推荐食物："+foodRecommendsM02.getFoodOut();
                        }else {
                            mo2Out = null;
                        }
                    }else {
                        mo2Food = null;
                        mo2Warning = null;
                        mo2Out = null;
                    }
                    //m03
                    FoodRecordEntity  foodRecommendsM03 = baseEntity.getData().getM03();
                    if (foodRecommendsM03!=null) {
                        mo3Food = foodRecommendsM03.getFoodWeight();
                        mo3Warning = foodRecommendsM03.getFoodAnaly();
                        if (foodRecommendsM03.getFoodOut()!=null && !foodRecommendsM03.getFoodOut().equals("")){
                            mo3Out = "不推荐食物："+foodRecommendsM03.getFoodOut();
                        }else {
                            mo3Out = null;
                        }
                    }else {
                        mo3Food = null;
                        mo3Warning = null;
                        mo3Out = null;
                    }

                    refreshViews();

                } else if ("000004".equals(baseEntity.getCode())) {//请先登录
                    UserUtils.reLogin(mContext);
                } else if ("300101".equals(baseEntity.getCode())) {
                    ToastUtils.showToast(mContext, baseEntity.getMessage());
                } else {
                    ToastUtils.showToast(mContext, R.string.error_system);
                }
            }

            // A failed history call shows the current date with its cleared fields. VolleyInterface
            // shows the network-error toast.
            @Override
            public void onError(VolleyError volleyError) {
                refreshViews();
            }
        });
    }

}
