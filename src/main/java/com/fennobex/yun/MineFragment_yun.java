/*
 * Shows the signed-in user's profile page. It first draws avatar, name, title and a layout that
 * depends on user type from values cached in CommonDataSharedPrefes, then refreshes on every
 * resume with two server requests. getUserInfo copies the returned profile back into preferences
 * and redraws from them, and getConcernNum fills the follow, fan and new-fan counts. onClick sends
 * each row to its activity, except the two apply entries, which go through isUnderReview.
 * isUnderReview asks the server whether an application is already pending before it opens an
 * application screen. The views must be bound in onCreateView before onResume's requests answer,
 * since every callback writes to those view fields.
 */
package com.fennobex.yun;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.VolleyError;
import com.fennobex.R;
import com.fennobex.comm.log.Logg;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.utils.UserUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.main.mainActivity.ProtocolActivity;
import com.fennobex.yun.domain.ConcernFansInfo_yun;
import com.fennobex.yun.domain.LoginResponse_yun;
import com.fennobex.yun.domain.RootResponse_yun;
import com.fennobex.yun.domain.UrlConstants_yun;
import com.fennobex.yun.utils.GlideUtils;
import com.xywy.sdk.stats.MobileAgent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fragment is its own click listener: every clickable row registers this, and onClick tells
 * them apart by view id.
 */
public class MineFragment_yun extends BaseFragment implements View.OnClickListener {
    /**
     * Host activity captured in onCreate and used as the context for preferences, requests, Glide
     * and toasts; it stays null until onCreate has run.
     */
    private FragmentActivity mContext;
    private String mParam1;
    private String mParam2;
    private ImageView mine_head;
    /**
     * Preferences instance created in initView; getUserInfo's callback writes through its own
     * instance but reads the values back through this one when it redraws.
     */
    private CommonDataSharedPrefes comSP;
    private TextView tv_user_name;
    private TextView tv_my_title;
    private TextView tv_follow_nums;
    private TextView tv_fans_nums;
    /**
     * Latest counts from getConcernNum, replaced on each successful response whose data is
     * non-null; null until the first such response.
     */
    private ConcernFansInfo_yun concernFansInfo_yun;

    private View rl_my_fans;

    /**
     * Badge for new fans, visible only while the server reports a non-zero increase.
     */
    private TextView tv_increment_fans_count;
    /**
     * This entry, tv_netAddress, btn_apply_more, rl_my_fans and tv_my_title are kept as fields
     * because their visibility is switched by user type in both initView and getUserInfo.
     */
    private View iv_apply_health_manager;
    private View tv_netAddress;

    private View btn_apply_more;

    /**
     * Fragments are recreated by the framework through a public no-argument constructor, so this
     * one must stay.
     */
    public MineFragment_yun() {
    }

    public static MineFragment_yun newInstance(String param1, String param2) {
        MineFragment_yun fragment = new MineFragment_yun();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here rather than in onCreateView so that initView's Glide call and every later
        // request already have a context; onCreate runs after the fragment is attached, so
        // getActivity is non-null.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_mine_yun, container, false);
        // initView draws the cached profile, so the page shows stored data at once and the network
        // refresh in onResume only updates it.
        initView(view);
        initData();
        return view;
    }


