/*
 * Shows a personal profile page, either for the logged-in account or for another health manager,
 * chosen by comparing the int extra "data" with the doc id stored in CommonDataSharedPrefes.
 * onCreate reads the extras, initView binds the views and fills the own profile from preferences,
 * and initData asks the server for follow and fan counts and, for another person, the profile
 * details. Each request goes through VolleyRequest with params built by APIUtils.getParams, and
 * its callback parses a fastjson RootResponse_yun envelope. The fetched HealthManagerInfo is
 * shared state: the ask button, the follow toggle and the follow prompt all read it and do nothing
 * useful until it has arrived. Following or unfollowing flips its concern flag, redraws the
 * top-right icon and posts "update_concern_info" on LiveEventBus.
 */
package com.fennobex.yun;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.VolleyError;
import com.jeremyliao.liveeventbus.LiveEventBus;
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
import com.fennobex.comm.widget.CircleProgressbar4Dialog;
import com.fennobex.yun.domain.AptitudeInfo_yun;
import com.fennobex.yun.domain.CertificateInfo_yun;
import com.fennobex.yun.domain.ConcernFansInfo_yun;
import com.fennobex.yun.domain.HealthManagerInfo;
import com.fennobex.yun.domain.RootResponse_yun;
import com.fennobex.yun.domain.UrlConstants_yun;
import com.fennobex.yun.utils.GlideUtils;
import com.fennobex.yun.view.LineBreakLayout;
import com.xywy.sdk.stats.MobileAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 云平台 个人主页
 */
public class MyPageActivity_yun extends RootActivity implements PageRuler {
    private ImageView iv_header;//头像
    private TextView tv_name;//名字
    private TextView tv_title;//标题
    private View ll_follow_fans;//关注 粉丝容器
    private TextView tv_follow_nums;//关注数量
    private TextView tv_fans_nums;//粉丝数量
    //个人标签
    private LineBreakLayout lineBreakLayout;
    private TextView tv_good_at;//擅长
    private TextView tv_introduction;//个人简介
    /**
     * Labelled 发消息 on the own page; taps on it arrive in onLimiteClick like the other clickable
     * views.
     */
    private Button btn_ask;//底部 问一问按钮
    private TextView tv_page_title;//title
    private ImageView leftButton;//返回
    /**
     * Shows scxz when followed and scmr when not, both chosen from healthManagerInfo.concern.
     */
    private ImageView rightButton;//关注


    //逻辑
    private int id;
    /**
     * Name of the launching screen; when it equals ChatH5Activity_yun, the ask button just
     * finishes so the user goes back to that chat.
     */
    private String data_from;
    /**
     * Doc id of the logged-in account, read in initView; id equal to it, or id of -1 (no extra) or
     * 0, means the page shows the user's own profile.
     */
    private int docId;

    private HealthManagerInfo healthManagerInfo;//健康管家信息对象
    /**
     * True when healthManagerInfo.concern is 0, since the server uses 0 for followed and 1 for not
     * followed.
     */
    private boolean isFollow;//是否关注  关注了为true
    /**
     * Last counts from getConcernNum; stays null until that call succeeds.
     */
    private ConcernFansInfo_yun concernFansInfo_yun;
    private CommonDataSharedPrefes commSP;
    /**
     * Certificates for the title dialog: from preferences with certtype appended on the own page,
     * or straight from the server detail for others.
     */
    private List<CertificateInfo_yun> certificateInfo_yuns;
    /**
     * Kept so switchConcern can dismiss the follow prompt when its request ends, whether it
     * succeeded or failed.
     */
    private AlertDialog followDialog;

