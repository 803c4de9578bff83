/*
 * Chat settings screen. It sets the title and back button, requests the doctor detail through the
 * "hrms.doctorFromUser.getDoctorDetail" service when it starts, and opens EditActivity_yun when
 * the ll view is tapped through the listener from getFastClickListener. A reply that cannot be
 * parsed shows an unknown-error toast.
 */
package com.fennobex.yun;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.VolleyError;
import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.log.Logg;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.utils.App;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.comm.widget.CircleProgressbar4Dialog;
import com.fennobex.yun.domain.HealthManagerInfo;
import com.fennobex.yun.domain.RootResponse_yun;
import com.fennobex.yun.domain.UrlConstants_yun;

import java.util.HashMap;
import java.util.Map;

// 聊天设置
public class ChatCommonSettingActivity_yun extends RootActivity implements PageRuler {
    private CircleProgressbar4Dialog loadingDialog;
    private CommonDataSharedPrefes commSP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_chat_common_setting_yun);
        super.onCreate(savedInstanceState);
        App.setContext(this);
        commSP = new CommonDataSharedPrefes(mContext);
        initView();
        initData();
    }

    @Override
    public void saveData(){

    }

    @Override
    public void flushPage(){

    }

    @Override
    public void initData() {
        //获取专家详情
        getDoctorDetail();
    }

    /**
     * 获取专家详情
     */
    private void getDoctorDetail() {
        // The request has no parameters of its own; APIUtils.getParams wraps the empty map under
        // the service name, and the post carries the stored user token.
        CommonDataSharedPrefes sp = new CommonDataSharedPrefes(mContext);
        Map<String, Object> params = new HashMap<String, Object>();
        Map<String, String> convertService = APIUtils.getParams(mContext, "hrms.doctorFromUser.getDoctorDetail", params);
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_APPSERVICE, sp.getUserToken(), this, convertService, new VolleyInterface(mContext) {

            @Override
            public void onSuccess(String result) {
                RootResponse_yun<HealthManagerInfo> healthManagerInfoRootResponse_yun;
                try {
                    // fastjson needs the anonymous TypeReference subclass to keep the generic
                    // HealthManagerInfo type, so that getData returns that type.
                    healthManagerInfoRootResponse_yun = JSON.parseObject(result, new TypeReference<RootResponse_yun<HealthManagerInfo>>() {
                    });
                    Logg.i("onSuccess: " + result);
                } catch (Exception e) {
                    Logg.e(e.toString());
                    ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                    return;
                }
                healthManagerInfoRootResponse_yun.isSuccess();
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    @Override
    public void initBar() {
        nvSetTitle("聊天设置");
        nvShowLeftButton(true);
    }





    @Override
    public void initView() {
        initBar();

        // The fast-click listener is used instead of a plain one, so this screen's clicks are
        // handled in onLimiteClick.
        findViewById(R.id.ll).setOnClickListener(getFastClickListener());
    }

    @Override
    public void onLimiteClick(View v){
        // Only the ll view opens the edit screen, and other ids passed here are ignored.
        if (v.getId() == R.id.ll) {
            startActivity(new Intent(mContext, EditActivity_yun.class));
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected Object getRequestTag() {
        return this;
    }
}
