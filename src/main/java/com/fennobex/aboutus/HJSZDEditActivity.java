/*
 * Edits one user-profile field and posts it to URL_UPDATE_USER_INFO. Subclasses change the layout,
 * title and parameter name through getLayoutId, getPageTitle and getParamName. initData keeps the
 * real name and mobile passed in the intent so they go along with the edited value. The confirm
 * button reaches onLimiteClick through getFastClickListener, and that calls sendRequest. A
 * successful reply returns result code 200 and closes the page.
 */
package com.fennobex.aboutus;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.utils.UserUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.model.aboutus.InfoUpdateResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 修改户籍所在地. GZDWditActivity reuses it for the work unit through the three hooks below.
 */
public class HJSZDEditActivity extends RootActivity implements PageRuler {
    private EditText contentEt;
    private String realName;
    private String mobile;
    private Button confirm;

    protected int getLayoutId() {
        return R.layout.activity_hjszd_edit;
    }

    protected String getPageTitle() {
        return "修改户籍所在地";
    }

    /**
     * The URL_UPDATE_USER_INFO parameter that carries the new value.
     */
    protected String getParamName() {
        return "domicilePlace";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // getLayoutId is called here, so an override's layout is in place before initView looks up
        // update_mobile_et and mobile_edit_confirm. Both ids must exist in any subclass layout.
        setContentView(getLayoutId());
        super.onCreate(savedInstanceState);
        initBar();
        initView();
        initData();
    }

    @Override
    public void saveData() {

    }

    @Override
    public void initBar() {
        nvSetTitle(getPageTitle());
    }

    @Override
    public void initData() {
        Intent it = getIntent();
        // If either extra is missing, null is put into the request map as realName or mobile.
        realName = it.getStringExtra("updateRealName");
        mobile = it.getStringExtra("updateMobile");
    }

    @Override
    public void initView() {
        contentEt = (EditText) (findViewById(R.id.update_mobile_et));
        confirm = (Button) (findViewById(R.id.mobile_edit_confirm));
        confirm.setOnClickListener(getFastClickListener());
    }

    @Override
    public void flushPage() {

    }

    @Override
    public void onLimiteClick(View v) {
        try {
            sendRequest();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void sendRequest() throws UnsupportedEncodingException {
        CommonDataSharedPrefes prefes = new CommonDataSharedPrefes(this);
        String userToken = prefes.getUserToken();
        String content = contentEt.getText().toString();
        // Only the exact empty string is rejected, so input of spaces alone is posted.
        if ("".equals(content)) {
            ToastUtils.showToast(mContext, "输入不可为空");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("userCode", prefes.getUserCode());
        params.put("realName", realName);
        params.put("mobile", mobile);
        // Only this value is URL-encoded, e.g. "北京" becomes "%E5%8C%97%E4%BA%AC"; the other
        // parameters go in as they are.
        params.put(getParamName(), URLEncoder.encode(content, "utf-8"));
        VolleyRequest.postStringRegister(this, UrlConstants.URL_UPDATE_USER_INFO, userToken, this, params, new VolleyInterface(mContext) {
            @Override
            public void onSuccess(String result) {
                Log.i("tag", "onSuccess: " + result);
                InfoUpdateResponse infoUpdateResponse;
                try {
                    // A body that fastjson cannot parse is handled like a null response and shown
                    // as a system error.
                    infoUpdateResponse = JSON.parseObject(result, InfoUpdateResponse.class);
                } catch (Exception e) {
                    infoUpdateResponse = null;
                }
                if (infoUpdateResponse == null) {
                    ToastUtils.showToast(mContext, R.string.error_system);
                    return;
                }
                if (infoUpdateResponse.isSuccess()) {
                    ToastUtils.showToast(mContext, getResources().getString(R.string.operation_success));
                    // Result code 200 is what the starting page receives for a saved edit.
                    setResult(200);
                    finish();
                } else if ("000004".equals(infoUpdateResponse.getCode())) {
                    UserUtils.logout(mContext);
                } else {
                    ToastUtils.showToast(mContext, R.string.error_system);
                }
            }

            @Override
            public void onError(VolleyError error) {}
        });
    }
}