    private CircleProgressbar4Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before setContentView, otherwise Android throws
        // an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_page_yun);
        super.onCreate(savedInstanceState);
        App.setContext(this);
        if (getIntent() != null) {
            // A missing extra yields -1, which every self check treats as the user's own page.
            id = getIntent().getIntExtra("data", -1);
            data_from = getIntent().getStringExtra("data_from");
        }
        // commSP must exist before initView, which reads docId and the own profile from it.
        commSP = new CommonDataSharedPrefes(mContext);
        initView();
        // initData must follow initView: its self/other test uses docId, which initView loads;
        // before that docId is still 0.
        initData();

    }


    @Override
    public void initBar() {
        tv_page_title = (TextView) findViewById(R.id.tv_page_title);
        tv_page_title.setText("个人主页");
        leftButton = (ImageView) findViewById(R.id.iv_back);
        // Both nav buttons use the fast-click listener, so their taps are handled in
        // onLimiteClick.
        leftButton.setOnClickListener(getFastClickListener());
        rightButton = (ImageView) findViewById(R.id.iv_sc);
        rightButton.setOnClickListener(getFastClickListener());
    }

    @Override
    public void initData() {
        // Counts are fetched for every visitor; the callback decides whether the container is
        // shown.
        getConcernNum();//获取 关注和粉丝数量
        // Example: id 57 with docId 12 fetches the detail; id 57 with docId 57, or id -1, skips it
        // because initView already filled the page from preferences.
        if (id != -1 && id != 0 && docId != id) {//other，获取健康管家信息
            getDoctorDetail();
        }
    }

    @Override
    public void initView() {
        initBar();
        iv_header = (ImageView) findViewById(R.id.iv_header);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // Tapping the title opens the certificate dialog.
        tv_title.setOnClickListener(getFastClickListener());
        ll_follow_fans = findViewById(R.id.ll_follow_fans);
        tv_follow_nums = (TextView) findViewById(R.id.tv_follow_nums);
        tv_fans_nums = (TextView) findViewById(R.id.tv_fans_nums);
        lineBreakLayout = (LineBreakLayout) findViewById(R.id.lineBreakLayout);
        tv_good_at = (TextView) findViewById(R.id.tv_good_at);
        tv_introduction = (TextView) findViewById(R.id.tv_introduction);
        btn_ask = (Button) findViewById(R.id.btn_ask);
        btn_ask.setOnClickListener(getFastClickListener());
        // docId is loaded here, which is why initData's self check relies on initView running
        // first.
        docId = commSP.getDocId();
        // Own page: everything comes from cached preferences and no profile request is made.
        if (id == -1 || id == 0 || docId == id) {//self
            tv_page_title.setText(commSP.getDocName() + "个人主页");

            String userPhoto = commSP.getUserPhoto();
            String docPhoto = commSP.getDocPhoto();
            // Prefers the doc photo and falls back to the user photo only when the doc photo is
            // empty.
            String photo = userPhoto;
            if (!TextUtils.isEmpty(commSP.getDocPhoto())) {
                photo = docPhoto;
            }
            GlideUtils.getInstance().LoadContextCircleBitmap(mContext, photo, R.drawable.tx_default, R.drawable.tx_default, iv_header);


            tv_name.setText(commSP.getDocName());
            tv_title.setText(commSP.getDocCareer());
            tv_good_at.setText(commSP.getDocGoodAt());
            tv_introduction.setText(commSP.getDocRsume());

            certificateInfo_yuns = commSP.getDocCerts();
            // Appends the type in brackets to each name, so certname A with certtype B shows as
            // A(B) in the certificate dialog; a null list here would throw NullPointerException.
            for (CertificateInfo_yun certificateInfo_yun : certificateInfo_yuns) {
                certificateInfo_yun.certname = certificateInfo_yun.certname + "(" + certificateInfo_yun.certtype + ")";
            }
            initLael(commSP.getDoclabels());

            // Called with false on the own page, where switchConcern could do nothing anyway
            // because healthManagerInfo is never loaded in this case.
            nvShowRightButton(false);
            btn_ask.setText("发消息");
        }
    }


    @Override
    public void flushPage() {

    }

    @Override
    public void saveData() {

    }

    @Override
    public void onLimiteClick(View v) {
        // Handles clicks from the fast-click listeners set in initBar and initView.
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.iv_sc://关注||取消关注
                // Toggles at once without the confirm prompt; switchConcern ignores the tap until
                // the detail has loaded.
                switchConcern(FROM_NAVIGATION_RIGHT_BUTTON);
                break;
            case R.id.tv_title://证书
                showCertificationDialog();
                break;
            case R.id.btn_ask://问一问
                MobileAgent.onEvent2(mContext, "b_grzy_tw");
                if (id == -1 || id == 0 || docId == id) {//self
                    CommonDataSharedPrefes commonDataSharedPrefes = new CommonDataSharedPrefes(mContext);
                    String userCode = commonDataSharedPrefes.getUserCode();
                    Intent intent = new Intent(mContext, ChatH5Activity_yun.class);
                    // Integer.parseInt needs userCode to be a decimal integer string, otherwise it
                    // throws NumberFormatException; the own page opens a chat addressed to the
                    // user's own code.
                    intent.putExtra("freeChatReceiveCode", Integer.parseInt(userCode));
                    startActivity(intent);
                } else {//other
                    // finish returns to the chat that opened this page instead of starting another
                    // chat screen on top of it.
                    if ("ChatH5Activity_yun".equals(data_from)) {//如果是从 ChatH5Activity_yun 过来跳转过来的 那么关闭界面
                        finish();
                    } else if (healthManagerInfo != null) {
                        //问一问
                        Intent intent = new Intent(mContext, ChatH5Activity_yun.class);
                        // If the detail request has not succeeded, healthManagerInfo is null and
                        // the tap does nothing.
                        intent.putExtra("freeChatReceiveCode", healthManagerInfo.regCode);
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    /*
    关注  取消关注  健康管家的个人主页
     */
    private static final String FROM_SHOWFOLLOWDIALOG = "from_showfollowdialog";
    /**
     * Tags passed to switchConcern; only FROM_SHOWFOLLOWDIALOG opens the chat after a successful
     * follow.
     */
    private static final String FROM_NAVIGATION_RIGHT_BUTTON = "from_navigation_right_button";

    @Override
    public void onResume() {
        super.onResume();
    }

    //获取 关注数量和粉丝数量
    private void getConcernNum() {
        CommonDataSharedPrefes commonSP = new CommonDataSharedPrefes(mContext);
        String userCode = commonSP.getUserCode();
        Map<String, Object> paramter = new HashMap<>();
        paramter.put("userCode", userCode);
        // Posts hrms.freeChat.getConcernNum with the viewer's user code and token, tagged
        // "getConcernNum".
        Map<String, String> param = APIUtils.getParams(mContext, "hrms.freeChat.getConcernNum", paramter);
        String token = commonSP.getUserToken();
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_APPSERVICE, token, "getConcernNum", param, new VolleyInterface(mContext) {
            @Override
            public void onSuccess(String result) {
                try {
                    TypeReference<RootResponse_yun<ConcernFansInfo_yun>> rootType = new TypeReference<RootResponse_yun<ConcernFansInfo_yun>>() {
                    };
                    RootResponse_yun<ConcernFansInfo_yun> root = JSON.parseObject(result, rootType);
                    Logg.i("onSuccess: " + result);
                    if (root.isSuccess()) {
                        concernFansInfo_yun = root.getData();
                        if (concernFansInfo_yun != null) {
                            // Counts are written for every visitor, but the container is visible
                            // only on the own page.
                            if (id == -1 || id == 0 || docId == id) {//self
                                ll_follow_fans.setVisibility(View.VISIBLE);
                            } else {//other
                                ll_follow_fans.setVisibility(View.GONE);
                            }
                            tv_follow_nums.setText("" + concernFansInfo_yun.concern);
                            tv_fans_nums.setText("" + concernFansInfo_yun.fans);
                        }
                    } else {
                        // A server-reported failure shows its message; a parse exception below
                        // shows the generic unknown-error text instead.
                        ToastUtils.showToast(mContext, root.getMessage());
                    }
                } catch (Exception e) {
                    Logg.e(e.toString());
                    ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                }
            }

            // Network errors leave the counts unchanged and show nothing.
            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    //获取健康管家的简介
    private void getDoctorDetail() {
        CommonDataSharedPrefes commonSP = new CommonDataSharedPrefes(mContext);
        String userCode = commonSP.getUserCode();

        Map<String, Object> paramter = new HashMap<>();
        paramter.put("userCode", userCode);
        // id goes out as a decimal string, e.g. 57 becomes "57".
        paramter.put("id", "" + id);
        Map<String, String> param = APIUtils.getParams(mContext, "hrms.doctorFromUser.getDoctorDetail", paramter);
        String token = commonSP.getUserToken();
        // Tagged with this, the same object getRequestTag returns, unlike the string tags of the
        // other two requests.
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_APPSERVICE, token, this, param, new VolleyInterface(mContext) {
            @Override
            public void onSuccess(String result) {
                RootResponse_yun<HealthManagerInfo> root;
                try {
                    TypeReference<RootResponse_yun<HealthManagerInfo>> rootType = new TypeReference<RootResponse_yun<HealthManagerInfo>>() {
                    };
                    root = JSON.parseObject(result, rootType);
                    Logg.i("onSuccess: " + result);
                } catch (Exception e) {
                    Logg.e(e.toString());
                    ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                    return;
                }
                // A non-success envelope is dropped without a message, leaving the page unfilled
                // and healthManagerInfo null.
                if (root.isSuccess()) {
                    healthManagerInfo = root.getData();
                    if (healthManagerInfo != null) {
                        // concern 0 gives isFollow true and the scxz icon; 1 gives false and scmr.
                        isFollow = healthManagerInfo.concern == 0;
                        int rightImage = isFollow ? R.drawable.scxz : R.drawable.scmr;
                        rightButton.setImageResource(rightImage);
                        tv_page_title.setText(healthManagerInfo.docname + "个人主页");

                        String docphoto = healthManagerInfo.docphoto;
                        GlideUtils.getInstance().LoadContextCircleBitmap(mContext, docphoto, R.drawable.tx_default, R.drawable.tx_default, iv_header);
                        tv_name.setText(healthManagerInfo.docname);
                        tv_title.setText(healthManagerInfo.doccareer);
                        tv_good_at.setText(healthManagerInfo.docgoodat);
                        tv_introduction.setText(healthManagerInfo.docresume);
                        // Server certificates are used as they are, without the (certtype) suffix
                        // added on the own page.
                        certificateInfo_yuns = healthManagerInfo.certs;
                        initLael(healthManagerInfo.docLabels);
                    }
                }
            }

            // Failure leaves healthManagerInfo null, so the ask button and follow toggle do
            // nothing.
            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    //关注或取消关注
    private void switchConcern(final String action_from) {
        // Nothing to toggle until getDoctorDetail has stored the profile.
        if (healthManagerInfo == null) {
            return;
        }

        // Requests the opposite state: current 1 (not followed) sends 0 to follow, and any other
        // value, including 0, sends 1 to unfollow.
        int concern = healthManagerInfo.concern == 1 ? 0 : 1;
        int targetUserId = healthManagerInfo.id;

        CommonDataSharedPrefes commonSP = new CommonDataSharedPrefes(mContext);
        String userCode = commonSP.getUserCode();
        Map<String, Object> paramter = new HashMap<>();
        paramter.put("userCode", userCode);
        paramter.put("concern", "" + concern);//0关注 1取消关注
        paramter.put("passiveuser", "" + targetUserId);
        Map<String, String> param = APIUtils.getParams(mContext, "hrms.freeChat.switchConcern", paramter);
        String token = commonSP.getUserToken();
        // Tagged "switchConcern"; concern is captured by the callback and applied only if the
        // server reports success.
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_APPSERVICE, token, "switchConcern", param, new VolleyInterface(mContext) {
            @Override
            public void onSuccess(String result) {
                // The prompt is dismissed before parsing, so it closes even when the response is
                // malformed.
                if (followDialog != null) {
                    followDialog.dismiss();
                }
                Logg.i("onSuccess: " + result);
                try {
                    TypeReference<RootResponse_yun> rootType = new TypeReference<RootResponse_yun>() {
                    };
                    RootResponse_yun root = JSON.parseObject(result, rootType);
                    if (root.isSuccess()) {
                        // Posts the profile id as a string to observers of update_concern_info,
                        // before the local state changes.
                        LiveEventBus.get("update_concern_info").post("" + healthManagerInfo.id);//修改关注信息
                        ToastUtils.showToast(mContext, concern == 0 ? "关注成功" : "已取消关注");
                        // Local state changes only on success, so a failed or rejected request
                        // leaves the icon as it was.
                        healthManagerInfo.concern = concern;
                        isFollow = healthManagerInfo.concern == 0;
                        int rightImage = isFollow ? R.drawable.scxz : R.drawable.scmr;
                        rightButton.setImageResource(rightImage);
                        // A follow confirmed in the prompt goes on into a chat with this manager's
                        // regCode.
                        if (FROM_SHOWFOLLOWDIALOG.equals(action_from)) {//关注后跳转到问一问
                            Intent intent = new Intent(mContext, ChatH5Activity_yun.class);
                            intent.putExtra("freeChatReceiveCode", healthManagerInfo.regCode);
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    Logg.e(e.toString());
                    ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                }

            }

            @Override
            public void onError(VolleyError error) {
                // Errors only close the prompt; concern and the icon stay unchanged.
                if (followDialog != null) {
                    followDialog.dismiss();
                }
            }
        });
    }

    /**
     * Collects the label texts for LineBreakLayout and marks the selected ones by text before
     * setLables receives the full list; a null list throws NullPointerException in the loop.
     */
    private void initLael(List<AptitudeInfo_yun> docLabels) {
        //初始化 个人标签

        List<String> labels = new ArrayList<>();
        for (AptitudeInfo_yun aptitudeInfo_yun : docLabels) {
            labels.add(aptitudeInfo_yun.labeltext);//转成标签名
            if (aptitudeInfo_yun.isSelected()) {
                lineBreakLayout.setLableSelected(aptitudeInfo_yun.labeltext);
            }
        }
        lineBreakLayout.setLables(labels, true, false);
    }


    @Override
    protected Object getRequestTag() {
        // Same tag that getDoctorDetail's request uses.
        return this;
    }

    //显示证书对话框
    private void showCertificationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_certification_yun, null);
        TextView tv_1 = (TextView) view.findViewById(R.id.tv_1);
        TextView tv_2 = (TextView) view.findViewById(R.id.tv_2);
        TextView tv_3 = (TextView) view.findViewById(R.id.tv_3);
        TextView tv_4 = (TextView) view.findViewById(R.id.tv_4);
        TextView tv_5 = (TextView) view.findViewById(R.id.tv_5);
        // A null list still shows the dialog with no lines filled. Lists of 1 to 5 fill that many
        // lines as name + " 证书编号" + number, e.g. "A(B) 证书编号123"; an empty list or more than 5
        // entries matches no case, so no line is set.
        if (certificateInfo_yuns != null) {
            switch (certificateInfo_yuns.size()) {
                case 5:
                    tv_1.setVisibility(View.VISIBLE);
                    tv_2.setVisibility(View.VISIBLE);
                    tv_3.setVisibility(View.VISIBLE);
                    tv_4.setVisibility(View.VISIBLE);
                    tv_5.setVisibility(View.VISIBLE);
                    tv_1.setText(certificateInfo_yuns.get(0).certname + " 证书编号" + certificateInfo_yuns.get(0).certnum);
                    tv_2.setText(certificateInfo_yuns.get(1).certname + " 证书编号" + certificateInfo_yuns.get(1).certnum);
                    tv_3.setText(certificateInfo_yuns.get(2).certname + " 证书编号" + certificateInfo_yuns.get(2).certnum);
                    tv_4.setText(certificateInfo_yuns.get(3).certname + " 证书编号" + certificateInfo_yuns.get(3).certnum);
                    tv_5.setText(certificateInfo_yuns.get(4).certname + " 证书编号" + certificateInfo_yuns.get(4).certnum);
                    break;
                case 4:
                    tv_1.setVisibility(View.VISIBLE);
                    tv_2.setVisibility(View.VISIBLE);
                    tv_3.setVisibility(View.VISIBLE);
                    tv_4.setVisibility(View.VISIBLE);
                    tv_1.setText(certificateInfo_yuns.get(0).certname + " 证书编号" + certificateInfo_yuns.get(0).certnum);
                    tv_2.setText(certificateInfo_yuns.get(1).certname + " 证书编号" + certificateInfo_yuns.get(1).certnum);
                    tv_3.setText(certificateInfo_yuns.get(2).certname + " 证书编号" + certificateInfo_yuns.get(2).certnum);
                    tv_4.setText(certificateInfo_yuns.get(3).certname + " 证书编号" + certificateInfo_yuns.get(3).certnum);
                    break;
                case 3:
                    tv_1.setVisibility(View.VISIBLE);
                    tv_2.setVisibility(View.VISIBLE);
                    tv_3.setVisibility(View.VISIBLE);
                    tv_1.setText(certificateInfo_yuns.get(0).certname + " 证书编号" + certificateInfo_yuns.get(0).certnum);
                    tv_2.setText(certificateInfo_yuns.get(1).certname + " 证书编号" + certificateInfo_yuns.get(1).certnum);
                    tv_3.setText(certificateInfo_yuns.get(2).certname + " 证书编号" + certificateInfo_yuns.get(2).certnum);
                    break;
                case 2:
                    tv_1.setVisibility(View.VISIBLE);
                    tv_2.setVisibility(View.VISIBLE);
                    tv_1.setText(certificateInfo_yuns.get(0).certname + " 证书编号" + certificateInfo_yuns.get(0).certnum);
                    tv_2.setText(certificateInfo_yuns.get(1).certname + " 证书编号" + certificateInfo_yuns.get(1).certnum);
                    break;
                case 1:
                    tv_1.setVisibility(View.VISIBLE);
                    tv_1.setText(certificateInfo_yuns.get(0).certname + " 证书编号" + certificateInfo_yuns.get(0).certnum);
                    break;
            }
        }

        builder.setView(view);
        builder.setTitle("");
        builder.create().show();
    }

    // 显示关注对话框
    private void showFollowDialog() {
        // Builds the follow prompt and keeps it in followDialog so switchConcern can close it when
        // its request ends.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_follow_yun, null);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel logs an analytics event and only closes the prompt.
                MobileAgent.onEvent2(mContext, "b_grzy_gz_n");
                if (followDialog != null) {
                    followDialog.dismiss();
                }
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobileAgent.onEvent2(mContext, "b_grzy_gz_y");
                // Confirm leaves the prompt open until switchConcern's callback dismisses it; if
                // healthManagerInfo is still null, switchConcern returns and the prompt stays
                // open.
                switchConcern(FROM_SHOWFOLLOWDIALOG);
            }
        });
        builder.setView(view);
        builder.setTitle("");
        followDialog = builder.create();
        followDialog.show();
    }
}
