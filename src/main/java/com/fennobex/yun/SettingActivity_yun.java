/*
 * Shows the settings screen and sends three server requests from it: toggling the recommendation
 * flag, logging out, and checking whether the account may be deactivated. onCreate builds the
 * views before it reads stored user data, so the on/off icon exists when initData sets its image.
 * onLimiteClick chooses a request or screen by view id. Each request reads the user code and token
 * from CommonDataSharedPrefes. A successful flag update writes the returned profile back into
 * those preferences, and a successful logout wipes them along with the database.
 */
package com.fennobex.yun;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.VolleyError;
import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.db.DbUtils;
import com.fennobex.comm.log.Logg;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.preference.SharedPrefesUtils;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.utils.App;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.utils.UserUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.utils.SPUtils;
import com.fennobex.yun.domain.LoginResponse_yun;
import com.fennobex.yun.domain.RootResponse_yun;
import com.fennobex.yun.domain.UrlConstants_yun;
import com.xywy.sdk.stats.MobileAgent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @category 设置Activity
 */
public class SettingActivity_yun extends RootActivity implements PageRuler {
    /**
     * Switch icon for the recommendation flag; it is disabled while an update request is in
     * flight.
     */
    private ImageView iv_on_off;
    /**
     * Local mirror of the flag: true when the stored recommendFlag is 1, flipped only after the
     * server accepts an update.
     */
    private boolean isOn;
    /**
     * Filled from preferences in initData and overwritten in sendLogOutRequest before each logout.
     */
    private String userCode;
    private String userToken;


    @Override
    public void flushPage() {
    }

    /**
     * 设置标题栏
     */
    @Override
    public void initBar() {
        nvSetTitle("设置");
        nvShowLeftButton(true);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        CommonDataSharedPrefes prefes = new CommonDataSharedPrefes(mContext);
        // Any stored value other than 1, including 2, shows the switch as off.
        isOn = (prefes.getRecommendFlag() == 1) ? true : false;
        iv_on_off.setImageResource(isOn ? R.drawable.kq : R.drawable.gb);
        // These cached values are read here and are read again by sendLogOutRequest.
        userCode = prefes.getUserCode();
        userToken = prefes.getUserToken();
    }

    /**
     * 控件实例化
     */
    @Override
    public void initView() {
        initBar();
        ((TextView) findViewById(R.id.tv_version)).setText(getResources().getText(R.string.app_name) + "2.0.0");

        // These rows and the switch share the listener from getFastClickListener; onLimiteClick
        // handles their ids.
        findViewById(R.id.rl_my_info).setOnClickListener(getFastClickListener());
        findViewById(R.id.rl_log_off).setOnClickListener(getFastClickListener());

        // The recommendation row is shown only when this version constant is true.
        findViewById(R.id.rl_recommend).setVisibility(UrlConstants_yun.IS_VERSION_1_3_0_HIGHER? View.VISIBLE: View.GONE);

        iv_on_off = (ImageView) findViewById(R.id.iv_on_off);
        iv_on_off.setOnClickListener(getFastClickListener());

        findViewById(R.id.btn_logout).setOnClickListener(getFastClickListener());
    }

    /**
     * activity oncreate
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires requestWindowFeature before setContentView; super.onCreate runs only
        // after the layout is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting_yun);

        super.onCreate(savedInstanceState);
        App.setContext(this);
        // initView must run before initData, because initData sets the image on iv_on_off, which
        // is only looked up in initView; reversing them would throw a NullPointerException.
        initView();
        initData();
    }

    /**
     * 返回的请求tag
     *
     * @return
     */
    @Override
    protected Object getRequestTag() {
        // The flag and logout requests pass this same activity as their tag.
        return this;
    }

    /**
     * 保存数据
     */
    @Override
    public void saveData() {
    }

