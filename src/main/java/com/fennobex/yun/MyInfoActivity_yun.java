/*
 * Builds the signed-in user's profile screen and lets the user edit gender and birth date. On
 * creation it finds the views, then posts the stored user code and token to the user-info
 * endpoint, writes every returned field back into CommonDataSharedPrefes, and fills the avatar,
 * name, gender and birth-date views. The right title button toggles canUpdate. Turning it off
 * sends the gender field and the birth-date text to the update endpoint, and that reply refreshes
 * the preferences and views again. Gender is picked in a bottom popup and birth date in a
 * DatePicker dialog, and their clicks are handled in onLimiteClick.
 */
package com.fennobex.yun;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.android.volley.VolleyError;
import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.log.Logg;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.utils.App;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.yun.domain.LoginResponse_yun;
import com.fennobex.yun.domain.RootResponse_yun;
import com.fennobex.yun.domain.UrlConstants_yun;
import com.fennobex.yun.utils.GlideUtils;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 个人资料信息
 */
public class MyInfoActivity_yun extends RootActivity implements PageRuler {

    private ImageView iv_header;
    private TextView tv_user_name;
    private TextView tv_gender;
    private TextView tv_age;
    /**
     * The gender and birth-date rows are enabled only while canUpdate is true, so their clicks are
     * accepted only in edit mode.
     */
    private View rl_gender;
    private View rl_age;

    /**
     * These three labels are reassigned each time showPopWindow_gender inflates a new popup.
     */
    private TextView tv_male;    // 男
    private TextView tv_female;  // 女
    private TextView tv_cancel;  // 取消

