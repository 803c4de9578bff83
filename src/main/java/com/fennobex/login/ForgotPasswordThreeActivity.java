/*
 * Final step of password recovery. It shows the user name and login name from the Intent extras
 * and takes a new password twice. When the two entries match, it posts the mobile number and
 * password to URL_PASSWORD. A "000000" reply closes this screen and, through their static instance
 * fields, the two earlier recovery screens.
 */
package com.fennobex.login;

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
import com.fennobex.comm.log.Logg;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.comm.widget.LimitEditText;
import com.fennobex.model.login.VerificationCodePictureResponse;
import com.fennobex.network.OkHttp666;
import com.fennobex.network.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class ForgotPasswordThreeActivity extends RootActivity implements PageRuler {
    private EditText password, password_again;
    private Button btn_login;
    private LimitEditText logname, et_user_name;

    private String userName, loginName, mobile;

    @Override
    protected void onCreate(Bundle arg0) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(R.layout.activity_forgot_password_three);
        super.onCreate(arg0);
        initBar();
        initView();
    }

    @Override
    public void initBar() {
        nvSetTitle("闻康云健康管理");
    }

    @Override
    public void flushPage() {

    }

    @Override
    public void initView() {
        et_user_name = (LimitEditText) findViewById(R.id.et_user_name);
        logname = (LimitEditText) findViewById(R.id.logname);
        password = (EditText) findViewById(R.id.password1);
        password_again = (EditText) findViewById(R.id.password_again);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(getFastClickListener());

        // The three extras come from the screen that launched this one. mobile is never shown and
        // is kept only for sendMessage.
        loginName = getIntent().getStringExtra("loginName");
        userName = getIntent().getStringExtra("userName");
        mobile = getIntent().getStringExtra("mobile");
        et_user_name.setText(userName);
        logname.setText(loginName);
    }

    @Override
    public void initData() {

    }

    @Override
    public void saveData() {

    }

    @Override
    public void onLimiteClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // Checks run in order: first field empty, second field empty, then the two differ.
                // An empty second field shows the same mismatch toast as a real mismatch. For
                // example, "abc" and "abd" fail the third check, and nothing is sent.
                if ("".equals(password.getText().toString())) {
                    ToastUtils.showToast(mContext, "请填写密码");
                } else if ("".equals(password_again.getText().toString())) {
                    ToastUtils.showToast(mContext, "两次密码不一致");
                } else if (password.getText().toString().equals(password_again.getText().toString()) == false) {
                    ToastUtils.showToast(mContext, "两次密码不一致");
                } else {
                    sendMessage();
                }
                break;
        }
    }

    private void sendMessage() {
        Map<String,String> maps = new HashMap<>();
        // The mobile goes through OkHttp666.encryptAES and the password through OkHttp666.getMD5,
        // so the plain password is not put in the request map.
        maps.put("mobile", OkHttp666.encryptAES(mobile));
        maps.put("pass", OkHttp666.getMD5(password.getText().toString()));
        VolleyRequest.postStringRegister(mContext, UrlConstants.URL_PASSWORD, null, this, maps, new VolleyInterface(mContext) {
            @Override
            public void onSuccess(String response) {
                Log.i("tag", "onSuccess: "+response);
                try {
                    VerificationCodePictureResponse rootResponse = JSON.parseObject(response, VerificationCodePictureResponse.class);
                    if ("000000".equals(rootResponse.getCode())) {
                        ToastUtils.showToast(mContext,"修改密码成功");
                        // Finishing this screen and then both earlier ones removes the whole
                        // recovery flow, returning the user to whatever screen came before it.
                        finish();
                        // The null checks cover screens already destroyed; ForgotPasswordActivity
                        // sets its field back to null in onDestroy.
                        if (ForgotPasswordActivity.instance != null) {
                            ForgotPasswordActivity.instance.finish();
                        }
                        if (ForgotPasswordTwoActivity.instance != null) {
                            ForgotPasswordTwoActivity.instance.finish();
                        }
                    } else {
                        ToastUtils.showToast(mContext,rootResponse.getMessage());
                    }

                } catch (Exception e) {
                    // A parse failure is only logged, so the user sees no message and can tap
                    // again.
                    Logg.e(e.toString());
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                Log.i("tag", "onSuccess: "+volleyError.toString());
            }
        });
    }
}
