/*
 * Shows the diet-management home page and sends each tile tap to its own screen. Four tiles open
 * an activity directly. The diary tile first asks the server whether the current user may keep a
 * diary, using the user code and token from CommonDataSharedPrefes. Depending on the reply it
 * opens FoodDiaryActivity, shows a blocking dialog, logs the user out, or shows a system-error
 * toast.
 */
package com.fennobex.main.foodManagement.foodHome;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.appcommon.Constant;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.utils.UserUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.main.foodManagement.foodChoices.ChoicesDetail.DietaryPrescriptionActivity;
import com.fennobex.main.foodManagement.foodChoices.ChoicesHome.FoodChooseIndexActivity;
import com.fennobex.main.foodManagement.foodChoices.FoodDiary.FoodDiaryActivity;
import com.fennobex.main.foodManagement.foodPicture.foodRecord.FoodPhotoHistoryListActivity;
import com.fennobex.main.foodManagement.foodPicture.pictureUpload.FoodPhotoActivity;
import com.fennobex.model.main.foodManagement.foodHome.DiaryRightResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Diet management landing page with five tiles. onLimiteClick below switches on the same five view
 * ids that initView wires up here.
 */
public class FoodIndexActivity extends RootActivity implements PageRuler  {
    /**
     * Four of the five tiles are kept as fields; the fifth, rl_sc, is only looked up to attach its
     * listener.
     */
    private ConstraintLayout rlPZ,rlCF,rlXZ,rlFX;

    @Override
    public void initData() {
    }
    @Override
    public void saveData() {
    }
    @Override
    public void initBar() {
        nvSetTitle("膳食管理");
    }
    @Override
    public void initView() {
        initBar();


        // When Constant.IS_YUN is set, the tv_1 text from the layout is replaced with this
        // photo-taking description.
        if(Constant.IS_YUN){
            TextView tv_1 = (TextView) findViewById(R.id.tv_1);
            tv_1.setText("《就餐拍照》是帮助您更好的记录提供的便捷方式");
        }

        // Each tile gets its own listener instance from getFastClickListener.
        rlPZ = (ConstraintLayout) findViewById(R.id.rl_pz);
        rlPZ.setOnClickListener(getFastClickListener());
        rlCF = (ConstraintLayout) findViewById(R.id.rl_cf);
        rlCF.setOnClickListener(getFastClickListener());
        rlXZ = (ConstraintLayout) findViewById(R.id.rl_xz);
        rlXZ.setOnClickListener(getFastClickListener());
        rlFX = (ConstraintLayout) findViewById(R.id.rl_fx);
        rlFX.setOnClickListener(getFastClickListener());
        findViewById(R.id.rl_sc).setOnClickListener(getFastClickListener());

    }
    @Override
    public void flushPage() {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, because Android throws once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_food_index);
        super.onCreate(savedInstanceState);
        // initView runs after the layout is set, so findViewById can resolve the tile ids.
        initView();
    }


    @Override
    public void onLimiteClick(View v) {
        switch (v.getId()) {
            case R.id.rl_pz:
                startActivity(new Intent(mContext,FoodPhotoActivity.class));
                break;
            case R.id.rl_cf:
                startActivity(new Intent(mContext,DietaryPrescriptionActivity.class));
                break;
            // The diary tile does not navigate straight away; sendRequest decides the destination
            // from the server reply.
            case R.id.rl_xz:
                sendRequest();
                break;
            case R.id.rl_fx:
                startActivity(new Intent(mContext, FoodPhotoHistoryListActivity.class));
                break;
            case R.id.rl_sc:
                startActivity(new Intent(mContext, FoodChooseIndexActivity.class));
                break;
            default:
                break;

        }
    }


    /**
     * Posts the method name "hrms.userDiet.checkBeforeDiary" with the stored userCode, sending the
     * stored token with the request. The response callback picks one of four outcomes, so nothing
     * happens on screen until the reply arrives.
     */
    public void sendRequest() {
        CommonDataSharedPrefes sp = new CommonDataSharedPrefes(mContext);
        HashMap<String,Object> paramsMap = new HashMap<>();
        paramsMap.put("userCode", sp.getUserCode());
        Map<String, String> params = APIUtils.getParams(mContext, "hrms.userDiet.checkBeforeDiary", paramsMap);
        VolleyRequest.postStringRegister(mContext, UrlConstants.URL_MAIN, sp.getUserToken(), this, params, new VolleyInterface(mContext) {
            @Override
            public void onSuccess(String result) {
                Log.i("tag", "onSuccess: "+result);
                // isSuccess is checked first; only then does the boolean data field choose between
                // opening the diary and showing the questionnaire dialog.
                DiaryRightResponse re = JSON.parseObject(result, DiaryRightResponse.class);
                if(re.isSuccess()){
                    if(re.isData()){
                        startActivity(new Intent(mContext, FoodDiaryActivity.class));
                    }else{
                        // The positive button has a null listener, so tapping "确定" only dismisses
                        // the dialog and leaves the user on this page.
                        AlertDialog.Builder builder = new  AlertDialog.Builder(FoodIndexActivity.this);
                        builder.setMessage("您尚未填写膳食问卷，不能填写日记").setPositiveButton("确定", null).create().show();
                    }
                }else if("000004".equals(re.getCode())){
                    UserUtils.logout(mContext);
                }else{
                    // Any other unsuccessful reply shows the generic error_system string.
                    ToastUtils.showToast(mContext,getString(R.string.error_system));
                }
            }
            // A network failure shows no dialog or toast and starts no navigation.
            @Override
            public void onError(VolleyError error) {
            }
        });
    }
}
