/*
 * Lets the user change their mobile number. The entered text must pass isPhoneNumValid before it
 * is posted to the user-info update endpoint, together with the stored user code and the real name
 * from the Intent. On success the screen returns result code 200 and closes; code 000004 logs the
 * user out, and other failures or unparseable replies show a system error.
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

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class MobileEditActivity extends RootActivity implements PageRuler {
    private EditText mobileEt;
    private String realName;
    private Button confirm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去掉Activity上面的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_mobile_edit);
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
        nvSetTitle("修改手机号码");
    }

    @Override
    public void initData() {
        Intent it = getIntent();
        // Only the name comes from the Intent; the mobile that is sent is the newly typed one.
        realName = it.getStringExtra("updateRealName");
    }

    @Override
    public void initView() {
        mobileEt = (EditText) (findViewById(R.id.update_mobile_et));
        confirm = (Button) (findViewById(R.id.mobile_edit_confirm));
        confirm.setOnClickListener(getFastClickListener());
    }

    @Override
    public void flushPage() {

    }

    @Override
    public void onLimiteClick(View v) {
        // The confirm button is the only registered view, so every click here is a submit.
        sendRequest();
    }

    public void sendRequest() {
        CommonDataSharedPrefes prefes = new CommonDataSharedPrefes(this);
        String userToken = prefes.getUserToken();
        String userCode = prefes.getUserCode();
        String content = mobileEt.getText().toString();
        // Invalid input stops here with a toast, and no request is made.
        if (!isPhoneNumValid(content)) {
            ToastUtils.showToast(mContext, "请输入正确的手机号");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("userCode", userCode);
        params.put("realName", realName);
        params.put("mobile", content);
        VolleyRequest.postStringRegister(this, UrlConstants.URL_UPDATE_USER_INFO, userToken, this, params, new VolleyInterface(mContext) {
            @Override
            public void onSuccess(String result) {
                Log.i("tag", "onSuccess: " + result);
                InfoUpdateResponse infoUpdateResponse;
                try {
                    infoUpdateResponse = JSON.parseObject(result, InfoUpdateResponse.class);
                } catch (Exception e) {
                    infoUpdateResponse = null;
                }
                if (infoUpdateResponse == null) {
                    //系统错误
                    ToastUtils.showToast(mContext, R.string.error_system);
                    return;
                }
                if (infoUpdateResponse.isSuccess()) {
                    ToastUtils.showToast(mContext, getResources().getString(
                            R.string.operation_success));
                    // Hands result code 200 back to the caller before closing.
                    setResult(200);
                    finish();
                } else {
                    if ("000004".equals(infoUpdateResponse.getCode())) {
                        UserUtils.logout(mContext);
                    } else {
                        //系统错误
                        ToastUtils.showToast(mContext, R.string.error_system);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    /**
     * Accepts the string only when the whole of it matches one of these forms: 11 digits; 7 or 8
     * digits; a 3- or 4-digit prefix, a dash and 7 or 8 digits, optionally followed by a dash and
     * 1 to 4 digits; or 7 or 8 digits, a dash and 1 to 4 digits. For example, 13800138000 and
     * 0755-1234567-12 pass, while 12345 and 138 0013 8000 fail.
     */
    private boolean isPhoneNumValid(String cellphone) {
        String telRegex = "((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)";

        // matches() tests the entire string, so valid digits with any extra characters around them
        // are rejected.
        return Pattern.compile(telRegex).matcher(cellphone).matches();
    }
}
