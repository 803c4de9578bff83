/*
 * Runs the SMS-code login screen: the user enters a phone number, passes a captcha challenge to
 * get a code, then submits the phone and code to log in. Tapping the send control opens the
 * captcha through initClickListener. The listener built in initData passes the captcha token to
 * sendVerificationCodeRequest, and a successful send starts the Handler countdown that keeps the
 * send control disabled. Login requires the agreement checkbox and non-empty fields.
 * sendLoginRequest stores the returned profile and then calls sendRequestDeviceToken, whose
 * callback opens either a one-time label screen or the main screen and finishes this activity.
 */
package com.fennobex.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.VolleyError;
import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaConfiguration;
import com.netease.nis.captcha.CaptchaListener;
import com.fennobex.R;
import com.fennobex.app.RootActivity;
import com.fennobex.appcommon.Constant;
import com.fennobex.appcommon.MyCallback;
import com.fennobex.comm.db.DbUtils;
import com.fennobex.comm.log.Logg;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.preference.SharedPrefesUtils;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.comm.widget.myedittext.ClearEditText;
import com.fennobex.loading.LoadingActivity;
import com.fennobex.main.mainActivity.MainActivity;
import com.fennobex.main.mainActivity.PrivacyActivity;
import com.fennobex.main.mainActivity.ProtocolActivity;
import com.fennobex.network.OkHttp666;
import com.fennobex.utils.CheckInputUtils;
import com.fennobex.utils.LogUtil;
import com.fennobex.utils.SPUtils;
import com.fennobex.widget.MyDialog;
import com.fennobex.yun.LabelActivity_yun;
import com.fennobex.yun.domain.LoginResponse_yun;
import com.fennobex.yun.domain.RootResponse_yun;
import com.fennobex.yun.domain.UrlConstants_yun;
import com.fennobex.yun.utils.NotificationUtil;
import com.xywy.sdk.stats.MobileAgent;

import java.util.HashMap;
import java.util.Map;

//云健康登录
public class LoginActivity extends RootActivity implements TextWatcher {