    /**
     * Holds the most recently shown gender popup. The male, female and cancel cases in
     * onLimiteClick dismiss it, so they rely on showPopWindow_gender having run first.
     */
    private PopupWindow popupWindow;
    /**
     * Starts at 0 until getUserInfo succeeds or the user picks a gender. Any value other than 1 or
     * 2 shows an empty gender label.
     */
    private int gender;
    /**
     * Starts false, so the screen opens in read-only mode with both edit rows disabled.
     */
    private boolean canUpdate;
    private TextView tv_title_right;
    private View tv_netAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, otherwise Android throws at
        // this call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_info_yun);
        super.onCreate(savedInstanceState);
        App.setContext(this);
        // initView must run before initData, because the getUserInfo callback writes into the
        // views found here.
        initView();
        initData();
    }

    @Override
    protected Object getRequestTag() {
        return this;
    }

    @Override
    public void initBar() {
        nvSetTitle("个人资料");
        nvShowLeftButton(true);
        nvShowRightTextView(true);
        tv_title_right = (TextView) this.findViewById(R.id.navigation_right_txt);
        tv_title_right.setVisibility(View.VISIBLE);
        tv_title_right.setTextColor(getResources().getColor(R.color.white));
        tv_title_right.setText("修改");
        tv_title_right.setGravity(Gravity.CENTER_VERTICAL);
        tv_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the mode. From false, a tap enables the rows and shows "确认". The
                // next tap sets false, disables the rows and submits the update.
                canUpdate = !canUpdate;
                tv_title_right.setText(canUpdate ? "确认" : "修改");
                rl_gender.setEnabled(canUpdate);
                rl_age.setEnabled(canUpdate);
                if (!canUpdate){
                    // The birth date sent is whatever tv_age shows, trimmed. That is the loaded
                    // date, a newly picked value, or an empty string when no valid date was
                    // loaded.
                    String trim = tv_age.getText().toString().trim();
                    // The gender field holds 1 for 男 and 2 for 女: the loaded gender, or the one
                    // picked in this activity.
                    updateUserInfo(gender,trim);
                }
            }
        });
    }

    @Override
    public void initData() {
        getUserInfo();  // 获取用户资料
    }

    @Override
    public void initView() {
        initBar();
        iv_header = findViewById(R.id.iv_header);
        CommonDataSharedPrefes commP = new CommonDataSharedPrefes(mContext);
        TextView tv_xl = findViewById(R.id.tv_xl);
        int userType = commP.getUserType();
        // Stored user type 5 labels the name row "昵称". Any other value, including -1, labels it
        // "姓名".
        if (userType != -1){
            if (userType == 5){
                tv_xl.setText("昵称");
            } else {
                tv_xl.setText("姓名");
            }
        } else {
            tv_xl.setText("姓名");
        }
        tv_user_name = findViewById(R.id.tv_user_name);
        tv_gender = findViewById(R.id.tv_gender);
        tv_age = findViewById(R.id.tv_age);
        rl_gender = findViewById(R.id.rl_gender);//性别
        // canUpdate is still false here, so the row starts disabled.
        rl_gender.setEnabled(canUpdate);
        rl_gender.setOnClickListener(getFastClickListener());//性别
        rl_age = findViewById(R.id.rl_age);//出生日期
        rl_age.setOnClickListener(getFastClickListener());//出生日期
        rl_age.setEnabled(canUpdate);
        // This row is hidden or shown only once the profile reply arrives, based on its userType.
        tv_netAddress = findViewById(R.id.tv_netAddress);
        tv_netAddress.setOnClickListener(getFastClickListener());
    }

    @Override
    public void onLimiteClick(View v) {
        // Dispatches by view id. The tv_male, tv_female and tv_cancel ids belong to views inside
        // the gender popup, not the activity layout.
        switch (v.getId()){
            case R.id.rl_age:// 出生日期
                showDateDialog();
                break;
            case R.id.rl_gender: //性别
                showPopWindow_gender();
                break;
            case R.id.tv_male:
                tv_gender.setText("男");
                // Picking a gender only changes the field and the label. Nothing is sent until the
                // title button is tapped to confirm.
                gender = 1;
                popupWindow.dismiss();
                break;
            case R.id.tv_female:
                tv_gender.setText("女");
                gender = 2;
                popupWindow.dismiss();
                break;
            case R.id.tv_cancel:
                popupWindow.dismiss();
                break;
            case R.id.tv_netAddress:
                startActivity(new Intent(mContext,MyPageActivity_yun.class));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void saveData() {

    }

    @Override
    public void flushPage() {

    }


    /**
     * 获取个人数据
     */
    public void getUserInfo() {
        // The request parameters hold just the stored user code. The token goes as a separate
        // argument to the request call.
        Map<String,String> map = new LinkedHashMap<>();
        CommonDataSharedPrefes commP = new CommonDataSharedPrefes(mContext);
        String userCode = commP.getUserCode();//业务员编码
        String token = commP.getUserToken();
        map.put("userCode",userCode);
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_GETUSERINFO, token, this, map, new VolleyInterface(mContext) {
            @Override
            public void onSuccess(String result) {
                RootResponse_yun<LoginResponse_yun> response;
                try {
                    TypeReference<RootResponse_yun<LoginResponse_yun>> typeRef = new TypeReference<RootResponse_yun<LoginResponse_yun>>() {
                    };
                    // A reply that cannot be parsed is logged and shown as a toast, and the method
                    // returns before the views are touched.
                    response = JSON.parseObject(result, typeRef);
                    Log.i("tag", "onSuccess");
                } catch (Exception e) {
                    Logg.e(e.toString());
                    ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                    return;
                }
                // A parsed reply that is not successful leaves the preferences and views unchanged
                // and shows a system-error toast.
                if (response.isSuccess()) {
                    CommonDataSharedPrefes commP =
                            new CommonDataSharedPrefes(mContext);
                    LoginResponse_yun data = response.getData();
                    //更新登录信息
                    commP.setUserPhoto(data.getUserPhoto());
                    commP.setUserType(data.getUserType());
                    commP.setUserName(data.getUserName());
                    commP.setUserGender(data.getGender());
                    commP.setUserToken(data.getToken());
                    commP.setUserAge(data.getAge());
                    String userBirthDate = data.getBirthDate();
                    commP.setUserBirthDate(userBirthDate);
                    //更新解密信息
                    commP.setUserCode(data.getUserCode());
                    commP.setUserRealName(data.getRealName());
                    commP.setUserMobile(data.getMobile());
                    commP.setRecommendcode(data.getRecommendCode());
                    commP.setRecommender(data.getRecommender());
                    commP.setCertno(data.getCertNo());
                    commP.setAddress(data.getAddress());
                    commP.setUnit(data.getUnit());
                    commP.setStatus(data.getMaritalStatus());
                    commP.setDomicileplace(data.getDomicilePlace());
                    commP.setRecommendFlag(data.getRecommendFlag());
                    //更新医生信息
                    commP.setDocName(data.docName);
                    commP.setDocId(data.docId);
                    commP.setDocPhoto(data.docPhoto);
                    commP.setDocCareer(data.docCareer);
                    commP.setDocGoodAtShow(data.docGoodatShow);
                    commP.setDocGoodAt(data.docGoodat);
                    commP.setDocRsume(data.docRsume);
                    commP.setDocCerts(data.docCerts);
                    commP.setDoclabels(data.docLabels);
                    commP.setDomainName(data.domainName);
                    // 医生信息  优先
                    String userPhoto = commP.getUserPhoto();
                    String doctorPhoto = commP.getDocPhoto();

                    // The doctor photo wins when it is non-empty. For example, with user photo
                    // "u.png" and doctor photo "", the avatar loads "u.png".
                    String photo = userPhoto;
                    if (!TextUtils.isEmpty(commP.getDocPhoto())){
                        photo = doctorPhoto;
                    }
                    // 头像
                    GlideUtils.getInstance().LoadContextCircleBitmap(mContext, photo,
                            R.drawable.tx_default,
                            R.drawable.tx_default, iv_header);
                    tv_user_name.setText(data.getUserName());
                    // The doctor name replaces the user name on screen whenever it is non-empty.
                    if (!TextUtils.isEmpty(data.getDocName())){
                      tv_user_name.setText(data.getDocName());
                    }
                    // The field is synced to the loaded value, so confirming without picking a
                    // gender resends the value the server returned.
                    gender = data.getGender();
                    switch (data.getGender()) {
                        case 1:
                            tv_gender.setText("男");
                            break;
                        case 2:
                            tv_gender.setText("女");
                            break;
                        default:
                            tv_gender.setText("");
                            break;
                    }
                    // "1000-01-01" is treated like a missing date and shown as empty. Confirming
                    // without picking a date then sends an empty birthDate.
                    if (TextUtils.isEmpty(userBirthDate) || "1000-01-01".equals(userBirthDate)) {
                        tv_age.setText("");
                    } else {
                        tv_age.setText(userBirthDate);
                    }
                    // The row linking to MyPageActivity_yun appears only for userType 7 and is
                    // hidden for every other type.
                    tv_netAddress.setVisibility(data.userType == 7?View.VISIBLE:View.GONE);
                } else {
                    ToastUtils.showToast(mContext, getResources().getString(R.string.error_system));
                }
            }

            @Override
            public void onError(VolleyError error) {
                // If loading fails, the edit button is disabled, so no update can be sent from a
                // screen that never got server data.
                tv_title_right.setEnabled(false);
            }
        });
    }

    /**
     * 修改个人信息
     * gender:性别
     * birthDate:出生年月
     */
    public void updateUserInfo(int gender, String birthDate) {
        Map<String,String> map = new LinkedHashMap<>();
        CommonDataSharedPrefes commP = new CommonDataSharedPrefes(mContext);
        String userCode = commP.getUserCode();//业务员编码
        String token = commP.getUserToken();
        map.put("userCode",userCode);
        // Gender is sent as its decimal string, for example 2 becomes "2".
        map.put("gender",gender+"");
        map.put("birthDate",birthDate);
        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_UPDUSER, token, this, map, new VolleyInterface(mContext) {
            @Override
            public void onSuccess(String result) {
                RootResponse_yun<LoginResponse_yun> response;
                try {
                    TypeReference<RootResponse_yun<LoginResponse_yun>> typeRef = new TypeReference<RootResponse_yun<LoginResponse_yun>>() {
                    };
                    response = JSON.parseObject(result, typeRef);
                    Log.i("tag", "onSuccess");
                } catch (Exception e) {
                    Logg.e(e.toString());
                    ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                    return;
                }
                // On success this refreshes the preferences, name, gender label and birth date. It
                // does not reload the avatar, reassign the gender field or change the
                // tv_netAddress visibility.
                if (response.isSuccess()) {
                    CommonDataSharedPrefes commP =
                            new CommonDataSharedPrefes(mContext);
                    LoginResponse_yun data = response.getData();
                    //更新登录信息
                    commP.setUserPhoto(data.getUserPhoto());
                    commP.setUserType(data.getUserType());
                    commP.setUserName(data.getUserName());
                    commP.setUserGender(data.getGender());
                    commP.setUserToken(data.getToken());
                    commP.setUserAge(data.getAge());
                    String userBirthDate = data.getBirthDate();
                    commP.setUserBirthDate(userBirthDate);
                    //更新解密信息
                    commP.setUserCode(data.getUserCode());
                    commP.setUserRealName(data.getRealName());
                    commP.setUserMobile(data.getMobile());
                    commP.setRecommendcode(data.getRecommendCode());
                    commP.setRecommender(data.getRecommender());
                    commP.setCertno(data.getCertNo());
                    commP.setAddress(data.getAddress());
                    commP.setUnit(data.getUnit());
                    commP.setStatus(data.getMaritalStatus());
                    commP.setDomicileplace(data.getDomicilePlace());
                    commP.setRecommendFlag(data.getRecommendFlag());
                    //更新医生信息
                    commP.setDocName(data.docName);
                    commP.setDocId(data.docId);
                    commP.setDocPhoto(data.docPhoto);
                    commP.setDocCareer(data.docCareer);
                    commP.setDocGoodAtShow(data.docGoodatShow);
                    commP.setDocGoodAt(data.docGoodat);
                    commP.setDocRsume(data.docRsume);
                    commP.setDocCerts(data.docCerts);
                    commP.setDoclabels(data.docLabels);
                    commP.setDomainName(data.domainName);
                    tv_user_name.setText(data.getUserName());
                    if (!TextUtils.isEmpty(data.getDocName())){
                        tv_user_name.setText(data.getDocName());
                    }
                    // The label follows the server's stored gender. If the server kept its old
                    // value, the label reverts to it while the gender field keeps the local
                    // choice.
                    switch (data.getGender()) {
                        case 1:
                            tv_gender.setText("男");
                            break;
                        case 2:
                            tv_gender.setText("女");
                            break;
                        default:
                            tv_gender.setText("");
                            break;
                    }
                    if (TextUtils.isEmpty(userBirthDate) || "1000-01-01".equals(userBirthDate)) {
                        tv_age.setText("");
                    } else {
                        tv_age.setText(userBirthDate);
                    }
                } else {
                    ToastUtils.showToast(mContext, getResources().getString(R.string.error_system));
                }
            }

            @Override
            public void onError(VolleyError error) {
                // A failed update puts the screen back into edit mode with "确认", so the user can
                // retry without re-entering values.
                canUpdate = true;
                tv_title_right.setText("确认");
                rl_gender.setEnabled(true);
                rl_age.setEnabled(true);
            }
        });
    }

    /**
     * 显示出生年月日
     */
    private void showDateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //获取日期选择器视图
        LayoutInflater inflater = getLayoutInflater();
        View viewDateSelectYou = inflater.inflate(R.layout.dialog_date_yun, null);
        //获取日期选择器控件
        final DatePicker datePicker = viewDateSelectYou.findViewById(R.id.date_picker);
        // Capping the picker at the current time prevents choosing a birth date in the future.
        datePicker.setMaxDate(new Date().getTime());
        datePicker.setCalendarViewShown(false);
        //给日期选择器绑定布局
        builder.setView(viewDateSelectYou);
        builder.setTitle("选择出生日期");
        builder.setPositiveButton("确 定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                int year = datePicker.getYear();
                // DatePicker months are zero-based, so January comes back as 0 and is shown as 1.
                int month = datePicker.getMonth() + 1;
                int day = datePicker.getDayOfMonth();
                // Parts are joined without zero padding. For example, the 5th of March 2001 gives
                // "2001-3-5".
                StringBuilder time = new StringBuilder();
                time.append(year);
                time.append("-");
                time.append(month);
                time.append("-");
                time.append(day);
                // Only the label changes here. updateUserInfo reads this text when the title
                // button confirms.
                tv_age.setText(time);
                dialog.cancel();
            }
        });
        builder.setNegativeButton("取 消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 显示性别选择框
     */
    private void showPopWindow_gender() {
        // A fresh popup view is inflated on every call, replacing popupWindow and the three label
        // fields.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.gender_pop_window_yun, null);

        tv_male = (TextView) inflate.findViewById(R.id.tv_male);
        tv_female = (TextView) inflate.findViewById(R.id.tv_female);
        tv_cancel = (TextView) inflate.findViewById(R.id.tv_cancel);

        tv_male.setOnClickListener(getFastClickListener());
        tv_female.setOnClickListener(getFastClickListener());
        tv_cancel.setOnClickListener(getFastClickListener());
        popupWindow = new PopupWindow(inflate, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 设置 这个参数的话，点击 窗口外边窗口消失
        popupWindow.setFocusable(true);
        // 设置弹框外部可点击
        popupWindow.setOutsideTouchable(true);
        // 透明背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar); //设置动画
        // The popup content must be focusable in touch mode for the key listener below to receive
        // the back key.
        inflate.setFocusableInTouchMode(true);
        // 设置透明度 这里用0.5  吧
        final WindowManager.LayoutParams wlBackground = getWindow().getAttributes();
        // The activity window is dimmed to half opacity while the popup is up. The dismiss
        // listener restores it.
        wlBackground.alpha = (float) 0.5;
        getWindow().setAttributes(wlBackground);
        // 控件的 返回键 监听 事件
        inflate.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Returning true consumes the back key, so it closes only the popup and not the
                // activity.
                if (keyCode == KeyEvent.KEYCODE_BACK){
                    popupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        // 窗口消失 的 监听接口
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismiss path runs through here: a gender choice, cancel, back, or a touch
                // outside. So the dim is always undone.
                wlBackground.alpha = (float) 1;
                getWindow().setAttributes(wlBackground);
            }
        });
        // 显示在最底部
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
