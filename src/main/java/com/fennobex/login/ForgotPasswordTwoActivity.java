/*
 * Second step of password recovery: shows the mobile number passed in from the previous screen,
 * runs a 60-step countdown on the resend control, and posts the typed SMS code for checking. Taps
 * arrive through onLimiteClick, which either asks for a fresh SMS or submits the code. A
 * successful resend resets the shared verificationTime counter, restarts the Handler tick chain
 * and disables the control. A successful check opens ForgotPasswordThreeActivity with the login
 * name, user name and mobile.
 */
package com.fennobex.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.log.Logg;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.model.login.VerificationCodePictureResponse;
import com.fennobex.network.OkHttp666;
import com.fennobex.network.ToastUtils;
import com.fennobex.widget.CustomEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: ForgotPasswordTwoActivity
 * Description: 忘记密码中间页
 */
public class ForgotPasswordTwoActivity extends RootActivity implements PageRuler {
    private TextView phoneNum;
    private CustomEditText employee_verification_code;
    private TextView verification_send;
    private Button btn_login;
    /**
     * Read once from the launching Intent in initView, then shown on screen and sent with both
     * requests.
     */
    private String mobile;
    public static ForgotPasswordTwoActivity instance;
    //两次点击验证码间隔60秒
    private int verificationTime;

    // 倒计时
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // The count drops before it is shown, so starting at 60 the first tick shows 59. The
            // tick that reaches 0 re-enables the control, about 59 seconds after the first,
            // immediate message.
            verification_send.setText((--verificationTime) + "秒后再次发送");
            if (verificationTime > 0) {
                // Each tick schedules the next one. The chain stops when the count reaches 0 or the
                // screen is destroyed.
                mHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                verification_send.setText("发送验证码");
                verificationBtnEnable();
            }
        }
    };

    // 重新发送验证码
    private void sendAgeainMessgae() {
        Map<String, String> params = new HashMap<>();
        // The number goes through OkHttp666.encryptAES before it goes into the form. A resend does
        // not send the code field.
        params.put("mobile", OkHttp666.encryptAES(mobile));
        VolleyRequest.postStringRegister(mContext, UrlConstants.URL_SENDYZM, null, this, params, new VolleyInterface(mContext) {
            @Override
            public void onError(VolleyError error) {
                // Network failures are only logged, so the countdown does not restart and the
                // control stays enabled.
                Log.i("tag", "onSuccess: " + error.toString());
            }

            @Override
            public void onSuccess(String response) {
                Log.i("tag", "onSuccess: " + response);
                try {
                    VerificationCodePictureResponse responses = JSON.parseObject(response, VerificationCodePictureResponse.class);
                    // Only this exact code restarts the countdown. Any other code shows the
                    // server's message and leaves the control as it is.
                    if ("000000".equals(responses.getCode())) {
                        ToastUtils.showToast(mContext, "短信已发出!");
                        // Restarting at 60 matches initView, so each successful resend gives
                        // another full countdown before the control can be tapped again.
                        verificationTime = 60;
                        mHandler.sendEmptyMessage(0);
                        verificationBtnDisable();
                    } else {
                        ToastUtils.showToast(mContext, responses.getMessage());
                    }
                } catch (Exception e) {
                    // Covers bodies that cannot be parsed and null results alike. The user sees no
                    // toast in that case.
                    Logg.e(e.toString());
                }


            }
        });
    }

    // 发送消息
    private void sendMessage() {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", OkHttp666.encryptAES(mobile));
        // Sent as typed, without encryption. onLimiteClick has already rejected an empty value.
        params.put("smsCode", employee_verification_code.getText().toString());
        VolleyRequest.postStringRegister(mContext, UrlConstants.URL_YZDXYZM, null, this, params, new VolleyInterface(mContext) {
            @Override
            public void onError(VolleyError error) {
                Log.i("tag", "onSuccess: " + error.toString());
            }

            @Override
            public void onSuccess(String response) {
                Log.i("tag", "onSuccess: " + response);
                try {
                    VerificationCodePictureResponse responses = JSON.parseObject(response, VerificationCodePictureResponse.class);
                    if ("000000".equals(responses.getCode())) {
                        Intent intent = new Intent(ForgotPasswordTwoActivity.this, ForgotPasswordThreeActivity.class);
                        // If getData() returns null, this throws and the catch below logs it
                        // instead of opening the next screen.
                        intent.putExtra("loginName", responses.getData().getLoginName());
                        intent.putExtra("userName", responses.getData().getUserName());
                        intent.putExtra("mobile", mobile);
                        // This screen is not finished, so pressing back from step three returns
                        // here while the Handler chain keeps ticking.
                        startActivity(intent);
                    } else {
                        ToastUtils.showToast(mContext, responses.getMessage());
                    }
                } catch (Exception e) {
                    Logg.e(e.toString());
                }


            }
        });
    }

    private void verificationBtnDisable() {
        // Disabled views do not deliver clicks, so resend taps are blocked until
        // verificationBtnEnable runs when the countdown ends.
        verification_send.setEnabled(false);
        verification_send.setBackgroundResource(R.color.space_dcdcdc);
        verification_send.setTextColor(getResources().getColor(R.color.text_color_666666));
    }

    private void verificationBtnEnable() {
        verification_send.setEnabled(true);
        verification_send.setBackgroundResource(R.color.bg_btn_press);
        verification_send.setTextColor(getResources().getColor(R.color.white));
    }


    @Override
    public void initBar() {
        nvSetTitle("闻康云健康管理");
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        phoneNum = (TextView) findViewById(R.id.phoneNum);

        employee_verification_code = (CustomEditText) findViewById(R.id.employee_verification_code);

        verification_send = (TextView) findViewById(R.id.verification_send);
        verification_send.setOnClickListener(getFastClickListener());
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(getFastClickListener());


        mobile = getIntent().getStringExtra("mobile");
        phoneNum.setText(mobile);
        // The countdown starts on entry exactly as it does after a successful resend, with the
        // control disabled for the same 60 ticks.
        verificationTime = 60;
        mHandler.sendEmptyMessage(0);
        verificationBtnDisable();
    }

    @Override
    public void flushPage() {

    }

    @Override
    public void saveData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this call comes first.
        requestWindowFeature(1);
        setContentView(R.layout.activity_forgot_password_two);
        super.onCreate(savedInstanceState);
        // Holds the latest created instance until it is destroyed.
        instance = this;
        initBar();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending tick, so the delayed chain cannot update the views of a destroyed
        // screen.
        mHandler.removeCallbacksAndMessages(null);
        // The check stops this call from clearing a newer instance that was created before this
        // one was destroyed.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onLimiteClick(View v) {
        switch (v.getId()) {
            case R.id.verification_send:
                sendAgeainMessgae();
                break;
            case R.id.btn_login:
                // Only an exactly empty string is rejected, so input made only of whitespace is
                // still sent to the server.
                if ("".equals(employee_verification_code.getText().toString())) {
                    ToastUtils.showToast(mContext, "请填写验证码");
                } else {
                    sendMessage();
                }
                break;
        }

    }
}