    private EditText etUserPassword;
    private Button btnLogin;
    private ClearEditText etUserName;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; compared in onKeyDown
     * to spot a second press within two seconds.
     */
    private long mExitTime;
    private String userPassword;
    private TextView verification_send;
    /**
     * Seconds left in the resend countdown; set to VERIFICATION_TIME_OUT after a code is sent and
     * decremented once per Handler tick.
     */
    private int verificationTime;
    private static final int VERIFICATION_TIME_OUT = 60;
    private String mobile;
    private MyDialog mMyPushSettingDialog;
    private ImageView iv_secret_policy;
    private TextView tv_secret_policy;
    /**
     * Gates the login button; it starts false, so the user must tap the checkbox image before any
     * login request is made.
     */
    private boolean checkedSecretPolicy = false;
    /**
     * Filled only from a registration result in onActivityResult and copied into the input fields.
     */
    private String userNameRegister;
    private String userPwdRegister;
    /**
     * Captured, trimmed, when login is tapped, and read later by sendLoginRequest, so that request
     * always uses the number as it was at tap time.
     */
    private String phone;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // The pre-decrement runs before the check below. Starting from 60, the first tick
            // shows 59, and the tick that brings the count to 0 has its text replaced at once by
            // the reset branch.
            verification_send.setText(--verificationTime + "秒后再次发送");
            if (verificationTime > 0) {
                // Each tick schedules the next one second later, so one chain runs until the count
                // reaches zero.
                mHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                verification_send.setText("获取验证码");
                // At the end of the countdown the control is re-enabled only if the current field
                // passes the phone-number check; otherwise it stays disabled.
                String mobile = etUserName.getText().toString();
                if (CheckInputUtils.isPhoneNumberValid(mobile)) {
                    verificationBtnEnable();
                } else {
                    verificationBtnDisable();
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 100 is the registration outcome requested from the register link; any other
        // result is ignored.
        if (resultCode == 100) {
            userNameRegister = data.getStringExtra("userName");
            userPwdRegister = data.getStringExtra("userPwd");
            // The user name must be set before the password, because changing the name field
            // triggers onTextChanged, which clears the password field.
            etUserName.setText(userNameRegister);
            etUserPassword.setText(userPwdRegister);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login_yun);
        super.onCreate(savedInstanceState);
        initView();
        // initData must run before any tap on the send control, because initClickListener hands
        // the captchaListener it creates to the captcha configuration.
        initData();

        // The first-launch flag defaults to true and is written false before the permission check,
        // so the notification prompt can appear on the first launch at most.
        boolean isFirstLaunchApp = (boolean) SPUtils.get(getBaseContext(), "first_launch_app", true);
        if (isFirstLaunchApp) {
            SPUtils.put(getBaseContext(), "first_launch_app", false);
            if (!NotificationUtil.isPermissionOpen(mContext)) {//如果未开启通知栏功能
                showPushSettingDialog();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any edit to the phone field clears the code field, so a code typed for one number is not
        // submitted with another.
        etUserPassword.setText("");
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private final String TRADITIONALCAPTCHAID = "YOUR_CAPTCHA_ID";
    /**
     * Activity reference kept for building the captcha configuration when the send control is
     * tapped.
     */
    private final Context context = this;
    private CaptchaConfiguration.LangType langType = CaptchaConfiguration.LangType.LANG_ZH_CN;
    private CaptchaListener captchaListener;

    /**
     * Only builds the captcha listener; nothing is shown until initClickListener starts a
     * validation.
     */
    public void initData() {
        captchaListener = new CaptchaListener() {

            @Override
            public void onReady() {

            }

            @Override
            public void onValidate(String result, String validate, String message) {
                // A non-empty validate token means the challenge was passed. The token is
                // forwarded so the server can check it before it sends an SMS.
                if (!TextUtils.isEmpty(validate)) {
                    Toast.makeText(getApplicationContext(), "验证成功", Toast.LENGTH_LONG).show();
                    // 发送验证码请求
                    sendVerificationCodeRequest(validate);
                } else {
                    Toast.makeText(getApplicationContext(), "验证失败", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onClose(Captcha.CloseType closeType) {
                // Close reasons only produce a toast; none of them starts or stops the countdown.
                if (closeType == Captcha.CloseType.USER_CLOSE) {
                    Toast.makeText(getApplication(), "用户关闭验证码", Toast.LENGTH_LONG).show();
                } else if (closeType == Captcha.CloseType.VERIFY_SUCCESS_CLOSE) {
                    Toast.makeText(getApplication(), "校验通过，流程自动关闭", Toast.LENGTH_LONG).show();
                } else if (closeType == Captcha.CloseType.TIP_CLOSE) {
                    Toast.makeText(getApplication(), "loading关闭", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                Toast.makeText(getApplicationContext(),
                        "验证出错，错误码：" + errorCode + " 错误信息：" + errorMsg,
                        Toast.LENGTH_LONG).show();
            }
        };
    }

    /**
     * Builds a fresh configuration on each tap, initialises the shared captcha instance with it,
     * and opens the challenge. The result arrives asynchronously in captchaListener.onValidate.
     */
    private void initClickListener(Context context) {
        // 验证码配置
        CaptchaConfiguration mCaptchaConfiguration = new CaptchaConfiguration.Builder()
                .captchaId(TRADITIONALCAPTCHAID)
                .url(null)           //保留参数，可为null
                .listener(captchaListener)
                .languageType(langType)           //国际化多语言参数
                .debug(true)                     //是否显示日志
                .position(-1, -1, 0, 0)  //x轴偏移距离，y轴偏移距离，距离左边距离，距离上边距离, (-1为中间位置)
                .backgroundDimAmount(0.5f)
                .protocol("http")                   //http和https协议选择
                .build(context);                 //上下文对象
        Captcha captcha = Captcha.getInstance();
        captcha.init(mCaptchaConfiguration);
        captcha.validate();
    }

    /**
     * Shows a fixed toast, then restarts the countdown at 60 seconds with an immediate tick and
     * disables the send control until the countdown ends.
     */
    private void onSendVerificationCodeSuccess() {
        Toast.makeText(LoginActivity.this, "发送验证码成功", Toast.LENGTH_SHORT).show();
        verificationTime = VERIFICATION_TIME_OUT;
        mHandler.sendEmptyMessage(0);
        verificationBtnDisable();
    }

    /**
     * Same as the no-argument variant, but the toast shows the given message.
     */
    private void onSendVerificationCodeSuccess(String msg) {
        Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
        verificationTime = VERIFICATION_TIME_OUT;
        mHandler.sendEmptyMessage(0);
        verificationBtnDisable();
    }

    public void initView() {
        // With the logo flag on, the layout's default logo is swapped for an alternate drawable
        // before the rest of the view is wired.
        if (UrlConstants_yun.NEW_LOGO_FOR_HUAWEI) {
            ImageView iv_logo = (ImageView) findViewById(R.id.iv_logo);
            iv_logo.setImageResource(R.drawable.iv_logo_new);
        }
        etUserName = (ClearEditText) findViewById(R.id.et_userName);
        etUserPassword = (EditText) findViewById(R.id.et_userPassword);
        verification_send = (TextView) findViewById(R.id.verification_send);
        btnLogin = (Button) findViewById(R.id.btn_login);

        // The login button, send control, register link and forgot-password link all get
        // getFastClickListener, and onLimiteClick switches on exactly these ids.
        btnLogin.setOnClickListener(getFastClickListener());

        // The activity itself is the TextWatcher, so the three callbacks above run for every edit
        // of the phone field.
        etUserName.addTextChangedListener(this);

        //勾选同意隐私协议
        iv_secret_policy = (ImageView) findViewById(R.id.iv_secret_policy);
        tv_secret_policy = (TextView) findViewById(R.id.tv_secret_policy);
        // Offsets 7 to 11 cover the privacy-agreement words and 12 to 18 the user-licence words.
        // The joining character at offset 11 is left unstyled. Changing the text means recomputing
        // these offsets.
        SpannableStringBuilder style = new SpannableStringBuilder("我已阅读并同意隐私协议和用户许可协议");
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#627efb")), 7, 11, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Not calling super here drops the default link underline and link colour, so the
                // colour comes only from the ForegroundColorSpan on the same range.
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                //展示隐私政策页面
                startActivity(new Intent(LoginActivity.this, PrivacyActivity.class));
            }
        }, 7, 11, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#627efb")), 12, 18, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(@NonNull View widget) {
                //展示用户协议页面
                startActivity(new Intent(LoginActivity.this, ProtocolActivity.class));
            }
        }, 12, 18, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tv_secret_policy.setText(style);
        // LinkMovementMethod is needed for taps on the TextView to reach the ClickableSpan
        // handlers; without it the spans render but do nothing.
        tv_secret_policy.setMovementMethod(LinkMovementMethod.getInstance());

        verification_send.setOnClickListener(getFastClickListener());
        findViewById(R.id.tv_register).setOnClickListener(getFastClickListener());
        findViewById(R.id.tv_forget_password).setOnClickListener(getFastClickListener());
        // The checkbox uses a plain listener rather than the fast-click one. Each tap flips the
        // flag and swaps between the checked and unchecked images.
        iv_secret_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_secret_policy:
                        checkedSecretPolicy = !checkedSecretPolicy;
                        iv_secret_policy.setImageResource(checkedSecretPolicy ? R.drawable.gx : R.drawable.wgx);
                        break;
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press shows a hint and records the time. A second press within 2000 ms
        // finishes this screen and the loading activity. Every back press is consumed by returning
        // true.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
                LoadingActivity.loadingActivity.finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLimiteClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                //登陆按钮
                MobileAgent.onEvent2(this, "b_dlan");
                // The agreement check comes first, so empty fields are not reported until the box
                // is ticked.
                if (!checkedSecretPolicy) {
                    Toast.makeText(this, "请先阅读并同意隐私政策用户许可协议", Toast.LENGTH_SHORT).show();
                    return;
                }
                phone = etUserName.getText().toString().trim();
                userPassword = etUserPassword.getText().toString().trim();
                // Both values are trimmed, so input made only of spaces counts as empty.
                if ("".equals(phone)) {
                    ToastUtils.showToast(mContext, "手机号不能为空");
                    etUserName.StartShakeAnimation();
                    return;
                }
                if ("".equals(userPassword)) {
                    ToastUtils.showToast(mContext, "验证码不能为空");
                    etUserPassword.startAnimation(ClearEditText.shakeAnimation(5));
                    return;
                }
                //登陆请求
                sendLoginRequest();
                break;
            case R.id.verification_send:
                // Only the length is checked here. Ten characters are rejected, while eleven or
                // more pass even if they are not digits. The stricter phone check runs only when
                // the countdown ends.
                if (etUserName.getText().toString().length() < 1) {
                    com.fennobex.network.ToastUtils.showToast(this, "请输入手机号");
                    return;
                }
                if (etUserName.getText().toString().length() < 11) {
                    com.fennobex.network.ToastUtils.showToast(this, "请输入正确的手机号");
                    return;
                }
                // Posts a countdown tick before the captcha opens, so the control's text changes
                // at once. The full 60-second countdown starts only after the server confirms the
                // send.
                mHandler.sendEmptyMessage(0);
                initClickListener(context);
                break;
            case R.id.iv_secret_policy:
                // Same toggle as the checkbox's own listener; it keeps the image and the flag in
                // step.
                checkedSecretPolicy = !checkedSecretPolicy;
                iv_secret_policy.setImageResource(checkedSecretPolicy ? R.drawable.gx : R.drawable.wgx);
                break;
            case R.id.tv_register:
                // The card check leads to registration, whose result (100) fills the fields.
                startActivityForResult(new Intent(mContext, CodeActiveActivity.class), 100);
                break;
            case R.id.tv_forget_password:
                startActivity(new Intent(mContext, ForgotPasswordActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Drops any pending countdown tick, so a delayed message does not update the send control
        // after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * Sends the encrypted phone number with the captcha token to the SMS endpoint. Only a
     * successful response starts the countdown; network errors are only logged.
     */
    private void sendVerificationCodeRequest(String validate) {
        // 手机号
        mobile = etUserName.getText().toString();
        //请求发送验证码接口
        Map<String, String> params = new HashMap<>();
        // The number is read from the field again here rather than reused from login, so it
        // reflects the field at the moment the captcha passed.
        params.put("phone", OkHttp666.encryptAES(mobile));
        params.put("validate", validate);


        final Context context = mContext;
        VolleyRequest.postStringRegister(context, UrlConstants_yun.URL_SENDSMSCODE, null, this, params, new VolleyInterface(mContext) {
            @Override
            public void onError(VolleyError error) {
                LogUtil.e(error.getMessage());
            }

            @Override
            public void onSuccess(String s) {
                Log.i("tag", "onSuccess: " + s);
                RootResponse_yun loginRsp = null;
                try {
                    // A body that fails to parse, or parses to null, shows the generic
                    // unknown-error toast and changes nothing else.
                    loginRsp = JSON.parseObject(s, RootResponse_yun.class);
                    Log.i("tag", "onSuccess: " + s);
                } catch (Exception e) {
                    Logg.e(e.toString());
                    ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                    return;
                }
                if (loginRsp == null) {
                    ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                    return;
                }
                if (loginRsp.isSuccess()) {
                    Log.i("tag", "短信验证码发送成功");
                    // A response with code 100002000 that is not a success matches no branch, so
                    // it shows nothing and the countdown does not start.
                    onSendVerificationCodeSuccess();
                } else if (!"100002000".equals(loginRsp.getCode())) {
                    //发送验证码失败
                    if ("100008".equals(loginRsp.getCode())) {
                        ToastUtils.showToast(mContext, loginRsp.getMessage());
                    } else if ("100002".equals(loginRsp.getCode())) {
                        // Codes 100002 and 100003 also shake the phone or code field to point at
                        // the problem. Code 100008 shows the server's own message instead of a
                        // local string.
                        ToastUtils.showToast(mContext, getResources().getString(R.string.login_null));
                        etUserName.StartShakeAnimation();
                    } else if ("100003".equals(loginRsp.getCode())) {
                        ToastUtils.showToast(mContext, getResources().getString(R.string.login_error_pwd));
                        etUserPassword.startAnimation(ClearEditText.shakeAnimation(5));
                    } else {
                        ToastUtils.showToast(mContext, getResources().getString(R.string.login_fail));
                    }
                }
            }
        });
    }


    /**
     * Uploads the device token for the logged-in user and then moves on from the login screen. A
     * null token is left out of both maps, while an empty string is still sent.
     */
    private void sendRequestDeviceToken(String deviceToken, final String userCodeStr) {
        final CommonDataSharedPrefes mSharedPrefesUtil = new CommonDataSharedPrefes(this);
        String method = "hrms.im.uploadInfo";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userCode", mSharedPrefesUtil.getUserCode());
        if (deviceToken != null) {
            map.put("deviceToken", deviceToken);
        }
        map.put("deviceType", "1");
        map.put("mechine", "1");

        // The same keys are put both into the map given to APIUtils.getParams and straight into
        // the resulting params. userCode is set last from the argument, so it wins over any value
        // getParams placed there.
        Map<String, String> params = APIUtils.getParams(mContext, method, map);
        if (deviceToken != null) {
            params.put("deviceToken", deviceToken);
        }
        params.put("deviceType", "1");
        params.put("mechine", "1");
        params.put("userCode", userCodeStr);


        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_APPSERVICE, mSharedPrefesUtil.getUserToken(), this, params, new VolleyInterface(mContext) {
            @Override
            public void onError(VolleyError error) {
                // A failed upload is handled as an empty success, so navigation happens whether or
                // not the token reached the server.
                onSuccess("");
            }

            @Override
            public void onSuccess(String result) {
                Logg.i(result);
                // show_label defaults to false and is set true before opening the label screen.
                // That screen therefore appears only after the first login on this install, and
                // later logins go straight to the main screen.
                boolean handled = (boolean) SPUtils.get(LoginActivity.this.getBaseContext(), "show_label", false);
                if (!handled) {
                    SPUtils.put(LoginActivity.this.getBaseContext(), "show_label", true);
                    Intent intent = new Intent(mContext, LabelActivity_yun.class);
                    intent.putExtra("data_from", "LoginActivity_yun");
                    startActivity(intent);
                    finish();
                } else {
                    startActivity(new Intent(LoginActivity.this.mContext, MainActivity.class));
                    finish();
                }
            }
        });
    }

    /**
     * Posts the encrypted phone and the SMS code to the login endpoint. On success it persists the
     * profile and then calls sendRequestDeviceToken, which handles navigation. A network error is
     * ignored.
     */
    public void sendLoginRequest() {
        //请求登陆接口
        Map<String, String> params = new HashMap<>();
        params.put("phone", OkHttp666.encryptAES(phone));
        params.put("code", userPassword);
        final Context context = mContext;
        VolleyRequest.postStringRegister(context, UrlConstants_yun.URL_LOGINBYSMSCODE, null, this, params, new VolleyInterface(context) {
            @Override
            public void onError(VolleyError error) {

            }

            @Override
            public void onSuccess(String s) {
                RootResponse_yun<LoginResponse_yun> loginRsp = null;
                try {
                    // An anonymous TypeReference keeps the generic type, so getData returns a
                    // LoginResponse_yun instead of a bare JSON object.
                    loginRsp = JSON.parseObject(
                            s,
                            new TypeReference<RootResponse_yun<LoginResponse_yun>>() {
                            });
                    Log.i("tag", "onSuccess");
                } catch (Exception e) {
                    Logg.e(e.toString());
                    ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                    return;
                }
                if (loginRsp == null) {
                    ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                    return;
                }
                if (loginRsp.isSuccess()) {
                    CommonDataSharedPrefes mSharedPrefesUtil = new CommonDataSharedPrefes(mContext);
                    LoginResponse_yun loginResponse = loginRsp.getData();
                    String centerUserNameStr = mSharedPrefesUtil.getUserName();
                    // If the returned user name differs from the stored one, upload state is
                    // marked finished and all preferences and database tables are cleared before
                    // the new profile is written. This keeps the previous account's data from
                    // mixing with the new one.
                    if (!centerUserNameStr.equals(loginResponse.getUserName())) {
                        APIUtils.setUploadFinishedState(mContext);
                        SharedPrefesUtils.clearAll(mContext);
                        DbUtils.clearAlldb();
                    }
                    String userCodeStr = loginResponse.getUserCode();
                    Map<String, String> u = new HashMap<>();
                    u.put("user_code", userCodeStr);
                    MobileAgent.onEvent2(mContext, "b_login_success", u);

                    mSharedPrefesUtil.setUserPhoto(loginResponse.getUserPhoto());
                    mSharedPrefesUtil.setUserType(loginResponse.getUserType());
                    mSharedPrefesUtil.setUserName(loginResponse.getUserName());
                    mSharedPrefesUtil.setUserGender(loginResponse.getGender());
                    mSharedPrefesUtil.setUserToken(loginResponse.getToken());
                    mSharedPrefesUtil.setUserAge(loginResponse.getAge());
                    mSharedPrefesUtil.setUserBirthDate(loginResponse.getBirthDate());
                    mSharedPrefesUtil.setUserCode(loginResponse.getUserCode());
                    mSharedPrefesUtil.setUserRealName(loginResponse.getRealName());
                    mSharedPrefesUtil.setUserMobile(loginResponse.getMobile());
                    // The stored password is the SMS code just used, since userPassword holds the
                    // code field.
                    mSharedPrefesUtil.setUserPwd(userPassword);
                    mSharedPrefesUtil.setRecommendcode(loginResponse.getRecommendCode());
                    mSharedPrefesUtil.setRecommender(loginResponse.getRecommender());
                    mSharedPrefesUtil.setCertno(loginResponse.getCertNo());
                    mSharedPrefesUtil.setAddress(loginResponse.getAddress());
                    mSharedPrefesUtil.setUnit(loginResponse.getUnit());
                    mSharedPrefesUtil.setStatus(loginResponse.getMaritalStatus());
                    mSharedPrefesUtil.setDomicileplace(loginResponse.getDomicilePlace());
                    mSharedPrefesUtil.setRecommendFlag(loginResponse.getRecommendFlag());

                    //存储医生数据
                    mSharedPrefesUtil.setDocName(loginResponse.docName);
                    // The doctor fields are read straight from public fields of the response,
                    // unlike the getters used above.
                    mSharedPrefesUtil.setDocId(loginResponse.docId);
                    mSharedPrefesUtil.setDocPhoto(loginResponse.docPhoto);
                    mSharedPrefesUtil.setDocCareer(loginResponse.docCareer);
                    mSharedPrefesUtil.setDocGoodAtShow(loginResponse.docGoodatShow);
                    mSharedPrefesUtil.setDocGoodAt(loginResponse.docGoodat);
                    mSharedPrefesUtil.setDocRsume(loginResponse.docRsume);
                    mSharedPrefesUtil.setDocCerts(loginResponse.docCerts);
                    mSharedPrefesUtil.setDoclabels(loginResponse.docLabels);
                    mSharedPrefesUtil.setDomainName(loginResponse.domainName);


                    //上传deviceToken
                    String deviceTokenStr = (String) SPUtils.get(mContext, "deviceToken", "");
                    // setUserCode runs above before getUserCode is read here, so the upload
                    // carries the new user's code even after the preferences were cleared.
                    sendRequestDeviceToken(deviceTokenStr, mSharedPrefesUtil.getUserCode());
                }else {
                    // On a failed login only the server message is shown; stored data and the
                    // screen are left as they were.
                    ToastUtils.showToast(mContext, loginRsp.getMessage());
                }

            }
        });
    }

    /**
     * The enabled state is paired with the accent colour, and the disabled state below with grey,
     * so the look always matches whether the control accepts taps.
     */
    private void verificationBtnEnable() {
        verification_send.setEnabled(true);
        verification_send.setTextColor(getResources().getColor(R.color.color_627efb));
    }

    private void verificationBtnDisable() {
        verification_send.setEnabled(false);
        verification_send.setTextColor(getResources().getColor(R.color.text_color_666666));
    }

    //权限设置弹窗
    private void showPushSettingDialog() {
        // The prompt is shown only when Constant.IS_YUN is set; otherwise this method does
        // nothing.
        if (Constant.IS_YUN) {
            // The dialog is built once and kept in the field, so later calls show the same
            // instance again.
            if (mMyPushSettingDialog == null) {
                View contentView = getLayoutInflater().inflate(R.layout.dialog_push_setting_yun, null);
                TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
                if (UrlConstants_yun.NEW_LOGO_FOR_HUAWEI) {
                    String toDo = tv_title.getText().toString().trim();
                    // With the logo flag on, a fixed phrase in the dialog title is replaced by the
                    // app name string.
                    toDo = toDo.replace("云健康", getResources().getString(R.string.app_name));
                    tv_title.setText(toDo);
                }

                mMyPushSettingDialog = new MyDialog(mContext, contentView, R.style.DialogTheme, new MyCallback() {
                    @Override
                    public void okCallback(Object o) {
                        // The dialog is closed before the notification settings open, so it is not
                        // left on screen when the user returns.
                        mMyPushSettingDialog.cancel();
                        NotificationUtil.openPermissionSetting(LoginActivity.this.mContext);
                    }

                    @Override
                    public void cancleCallback(Object o) {
                        mMyPushSettingDialog.cancel();
                    }
                });
            }
            // Not cancelable, so the dialog closes only through one of its two buttons.
            mMyPushSettingDialog.setCancelable(false);
            mMyPushSettingDialog.showDialog();
        }
    }
}
