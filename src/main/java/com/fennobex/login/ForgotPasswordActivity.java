/*
 * First step of password recovery. On start, and whenever the VerifyCode view is tapped,
 * sendVerificationCodeRequest fetches a picture captcha whose key and text are kept in ckKey and
 * ckCode. Submitting checks the phone number and typed captcha locally, then posts them with ckKey
 * to URL_YZYZM. Only on a "000000" reply does it call sendVerification, which asks URL_SENDYZM for
 * a phone code and then opens ForgotPasswordTwoActivity with the plain number. The static instance
 * field lets the last recovery screen close this one.
 */
package com.fennobex.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.log.Logg;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.model.login.ForgotPasswordResponse;
import com.fennobex.model.login.VerificationCodePictureResponse;
import com.fennobex.network.OkHttp666;
import com.fennobex.network.ToastUtils;
import com.fennobex.widget.CustomEditText;
import com.fennobex.widget.VerifyCode;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgotPasswordActivity extends RootActivity implements PageRuler {
    private CustomEditText account, employee_verification_code;
    private Button btn_login;

    private VerifyCode mVerificationSend;
    /**
     * Holds the decrypted captcha text, used only to redraw the VerifyCode view. The submit sends
     * the user's typed text, not this value.
     */
    private String ckCode;
    /**
     * Holds the key paired with the current captcha. It stays null until the first captcha reply
     * parses, and the submit check treats that as a missing captcha.
     */
    private String ckKey;
    /**
     * Holds the live screen so ForgotPasswordThreeActivity can finish it after a successful reset.
     * It is null before onCreate and after this screen is destroyed.
     */
    public static ForgotPasswordActivity instance = null;

    @Override
    protected void onCreate(Bundle arg0) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(R.layout.activity_forgot_password);
        super.onCreate(arg0);
        instance = this;
        initBar();
        initView();
    }

    @Override
    protected void onDestroy() {
        // Clears the field only if it still points at this object, so an older screen destroyed
        // after a newer one was created does not wipe the newer reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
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
        account = (CustomEditText) findViewById(R.id.account);
        employee_verification_code = (CustomEditText) findViewById(R.id.employee_verification_code);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(getFastClickListener());
        mVerificationSend = (VerifyCode) findViewById(R.id.verification_send);
        mVerificationSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendVerificationCodeRequest();
            }
        });
        // Loads the first captcha as soon as the views exist, so one is usually ready before the
        // user submits.
        sendVerificationCodeRequest();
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
                //点击验证手机号和图片验证码
                sendValidationVerificationCodePicture();
                break;
        }
    }

    //验证手机号和图片验证码
    private void sendValidationVerificationCodePicture() {
        //验证手机号是否为空
        if (TextUtils.isEmpty(account.getText().toString())) {
            ToastUtils.showToast(mContext, "手机号不能为空");
            this.sendVerificationCodeRequest();
            return;
            //验证手机号是否正确
        } else if (isPhoneNumValid(account.getText().toString()) == false) {
            ToastUtils.showToast(mContext, "手机号格式不正确");
            this.sendVerificationCodeRequest();
            return;
            //验证图片是否为空
        } else if (TextUtils.isEmpty(employee_verification_code.getText().toString()) || TextUtils.isEmpty(ckKey)) {
            ToastUtils.showToast(mContext, "验证码不能为空");
            this.sendVerificationCodeRequest();
            return;
        } else {
            //验证码数据请求
            Map<String, String> maps = new HashMap<String, String>();
            // The phone number is passed through OkHttp666.encryptAES before sending, while the
            // captcha text and key go as they are.
            maps.put("mobile", OkHttp666.encryptAES(account.getText().toString()));
            maps.put("ckCode", employee_verification_code.getText().toString());
            maps.put("ckKey", ckKey);
            VolleyRequest.postStringRegister(mContext, UrlConstants.URL_YZYZM, null, this, maps, new VolleyInterface(mContext) {
                @Override
                public void onSuccess(String response) {
                    try {
                        VerificationCodePictureResponse verificationCodePictureResponse = JSON.parseObject(response, VerificationCodePictureResponse.class);
                        Log.i("tag", "onSuccess: "+response);
                        // Only code "000000" moves on to the phone-code request. Any other code
                        // shows the server's message, and a parse failure is only logged, with no
                        // toast.
                        if ("000000".equals(verificationCodePictureResponse.getCode())) {
                            //发送手机验证码
                            sendVerification();

                        } else {

                            ToastUtils.showToast(mContext,verificationCodePictureResponse.getMessage());
                        }
                    } catch (Exception e) {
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

    //请求发送验证码
    private void sendVerification() {
        //请求发送验证码
        Map<String, String> maps = new HashMap<String, String>();
        maps.put("mobile", OkHttp666.encryptAES(account.getText().toString()));
        VolleyRequest.postStringRegister(mContext, UrlConstants.URL_SENDYZM, null, this, maps, new VolleyInterface(mContext) {
            @Override
            public void onSuccess(String response) {
                Log.i("tag", "onSuccess: "+response);
                try {
                    VerificationCodePictureResponse verificationCodePictureResponse = JSON.parseObject(response, VerificationCodePictureResponse.class);
                    if ("000000".equals(verificationCodePictureResponse.getCode())) {
                        Intent intent = new Intent(ForgotPasswordActivity.this, ForgotPasswordTwoActivity.class);
                        // The extra carries the number as typed, not the encrypted form sent in
                        // the request.
                        intent.putExtra("mobile", account.getText().toString());
                        startActivity(intent);
                    } else {
                        ToastUtils.showToast(mContext,verificationCodePictureResponse.getMessage());
                    }
                } catch (Exception e) {
                    Logg.e(e.toString());
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                Log.i("tag", "onSuccess: "+volleyError.toString());
            }
        });
    }

    //请求验证码图片
    private void sendVerificationCodeRequest() {
        HashMap<String, String> maps = new HashMap<String, String>();
        VolleyRequest.postStringRegister(mContext, UrlConstants.URL_TXYZM, null, this, maps, new VolleyInterface(mContext) {
            @Override
            public void onSuccess(String response) {
                Log.i("tag", "onSuccess: "+response);
                try {
                    ForgotPasswordResponse forgotPasswordResponse = JSON.parseObject(response, ForgotPasswordResponse.class);
                    Log.i("tag", "onSuccess: "+response);
                    ckKey = forgotPasswordResponse.getData().getCkKey();
                    // ckCode arrives encrypted and is decrypted with OkHttp666.decryptAES before
                    // the view redraws with it. An exception here, such as from a missing data
                    // object, lands in the catch, which asks the user to tap to refresh.
                    ckCode = OkHttp666.decryptAES(forgotPasswordResponse.getData().getCkCode());
                    mVerificationSend.refresh(ckCode);
                } catch (Exception e) {
                    Logg.e(e.toString());
                    ToastUtils.showToast(mContext, "验证码获取失败，请点击刷新");
                }
            }

            @Override
            public void onError(VolleyError volleyError) {
                Log.i("tag", "onSuccess: "+volleyError.toString());
            }
        });
    }

    /**
     * Matches the whole string, using matches rather than find, against four forms: 11 digits; 7
     * to 8 digits; a 3 or 4 digit area code, '-', then 7 to 8 digits; or either local form
     * followed by '-' and a 1 to 4 digit extension. For example, "13800138000" and "010-12345678"
     * pass. "138-0013" fails because the part after the area code has only 4 digits.
     */
    private boolean isPhoneNumValid(String phoneNum) {
        // 国内电话的正则表达式：11位
        // 区号：3~4位 可选
        // 分隔符：-
        // 号码：7～8位
        // 分隔符：-
        // 分机号：1~4位 可选
        Pattern p1 = Pattern.compile("((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})" +
                "|(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|" +
                "\\d{1}))$)");
        Matcher m = p1.matcher(phoneNum);
        return m.matches();
    }
}
