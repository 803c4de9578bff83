/*
 * Takes a new password from a single field and submits it when the title bar's right-hand text
 * view is tapped. The password must be at least six characters; it goes through APIUtils.getMD5
 * and is posted with the stored user code to the password-change endpoint. A successful change
 * logs the user out, as does response code 000004. Parse failures show a data-format error, and
 * other failures show a system error.
 */
package com.fennobex.aboutus;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.log.Logg;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.utils.UserUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.model.login.LoginResponse;

import java.util.HashMap;
import java.util.Map;

public class PwdChangeActivity extends RootActivity implements PageRuler {
    private EditText pwd;

    @Override
    public void initData() {

    }

    @Override
    public void initBar() {
        nvSetTitle("请输入新密码");
        nvShowRightTextView(true);
        // This is the only view wired to the fast-click listener, so onLimiteClick below always
        // means submit.
        nvGetRightTextView().setOnClickListener(getFastClickListener());
    }

    @Override
    public void initView() {
        pwd = (EditText) findViewById(R.id.pwd);
    }

    @Override
    public void flushPage() {

    }

    @Override
    public void saveData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去掉Activity上面的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pwd_change);
        super.onCreate(savedInstanceState);
        initBar();
        initView();
        initData();
    }

    @Override
    public void onLimiteClick(View v) {
        // The base handler runs first, then the submit.
        super.onLimiteClick(v);
        sendRequest();
    }

    public void sendRequest() {
        // Input shorter than six characters is rejected, and an empty field gets the same message:
        // for example, "abc12" (5 characters) is refused, while "abc123" goes through.
        if ("".equals(pwd.getText().toString()) || pwd.getText().toString().length() < 6) {
            ToastUtils.showToast(mContext, "密码至少为六位");
            return;
        }
        CommonDataSharedPrefes prefes = new CommonDataSharedPrefes(mContext);
        String userCode = prefes.getUserCode();
        String userToken = prefes.getUserToken();

        Map<String, String> params = new HashMap<String, String>();
        params.put("userCode", userCode);
        // Only the getMD5 result of the password's bytes in the platform default charset is sent,
        // never the typed text itself.
        params.put("userPwd", APIUtils.getMD5(pwd.getText().toString().getBytes()));
        VolleyRequest.postStringRegister(mContext, UrlConstants.URL_PWD_CHANGE, userToken, this, params, new VolleyInterface(mContext) {
            @Override
            public void onSuccess(String result) {
                Log.i("tag", "onSuccess: " + result);
                LoginResponse loginResponse;
                try {
                    // Unlike the profile editors, a parse exception is logged and reported as a
                    // data-format error rather than a system error.
                    loginResponse = JSON.parseObject(result, LoginResponse.class);
                } catch (Exception e) {
                    Logg.e(e.toString());
                    ToastUtils.showToast(mContext, getResources().getString(R.string.data_format_error));
                    return;
                }
                if (loginResponse == null) {
                    ToastUtils.showToast(mContext, getResources().getString(R.string.data_format_error));
                    return;
                }
                if (loginResponse.isSuccess()) {
                    ToastUtils.showToast(mContext, getResources().getString(
                            R.string.operation_success));
                    // After a successful change, the session is ended through UserUtils.logout
                    // instead of returning a result to the caller.
                    UserUtils.logout(mContext);
                } else {
                    if ("000004".equals(loginResponse.getCode())) {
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

}