    /**
     * Binds views, draws the cached avatar, name and title, registers this fragment on each
     * clickable row, and sets visibility from version flags and the cached user type.
     */
    private void initView(View view) {
        mine_head = (ImageView) view.findViewById(R.id.mine_head);
        // Must be created before the reads below and before any getUserInfo callback, which reads
        // through this field.
        comSP = new CommonDataSharedPrefes(getActivity());
        String userPhoto = comSP.getUserPhoto();
        // The doctor photo wins when non-empty, otherwise the user photo is used: a doc photo of
        // "" with user photo P loads P. tx_default serves as both placeholder and error image.
        String s = TextUtils.isEmpty(comSP.getDocPhoto()) ? userPhoto : comSP.getDocPhoto();
        GlideUtils.getInstance().LoadContextCircleBitmap(mContext, s, R.drawable.tx_default, R.drawable.tx_default, mine_head);
        mine_head.setOnClickListener(this);

        tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
        // The real name is shown first and replaced by the doctor name only when that is
        // non-empty.
        tv_user_name.setText(comSP.getUserRealName());
        if (!TextUtils.isEmpty(comSP.getDocName())) {
            tv_user_name.setText(comSP.getDocName());
        }
        tv_my_title = (TextView) view.findViewById(R.id.tv_my_title);
        tv_my_title.setText(comSP.getDocCareer());
        //我的关注
        view.findViewById(R.id.rl_my_folllow).setOnClickListener(this);
        rl_my_fans = view.findViewById(R.id.rl_my_fans);
        rl_my_fans.setOnClickListener(this);
        tv_follow_nums = (TextView) view.findViewById(R.id.tv_follow_nums);
        tv_fans_nums = (TextView) view.findViewById(R.id.tv_fans_nums);
        tv_increment_fans_count = (TextView) view.findViewById(R.id.tv_increment_fans_count);
        //提交认证申请
        iv_apply_health_manager = view.findViewById(R.id.iv_apply_health_manager);
        iv_apply_health_manager.setOnClickListener(this);
        //健康评估报告
        view.findViewById(R.id.health_assessment_report).setVisibility(UrlConstants_yun.IS_VERSION_1_2_1_HIGHER?View.VISIBLE: View.GONE);
        view.findViewById(R.id.health_assessment_report).setOnClickListener(this);
        //我的申请
        view.findViewById(R.id.my_apply).setOnClickListener(this);
        //隐私政策
        view.findViewById(R.id.rl_privacy).setOnClickListener(this);
        //用户协议
        view.findViewById(R.id.rl_protocol).setOnClickListener(this);
        //吐槽和反馈
        view.findViewById(R.id.rl_toast_feedback).setVisibility(UrlConstants_yun.IS_VERSION_1_4_0_HIGHER?View.VISIBLE: View.GONE);
        // The feedback row and its divider share one flag, so they hide and show together.
        view.findViewById(R.id.line_toast_feedback).setVisibility(UrlConstants_yun.IS_VERSION_1_4_0_HIGHER?View.VISIBLE: View.GONE);
        view.findViewById(R.id.rl_toast_feedback).setOnClickListener(this);
        //客服投诉
        view.findViewById(R.id.rl_service_phone).setOnClickListener(this);
        //申请更多健康管理师
        btn_apply_more = view.findViewById(R.id.btn_apply_more);
        btn_apply_more.setOnClickListener(this);

        tv_netAddress = view.findViewById(R.id.tv_netAddress);
        int userType = comSP.getUserType();
        // 用户类型 5：健康管理师
        if (userType != -1 && userType == 5) {
            tv_my_title.setVisibility(View.GONE);
            rl_my_fans.setVisibility(View.GONE);
            iv_apply_health_manager.setVisibility(View.VISIBLE);
            tv_netAddress.setVisibility(View.GONE);
            btn_apply_more.setVisibility(View.GONE);
        } else {
            tv_my_title.setVisibility(View.VISIBLE);
            rl_my_fans.setVisibility(View.VISIBLE);
            iv_apply_health_manager.setVisibility(View.GONE);
            tv_netAddress.setVisibility(View.VISIBLE);
            btn_apply_more.setVisibility(View.VISIBLE);
        }

        view.findViewById(R.id.iv_setting).setOnClickListener(this);
    }


