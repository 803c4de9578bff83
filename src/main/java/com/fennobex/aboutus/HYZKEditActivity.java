/*
 * Lets the user change their marital status. Tapping the field opens a bottom popup of five
 * choices; each choice writes a label into the field and stores a matching status code. The
 * confirm button posts that code to the user-info update endpoint, together with the real name and
 * mobile passed in by the caller's Intent, which are sent back unchanged. maritalStatus is the
 * state shared between the popup clicks and sendRequest, and popupWindow is rebuilt every time the
 * popup opens. A successful update returns result code 200 to the caller and closes the screen.
 */
package com.fennobex.aboutus;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.utils.UserUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.model.aboutus.InfoUpdateResponse;

import java.util.HashMap;
import java.util.Map;

public class HYZKEditActivity extends RootActivity implements PageRuler {
    private EditText mobileEt;
    private String realName;
    private String mobile;
    private Button confirm;
    private PopupWindow popupWindow;
    private TextView pop_weihun, pop_sangou, pop_lihun, pop_yihun, pop_other;
    /**
     * Holds "" until a popup choice sets it, and sendRequest sends whatever it holds at the time
     * of the tap.
     */
    private String maritalStatus;

    {
        maritalStatus = "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去掉Activity上面的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title request above has to come before this call, because Android rejects window
        // features once content has been added.
        setContentView(R.layout.activity_hyzk_edit);
        super.onCreate(savedInstanceState);
        initBar();
        initView();
        initData();
    }

    @Override
    public void initBar() {
        nvSetTitle("修改婚姻状况");
    }

    @Override
    public void initData() {
        // The extras are read only so they can be echoed back in the update request;
        // getStringExtra gives null for any the caller did not supply.
        Intent it = getIntent();
        realName = it.getStringExtra("updateRealName");
        mobile = it.getStringExtra("updateMobile");
    }

    @Override
    public void initView() {
        mobileEt = (EditText) (findViewById(R.id.update_mobile_et));
        confirm = (Button) (findViewById(R.id.mobile_edit_confirm));
        // Both views use getFastClickListener, and their clicks are handled by id in
        // onLimiteClick; tapping the field takes the update_mobile_et case, which opens the
        // picker.
        confirm.setOnClickListener(getFastClickListener());
        mobileEt.setOnClickListener(getFastClickListener());
    }

    @Override
    public void flushPage() {

    }

    @Override
    public void saveData() {

    }

    @Override
    public void onLimiteClick(View v) {
        // Dispatches by view id: the five pop_* ids come from the popup built in showPoWindon, and
        // the other two come from the activity layout. Each popup case sets the displayed label
        // and its code together and then dismisses, which also restores the window brightness
        // through the dismiss listener.
        switch (v.getId()) {
            case R.id.pop_weihun:
                mobileEt.setText("未婚");
                // The code is fixed per choice: for example, tapping pop_weihun shows 未婚 and sets
                // "1", while the other choices set 3, 4, 6 and 7.
                maritalStatus = "1";
                popupWindow.dismiss();
                break;

            case R.id.pop_sangou:
                mobileEt.setText("丧偶");
                maritalStatus = "3";

                popupWindow.dismiss();
                break;

            case R.id.pop_lihun:
                mobileEt.setText("离婚");
                maritalStatus = "4";

                popupWindow.dismiss();
                break;

            case R.id.pop_yihun:
                mobileEt.setText("已婚");
                maritalStatus = "6";

                popupWindow.dismiss();
                break;

            case R.id.pop_other:
                mobileEt.setText("其他");
                maritalStatus = "7";

                popupWindow.dismiss();
                break;

            case R.id.mobile_edit_confirm:
                // Validation happens inside sendRequest, so a tap while the field is empty only
                // shows a toast.
                sendRequest();
                break;

            case R.id.update_mobile_et:
                // The keyboard is hidden before the popup is shown, so the two are never on screen
                // together.
                hideSoftInput();
                showPoWindon();
                break;
        }
    }

