/*
 * Collects the user's gender and birth date and sends them to the server. The fields are prefilled
 * from shared preferences, gender is picked from a bottom popup and the date from a dialog, and
 * the confirm button posts both to the update-user URL. On a successful reply, every returned
 * profile field is written back to preferences, the two labels are refreshed, the screen named by
 * the "data_from" extra is opened, and the activity finishes. The gender field is shared by
 * initData, the popup options and the confirm check, while the text of tv_age itself is the birth
 * date that gets submitted.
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
import com.fennobex.comm.widget.CircleProgressbar4Dialog;
import com.fennobex.main.commAssessH5.AssessH5Activity;
import com.fennobex.main.foodManagement.foodHome.FoodIndexActivity;
import com.fennobex.main.healthAssessment.AssessListActivity;
import com.fennobex.main.monitoringData.monitoringDataHome.MonitorMainActivity;
import com.fennobex.main.sportsManagement.sportsHome.SportIndexActivity;
import com.fennobex.yun.domain.LoginResponse_yun;
import com.fennobex.yun.domain.RootResponse_yun;
import com.fennobex.yun.domain.UrlConstants_yun;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 *  完善信息
 *
 */

public class CompleteMyInfoActivity_yun extends RootActivity implements PageRuler{
    private TextView tv_gender;
    private TextView tv_age;
    private View rl_gender;
    private View rl_age;
    /**
     * Read once in onCreate from the "data_from" extra and used only after a successful update to
     * pick the next screen; it is null when the extra is absent, in which case no branch matches.
     */
    private String dataFrom;
    /**
     * Created anew on each gender-row click; the male, female and cancel clicks dismiss it, and
     * those clicks can only come from views inside this popup.
     */
    private PopupWindow popupWindow;
    private  CircleProgressbar4Dialog loadingDialog;//dialog

    private TextView tv_male ;//男
    private TextView tv_female;//女
    private TextView tv_cancel;//取消
    /**
     * 1 means male and 2 means female; 0 counts as not chosen and blocks the confirm button.
     */
    private int gender;//性别



