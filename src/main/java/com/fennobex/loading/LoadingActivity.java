/*
 * Acts as the launch screen: it shows a privacy-policy dialog until the user has accepted once,
 * then after a one-second delay checks the saved login token with the server and opens either the
 * main screen or the login screen. Acceptance is stored under the show_privacy preference, so
 * later launches skip the dialog and go straight to the delayed check. The activity serves as the
 * MyCallback for that flow: okCallback records consent, starts the push and statistics SDKs and
 * schedules the check, while cancleCallback records refusal and closes. The delayed check runs
 * through mHandler, which turns the CHECK_DELETE_OLD_VERSION message into a sendRequest call;
 * onNewIntent schedules the same check again.
 */
package com.fennobex.loading;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.app.RootApplication;
import com.fennobex.appcommon.Constant;
import com.fennobex.appcommon.MyCallback;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.log.Logg;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.comm.widget.CircleProgressbar4Dialog;
import com.fennobex.login.LoginActivity;
import com.fennobex.main.mainActivity.MainActivity;
import com.fennobex.main.mainActivity.PrivacyActivity;
import com.fennobex.main.mainActivity.ProtocolActivity;
import com.fennobex.model.loading.CheckTokenResponse;
import com.fennobex.utils.ChannelUtil;
import com.fennobex.utils.LogUtil;
import com.fennobex.utils.MyPreferences;
import com.fennobex.utils.PushHelper;
import com.fennobex.utils.SPUtils;
import com.fennobex.widget.MyDialog;
import com.fennobex.yun.domain.UrlConstants_yun;
import com.xywy.sdk.stats.MobileAgent;

import java.util.HashMap;
import java.util.Map;

public class  LoadingActivity extends RootActivity implements PageRuler, MyCallback {

    /**
     * Static reference set in onCreate to the most recently created instance; it is overwritten on
     * each creation and never cleared in this class.
     */
    public static LoadingActivity loadingActivity;
    public Handler mHandler;
    private final int DELETE_OLD_VERSION = 211;
    private final int CHECK_VERSION = 212;
    private final int CHECK_DELETE_OLD_VERSION = 213;

