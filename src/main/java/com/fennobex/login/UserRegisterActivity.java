/*
 * Runs a registration form: it checks the user's input, gets an SMS code and, in the IS_WANKANG
 * mode, a picture code, then posts the account to the server and hands the credentials back to its
 * caller. onCreate inflates the layout and calls initBar, initView and initData in that order,
 * because initData attaches listeners to views that initView looks up. Clicks on views wired with
 * getFastClickListener are dispatched by id in onLimiteClick, which opens the sex, marital and
 * date pickers, starts SMS requests and calls attemptLogin. attemptLogin runs one of two check
 * lists, chosen by Constant.IS_WANKANG, and calls sendRequest only when every check passes. State
 * shared across these paths includes ckKey from the picture-code response, maritalStatus set by
 * the marital popup, the picker date fields, and verificationTime, which mHandler counts down to
 * unlock the SMS button.
 */
package com.fennobex.login;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.appcommon.Constant;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.log.Logg;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.comm.widget.LimitEditText;
import com.fennobex.model.comm.web.RootResponse;
import com.fennobex.model.login.ForgotPasswordResponse;
import com.fennobex.model.login.UserRegisterResponse;
import com.fennobex.network.OkHttp666;
import com.fennobex.network.RequestCallBack;
import com.fennobex.utils.CheckInputUtils;
import com.fennobex.utils.Utils;
import com.fennobex.widget.CustomEditText;
import com.fennobex.widget.VerifyCode;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Response;

/**
 * Implements PageRuler; onCreate calls its initBar, initView and initData directly, while
 * flushPage and saveData have empty bodies.
 */
public class UserRegisterActivity extends RootActivity implements PageRuler {

    /**
     * Number of one-second ticks the SMS button stays locked after a send; mHandler counts
     * verificationTime down from this value.
     */
    private static final int VERIFICATION_TIME_OUT = 60;

    /**
     * Picture-code input; initView looks it up only in IS_WANKANG mode, so it stays null otherwise
     * and is read only inside IS_WANKANG branches.
     */
    private CustomEditText employee_verification_code;

    /**
     * Phone number last sent with an SMS request; both SMS request methods set it from et_phone.
     */
    private String mobile;
    /**
     * Key returned with the picture code; it stays null until sendPicVerificationCodeRequest
     * succeeds, is sent back with the IS_WANKANG SMS request, and attemptLogin blocks IS_WANKANG
     * submission while it is empty.
     */
    private String ckKey;
    /**
     * Decrypted picture code, handed to mPicVerificationSend.refresh for drawing.
     */
    private String ckCode;

    /**
     * Comes from the launching intent's "token" extra; initData turns an empty string into null,
     * and sendRequest passes the value to the register request.
     */
    private String userToken;
    /**
     * Option views of the two bottom popups; they are rebound each time a popup is inflated.
     */
    private TextView pop_weihun,pop_sangou,pop_lihun,pop_yihun,pop_other,popMan,popWoman;
    private LimitEditText et_userName, et_realname, et_name_tjr;
    /**
     * et_sex, et_hunyinzhuangkuang and et_birthday get their text from pickers that onLimiteClick
     * opens when they are clicked.
     */
    private EditText et_password, et_password_confirm, et_phone, et_yzm_gm,
            et_number_tjr, et_shenfenzheng, et_hujisuozaidi, et_jiatingzhuzhi,
            et_gongzuodanwei, et_hunyinzhuangkuang, et_sex, et_birthday;
    private Button sign_in;
    /**
     * Shared by both popups, so each option handler in onLimiteClick dismisses whichever popup was
     * shown last.
     */
    private PopupWindow popupWindow;
    /**
     * Draws the picture code; it is bound only in IS_WANKANG mode, where each click on it fetches
     * a new code.
     */
    private VerifyCode mPicVerificationSend;
    private TextView verification_send;
    /**
     * Remaining countdown ticks; set to VERIFICATION_TIME_OUT on a successful send and lowered by
     * mHandler.
     */
    private int verificationTime;

    /**
     * Code sent as maritalStatus; it stays empty until an option in the marital popup is picked,
     * for example "1" after pop_weihun.
     */
    private String maritalStatus = "";