    private void initData() {

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void clickTab(int index) {

    }

    public void setData(Object data) {
    }

    @Override
    public void onResume() {
        // Both requests run on every resume, so coming back from profile, follow or fan screens
        // shows fresh data; they run independently and either may finish first.
        super.onResume();
        getUserInfo();
        getConcernNum();
    }

    /**
     * 获取我的关注和粉丝数量
     */
    private void getConcernNum() {
        // Wraps userCode with APIUtils.getParams under the method name hrms.freeChat.getConcernNum
        // and posts it with the stored token to URL_APPSERVICE without a loading indicator.
        final CommonDataSharedPrefes commonDataSharedPrefes = new CommonDataSharedPrefes(mContext);

        String userCode = commonDataSharedPrefes.getUserCode();

        Map<String, Object> param = new HashMap<>();
        param.put("userCode", userCode);
        Map<String, String> params = APIUtils.getParams(mContext, "hrms.freeChat.getConcernNum", param);
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_APPSERVICE, commonDataSharedPrefes.getUserToken(), "getConcernNum",
                params, new VolleyInterface(mContext) {
                    @Override
                    public void onSuccess(String response) {

                        RootResponse_yun<ConcernFansInfo_yun> concernFansInfo_yunBean;

                        // On a parse failure an unknown-error toast is shown and the method
                        // returns, so the earlier counts stay on screen.
                        try {
                            concernFansInfo_yunBean =
                                    JSON.parseObject(response, new TypeReference<RootResponse_yun<ConcernFansInfo_yun>>() {
                                    });
                            Logg.i("onSuccess: " + response);
                        } catch (Exception e) {
                            Logg.e(e.toString());
                            ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                            return;
                        }

                        // A response that is not a success is dropped without a message, leaving
                        // the previous counts.
                        if (concernFansInfo_yunBean.isSuccess()) {
                            concernFansInfo_yun = concernFansInfo_yunBean.getData();
                            if (concernFansInfo_yun != null) {
                                // The numbers are concatenated with "" because setText with an int
                                // would look the value up as a string resource id.
                                tv_follow_nums.setText(concernFansInfo_yun.concern + "");
                                tv_fans_nums.setText(concernFansInfo_yun.fans + "");
                                // With fansIncrease 3 the badge shows "3"; with 0 it is hidden,
                                // though its text is still set to "0".
                                tv_increment_fans_count.setVisibility(concernFansInfo_yun.fansIncrease == 0 ? View.GONE : View.VISIBLE);
                                tv_increment_fans_count.setText(concernFansInfo_yun.fansIncrease + "");

                            }
                        }
                    }

                    // Network errors leave the counts unchanged and show nothing.
                    @Override
                    public void onError(VolleyError error) {

                    }
                });
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo() {
        // Unlike the other two requests, this one posts the plain userCode map straight to
        // URL_GETUSERINFO without APIUtils.getParams.
        Map<String, String> commParams = new LinkedHashMap<>();
        CommonDataSharedPrefes commonDataSharedPrefes = new CommonDataSharedPrefes(mContext);
        String userCode = commonDataSharedPrefes.getUserCode();
        String usertoken = commonDataSharedPrefes.getUserToken();
        commParams.put("userCode", userCode);

        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_GETUSERINFO, usertoken, MineFragment_yun.this, commParams,
                new VolleyInterface(mContext) {
                    @Override
                    public void onSuccess(String result) {
                        RootResponse_yun<LoginResponse_yun> info;
                        try {
                            info = JSON.parseObject(result, new TypeReference<RootResponse_yun<LoginResponse_yun>>() {
                            });
                            // A failed parse throws inside the try, so this log line runs only for
                            // a parsed response.
                            Log.i("tag", "onSuccess: " + info.isSuccess());
                        } catch (Exception e) {
                            Logg.e(e.toString());
                            ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                            return;
                        }
                        if (info.isSuccess()) {
                            // Each profile field of the response is written into preferences,
                            // token and userCode included, so later requests such as the next
                            // getConcernNum or isUnderReview use the refreshed values.
                            CommonDataSharedPrefes commonDataSharedPrefes = new CommonDataSharedPrefes(mContext);

                            LoginResponse_yun loginResponse = info.getData();
                            commonDataSharedPrefes.setUserPhoto(loginResponse.getUserPhoto());
                            commonDataSharedPrefes.setUserType(loginResponse.getUserType());
                            commonDataSharedPrefes.setUserName(loginResponse.getUserName());
                            commonDataSharedPrefes.setUserGender(loginResponse.getGender());
                            commonDataSharedPrefes.setUserToken(loginResponse.getToken());
                            commonDataSharedPrefes.setUserAge(loginResponse.getAge());
                            commonDataSharedPrefes.setUserBirthDate(loginResponse.getBirthDate());
                            commonDataSharedPrefes.setUserCode(loginResponse.getUserCode());
                            commonDataSharedPrefes.setUserRealName(loginResponse.getRealName());
                            commonDataSharedPrefes.setUserMobile(loginResponse.getMobile());
                            commonDataSharedPrefes.setRecommendcode(loginResponse.getRecommendCode());

                            commonDataSharedPrefes.setRecommender(loginResponse.getRecommender());
                            commonDataSharedPrefes.setCertno(loginResponse.getCertNo());
                            commonDataSharedPrefes.setAddress(loginResponse.getAddress());
                            commonDataSharedPrefes.setUnit(loginResponse.getUnit());

                            commonDataSharedPrefes.setStatus(loginResponse.getMaritalStatus());
                            commonDataSharedPrefes.setDomicileplace(loginResponse.getDomicilePlace());
                            commonDataSharedPrefes.setRecommendFlag(loginResponse.getRecommendFlag());
                            // The doctor fields are read as public fields of LoginResponse_yun,
                            // the rest through getters.
                            commonDataSharedPrefes.setDocName(loginResponse.docName);
                            commonDataSharedPrefes.setDocId(loginResponse.docId);
                            commonDataSharedPrefes.setDocPhoto(loginResponse.docPhoto);
                            commonDataSharedPrefes.setDocCareer(loginResponse.docCareer);
                            commonDataSharedPrefes.setDocGoodAtShow(loginResponse.docGoodatShow);
                            commonDataSharedPrefes.setDocGoodAt(loginResponse.docGoodat);
                            commonDataSharedPrefes.setDocRsume(loginResponse.docRsume);
                            commonDataSharedPrefes.setDocCerts(loginResponse.docCerts);
                            commonDataSharedPrefes.setDoclabels(loginResponse.docLabels);
                            commonDataSharedPrefes.setDomainName(loginResponse.domainName);

                            // The redraw follows the same rules as initView but reads through
                            // comSP after the writes above, so it shows the values just stored.
                            String userPhoto = comSP.getUserPhoto();
                            String docPhoto1 = TextUtils.isEmpty(comSP.getDocPhoto()) ? userPhoto : comSP.getDocPhoto();
                            com.fennobex.yun.utils.GlideUtils.getInstance().LoadContextCircleBitmap(
                                    mContext, docPhoto1, R.drawable.tx_default, R.drawable.tx_default, mine_head);
                            tv_user_name.setText(comSP.getUserRealName());
                            if (!TextUtils.isEmpty(comSP.getDocName())) {
                                tv_user_name.setText(comSP.getDocName());
                            }
                            int userType = comSP.getUserType();
                            // Same type-5 layout as in initView, now driven by the freshly stored
                            // user type.
                            if (userType != -1 && userType == 5) {
                                tv_my_title.setVisibility(View.GONE);
                                rl_my_fans.setVisibility(View.GONE);
                                iv_apply_health_manager.setVisibility(View.VISIBLE);
                                tv_netAddress.setVisibility(View.GONE);
                                btn_apply_more.setVisibility(View.GONE);
                            } else {
                                tv_my_title.setVisibility(View.VISIBLE);
                                rl_my_fans.setVisibility(View.VISIBLE);
                                iv_apply_health_manager.setVisibility(View.GONE);
                                tv_netAddress.setVisibility(View.VISIBLE);
                                btn_apply_more.setVisibility(View.VISIBLE);
                            }
                            // Overrides the net-address visibility set just above, using the
                            // response's own userType: type 7 shows it and every other type hides
                            // it. For type 3, the block above makes it visible and this line hides
                            // it again.
                            tv_netAddress.setVisibility(loginResponse.userType == 7 ? View.VISIBLE : View.GONE);
                        } else {
                            // 登录失效
                            if ("000004".equals(info.getCode())) {
                                UserUtils.logout(mContext);
                            } else {
                                ToastUtils.showToast(mContext, getResources().getString(R.string.error_system));
                            }
                        }

                    }

                    // Network errors leave the page as drawn from the cache, with no message.
                    @Override
                    public void onError(VolleyError volleyError) {

                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Most cases start an activity with no extras. The certification entry and apply-more button
     * call isUnderReview instead of opening a screen directly, and the customer-service row only
     * logs.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.mine_head:
                intent = new Intent(getActivity(), MyInfoActivity_yun.class);
                startActivity(intent);
                break;
            case R.id.rl_my_folllow://我的关注
                intent = new Intent(mContext, MyFollowsActivity_yun.class);
                startActivity(intent);
                break;
            case R.id.rl_my_fans://我的粉丝
                intent = new Intent(mContext, MyFansActivity_yun.class);
                startActivity(intent);
                break;
            case R.id.iv_setting:
                intent = new Intent(getActivity(), SettingActivity_yun.class);
                startActivity(intent);
                break;
            case R.id.iv_apply_health_manager://提交认证申请
                // Only visible to type-5 users, so isUnderReview will send them to
                // ApplyHealthManagerActivity_yun when nothing is pending.
                isUnderReview();
                break;
            case R.id.health_assessment_report://健康评估报告
                com.fennobex.utils.LogUtil.i("健康评估报告");
                intent = new Intent(getActivity(), com.fennobex.yun.AssessListActivity_yun.class);
                startActivity(intent);
                break;
            case R.id.my_apply://我的申请
                com.fennobex.utils.LogUtil.i("我的认证申请");
                intent = new Intent(getActivity(), com.fennobex.yun.MyApplyHistoryActivity_yun.class);
                startActivity(intent);
                break;
            case R.id.rl_privacy://隐私政策
                com.fennobex.utils.LogUtil.i("隐私政策");
                intent = new Intent(this.getActivity(), com.fennobex.main.mainActivity.PrivacyActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_protocol://用户协议
                com.fennobex.utils.LogUtil.i("用户协议");
                intent = new Intent(this.getActivity(), ProtocolActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_toast_feedback://吐槽和反馈
                com.fennobex.utils.LogUtil.i("吐槽和反馈");
                intent = new Intent(getActivity(), ToastFeedBackActivity_yun.class);
                startActivity(intent);
                break;
            case R.id.rl_service_phone://客服投诉
                // Only logs; no call or screen is started for this row.
                com.fennobex.utils.LogUtil.i("客服投诉");
                break;
            case R.id.btn_apply_more://申请更多健康管理师
                // The analytics event is recorded before the pending-application check, so it
                // counts taps, not successful openings.
                MobileAgent.onEvent2(mContext, "b_my_sqgd");
                isUnderReview();
                break;

        }

    }

    /**
     * 查询是否有审核中的申请，没有则进入申请页面
     */
    private void isUnderReview() {
        // Asks the server through hrms.doctorFromUser.isUnderReview, posted to URL_APPSERVICE with
        // the stored userCode and token, whether this user has an application under review.
        CommonDataSharedPrefes commonDataSharedPrefes = new CommonDataSharedPrefes(mContext);

        //用户ID作成参数
        Map<String, Object> param = new HashMap<>();
        param.put("userCode", commonDataSharedPrefes.getUserCode());

        Map<String, String> params = APIUtils.getParams(mContext, "hrms.doctorFromUser.isUnderReview", param);
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_APPSERVICE, commonDataSharedPrefes.getUserToken(), "isUnderReview",
                params, new VolleyInterface(mContext) {
                    @Override
                    public void onSuccess(String response) {

                        RootResponse_yun<Integer> info_yunBean;

                        // On a parse failure an unknown-error toast is shown and nothing is
                        // opened.
                        try {
                            info_yunBean =
                                    JSON.parseObject(response, new TypeReference<RootResponse_yun<Integer>>() {
                                    });
                            Logg.i("onSuccess: " + response);
                        } catch (Exception e) {
                            Logg.e(e.toString());
                            ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                            return;
                        }

                        // A response that is not a success is dropped with no message and no
                        // navigation.
                        if (info_yunBean.isSuccess()) {
                            // The Integer data is unboxed for each comparison: 1 means pending and
                            // only a toast is shown, 0 opens an application screen, and any other
                            // value logs it and shows the unknown-error toast.
                            if (info_yunBean.getData() == 1) {
                                //1有待审核
                                //您有审核中的申请，在此期间不可重复申请
                                ToastUtils.showToast(getContext(),"您有正在审核中的申请，在此期间不可重复申请");
                            } else if (info_yunBean.getData() == 0) {
                                //0无待审核，可以申请
                                // 申请加入页面
                                Intent intent = new Intent(getActivity(), ApplyMoreHealthManagerActivity_yun.class);
                                // The user type comes from preferences, which getUserInfo
                                // refreshes on each resume. Type 5 gets
                                // ApplyHealthManagerActivity_yun, and every other type keeps the
                                // default ApplyMoreHealthManagerActivity_yun.
                                int userType = comSP.getUserType();
                                if (userType != -1 && userType == 5) {
                                    intent = new Intent(getActivity(), ApplyHealthManagerActivity_yun.class);
                                }
                                startActivity(intent);
                            } else {
                                //其他返回值错误
                                Logg.e("发生未知错误  " + info_yunBean.getData());
                                ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                            }
                        }
                    }

                    // Network errors open nothing and show nothing, so the tap appears to do
                    // nothing.
                    @Override
                    public void onError(VolleyError error) {

                    }
                });
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