    public LoadingActivity() {
        // Created in the constructor, so the no-argument Handler binds to the looper of the thread
        // building the activity, normally the main thread; only CHECK_DELETE_OLD_VERSION is acted
        // on and any other what value is ignored.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message mmsg) {
                super.handleMessage(mmsg);

                switch (mmsg.what) {
                    case CHECK_DELETE_OLD_VERSION:
                        sendRequest();
                        break;
                }
            }

        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set, so it comes ahead of
        // setContentView; calling it afterwards throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Constant.IS_YUN) {
            setContentView(R.layout.activity_loading_yun);
        } else {
            setContentView(R.layout.activity_loading);
        }
        super.onCreate(savedInstanceState);
        loadingActivity = this;
        initView();
        initData();
        // The flag defaults to false, so a fresh install sees the dialog; in this class it is set
        // to true only in okCallback.
        boolean isShow = (boolean) SPUtils.get(getBaseContext(), "show_privacy", false);
        if (!isShow) {
            LogUtil.i("未同意隐私政策,准备隐私政策的弹窗");
            if (Constant.IS_YUN) {
                if (mMyDialog == null) {
                    View dialogView = getLayoutInflater().inflate(R.layout.dialog_privacy_policy_yun, null);
                    TextView dialogTv = dialogView.findViewById(R.id.tv);
                    // When this flag is set, a fixed brand phrase in the dialog text is replaced
                    // by the app_name resource before any span is applied, which changes the text
                    // length; that is why every span below has two offset pairs, one per variant.
                    if (UrlConstants_yun.NEW_LOGO_FOR_HUAWEI) {
                        dialogTv.setText(dialogTv.getText().toString().trim().replace("云健康", getResources().getString(R.string.app_name)));
                    }
                    TextView tvPrivacyTop = dialogView.findViewById(R.id.tv_privacy_top);
                    if (UrlConstants_yun.NEW_LOGO_FOR_HUAWEI) {
                        tvPrivacyTop.setText(tvPrivacyTop.getText().toString().trim().replace("云健康", getResources().getString(R.string.app_name)));
                    }
                    SpannableStringBuilder ssbTop = new SpannableStringBuilder(tvPrivacyTop.getText().toString());
                    int color1 = getResources().getColor(R.color.color_627efb);
                    ForegroundColorSpan cspan1 = new ForegroundColorSpan(color1);
                    ForegroundColorSpan cspan2 = new ForegroundColorSpan(color1);

                    if (UrlConstants_yun.NEW_LOGO_FOR_HUAWEI) {
                        // Offsets are character positions in the exact resource text; with
                        // SPAN_EXCLUSIVE_EXCLUSIVE the range 130 to 141 styles the 11 characters
                        // at indexes 130 through 140. If the text is edited these numbers must
                        // move with it, and an end past the text length makes setSpan throw.
                        ssbTop.setSpan(cspan1, 130, 141, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        ssbTop.setSpan(cspan1, 128, 137, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    // LinkMovementMethod is what routes touches on the text to the ClickableSpan
                    // ranges; without it the TextClick spans would not fire.
                    tvPrivacyTop.setMovementMethod(LinkMovementMethod.getInstance());
                    tvPrivacyTop.setHighlightColor(getResources().getColor(R.color.c_202a3f));
                    if (UrlConstants_yun.NEW_LOGO_FOR_HUAWEI) {
                        // The clickable span covers the same range as the color span, and index 1
                        // opens the privacy screen.
                        ssbTop.setSpan(new TextClick(1), 130, 141, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        ssbTop.setSpan(new TextClick(1), 128, 137, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    tvPrivacyTop.setText(ssbTop);

                    TextView tvPrivacyBottom = dialogView.findViewById(R.id.tv_privacy_bottom);


                    if (UrlConstants_yun.NEW_LOGO_FOR_HUAWEI) {
                        tvPrivacyBottom.setText(tvPrivacyBottom.getText().toString().trim().replace("云健康", getResources().getString(R.string.app_name)));
                    }
                    SpannableStringBuilder ssbBottom = new SpannableStringBuilder(tvPrivacyBottom.getText().toString());

                    if (UrlConstants_yun.NEW_LOGO_FOR_HUAWEI) {
                        // The two ranges are separated by one unstyled character: 29 to 40 and 41
                        // to 49 leave index 40 plain, and 29 to 38 and 39 to 47 leave index 38
                        // plain; the first range opens the privacy screen and the second the
                        // protocol screen.
                        ssbBottom.setSpan(cspan1, 29, 40, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssbBottom.setSpan(cspan2, 41, 49, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        ssbBottom.setSpan(cspan1, 29, 38, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssbBottom.setSpan(cspan2, 39, 47, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    tvPrivacyBottom.setMovementMethod(LinkMovementMethod.getInstance());
                    tvPrivacyBottom.setHighlightColor(getResources().getColor(R.color.c_202a3f));
                    if (UrlConstants_yun.NEW_LOGO_FOR_HUAWEI) {
                        ssbBottom.setSpan(new TextClick(1), 29, 40, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssbBottom.setSpan(new TextClick(0), 41, 49, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        ssbBottom.setSpan(new TextClick(1), 29, 38, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                        ssbBottom.setSpan(new TextClick(0), 39, 47, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    tvPrivacyBottom.setText(ssbBottom);

                    mMyDialog = new MyDialog(mContext, dialogView, R.style.DialogTheme);

                }
                mMyDialog.setCancelable(false);
                mMyDialog.showDialog();
            } else {
                if (mMyDialog == null) {
                    View dialogView = getLayoutInflater().inflate(R.layout.layout_privacy_policy, null);
                    TextView tvPrivacyBottom = dialogView.findViewById(R.id.tv_privacy_bottom);

                    // Here the text comes from the privacy_bottom_str string rather than the
                    // layout; the ranges 6 to 12 and 13 to 19 each style six characters with index
                    // 12 left plain, and the first opens the protocol screen, the second the
                    // privacy screen, the reverse order of the other variant's bottom text.
                    SpannableStringBuilder ssbBottom = new SpannableStringBuilder(getString(R.string.privacy_bottom_str));
                    int color1 = getResources().getColor(R.color.c_0072b0);
                    ForegroundColorSpan cspan1 = new ForegroundColorSpan(color1);
                    ForegroundColorSpan cspan2 = new ForegroundColorSpan(color1);
                    ssbBottom.setSpan(cspan1, 6, 12, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssbBottom.setSpan(cspan2, 13, 19, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvPrivacyBottom.setMovementMethod(LinkMovementMethod.getInstance());
                    tvPrivacyBottom.setHighlightColor(getResources().getColor(R.color.c_202a3f));
                    ssbBottom.setSpan(new TextClick(0), 6, 12, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ssbBottom.setSpan(new TextClick(1), 13, 19, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvPrivacyBottom.setText(ssbBottom);

                    mMyDialog = new MyDialog(mContext, dialogView, R.style.DialogTheme);

                }
                mMyDialog.setCancelable(false);
                mMyDialog.showDialog();
            }
        } else {
            // Consent already given: skip the dialog and schedule the token check 1000 ms later
            // through mHandler.
            mHandler.sendEmptyMessageDelayed(CHECK_DELETE_OLD_VERSION, 1000);
        }
    }

    private MyDialog mMyDialog;

    @Override
    public void initBar() {
    }

    /**
     * Asks the system to show the uninstall prompt for a fixed package name; the user still has to
     * confirm it.
     */
    public void uninstall() {
        Intent uninstallIntent = new Intent();
        uninstallIntent.setAction(Intent.ACTION_DELETE);
        uninstallIntent.setData(Uri.parse("package:com.wellcare.health"));
        startActivity(uninstallIntent);
    }

    @Override
    public void initView() {
        initBar();
        if (Constant.IS_YUN && UrlConstants_yun.NEW_LOGO_FOR_HUAWEI) {
            ((ImageView) findViewById(R.id.iv_logo)).setImageResource(R.drawable.iv_logo_new);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void flushPage() {

    }

    @Override
    public void saveData() {

    }



    @Override
    public void okCallback(Object obj) {
        // Consent is recorded first, then the push and statistics SDKs start, then show_privacy is
        // persisted so the dialog is skipped on later launches, and finally the same one-second
        // check a returning user gets is scheduled.
        MyPreferences.getInstance(mContext).setAgreePrivacyAgreement(true);
        LogUtil.i("同意隐私政策,将setAgreePrivacyAgreement(true)");
        PushHelper.init(getApplicationContext());
        LogUtil.i("同意隐私政策,初始化友盟推送");
        initMobileAgent(mContext);
        SPUtils.put(getBaseContext(), "show_privacy", true);
        mHandler.sendEmptyMessageDelayed(CHECK_DELETE_OLD_VERSION, 1000);

    }

    @Override
    public void cancleCallback(Object obj) {
        // Refusal closes the activity without scheduling the token check, and show_privacy stays
        // false so the dialog appears again on the next launch.
        MyPreferences.getInstance(mContext).setAgreePrivacyAgreement(false);
        LogUtil.i("不同意隐私协议，则直接退出");
        finish();
    }

    /**
     * Click target for the policy links: index 0 opens ProtocolActivity and any other value opens
     * PrivacyActivity; the IS_YUN branches behave identically.
     */
    private class TextClick extends ClickableSpan {
        private int index;

        public TextClick(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View widget) {
            LogUtil.i("点击事件     index=" + index);
            if (Constant.IS_YUN) {
                if (index == 0) {
                    startActivity(new Intent(LoadingActivity.this, ProtocolActivity.class));
                } else {
                    startActivity(new Intent(LoadingActivity.this, PrivacyActivity.class));
                }
            } else {
                if (index == 0) {
                    startActivity(new Intent(LoadingActivity.this, ProtocolActivity.class));
                } else {
                    startActivity(new Intent(LoadingActivity.this, PrivacyActivity.class));
                }
            }
        }

        /**
         * Left empty to replace ClickableSpan's default, which paints the text in the link color
         * and underlines it; the separate ForegroundColorSpan supplies the color instead.
         */
        @Override
        public void updateDrawState(TextPaint ds) {

        }
    }

    /**
     * 判断软件是否安装
     */
    public boolean checkApkExist(Context context, String packageName) {
        // Null or empty names return false without querying; otherwise the package counts as
        // installed exactly when getApplicationInfo finds it, and NameNotFoundException maps to
        // false.
        if (packageName == null || "".equals(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void initMobileAgent(Context context) {
        String cloudSdkKey = "";
        // The SDK key is chosen by build flavor; SDK logging is enabled unconditionally and the
        // channel comes from ChannelUtil.
        if (Constant.IS_YUN) {
            cloudSdkKey = "YOUR_MOBILE_AGENT_APP_KEY";
        }
        MobileAgent.setLogEnabled(true);
        MobileAgent.initSdk(cloudSdkKey, context);
        MobileAgent.setChannel(ChannelUtil.getChannel(this));//上报渠道信息。
        MobileAgent.onError(context);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logg.i("new intent...............................");
        // Reopening the running activity with a new Intent reruns the delayed token check, so the
        // launch again routes to login or main.
        mHandler.sendEmptyMessageDelayed(CHECK_DELETE_OLD_VERSION, 1000);
    }

    public void sendRequest() {
        // mContext is not assigned in this class; when it is null the application context is used
        // so the preferences and the request below still have a Context.
        if (mContext == null) {
            mContext = RootApplication.getContext();
        }
        CommonDataSharedPrefes sharedPrefes = new CommonDataSharedPrefes(mContext);
        String userCode = sharedPrefes.getUserCode();
        String userkey = sharedPrefes.getUserToken();
        // No stored token means no session to check, so the user goes straight to login without a
        // network call.
        if (userkey == null || "".equals(userkey)) {
            startLogin();
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("userCode", userCode);
            // The token is passed as userkey and userCode goes in the form parameters; a false
            // return from the post call also leads to login.
            if (!VolleyRequest.postStringRegisterNoLoading5S(mContext, UrlConstants.URL_CHECKTOKEN, userkey, this, params, new VolleyInterface(mContext) {
                @Override
                public void onSuccess(String result) {
                    CheckTokenResponse mCheckTokenResponse;
                    try {
                        mCheckTokenResponse = JSON.parseObject(result, CheckTokenResponse.class);
                        Log.i("tag", "onSuccess: " + result);
                    } catch (Exception e) {
                        Logg.e(e.toString());
                        ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                        startLogin();
                        return;
                    }
                    // A successful response whose data flag is true opens the main screen; success
                    // with data false shows the expired message and opens login; any other
                    // response, a parse error or a network error opens login, so each handled
                    // outcome ends by starting exactly one screen.
                    if (mCheckTokenResponse != null && mCheckTokenResponse.isSuccess()) {
                        if (mCheckTokenResponse.isData()) {
                            startMain();
                        } else {
                            ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.error_outoftime));
                            startLogin();
                        }
                    } else {
                        startLogin();
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    startLogin();
                }
            })) {
                startLogin();
            }
        }
    }

    /**
     * Both flavor branches open the same LoginActivity, as startMain does with MainActivity;
     * neither method finishes this activity.
     */
    private void startLogin() {
        if (Constant.IS_YUN) {
            startActivity(new Intent(mContext, LoginActivity.class));
        } else {
            startActivity(new Intent(mContext, LoginActivity.class));
        }
    }

    private void startMain() {
        if (Constant.IS_YUN) {
            startActivity(new Intent(mContext, MainActivity.class));
        } else {
            startActivity(new Intent(mContext, MainActivity.class));
        }
    }

    /**
     * Chooses the next screen from getUserKey without any server check: an empty key opens login,
     * any other value opens main, and the progress dialog is shown and dismissed within the same
     * call.
     */
    public void startApp() {
        final CircleProgressbar4Dialog dialogNetError = CircleProgressbar4Dialog.getInstance("");
        dialogNetError.show(getFragmentManager(), "");
        CommonDataSharedPrefes userInfo = new CommonDataSharedPrefes(this);

        String key = userInfo.getUserKey();
        if ("".equals(key)) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }

        dialogNetError.dismiss();
    }


}