    /**
     * Countdown driver: each message lowers verificationTime by one, shows it, and schedules the
     * next message one second later while the count is above zero. Starting from 60, the first
     * message shows 59 at once and the sixtieth, about 59 seconds later, reaches 0 and ends the
     * lock.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Pre-decrement, so the label never shows the starting value.
            verification_send.setText((--verificationTime) + "秒后再次发送");
            if (verificationTime > 0) {
                mHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                // At zero the label is restored, and the button is enabled again only if the
                // current phone text passes CheckInputUtils.isPhoneNumberValid; otherwise it stays
                // disabled until the next successful send.
                verification_send.setText("发送验证码");
                //验证码倒计时结束时  判断电话号是否为空 或者是不是正确的格式   不是则设置label为灰色
                String phone = et_phone.getText().toString();
                if (CheckInputUtils.isPhoneNumberValid(phone)) {
                    verificationBtnEnable();
                } else {
                    verificationBtnDisable();
                }
            }
        }
    };

    /**
     * Created on the first birthday click and reused afterwards; year, month and day hold the date
     * it opens on.
     */
    private DatePickerDialog datePickerDialog;
    private int year;
    private int month;
    /**
     * month is zero-based, like Calendar.MONTH and DatePicker.
     */
    private int day;
    @Override
    public void initBar() {

        nvSetTitle("注册");
    }

    /**
     * Requires initView to have run first, because it attaches listeners to views that initView
     * assigns.
     */
    @Override
    public void initData() {

        et_sex.setOnClickListener(getFastClickListener());
        et_hunyinzhuangkuang.setOnClickListener(getFastClickListener());
        userToken = getIntent().getStringExtra("token");
        // Treat an empty token like a missing one, so the register request gets null in both
        // cases.
        if ("".equals(userToken)) {
            userToken = null;
        }
        Calendar mCalender = Calendar.getInstance();
        // Default picker date: today's month and day, 30 years back; if the current year is Y, the
        // picker first opens in year Y minus 30.
        year = mCalender.get(Calendar.YEAR) - 30;
        month = mCalender.get(Calendar.MONTH);
        day = mCalender.get(Calendar.DAY_OF_MONTH);
        et_birthday.setOnClickListener(getFastClickListener());
        sign_in.setOnClickListener(getFastClickListener());
        verification_send.setOnClickListener(getFastClickListener());
    }

