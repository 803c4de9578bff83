/*
 * Lets the user record one weight reading. Height is picked from a wheel popup at the bottom of
 * the screen and written into an EditText. Weight is picked on a decimal ruler, and each change is
 * echoed into a label. The button checks that both are filled, then posts them to the saveBmi API
 * method with the user code, a fixed measurement label and the current time. onCreate must set the
 * layout before initView looks up the views, and initView must run before initData, which
 * configures the ruler that initView found. A successful save returns RESULT_OK and closes the
 * screen; the expired-token code logs the user out.
 */
package com.fennobex.main.monitoringData.monitoringDataDetail.weight;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.log.Logg;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.utils.AppTools;
import com.fennobex.comm.utils.DrawUtil;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.utils.UserUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.comm.widget.DecimalScaleRulerView;
import com.fennobex.comm.widget.WheelView;
import com.fennobex.model.comm.web.RootResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 体重录入
 */
public class WeightManualEntryActivity extends RootActivity implements PageRuler {

    private EditText height;
    private Button button;
    private PopupWindow popupWindow;
    private DecimalScaleRulerView rulerView;
    private TextView weight;

    /**
     * Builds string labels for every integer from start to end, both included. For example, (50,
     * 250) yields the 201 items "50" through "250". An end below start gives an empty list.
     */
    private List<String> getDataList(int start, int end) {
        List<String> dataList = new ArrayList<>();
        int i = start;
        while (i <= end) {
            dataList.add(i + "");
            i++;
        }
        return dataList;
    }

    /**
     * 弹出滚轮选择框，选中值写入target
     */
    private void showPopWindon(List<String> dataList, final EditText target) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_fragment_wheel_view, null);
        WheelView wheelView = (WheelView) contentView.findViewById(R.id.wheelView);
        wheelView.setOffset(2);
        wheelView.setSeletion(1);
        wheelView.setItems(dataList);
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // The chosen item is written straight into the target field, and that text is what
                // the button's empty-height check later sees.
                target.setText(item);
            }
        });
        // Each call builds a new popup and stores it in the field. The back-key listener below
        // dismisses whichever popup the field holds.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is needed for outside touches to dismiss the popup, and a
        // ColorDrawable of 0 keeps that background fully transparent.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        //设置弹出窗体动画效果
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        contentView.setFocusableInTouchMode(true);
        // The window is dimmed to half opacity before the popup shows. The same attributes object
        // is captured so the dismiss listener can set alpha back to 1 on it.
        final WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha = 0.5f;
        getWindow().setAttributes(attributes);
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
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //popupWindow隐藏时恢复屏幕正常透明度
                attributes.alpha = 1f;
                getWindow().setAttributes(attributes);
            }
        });
        // Anchored to the decor view, so the popup sits at the bottom of the whole window
        // whichever field was tapped.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }


    @Override
    public void initBar() {
        nvSetTitle("体重录入");
    }

    @Override
    public void initData() {
        // Six dp sizes are converted to pixels before being handed to the ruler.
        rulerView.setParam(DrawUtil.dip2px(15),
                DrawUtil.dip2px(56),
                DrawUtil.dip2px(42),
                DrawUtil.dip2px(24), DrawUtil.dip2px(24), DrawUtil.dip2px(24));
        rulerView.initViewParam(50, 0, 150, 1);
        rulerView.setValueChangeListener(new DecimalScaleRulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                // This label is the only source of the weight that is sent. value + "" gives the
                // float's string form, such as "50.0", which Float.valueOf in sendRequest parses
                // back.
                weight.setText(value + "");
            }
        });

    }

    @Override
    public void initView() {
        rulerView = (DecimalScaleRulerView) findViewById(R.id.rulerView);
        height = (EditText) findViewById(R.id.weight_input_height);
        button = (Button) findViewById(R.id.weight_input_button);
        weight = (TextView) findViewById(R.id.manual_weight_tv);

        button.setOnClickListener(getFastClickListener());
        height.setOnClickListener(getFastClickListener());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout is set after the window feature request, which Android requires to come
        // first, and before initView searches the layout for its views.
        setContentView(R.layout.activity_weight_manual_entry);
        super.onCreate(savedInstanceState);
        // The order matters: initData uses the ruler and weight label that initView assigns, so
        // swapping the two calls would dereference null fields.
        initBar();
        initView();
        initData();
    }

    @Override
    public void saveData() {

    }

    @Override
    public void flushPage() {

    }

    @Override
    public void onLimiteClick(View v) {
        switch (v.getId()) {
            case R.id.weight_input_button:
                // Both values are parsed with Float.valueOf in sendRequest, so neither may be
                // empty. The weight label stays empty until the ruler is moved.
                if ("".equals(height.getText().toString())) {
                    ToastUtils.showToast(mContext, "请输入您的身高");
                } else if ("".equals(weight.getText().toString())) {
                    ToastUtils.showToast(mContext, "请选择您的体重");
                } else {
                    sendRequest();
                }
                break;
            case R.id.weight_input_height:
                // The height wheel offers 50 to 250 inclusive, 201 choices.
                showPopWindon(getDataList(50, 250), height);
                break;
        }
    }

    public void sendRequest() {
        // LinkedHashMap keeps the fields in insertion order when APIUtils.getParams builds the
        // request parameters.
        Map<String, Object> map = new LinkedHashMap<>();
        CommonDataSharedPrefes spf = new CommonDataSharedPrefes(mContext);
        String userCode = spf.getUserCode();
        String token = spf.getUserToken();
        String mHeight = height.getText().toString();
        // Both values are read as text at send time, so they reflect the last wheel pick or typed
        // height and the last ruler position.
        String mWeight = weight.getText().toString();

        map.put("userCode", userCode);
        map.put("testHj", "常规测量");
        map.put("entryTime", AppTools.getCurrentDateTime());
        // Float.valueOf throws NumberFormatException on text that is not a number. The checks in
        // onLimiteClick only rule out empty strings.
        map.put("weight", Float.valueOf(mWeight));
        map.put("height", Float.valueOf(mHeight));

        // Wraps the field map together with the API method name into the string parameters that
        // are posted. The token is passed to the request separately.
        Map<String, String> params = APIUtils.getParams(mContext, "hrms.healthMon.saveBmi", map);

        VolleyRequest.postStringRegister(mContext, UrlConstants.URL_MAIN, token, this, params, new VolleyInterface(mContext) {
            @Override
            public void onSuccess(String result) {
                Logg.i(result);
                // 解析结果
                RootResponse response = JSON.parseObject(result, RootResponse.class);
                // 保存成功
                if (response.isSuccess()) {
                    ToastUtils.showToast(mContext, getResources().getString(R.string.operation_success));
                    // Lets a caller waiting on a result know the save went through before finish
                    // closes the screen.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    if ("000004".equals(response.getCode())) {
                        // token已经过期
                        UserUtils.logout(mContext);
                    } else {
                        // Any failure code other than the expired-token one shows a generic system
                        // error, and the screen stays open.
                        ToastUtils.showToast(mContext, getString(R.string.error_system));
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

}
