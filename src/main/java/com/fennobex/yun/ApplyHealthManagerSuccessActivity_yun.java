/*
 * Shows the outcome of an approved application. onCreate reads the notice id from the launching
 * intent's "data" extra, initView binds the views, and initData sends the id to the
 * "hrms.im.noticeDetail" service. A successful reply fills the title, PC address, account and
 * password lines. The password text from the reply is kept in a field and passed through
 * OkHttp666.decryptAES only while the eye icon's show flag is on; otherwise a fixed mask is
 * displayed.
 */
package com.fennobex.yun;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.fennobex.comm.log.Logg;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.utils.App;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.network.OkHttp666;
import com.fennobex.yun.domain.ApplyDetail_yun;
import com.fennobex.yun.domain.RootResponse_yun;
import com.fennobex.yun.domain.UrlConstants_yun;

import java.util.HashMap;
import java.util.Map;

public class ApplyHealthManagerSuccessActivity_yun extends RootActivity implements PageRuler {

    private TextView tv_title;
    private TextView tv_domain;
    private TextView tv_account;
    private TextView tv_password;
    private ImageView iv_show;
    /**
     * Set once in onCreate from the "data" extra, before initData runs, so the request carries it.
     * It is null if the extra is absent and is put into the request as is.
     */
    private String noticeId; //通知id
    /**
     * Holds the reply's password value exactly as received and stays null until a successful reply
     * arrives. OkHttp666.decryptAES is applied only at the moment it is shown.
     */
    private String password;//密码
    /**
     * Flipped by each tap on iv_show. When true the password line shows the decrypted value; when
     * false it shows the mask.
     */
    private boolean show = false;//默认密码不显示

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is added, so this call
        // has to stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_apply_result_success_yun);
        super.onCreate(savedInstanceState);

        App.setContext(this);

        // Must be read before initData, because getNoticeDetail puts this field straight into the
        // request parameters.
        noticeId = getIntent().getStringExtra("data");
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initBar() {
        nvSetTitle("审核通过");
        nvShowLeftButton(true);
    }

    @Override
    public void initView() {
        initBar();
        tv_title  = (TextView) findViewById(R.id.tv_title);
        tv_domain  = (TextView) findViewById(R.id.tv_domain);
        tv_account  = (TextView) findViewById(R.id.tv_account);
        tv_password  = (TextView) findViewById(R.id.tv_password);
        iv_show  = (ImageView) findViewById(R.id.iv_show);
        // A tap is handled in onLimiteClick under the iv_show case.
        iv_show.setOnClickListener(getFastClickListener());
    }

    /**
     * Puts the stored user code and the notice id into a map and wraps it with APIUtils.getParams
     * under the method name "hrms.im.noticeDetail". The result is posted to URL_APPSERVICE with
     * the stored user token and this activity as the request tag, without a loading view.
     */
    private void getNoticeDetail() {
        CommonDataSharedPrefes commonDataSharedPrefes = new CommonDataSharedPrefes(mContext);
        Map<String, Object> params1 = new HashMap();
        params1.put("userCode", commonDataSharedPrefes.getUserCode());
        params1.put("noticeId", noticeId);
        Map<String, String> params = APIUtils.getParams(mContext, "hrms.im.noticeDetail", params1);
        VolleyRequest.postStringRegisterNoLoading(
                mContext,
                UrlConstants_yun.URL_APPSERVICE,
                commonDataSharedPrefes.getUserToken(),
                ApplyHealthManagerSuccessActivity_yun.this,
                params,
                new VolleyInterface(mContext) {
                    @Override
                    public void onSuccess(String jsonObject) {
                        RootResponse_yun rootResponse;
                        try {
                            // The anonymous TypeReference keeps the generic argument, so getData
                            // yields an ApplyDetail_yun that can be cast below. If parsing fails,
                            // the error is logged, the unknown-error toast is shown and the views
                            // stay untouched.
                            rootResponse = JSON.parseObject(jsonObject,
                                    new TypeReference<RootResponse_yun<ApplyDetail_yun>>() {
                                    });
                        } catch (Exception e) {
                            Logg.e(e.toString());
                            ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                            return;
                        }

                        // If isSuccess is false nothing is shown or toasted. onError has an empty
                        // body as well, so in both cases the views keep their layout text.
                        if (rootResponse.isSuccess()) {
                            // An empty or null certcareer or domainName leaves only the fixed
                            // prefix. For example, a null domainName gives just "PC端网址：".
                            final ApplyDetail_yun applyDetail = (ApplyDetail_yun) rootResponse.getData();
                            //填充用户数据
                            tv_title.setText("您已成为本平台"+(TextUtils.isEmpty(applyDetail.certcareer) ? "" : applyDetail.certcareer));
                            tv_domain.setText("PC端网址：" + (TextUtils.isEmpty(applyDetail.domainName) ? "" : applyDetail.domainName));
                            String accountNo = applyDetail.accountNo;
                            // The account line is only written when the reply has a value;
                            // otherwise it keeps its layout text.
                            if (!TextUtils.isEmpty(accountNo)) {
                                tv_account.setText("账号：" + OkHttp666.decryptAES(accountNo));
                            }
                            // Stored even when empty, so a later toggle sees the latest value;
                            // onLimiteClick checks for emptiness again before decrypting.
                            password = applyDetail.password;
                            if (!TextUtils.isEmpty(password)) {
                                tv_password.setText("密码：******");
                            }

                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                    }
                });
    }

    @Override
    public void onLimiteClick(View v) {
        switch (v.getId()) {
            case R.id.iv_show://显示密码
                // On the first tap, show becomes true, the icon swaps and, if a password has
                // arrived, the decrypted value is written. On the second tap, show becomes false
                // and the mask is restored, even if no password was ever loaded.
                show = !show;
                iv_show.setImageResource(show ? R.drawable.gbxs : R.drawable.xs);
                if (show) {
                    if (!TextUtils.isEmpty(password)) {
                        tv_password.setText("密码：" + OkHttp666.decryptAES(password));
                    }
                } else {
                    tv_password.setText("密码：******");
                }
                break;
        }

    }

    @Override
    public void initData() {
        getNoticeDetail();
    }

    @Override
    public void flushPage() {


    }

    @Override
    public void saveData() {
    }

    /**
     * Returns the same object that getNoticeDetail passes as the request tag.
     */
    @Override
    protected Object getRequestTag() {
        return this;
    }
}