    /**
     * 控件点击事件
     *
     * @param v
     */
    @Override
    public void onLimiteClick(View v) {
        switch (v.getId()) {
            case R.id.btn_logout://退出登录
                sendLogOutRequest();
                break;
            case R.id.iv_on_off://推荐开关
                // Disabling blocks a second tap until the reply arrives; both callbacks enable it
                // again.
                iv_on_off.setEnabled(false);
                // Sends the opposite of the current state: when on it sends 2, when off it sends
                // 1.
                updateUserInfo(isOn ? 2 : 1);
                break;
            case R.id.rl_log_off://注销账号
                MobileAgent.onEvent2(mContext,"b_my_sz_zxzh");
                canzhuxiao();
                break;
            case R.id.rl_my_info://个人信息
                startActivity(new Intent(mContext, MyInfoActivity_yun.class));
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Posts recommendFlag=yes for the stored user code with the stored token. On success every
     * cached profile field is replaced from the returned LoginResponse_yun, isOn is flipped and
     * the icon redrawn. Example: isOn is false, the user taps, yes is 1; after a success reply
     * isOn becomes true and the kq image shows. A failure code or a parse error shows a toast and
     * leaves isOn unchanged.
     */
    public void updateUserInfo(final int yes) {
        Map params = new LinkedHashMap();
        CommonDataSharedPrefes sp = new CommonDataSharedPrefes(mContext);
        String userCode = sp.getUserCode();
        String token = sp.getUserToken();
        params.put("userCode", userCode);
        params.put("recommendFlag", "" + yes);
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_UPDUSER, token, this, params,
                new VolleyInterface(mContext) {
                    @Override
                    public void onSuccess(String result) {
                        // Re-enabled before parsing, so an exception below cannot leave the switch
                        // stuck disabled.
                        iv_on_off.setEnabled(true);
                        try {
                            RootResponse_yun bean = JSON.parseObject(result, new TypeReference<RootResponse_yun<LoginResponse_yun>>() {
                            });
                            Log.i("tag", "onSuccess");
                            if (bean.isSuccess()) {
                                CommonDataSharedPrefes sp = new CommonDataSharedPrefes(mContext);
                                LoginResponse_yun loginResponse_yun = (LoginResponse_yun) bean.getData();
                                sp.setUserPhoto(loginResponse_yun.getUserPhoto());
                                sp.setUserType(loginResponse_yun.getUserType());
                                sp.setUserName(loginResponse_yun.getUserName());
                                sp.setUserGender(loginResponse_yun.getGender());
                                // The token from the reply replaces the stored one, so later
                                // requests send it.
                                sp.setUserToken(loginResponse_yun.getToken());
                                sp.setUserAge(loginResponse_yun.getAge());//年龄
                                sp.setUserBirthDate(loginResponse_yun.getBirthDate());//出生日期
                                sp.setUserCode(loginResponse_yun.getUserCode());//用户编码
                                sp.setUserRealName(loginResponse_yun.getRealName());//用户真实姓名
                                sp.setUserMobile(loginResponse_yun.getMobile());
                                sp.setRecommendcode(loginResponse_yun.getRecommendCode());
                                sp.setRecommender(loginResponse_yun.getRecommender());
                                sp.setCertno(loginResponse_yun.getCertNo());
                                sp.setAddress(loginResponse_yun.getAddress());
                                sp.setUnit(loginResponse_yun.getUnit());
                                sp.setStatus(loginResponse_yun.getMaritalStatus());
                                sp.setDomicileplace(loginResponse_yun.getDomicilePlace());
                                sp.setRecommendFlag(loginResponse_yun.getRecommendFlag());
                                sp.setDocName(loginResponse_yun.docName);
                                sp.setDocId(loginResponse_yun.docId);
                                sp.setDocPhoto(loginResponse_yun.docPhoto);
                                sp.setDocCareer(loginResponse_yun.docCareer);
                                sp.setDocGoodAtShow(loginResponse_yun.docGoodatShow);
                                sp.setDocGoodAt(loginResponse_yun.docGoodat);
                                sp.setDocRsume(loginResponse_yun.docRsume);
                                sp.setDocCerts(loginResponse_yun.docCerts);
                                sp.setDoclabels(loginResponse_yun.docLabels);
                                sp.setDomainName(loginResponse_yun.domainName);

                                // isOn is flipped locally instead of being read from the
                                // recommendFlag stored above.
                                isOn = !isOn;
                                iv_on_off.setImageResource(isOn ? R.drawable.kq : R.drawable.gb);
                            } else {
                                ToastUtils.showToast(mContext, getResources().getString(R.string.error_system));
                            }
                        } catch (Exception e) {
                            Logg.e(e.toString());
                            ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                        }

                    }

                    @Override
                    public void onError(VolleyError error) {
                        // No toast on network failure; the switch just becomes tappable again with
                        // its state unchanged.
                        iv_on_off.setEnabled(true);
                    }


                });
    }


    /**
     * Posts a logout for the stored user and device. Only a success result clears local data.
     * Result code 000004 logs out without clearing it, and any other code shows a retry toast and
     * keeps the session.
     */
    private void sendLogOutRequest() {
        CommonDataSharedPrefes prefes = new CommonDataSharedPrefes(mContext);
        userCode = prefes.getUserCode();
        userToken = prefes.getUserToken();
        Map<String, String> params = new HashMap<>();
        params.put("userCode", userCode);
        params.put("deviceType", "1"); //终端类型
        params.put("mechine", "1"); //机器码-硬件唯一标示
        // The deviceToken field is left out only when this lookup returns null.
        String deviceToken = (String) SPUtils.get(mContext, "deviceToken", "");
        if (deviceToken != null) {
            params.put("deviceToken", deviceToken); //推送token
        }
        VolleyRequest.postStringRegister(mContext, UrlConstants_yun.URL_LOGOUT, userToken, this, params,
                new VolleyInterface(mContext) {
                    @Override
                    public void onSuccess(String result) {
                        RootResponse_yun bean = null;
                        try {
                            bean = JSON.parseObject(result, RootResponse_yun.class);
                            Log.i("tag", "onSuccess: " + result);
                        } catch (Exception e) {
                            Logg.e(e.toString());
                            ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                            // Returning here means bean is never null in the checks below.
                            return;
                        }
                        if (bean.isSuccess()) {
                            // The toast comes first. Then upload state, all shared preferences and
                            // the database are cleared before UserUtils.logout runs.
                            ToastUtils.showToast(mContext, getResources().getString(R.string.login_out_success));
                            APIUtils.setUploadFinishedState(mContext);
                            SharedPrefesUtils.clearAll(mContext);
                            DbUtils.clearAlldb();
                            UserUtils.logout(mContext);
                        } else {
                            if ("000004".equals(bean.getCode())) {
                                UserUtils.logout(mContext);
                            } else {
                                ToastUtils.showToast(mContext, "退出登录失败，请稍后重试");
                            }
                        }
                    }

                    // Network errors are ignored, so the user stays logged in with no message.
                    @Override
                    public void onError(VolleyError error) {
                    }
                });
    }
    //注销账号
    private void canzhuxiao(){
        // Asks the app service whether this account may be deactivated. The user code is wrapped
        // by APIUtils.getParams under the named service method. Only a success reply opens
        // ApplyLogOffActivity_yun; otherwise the server's own message is shown.
        CommonDataSharedPrefes prefes = new CommonDataSharedPrefes(mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("userCode", prefes.getUserCode());
        Map<String, String> stringMap = APIUtils.getParams(mContext, "hrms.userBaseData.canZhuxiao", params);

        // Tagged with a fixed string instead of the activity that the other two requests use.
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_APPSERVICE, prefes.getUserToken(), "canzhuxiao", stringMap, new VolleyInterface(mContext) {
            @Override
            public void onSuccess(String result) {
                try {
                    RootResponse_yun bean = JSON.parseObject(result, RootResponse_yun.class);
                    Log.i("tag", "onSuccess: " + result);
                    if (bean.isSuccess()) {
                        startActivity(new Intent(mContext,ApplyLogOffActivity_yun.class));
                    } else {
                        ToastUtils.showToast(mContext, bean.getMessage());
                    }
                } catch (Exception e) {
                    Logg.e(e.toString());
                    ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                }
            }

            // Network failures here give the user no feedback.
            @Override
            public void onError(VolleyError error) {

            }
        });
    }
}
