/*
 * Lets a signed-in user request account cancellation and then signs them out. A tap on the apply
 * button opens a confirmation dialog only after the policy icon has been ticked. Confirming posts
 * "hrms.userBaseData.zhuxiao" to URL_APPSERVICE, and only a successful reply starts
 * sendLogOutRequest. That call posts to URL_LOGOUT and, on success, clears shared preferences, the
 * database and the login state. The logout call uses the user code and token cached by initData,
 * while the cancellation call reads them fresh from CommonDataSharedPrefes.
 */
package com.fennobex.yun;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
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
import com.fennobex.yun.domain.RootResponse_yun;
import com.fennobex.yun.domain.UrlConstants_yun;
import com.xywy.sdk.stats.MobileAgent;

import java.util.HashMap;
import java.util.Map;

public class ApplyLogOffActivity_yun extends RootActivity implements PageRuler {

    private ImageView iv_zhuxiao_policy;
    /**
     * Starts false each time the activity is created and flips on each tap of iv_zhuxiao_policy.
     * tv_apply_logoff will not open the dialog while it is false.
     */
    private boolean checkedZhuXiaoPolicy = false;
    /**
     * Filled by initData and read by sendLogOutRequest. Because the value is held in memory, it
     * still holds the code after preferences are cleared in the logout success path.
     */
    private String userCode;
    private String userToken;
    /**
     * Kept as a field so the dialog's own buttons can dismiss it. Each call to showZhuXiaoDialog
     * replaces it with a new dialog.
     */
    private AlertDialog zhuxiaoDialog;


    /**
     * 用户退出登录
     */
    private void sendLogOutRequest() {
        // These are plain form parameters posted directly, not wrapped by APIUtils.getParams as
        // the cancellation call is. deviceType and mechine are always "1".
        Map<String, String> params = new HashMap<String, String>();
        params.put("userCode", userCode);
        params.put("deviceType", "1");
        params.put("mechine", "1");
        // With the "" default, the deviceToken key is sent as an empty string when nothing was
        // stored; it is left out only if SPUtils.get returns null.
        String deviceToken = (String) SPUtils.get(mContext, "deviceToken", "");
        if (deviceToken != null) {
            params.put("deviceToken", deviceToken);
        }

        // Unlike zhuxiao, this uses postStringRegister rather than the NoLoading variant, and
        // passes the cached userToken field.
        VolleyRequest.postStringRegister(
                mContext,
                UrlConstants_yun.URL_LOGOUT,
                userToken,
                ApplyLogOffActivity_yun.this,
                params,
                new VolleyInterface(mContext) {

                    @Override
                    public void onSuccess(String jsonObject) {
                        RootResponse_yun rootResponse;
                        try {
                            rootResponse = JSON.parseObject(jsonObject, RootResponse_yun.class);
                            Log.i("tag" , "onSuccess: "+ jsonObject);
                        } catch (Exception e) {
                            Logg.e(e.toString());
                            ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                            return;
                        }

                        // On success, the upload-finished state is set first. Then preferences and
                        // the database are cleared, and UserUtils.logout runs last.
                        if (rootResponse.isSuccess()) {
                            ToastUtils.showToast(mContext, getResources().getString(R.string.login_out_success));

                            APIUtils.setUploadFinishedState(mContext);
                            //清除数据
                            SharedPrefesUtils.clearAll(mContext);
                            //清理db
                            DbUtils.clearAlldb();
                            //退出登陆
                            UserUtils.logout(mContext);

                        } else if ("000004".equals(rootResponse.getCode())) {
                            // For code "000004", UserUtils.logout is still called, but preferences
                            // and the database are not cleared. Any other failure code only shows
                            // a retry message and leaves the user signed in.
                            UserUtils.logout(mContext);

                        } else {
                            ToastUtils.showToast(mContext, "退出登录失败，请稍后重试");
                        }
                    }

                    // The body is empty, so a network failure at this step shows nothing and
                    // performs no cleanup or logout, even though the cancellation request already
                    // succeeded.
                    @Override
                    public void onError(VolleyError error) {
                    }
                }
        );
    }