    /**
     * Builds a fresh popup from po_selet_pop_window on every call, wires its five options to the
     * fast-click listener, dims the activity window to half opacity and anchors the popup to the
     * bottom of the screen. The dismiss listener captures the same LayoutParams object, so closing
     * by option, by back key or by an outside touch always restores full opacity.
     */
    private void showPoWindon() {
        View contentView = LayoutInflater.from(mContext).inflate(
                R.layout.po_selet_pop_window, null);
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        pop_weihun = (TextView) contentView.findViewById(R.id.pop_weihun);
        pop_sangou = (TextView) contentView.findViewById(R.id.pop_sangou);
        pop_lihun = (TextView) contentView.findViewById(R.id.pop_lihun);
        pop_yihun = (TextView) contentView.findViewById(R.id.pop_yihun);
        pop_other = (TextView) contentView.findViewById(R.id.pop_other);

        pop_weihun.setOnClickListener(getFastClickListener());
        pop_sangou.setOnClickListener(getFastClickListener());
        pop_lihun.setOnClickListener(getFastClickListener());
        pop_yihun.setOnClickListener(getFastClickListener());
        pop_other.setOnClickListener(getFastClickListener());
        // Full width and content height, so the options sit as a strip along the bottom edge.
        popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Being focusable lets the popup receive the back key and outside touches instead of the
        // activity.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // 设置允许在外点击消失
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // The transparent ColorDrawable(0) set just above gives the popup a background, which
        // outside-touch dismissal relies on.
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        // 得到popupWindow中的焦点
        contentView.setFocusableInTouchMode(true);
        // 弹出时背景变暗
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        // The back key closes only the popup and is consumed, so the activity itself is not
        // finished; any other key passes through.
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popupWindow.dismiss();

                    return true;
                }

                return false;
            }
        });

        // 当popupWindow消失时，恢复原设置
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // 设置背景颜色变化
                params.alpha = 1.0f;
                // Writing the params back is what undims the window; changing alpha on the object
                // alone has no effect.
                getWindow().setAttributes(params);

            }
        });

        // 弹出效果
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

    }

    /**
     * Reads the session token and user code from shared preferences, refuses to send while the
     * field shows no text, then posts the user code, the caller's name and mobile, and the current
     * status code. The reply is parsed with fastjson, and a parse failure or a null result shows
     * the system-error toast.
     */
    public void sendRequest() {
        CommonDataSharedPrefes prefes = new CommonDataSharedPrefes(this);
        String userToken = prefes.getUserToken();
        String userCode = prefes.getUserCode();
        // The check is on the displayed label, not on maritalStatus; the popup cases set both
        // together.
        if ("".equals(mobileEt.getText().toString())) {
            ToastUtils.showToast(mContext, "输入不可为空");
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("userCode", userCode);
        params.put("realName", realName);
        params.put("mobile", mobile);
        params.put("maritalStatus", maritalStatus);
        VolleyRequest.postStringRegister(this, UrlConstants.URL_UPDATE_USER_INFO, userToken, this, params, new VolleyInterface(mContext) {
            @Override
            public void onSuccess(String result) {
                Log.i("tag", "onSuccess: " + result);
                InfoUpdateResponse infoUpdateResponse;
                try {
                    // Any parse exception is folded into null so that it falls into the same error
                    // branch below.
                    infoUpdateResponse = JSON.parseObject(result, InfoUpdateResponse.class);
                } catch (Exception e) {
                    infoUpdateResponse = null;
                }
                if (infoUpdateResponse == null) {
                    //系统错误
                    ToastUtils.showToast(mContext, R.string.error_system);
                    return;
                }
                if (infoUpdateResponse.isSuccess()) {
                    ToastUtils.showToast(mContext, getResources().getString(
                            R.string.operation_success));
                    // Hands result code 200 back to the launching activity, then closes this
                    // screen.
                    setResult(200);
                    finish();
                } else {
                    // A response code of "000004" logs the user out; every other failure code
                    // shows the generic system error.
                    if ("000004".equals(infoUpdateResponse.getCode())) {
                        UserUtils.logout(mContext);
                    } else {
                        //系统错误
                        ToastUtils.showToast(mContext, R.string.error_system);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }
}