    /**
     * Looks up every form field; the rows shown depend on Constant.IS_WANKANG.
     */
    @Override
    public void initView() {

        et_userName = (LimitEditText) findViewById(R.id.et_user_name);
        et_password = (EditText) findViewById(R.id.et_password);
        et_password_confirm = (EditText) findViewById(R.id.et_password_confirm);
        et_birthday = (EditText) findViewById(R.id.et_birthday);
        et_realname = (LimitEditText) findViewById(R.id.et_realname);
        et_phone = (EditText) findViewById(R.id.et_phone_num);
        et_sex = (EditText) findViewById(R.id.et_sex);
        sign_in = (Button) findViewById(R.id.btn_sign_in);
        verification_send = (TextView) findViewById(R.id.verification_send);
        et_number_tjr = (EditText) findViewById(R.id.et_number_tjr);
        et_name_tjr = (LimitEditText) findViewById(R.id.et_name_tjr);
        et_yzm_gm = (EditText) findViewById(R.id.et_yzm_gm);
        et_shenfenzheng = (EditText) findViewById(R.id.et_shenfenzheng);
        et_hujisuozaidi = (EditText) findViewById(R.id.et_hujisuozaidi);
        et_jiatingzhuzhi = (EditText) findViewById(R.id.et_jiatingzhuzhi);
        et_hunyinzhuangkuang = (EditText) findViewById(R.id.et_hunyinzhuangkuang);
        et_gongzuodanwei = (EditText) findViewById(R.id.et_gongzuodanwei);
        // IS_WANKANG mode hides eight rows, binds the picture-code view and its click handler, and
        // fetches a first code.
        if (Constant.IS_WANKANG) {
            findViewById(R.id.rl_name).setVisibility(View.GONE);
            findViewById(R.id.rl_id).setVisibility(View.GONE);
            findViewById(R.id.rl_household_register).setVisibility(View.GONE);
            findViewById(R.id.rl_address).setVisibility(View.GONE);
            findViewById(R.id.rl_marriage).setVisibility(View.GONE);
            findViewById(R.id.rl_company_address).setVisibility(View.GONE);
            findViewById(R.id.rl_recommend_name).setVisibility(View.GONE);
            findViewById(R.id.rl_recommend_id).setVisibility(View.GONE);
            mPicVerificationSend = (VerifyCode) findViewById(R.id.pic_verification_send);
            mPicVerificationSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendPicVerificationCodeRequest();
                }
            });
            // Fetch a code right away so one is on screen before the user taps the image.
            sendPicVerificationCodeRequest();
            employee_verification_code = (CustomEditText) findViewById(R.id.employee_verification_code);
        } else {
            // In the other mode only the picture-code row is hidden, and mPicVerificationSend and
            // employee_verification_code stay null.
            findViewById(R.id.rl_pic_verify).setVisibility(View.GONE);
        }
    }

    @Override
    public void flushPage() {

    }

    @Override
    public void saveData() {

    }

    /**
     * Drop pending countdown ticks so none of them updates the views after the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The platform requires window features to be requested before setContentView adds
        // content.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_register);
        super.onCreate(savedInstanceState);
        // These three must run in this order; initData dereferences the views that initView
        // assigns.
        initBar();
        initView();
        initData();
    }

    /**
     * Clears old errors, reads all fields and runs the checks for the current mode. Every failing
     * field gets its own error, but because each failure overwrites focusView, only the field of
     * the last failing check in the sequence gets focus. sendRequest runs only when no check
     * failed.
     */
    private void attemptLogin() {

        // Reset errors.
        et_userName.setError(null);
        et_password_confirm.setError(null);
        et_password.setError(null);
        et_phone.setError(null);
        et_realname.setError(null);
        et_sex.setError(null);
        et_birthday.setError(null);
        et_yzm_gm.setError(null);
        et_name_tjr.setError(null);
        et_number_tjr.setError(null);
        et_shenfenzheng.setError(null);
        et_hujisuozaidi.setError(null);
        et_jiatingzhuzhi.setError(null);
        et_hunyinzhuangkuang.setError(null);
        et_gongzuodanwei.setError(null);

        // Store values at the time of the login attempt.
        String userName = et_userName.getText().toString();
        String password = et_password.getText().toString();
        String passwordConfirm = et_password_confirm.getText().toString();
        String realName = et_realname.getText().toString();
        String mobile = et_phone.getText().toString();
        String sex = et_sex.getText().toString();
        String birth_date = et_birthday.getText().toString();
        String smsCode = et_yzm_gm.getText().toString();
        String recommender = et_name_tjr.getText().toString();
        String recommendCode = et_number_tjr.getText().toString();
        String certNo = et_shenfenzheng.getText().toString();
        String address = et_hujisuozaidi.getText().toString();
        String address2 = et_jiatingzhuzhi.getText().toString();
        // This local shadows the field of the same name: it holds the marital text on screen and
        // is only tested for emptiness, while sendRequest sends the code held in the field.
        String maritalStatus = et_hunyinzhuangkuang.getText().toString();
        String address3 = et_gongzuodanwei.getText().toString();
        // cancel records any failure; focusView is non-null whenever cancel is true, since every
        // failing branch sets both.
        boolean cancel = false;
        View focusView = null;
        if (Constant.IS_WANKANG) {
            // Password checks are chained with else-if, so at most one password error shows per
            // attempt; here a password shorter than 6 characters, including an empty one, fails
            // isPasswordValid first.
            if (!isPasswordValid(password)) {
                et_password.setError(getString(R.string.password_error_invalid), null);
                focusView = et_password;
                cancel = true;
            } else if (!et_password.getText().toString().equals(et_password_confirm.getText().toString())) {
                et_password_confirm.setError(getString(R.string.password_confirm_error), null);
                focusView = et_password_confirm;
                cancel = true;
            } else if (TextUtils.isEmpty(passwordConfirm)) {
                et_password_confirm.setError(getString(R.string.password_error_null), null);
                focusView = et_password_confirm;
                cancel = true;
            } else if (TextUtils.isEmpty(password)) {
                et_password.setError(getString(R.string.password_error_null), null);
                focusView = et_password;
                cancel = true;
            }
            // From here on the checks are separate ifs, so all failing fields show their errors
            // together.
            if (TextUtils.isEmpty(smsCode)) {
                et_yzm_gm.setError(getString(R.string.yzm_error_num));
                focusView = et_yzm_gm;
                cancel = true;
            }
            // IS_WANKANG also needs a typed picture code and a ckKey from a successful
            // picture-code fetch.
            if (TextUtils.isEmpty(employee_verification_code.getText().toString()) || TextUtils.isEmpty(ckKey)) {
                employee_verification_code.setError(getString(R.string.yzm_error_pic_num));
                focusView = employee_verification_code;
                cancel = true;
            }
            if (TextUtils.isEmpty(mobile)) {
                et_phone.setError(getString(R.string.phone_error_null));
                focusView = et_phone;
                cancel = true;
            } else if (!isPhoneNumValid(mobile)) {
                et_phone.setError(getString(R.string.phone_error_invalid));
                focusView = et_phone;
                cancel = true;
            }
            if (TextUtils.isEmpty(birth_date)) {
                et_birthday.setError("请选择您的出生日期");
                focusView = et_birthday;
                cancel = true;
            }
            if (TextUtils.isEmpty(sex)) {
                et_sex.setError("请选择您的性别");
                focusView = et_sex;
                cancel = true;
            }
            // The user-name check runs last, so it takes focus whenever it fails; a name of 10 or
            // more characters gets the length-specific message.
            if (TextUtils.isEmpty(userName)) {
                et_userName.setError(getString(R.string.user_name_error_null));
                focusView = et_userName;
                cancel = true;
            } else if (!isUserNameValid(userName)) {
                if (userName.length() >= 10) {
                    et_userName.setError(getString(R.string.user_name_length_error));
                } else {
                    et_userName.setError(getString(R.string.user_name_error_invalid));
                }
                focusView = et_userName;
                cancel = true;
            }
            // Any failure focuses one field and sends nothing.
            if (cancel) {
                focusView.requestFocus();
            } else {
                // UTF-8 is a charset every Java platform must support, so this exception is not
                // expected; it is only printed.
                try {
                    sendRequest();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // This mode also requires the personal fields, the ID number and the recommender data,
            // each with its own error message.
            if (TextUtils.isEmpty(address3)) {
                et_gongzuodanwei.setError(getString(R.string.tjr_error_gzdw));
                focusView = et_gongzuodanwei;
                cancel = true;
            }
            if (TextUtils.isEmpty(maritalStatus)) {
                et_hunyinzhuangkuang.setError(getString(R.string.tjr_error_hjszd));
                focusView = et_hunyinzhuangkuang;
                cancel = true;
            }
            if (TextUtils.isEmpty(address)) {
                et_hujisuozaidi.setError(getString(R.string.tjr_error_hjszd));
                focusView = et_hujisuozaidi;
                cancel = true;
            }
            if (TextUtils.isEmpty(address2)) {
                et_jiatingzhuzhi.setError(getString(R.string.tjr_error_jtzz));
                focusView = et_jiatingzhuzhi;
                cancel = true;
            }
            if (TextUtils.isEmpty(certNo)) {
                et_shenfenzheng.setError(getString(R.string.tjr_error_sfz_null));
                focusView = et_shenfenzheng;
                cancel = true;
            } else if (!et_shenfenzheng.getText().toString().matches(rgx)) {
                et_shenfenzheng.setError(getString(R.string.tjr_error_sfz_gs));
                focusView = et_shenfenzheng;
                cancel = true;
            }
            if (TextUtils.isEmpty(smsCode)) {
                et_yzm_gm.setError(getString(R.string.yzm_error_num));
                focusView = et_yzm_gm;
                cancel = true;
            }
            if (!Constant.IS_WANKANG) {
                if (TextUtils.isEmpty(recommender)) {
                    et_name_tjr.setError(getString(R.string.tjr_error_name));
                    focusView = et_name_tjr;
                    cancel = true;
                }
                if (TextUtils.isEmpty(recommendCode)) {
                    et_number_tjr.setError(getString(R.string.tjr_error_num));
                    focusView = et_number_tjr;
                    cancel = true;
                } else if (!et_number_tjr.getText().toString().matches(regex)) {
                    et_number_tjr.setError(getString(R.string.tjr_error_num_geshi));
                    focusView = et_number_tjr;
                    cancel = true;
                }
            }
            if (TextUtils.isEmpty(mobile)) {
                et_phone.setError(getString(R.string.phone_error_null));
                focusView = et_phone;
                cancel = true;
            } else if (!isPhoneNumValid(mobile)) {
                et_phone.setError(getString(R.string.phone_error_invalid));
                focusView = et_phone;
                cancel = true;
            }
            if (TextUtils.isEmpty(sex)) {
                et_sex.setError("请选择您的性别");
                focusView = et_sex;
                cancel = true;
            }
            if (TextUtils.isEmpty(birth_date)) {
                et_birthday.setError("请选择您的出生日期");
                focusView = et_birthday;
                cancel = true;
            }
            if (TextUtils.isEmpty(realName)) {
                et_realname.setError(getString(R.string.realname_error_null));
                focusView = et_realname;
                cancel = true;
            } else if (!isRealNameValid(realName)) {
                et_realname.setError(getString(R.string.realname_error_invalid));
                focusView = et_realname;
                cancel = true;
            }
            // Here empty fields are tested before length and match, so an empty confirm or
            // password field shows the empty-field message instead of the invalid one.
            if (TextUtils.isEmpty(passwordConfirm)) {
                et_password_confirm.setError(getString(R.string.password_error_null), null);
                focusView = et_password_confirm;
                cancel = true;
            } else if (TextUtils.isEmpty(password)) {
                et_password.setError(getString(R.string.password_error_null), null);
                focusView = et_password;
                cancel = true;
            } else if (!isPasswordValid(password)) {
                et_password.setError(getString(R.string.password_error_invalid), null);
                focusView = et_password;
                cancel = true;
            } else if (!et_password.getText().toString().equals(et_password_confirm.getText().toString())) {
                et_password_confirm.setError(getString(R.string.password_confirm_error), null);
                focusView = et_password_confirm;
                cancel = true;
            }
            if (TextUtils.isEmpty(userName)) {
                et_userName.setError(getString(R.string.user_name_error_null));
                focusView = et_userName;
                cancel = true;
            } else if (!isUserNameValid(userName)) {
                et_userName.setError(getString(R.string.user_name_error_invalid));
                focusView = et_userName;
                cancel = true;
            }
            if (cancel) {
                focusView.requestFocus();
            } else {
                try {
                    sendRequest();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Accepts 6 to 19 characters: "abcdef" passes, while "abcde" (5 characters) and any
     * 20-character string fail. Which characters are used is not checked.
     */
    private boolean isPasswordValid(String password) {

        return password.length() > 5 && password.length() < 20;
    }

    /**
     * Accepts 15 digits, 18 digits, or 17 digits followed by X or x; 17 digits plus "x" matches,
     * and 16 digits do not.
     */
    public static final String rgx = "(^\\d{15}$)|(^\\d{18}$)|(^\\d{17}(\\d|X|x)$)";
    /**
     * Three or four uppercase letters, the digit 1, then ten digits, 14 or 15 characters in all;
     * "ABC11234567890" matches. String.matches needs the whole input to match.
     */
    public static final String regex = "[A-Z]{3,4}[1](\\d){10}";

    /**
     * Accepts an 11-digit number, a 7- or 8-digit local number, the same with a 3- or 4-digit
     * prefix and a hyphen, and either of those followed by a hyphen and a 1- to 4-digit suffix.
     * matches() applies the pattern to the whole string: "010-12345678" and "12345678-12" pass,
     * "123456" fails. The pattern is compiled on every call.
     */
    private boolean isPhoneNumValid(String phoneNum) {

        Pattern pattern1 = Pattern.compile("((\\d{11})|^((\\d{7,8})|(\\d{4}|\\d{3})-(\\d{7,8})|" +
                "(\\d{4}|\\d{3})-(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1})|" +
                "(\\d{7,8})-(\\d{4}|\\d{3}|\\d{2}|\\d{1}))$)");

        return pattern1.matcher(phoneNum).matches();
    }

    /**
     * Only length is checked: 9 characters pass and 10 fail; the caller handles the empty case
     * first.
     */
    private boolean isRealNameValid(String realName) {

        return realName.length() < 10;
    }

    /**
     * Same rule as isRealNameValid: fewer than 10 characters passes.
     */
    private boolean isUserNameValid(String userName) {

        return userName.length() < 10;
    }


    /**
     * Builds the form body by reading the views again, not from attemptLogin's locals. Free-text
     * fields are URL-encoded as UTF-8, and the password is digested once with APIUtils.getMD5 and
     * sent under both userPwd and userPwdr. Fields hidden in IS_WANKANG mode are still sent with
     * whatever text they hold.
     */
    private void sendRequest() throws UnsupportedEncodingException {
        HashMap<String, String> params = new HashMap<>();
        params.put("userName", URLEncoder.encode(et_userName.getText().toString(), "utf-8"));
        String pwd = APIUtils.getMD5(et_password.getText().toString().getBytes());
        params.put("userPwd", pwd);
        params.put("userPwdr", pwd);
        params.put("birthDate", et_birthday.getText().toString());
        params.put("realName", URLEncoder.encode(et_realname.getText().toString(), "utf-8"));
        // In IS_WANKANG mode the phone goes through OkHttp666.encryptAES, as in that mode's SMS
        // request; otherwise it is sent as typed.
        if (Constant.IS_WANKANG) {
            params.put("mobile", OkHttp666.encryptAES(et_phone.getText().toString()));
        } else {
            params.put("mobile", et_phone.getText().toString());
        }
        // Any text other than "男" maps to "2"; the checks have already rejected an empty sex
        // field.
        params.put("gender", et_sex.getText().toString().equals("男") ? "1" : "2");
        params.put("smsCode", et_yzm_gm.getText().toString());
        params.put("recommender", URLEncoder.encode(et_name_tjr.getText().toString(), "utf-8"));
        params.put("recommendCode", et_number_tjr.getText().toString());
        params.put("certNo", et_shenfenzheng.getText().toString());
        params.put("address", URLEncoder.encode(et_jiatingzhuzhi.getText().toString(), "utf-8"));
        params.put("unit", URLEncoder.encode(et_gongzuodanwei.getText().toString(), "utf-8"));
        // Taken from the field that the popup sets, so it is empty when no option was chosen, as
        // in IS_WANKANG mode where that row is hidden.
        params.put("maritalStatus", maritalStatus);
        params.put("domicilePlace", URLEncoder.encode(et_hujisuozaidi.getText().toString(), "utf-8"));

        // userToken is null when the caller passed no token or an empty one.
        VolleyRequest.postStringRegister(this, UrlConstants.URL_REGISTER, userToken, this, params, new VolleyInterface(this) {

            @Override
            public void onSuccess(String result) {
                Log.i("tag", "onSuccess: " + result);
                // Parsed with fastjson; the outcome comes from isSuccess on the body, so a
                // delivered response can still be a refusal.
                UserRegisterResponse responseBean = JSON.parseObject(result, UserRegisterResponse.class);
                // On success the name and the typed password go into CommonDataSharedPrefes and
                // into the result intent with code 100, then the activity finishes so the caller
                // receives them.
                if (responseBean.isSuccess()) {
                    ToastUtils.showToast(UserRegisterActivity.this, "注册成功！自动为您登录");
                    Intent intent = new Intent();
                    intent.putExtra("userName", et_userName.getText().toString());
                    intent.putExtra("userPwd", et_password.getText().toString());
                    //保存数据到本地
                    CommonDataSharedPrefes sp = new CommonDataSharedPrefes(mContext);
                    sp.setUserName(et_userName.getText().toString());
                    sp.setUserPwd(et_password.getText().toString());
                    setResult(100, intent);
                    finish();
                } else {
                    // A refusal shows the server message and leaves the form as it is for another
                    // attempt.
                    ToastUtils.showToast(UserRegisterActivity.this, responseBean.getMessage());

                }
            }

            @Override
            public void onError(VolleyError error) {
                Log.i("tag", "error: " + error);
                ToastUtils.showToast(UserRegisterActivity.this, error.getMessage());
            }
        });
    }

    /**
     * Shows a fixed toast, sets the countdown to VERIFICATION_TIME_OUT, queues the first tick and
     * disables the button, which stays disabled until mHandler's count reaches zero.
     */
    private void onSendVerificationCodeSuccess() {
        Toast.makeText(this, "发送验证码成功", Toast.LENGTH_SHORT).show();
        verificationTime = VERIFICATION_TIME_OUT;
        mHandler.sendEmptyMessage(0);
        verificationBtnDisable();
    }

    /**
     * Same as the overload above, but shows the server's message; the IS_WANKANG SMS request uses
     * it.
     */
    private void onSendVerificationCodeSuccess(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        verificationTime = VERIFICATION_TIME_OUT;
        mHandler.sendEmptyMessage(0);
        verificationBtnDisable();
    }

    /**
     * Disabled look: grey background and grey text; a disabled view ignores clicks, so no second
     * request can start during the countdown.
     */
    private void verificationBtnDisable() {
        verification_send.setEnabled(false);
        verification_send.setBackgroundResource(R.color.space_dcdcdc);
        verification_send.setTextColor(getResources().getColor(R.color.text_color_666666));
    }

    /**
     * Restores the clickable look; only the end of mHandler's countdown calls it.
     */
    private void verificationBtnEnable() {
        verification_send.setEnabled(true);
        verification_send.setBackgroundResource(R.drawable.verification_code_btn);
        verification_send.setTextColor(getResources().getColor(R.color.green));
    }

    /**
     * Sends the typed phone as "phone" to MOBILE_SMS_ZC, parses the body with Gson into
     * RootResponse, and starts the countdown in onSuccess.
     */
    private void sendVerificationCodeRequest() {
        mobile = et_phone.getText().toString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("phone", mobile);
        OkHttp666.post(mContext, paramsMap, UrlConstants.MOBILE_SMS_ZC, new RequestCallBack<RootResponse>(mContext, true) {
            @Override
            public RootResponse parseNetworkResponse(Response response, int id) throws Exception {
                String responseStr = response.body().string();
                return new Gson().fromJson(responseStr, RootResponse.class);
            }

            @Override
            public void onSuccess(RootResponse response, int id) {
                onSendVerificationCodeSuccess();
            }

        });
    }

    /**
     * IS_WANKANG variant: sends the phone encrypted with OkHttp666.encryptAES, the typed picture
     * code as ckCode and the ckKey from the last picture fetch, which is null if no fetch has
     * succeeded yet.
     */
    private void sendVerificationCodeRequest_WK() {
        mobile = et_phone.getText().toString();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("mobile", OkHttp666.encryptAES(mobile));
        paramsMap.put("ckCode", employee_verification_code.getText().toString());
        paramsMap.put("ckKey", ckKey);
        OkHttp666.post(mContext, paramsMap, UrlConstants.MOBILE_SMS_ZC_WK, new RequestCallBack<RootResponse>(mContext, true) {
            @Override
            public RootResponse parseNetworkResponse(Response response, int id) throws Exception {
                String responseStr = response.body().string();
                return new Gson().fromJson(responseStr, RootResponse.class);
            }

            @Override
            public void onSuccess(RootResponse response, int id) {
                onSendVerificationCodeSuccess(response.getMessage());
            }

        });
    }

    /**
     * Opens the marital popup at the bottom of the screen and dims the activity window to half
     * opacity. The dismiss listener restores full opacity, so back key, outside touch and option
     * clicks all undim the screen. The options are dispatched in onLimiteClick, which sets the
     * text and the code, then dismisses.
     */
    private void showPoWindon() {
        final WindowManager.LayoutParams params;
        View view = LayoutInflater.from(mContext).inflate(R.layout.po_selet_pop_window, null);
        pop_weihun = (TextView) view.findViewById(R.id.pop_weihun);
        pop_sangou = (TextView) view.findViewById(R.id.pop_sangou);
        pop_lihun = (TextView) view.findViewById(R.id.pop_lihun);
        pop_yihun = (TextView) view.findViewById(R.id.pop_yihun);
        pop_other = (TextView) view.findViewById(R.id.pop_other);
        pop_weihun.setOnClickListener(getFastClickListener());
        pop_sangou.setOnClickListener(getFastClickListener());
        pop_lihun.setOnClickListener(getFastClickListener());
        pop_yihun.setOnClickListener(getFastClickListener());
        pop_other.setOnClickListener(getFastClickListener());

        // Focusable so the popup view gets key events, which lets the back-key listener below
        // work.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        //设置背景颜色，透明
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        //设置动画效果
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        view.setFocusableInTouchMode(true);
        // params is the window's attribute object; it is final so the dismiss listener can reset
        // its alpha.
        params = UserRegisterActivity.this.getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);

        // Consume only the back key, by dismissing the popup; any other key passes through.
        view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    //返回键
                    case KeyEvent.KEYCODE_BACK:
                        popupWindow.dismiss();
                        return true;
                }
                return false;
            }
        });
        // Every dismissal comes through here, so the dimming cannot outlive the popup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                UserRegisterActivity.this.getWindow().setAttributes(params);
            }
        });

        //设置窗口显示位置
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Same popup steps as showPoWindon, with two options that set the sex field to "男" or "女".
     */
    private void showPopWindon() {
        final WindowManager.LayoutParams params;
        View view = LayoutInflater.from(mContext).inflate(R.layout.sex_selet_pop_window, null);
        popMan = (TextView) view.findViewById(R.id.pop_man);
        popWoman = (TextView) view.findViewById(R.id.pop_woman);
        popMan.setOnClickListener(getFastClickListener());
        popWoman.setOnClickListener(getFastClickListener());

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        //设置背景颜色，透明
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        //设置动画效果
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        view.setFocusableInTouchMode(true);
        params = UserRegisterActivity.this.getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);

        view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    //返回键
                    case KeyEvent.KEYCODE_BACK:
                        popupWindow.dismiss();
                        return true;
                }
                return false;
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                params.alpha = 1f;
                UserRegisterActivity.this.getWindow().setAttributes(params);
            }
        });

        //设置窗口显示位置
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Dispatches clicks by view id; the option ids come from the popups, which share popupWindow.
     */
    @Override
    public void onLimiteClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.verification_send:
                if (Constant.IS_WANKANG) {
                    // Only length is checked before sending: an empty field asks for a number,
                    // fewer than 11 characters asks the user to check it, and a longer string goes
                    // through to the request.
                    if (et_phone.getText().toString().length() < 1) {
                        ToastUtils.showToast(this, "请输入手机号码");
                        return;
                    }
                    if (et_phone.getText().toString().length() < 11) {
                        ToastUtils.showToast(this, "请核对手机号码");
                        return;
                    }
                    // IS_WANKANG also needs the picture code typed before an SMS can be requested.
                    if (TextUtils.isEmpty(employee_verification_code.getText().toString())) {
                        ToastUtils.showToast(this, "请输入图形验证码");
                        return;
                    }
                    sendVerificationCodeRequest_WK();
                } else {
                    if (et_phone.getText().toString().length() < 1) {
                        com.fennobex.network.ToastUtils.showToast(this, "请输入手机号码");
                        return;
                    }
                    if (et_phone.getText().toString().length() < 11) {
                        com.fennobex.network.ToastUtils.showToast(this, "请核对手机号码");
                        return;
                    }
                    sendVerificationCodeRequest();
                }
                break;
            case R.id.btn_sign_in:
                // Submission also requires Utils.isFastClick() to return true.
                if (Utils.isFastClick()) {
                    attemptLogin();
                }
                break;
            case R.id.et_sex:
                hideSoftInput();
                showPopWindon();
                break;
            case R.id.pop_man:
                et_sex.setText("男");
                popupWindow.dismiss();
                break;
            case R.id.pop_woman:
                et_sex.setText("女");
                popupWindow.dismiss();
                break;
            case R.id.et_hunyinzhuangkuang:
                hideSoftInput();
                showPoWindon();
                break;
            // Each marital option writes its label to the field and a fixed code to maritalStatus
            // for sendRequest.
            case R.id.pop_weihun:
                et_hunyinzhuangkuang.setText("未婚");
                maritalStatus = "1";
                popupWindow.dismiss();
                break;
            case R.id.pop_sangou:
                et_hunyinzhuangkuang.setText("丧偶");
                maritalStatus = "3";
                popupWindow.dismiss();
                break;
            case R.id.pop_lihun:
                et_hunyinzhuangkuang.setText("离婚");
                maritalStatus = "4";
                popupWindow.dismiss();
                break;
            case R.id.pop_yihun:
                et_hunyinzhuangkuang.setText("已婚");
                maritalStatus = "6";
                popupWindow.dismiss();
                break;
            case R.id.pop_other:
                et_hunyinzhuangkuang.setText("其他");
                maritalStatus = "7";
                popupWindow.dismiss();
                break;
            case R.id.et_birthday:
                hideSoftInput();
                // Reuse the dialog, moved to the last accepted date or the default one.
                if (datePickerDialog != null) {
                    datePickerDialog.updateDate(year, month, day);
                } else {
                    datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int tempYear, int monthOfYear, int dayOfMonth) {
                            // Rejects future dates: the choice becomes midnight of that day
                            // through the year-minus-1900 Date constructor and is compared with
                            // now, so today is accepted, while tomorrow shows a toast and keeps
                            // the previous value.
                            Date nowDate = new Date();
                            Date selectDate = new Date(tempYear - 1900, monthOfYear, dayOfMonth);
                            long selectTime = selectDate.getTime();
                            long nowTime = nowDate.getTime();
                            if (selectTime > nowTime) {
                                ToastUtils.showToast(mContext, "请您选择正确的日期");
                                return;
                            }
                            // Formats yyyy-MM-dd with zero padding and a one-based month: year Y,
                            // monthOfYear 0 and day 5 give "Y-01-05".
                            DecimalFormat df = new DecimalFormat("00");
                            String tempDay = df.format(monthOfYear + 1);
                            df = new DecimalFormat("00");
                            tempDay += "-" + df.format(dayOfMonth);
                            et_birthday.setText(tempYear + "-" + tempDay);
                            // Remember the accepted date so the next opening starts there.
                            year = tempYear;
                            month = monthOfYear;
                            day = dayOfMonth;
                        }
                    }, year, month, day);
                }
                datePickerDialog.show();
                break;
        }
    }

    /**
     * Posts an empty form with no token to URL_TXYZM; on success it stores ckKey, decrypts the
     * returned code with OkHttp666.decryptAES and has mPicVerificationSend draw it. An exception
     * before ckKey is assigned keeps the previous key, and one thrown during decryption keeps the
     * new key with the old image. Network errors are only logged.
     */
    private void sendPicVerificationCodeRequest() {
        HashMap<String, String> params = new HashMap<>();
        VolleyRequest.postStringRegister(mContext, UrlConstants.URL_TXYZM, null, this, params, new VolleyInterface(mContext) {

            @Override
            public void onSuccess(String result) {
                Log.i("tag", "onSuccess: " + result);
                try {
                    ForgotPasswordResponse responseBean = JSON.parseObject(result, ForgotPasswordResponse.class);
                    Log.i("tag", "onSuccess: " + result);
                    ckKey = responseBean.getData().getCkKey();
                    String im = responseBean.getData().getCkCode();
                    ckCode = OkHttp666.decryptAES(im);
                    mPicVerificationSend.refresh(ckCode);
                } catch (Exception e) {
                    Logg.e(e.toString());
                }
            }

            @Override
            public void onError(VolleyError error) {
                Log.i("tag", "onSuccess: " + error.toString());
            }
        });
    }

}