    /**
     * Builds the dialog from dialog_zhuxiao_yun with an empty title. Cancel only dismisses it. OK
     * records the "b_my_sqzx_confirm" event through MobileAgent.onEvent2, dismisses the dialog and
     * calls zhuxiao.
     */
    private void showZhuXiaoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogLayout = getLayoutInflater().inflate(R.layout.dialog_zhuxiao_yun, null);
        TextView tvCancel = dialogLayout.findViewById(R.id.tv_cancel);
        TextView tvOk = dialogLayout.findViewById(R.id.tv_ok);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (zhuxiaoDialog != null) {
                    zhuxiaoDialog.dismiss();
                }
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobileAgent.onEvent2(mContext, "b_my_sqzx_confirm");
                if (zhuxiaoDialog != null) {
                    zhuxiaoDialog.dismiss();
                }
                // The dialog is already dismissed here, and the request runs without a loading
                // view, so nothing on screen blocks a further tap on the apply button while it is
                // in flight.
                zhuxiao();

            }
        });
        builder.setView(dialogLayout);
        builder.setTitle("");
        zhuxiaoDialog = builder.create();
        zhuxiaoDialog.show();
    }

    /**
     * Wraps the user code with APIUtils.getParams under "hrms.userBaseData.zhuxiao". The code and
     * token are read from preferences here, not from the cached fields.
     */
    private void zhuxiao() {
        CommonDataSharedPrefes commonDataSharedPrefes = new CommonDataSharedPrefes(mContext);
        Map<String, Object> params1 = new HashMap();
        params1.put("userCode", commonDataSharedPrefes.getUserCode());
        Map<String, String> params = APIUtils.getParams(mContext, "hrms.userBaseData.zhuxiao", params1);
        // The string "zhuxiao" is the request tag here, unlike the logout call, which tags with
        // the activity.
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_APPSERVICE, commonDataSharedPrefes.getUserToken(), "zhuxiao", params, new VolleyInterface(mContext) {
            @Override
            public void onSuccess(String jsonObject) {
                RootResponse_yun rootResponse;
                try {
                    rootResponse = JSON.parseObject(jsonObject, RootResponse_yun.class);
                    Log.i("tag" , "onSuccess: "+ jsonObject);
                } catch (Exception e) {
                    Logg.e(e.toString());
                    ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                    return;
                }

                // The server message is toasted in both branches. Only success chains to
                // sendLogOutRequest, so cancellation and logout are two separate requests, and a
                // failed logout happens after the cancellation was accepted.
                if (rootResponse.isSuccess()) {
                    ToastUtils.showToast(mContext, rootResponse.getMessage());
                    sendLogOutRequest();
                } else {
                    ToastUtils.showToast(mContext, rootResponse.getMessage());
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must precede setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_apply_logoff_yun);
        super.onCreate(savedInstanceState);

        App.setContext(this);

        // initView runs before initData; initData fills userCode and userToken, which
        // sendLogOutRequest reads later.
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initBar() {
        nvSetTitle("");
        nvShowLeftButton(true);
    }

    @Override
    public void initView() {
        initBar();
        // All four clickable views go through getFastClickListener and are handled in
        // onLimiteClick by view id.
        findViewById(R.id.btn_back).setOnClickListener(getFastClickListener());
        findViewById(R.id.tv_apply_logoff).setOnClickListener(getFastClickListener());
        iv_zhuxiao_policy = findViewById(R.id.iv_zhuxiao_policy);
        iv_zhuxiao_policy.setOnClickListener(getFastClickListener());
        findViewById(R.id.tv_zhuxiao_policy).setOnClickListener(getFastClickListener());


    }

    @Override
    public void onLimiteClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back://返回
                finish();
                break;
            case R.id.iv_zhuxiao_policy://同意注销条款
                checkedZhuXiaoPolicy = !checkedZhuXiaoPolicy;
                iv_zhuxiao_policy.setImageResource(checkedZhuXiaoPolicy ? R.drawable.gx : R.drawable.wgx);
                break;
            case R.id.tv_apply_logoff://申请注销
                // If the icon was never tapped, the tap shows the "read and agree" toast and
                // returns. After one tap on iv_zhuxiao_policy the dialog opens; a second tap on
                // the icon clears the flag again.
                if (!checkedZhuXiaoPolicy) {
                    Toast.makeText(this, "请先阅读并同意《注销须知》", Toast.LENGTH_SHORT).show();
                    return;
                }
                showZhuXiaoDialog();
                break;

            case R.id.tv_zhuxiao_policy:// 注销条款
                // Opening the policy page leaves checkedZhuXiaoPolicy unchanged, so it still has
                // to be ticked separately.
                Intent intent = new Intent(mContext, ZhuXiaoProtocolActivity_yun.class);
                startActivity(intent);
                break;
        }

    }

    @Override
    public void initData() {
        // Takes a one-time copy of the user code and token when the page is created; later changes
        // in preferences are not picked up by sendLogOutRequest.
        CommonDataSharedPrefes commonDataSharedPrefes = new CommonDataSharedPrefes(mContext);
        userCode = commonDataSharedPrefes.getUserCode();
        userToken = commonDataSharedPrefes.getUserToken();
    }

    @Override
    public void flushPage() {
    }

    @Override
    public void saveData() {
    }

    @Override
    protected Object getRequestTag() {
        return this;
    }
}