    /**
     * Builds a new dialog on every call. Only the positive button writes a date into tv_age, so
     * cancelling keeps the previous value, which is what gets submitted later.
     */
    private void showDateDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LinearLayout  dateDialog = (LinearLayout         ) getLayoutInflater().inflate(R.layout.dialog_date_yun, null);
        final DatePicker datePicker = (DatePicker) dateDialog.findViewById(R.id.date_picker);
        // Hides the picker's calendar view, so the date is chosen with the spinner fields.
        datePicker.setCalendarViewShown(false);
        builder.setView(dateDialog);
        builder.setTitle("选择出生日期");
        builder.setPositiveButton("确 定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int year = datePicker.getYear();
                // DatePicker months are zero-based, hence the +1; the parts are not zero-padded,
                // so 5 March 1990 is shown and submitted as "1990-3-5".
                int month = datePicker.getMonth()+1;
                int dayOfMonth = datePicker.getDayOfMonth();
                tv_age.setText(year+"-"+month+"-"+dayOfMonth);
                dialog.cancel();
            }
        });
        builder.setNegativeButton("取 消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Inflates the popup on each call and wires all three options to the same fast-click listener,
     * so the choice is handled by id in onLimiteClick. While the popup is open, the activity
     * window is dimmed to half opacity.
     */
    private void showPopWindow_gender(){
        View view = LayoutInflater.from(mContext).inflate(R.layout.gender_pop_window_yun, null);
        tv_male  = (TextView) view.findViewById(R.id.tv_male);//男
        tv_female = (TextView) view.findViewById(R.id.tv_female);//女
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);//取消
        tv_male.setOnClickListener(getFastClickListener());
        tv_female.setOnClickListener(getFastClickListener());
        tv_cancel.setOnClickListener(getFastClickListener());
        popupWindow = new PopupWindow(view, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup's view can receive the back key below; touches outside the popup
        // dismiss it, and ColorDrawable(0) is a fully transparent background.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        view.setFocusableInTouchMode(true);
        // Kept as a final reference so the dismiss listener can set the same attributes object
        // back to full opacity.
        final android.view.WindowManager.LayoutParams wlBackground = getWindow().getAttributes();
        wlBackground.alpha = 0.5f;// 0.0-1.0
        getWindow().setAttributes(wlBackground);
        view.setOnKeyListener(new View.OnKeyListener() {//返回键关闭弹窗
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popupWindow.dismiss();
                    return true;
                }

                return false;
            }
        });
        // Restores the window's opacity on every way the popup closes: an option click, cancel,
        // the back key or a touch outside.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {// 添加 PopupWindow 的 dismiss 监听事件
            @Override
            public void onDismiss() {
                wlBackground.alpha = 1f;
                getWindow().setAttributes(wlBackground);
            }
        });

        // Anchored to the bottom of the decor view at full width, with no offset.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void initBar() {
        nvSetTitle("请完善以下信息");
        nvShowLeftButton(true);
    }

    @Override
    public void initData() {
        // A stored gender of 1 or 2 becomes the label; any other value leaves the label blank.
        CommonDataSharedPrefes userPrefer = new CommonDataSharedPrefes(mContext);
        gender = userPrefer.getUserGender();
        if (gender == 1) {//1  (男)
            tv_gender.setText("男");
        } else if (gender == 2) {//为2  (女)
            tv_gender.setText("女");
        }else{
            tv_gender.setText("");
        }
        String age = userPrefer.getUserBirthDate();
        // An empty date and the value "1000-01-01" are both shown as blank, so the confirm check
        // asks the user to pick a date.
        if (TextUtils.isEmpty(age) || "1000-01-01".equals(age)) {
            tv_age.setText("");
        }else{
            tv_age.setText(age);
        }
    }



    @Override
    public void initView() {
        initBar();
        tv_gender = (TextView)findViewById( R.id.tv_gender );
        tv_age = (TextView)findViewById( R.id.tv_age );
        rl_gender = findViewById(R.id.rl_gender);
        rl_gender.setOnClickListener(getFastClickListener());
        rl_age = findViewById(R.id.rl_age);
        rl_age.setOnClickListener(getFastClickListener());
        findViewById(R.id.btn_confirm).setOnClickListener(getFastClickListener());

    }

    @Override
    protected void onCreate(Bundle arg0) {
        // The no-title feature has to be requested before setContentView, which Android enforces.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_complete_my_info_yun);
        super.onCreate(arg0);
        Intent intent = getIntent();
        dataFrom = intent.getStringExtra("data_from");
        App.setContext(this);
        // initView must run before initData, because initData writes into tv_gender and tv_age,
        // which are looked up here.
        this.initView();
        this.initData();
    }


    @Override
    public void onLimiteClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                if (gender == 0) {
                    ToastUtils.showToast(mContext, "请选择性别");
                    return;
                }
                String birthdate = tv_age.getText().toString().trim();
                if (TextUtils.isEmpty(birthdate)) {
                    ToastUtils.showToast(mContext, "请选择出生日期");
                    return;
                }
                // Both values are validated at this point; for example, gender 2 with "1990-3-5"
                // is posted as "2" and "1990-3-5".
                updateUserInfo(gender,birthdate);
                break;
            case R.id.rl_gender://性别
                showPopWindow_gender();
                break;
            case R.id.rl_age://年龄
                showDateDialog();
                break;
            case R.id.tv_male://男
                tv_gender.setText("男");
                gender = 1;
                popupWindow.dismiss();
                break;
            case R.id.tv_female://女
                tv_gender.setText("女");
                gender = 2;
                popupWindow.dismiss();
                break;
            case R.id.tv_cancel://取消
                popupWindow.dismiss();
                break;

        }

    }

    @Override
    public void saveData() {

    }

    @Override
    public void flushPage() {

    }

    @Override
    public void onResume(){
        super.onResume();
    }

    /**
     * Builds the ordered form parameters userCode, gender and birthDate, and posts them to
     * URL_UPDUSER with the stored token, using the no-loading request variant. The reply is
     * handled in onSuccess below.
     */
    public void updateUserInfo(int gender,String birthDate) {
        Map<String, String> param = new LinkedHashMap<String, String>();
        CommonDataSharedPrefes prefes = new CommonDataSharedPrefes(mContext);
        String userCode = prefes.getUserCode();
        String token = prefes.getUserToken();

        param.put("userCode", userCode);

        // The int is sent as its decimal string, for example 1 becomes "1".
        param.put("gender", gender+"");
        param.put("birthDate", birthDate);

        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_UPDUSER,token, CompleteMyInfoActivity_yun.this,
                param, new VolleyInterface(this.mContext) {
                    @Override
                    public void onSuccess(String result) {
                        // If parsing throws, the error is logged, the unknown_error toast is
                        // shown, and the method returns without touching preferences or views.
                        RootResponse_yun<LoginResponse_yun> response = null;
                        try {
                            response = JSON.parseObject(
                                    result,
                                    new TypeReference<RootResponse_yun<LoginResponse_yun>>() {
                                    }
                            );
                            Log.i("tag", "onSuccess");
                        } catch (Exception e) {
                            Logg.e(e.toString());
                            ToastUtils.showToast(CompleteMyInfoActivity_yun.this.mContext,
                                    CompleteMyInfoActivity_yun.this.mContext
                                            .getString(R.string.unknown_error));
                            return;
                        }
                        // On a success status the whole returned profile replaces the stored one,
                        // including the token and the user code, so requests made later use the
                        // values from this reply.
                        if (response.isSuccess()) {
                            CommonDataSharedPrefes prefes = new CommonDataSharedPrefes(CompleteMyInfoActivity_yun.this.mContext);
                            LoginResponse_yun logRes = response.getData();
                            prefes.setUserPhoto(logRes.getUserPhoto());
                            prefes.setUserType(logRes.getUserType());
                            prefes.setUserName(logRes.getUserName());
                            prefes.setUserGender(logRes.getGender());
                            prefes.setUserToken(logRes.getToken());
                            prefes.setUserAge(logRes.getAge());
                            String birthDate = logRes.getBirthDate();
                            prefes.setUserBirthDate(birthDate);
                            prefes.setUserCode(logRes.getUserCode());
                            prefes.setUserRealName(logRes.getRealName());
                            prefes.setUserMobile(logRes.getMobile());

                            prefes.setRecommendcode(logRes.getRecommendCode());
                            prefes.setRecommender(logRes.getRecommender());
                            prefes.setCertno(logRes.getCertNo());
                            prefes.setAddress(logRes.getAddress());
                            prefes.setUnit(logRes.getUnit());
                            prefes.setStatus(logRes.getMaritalStatus());
                            prefes.setDomicileplace(logRes.getDomicilePlace());
                            prefes.setRecommendFlag(logRes.getRecommendFlag());

                            prefes.setDocName(logRes.docName);           //医生名称
                            prefes.setDocId(logRes.docId);               //医生id
                            prefes.setDocPhoto(logRes.docPhoto);         //医生头像
                            prefes.setDocCareer(logRes.docCareer);       //从业年限
                            prefes.setDocGoodAtShow(logRes.docGoodatShow); //医生擅长
                            prefes.setDocGoodAt(logRes.docGoodat);         //医生擅长code
                            prefes.setDocRsume(logRes.docRsume);         //医生简介
                            prefes.setDocCerts(logRes.docCerts);         //医生证书
                            prefes.setDoclabels(logRes.docLabels);       //医生标签

                            prefes.setDomainName(logRes.domainName);//所属的域名名称

                            //更新视图
                            int gender = logRes.getGender();
                            if (gender == 1) {//1  (男)
                                tv_gender.setText("男");
                            } else if (gender == 2) {//为2  (女)
                                tv_gender.setText("女");
                            }else{
                                tv_gender.setText("");
                            }
                            if (TextUtils.isEmpty(birthDate) || "1000-01-01".equals(birthDate)) {
                                tv_age.setText("");
                            }else{
                                tv_age.setText(birthDate);
                            }

                            // Returns to the screen that opened this one, named by the "data_from"
                            // extra; without a known name it only closes.
                            Intent intent = new Intent();
                            if ("HealthAssessmentActivity_yun".equals(dataFrom)) {//健康评估
                                intent.setClass(CompleteMyInfoActivity_yun.this.mContext, HealthAssessmentActivity_yun.class);
                            } else  if ("SportIndexActivity".equals(dataFrom)) {//运动
                                intent.setClass(CompleteMyInfoActivity_yun.this.mContext, SportIndexActivity.class);
                            } else  if ("FoodIndexActivity".equals(dataFrom)) {//饮食
                                intent.setClass(CompleteMyInfoActivity_yun.this.mContext, FoodIndexActivity.class);

                            } else  if ("MonitorMainActivity".equals(dataFrom)) {//体征监测
                                intent.setClass(CompleteMyInfoActivity_yun.this.mContext, MonitorMainActivity.class);

                            } else  if ("AssessH5Activity".equals(dataFrom)) {
                                intent.setClass(CompleteMyInfoActivity_yun.this.mContext, AssessH5Activity.class);

                            } else  if ("AssessListActivity".equals(dataFrom)) {//健康测评
                                intent.setClass(CompleteMyInfoActivity_yun.this.mContext, AssessListActivity.class);

                            }  else  if ("HealthToolsActivity_yun".equals(dataFrom)) {//小工具
                                intent.setClass(CompleteMyInfoActivity_yun.this.mContext, HealthToolsActivity_yun.class);
                            }
                            // getComponent() stays null when no setClass branch matched, so in
                            // that case no activity is started and the screen only closes.
                            if (intent.getComponent() != null) {
                                startActivity(intent);
                            }
                            finish();
                        } else {//返回状态码不是成功
                            ToastUtils.showToast(CompleteMyInfoActivity_yun.this.mContext,
                                    CompleteMyInfoActivity_yun.this.getResources().getString(
                                            R.string.error_system));

                        }
                    }


                    @Override
                    public void onError(VolleyError error) {

                    }
                });
    }
    @Override
    protected Object getRequestTag() {
        return this;
    }
}
