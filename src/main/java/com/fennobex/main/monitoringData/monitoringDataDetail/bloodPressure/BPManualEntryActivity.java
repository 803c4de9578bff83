/*
 * Lets the user enter a blood-pressure reading by hand and post it to the server. Tapping the
 * systolic, diastolic or heart-rate field opens a bottom wheel popup whose choice is written back
 * into that field. A carousel picks the measurement context. The submit button sends all values,
 * with the user code, token and current time. Clicks reach onLimiteClick through
 * getFastClickListener. A successful save returns RESULT_OK to the caller and closes the screen.
 */
package com.fennobex.main.monitoringData.monitoringDataDetail.bloodPressure;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.utils.UserUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.comm.widget.CoverFlow;
import com.fennobex.comm.widget.WheelView;
import com.fennobex.model.comm.web.RootResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BPManualEntryActivity extends RootActivity implements PageRuler {

    private EditText sbp,dbp;
    private EditText hr;
    private Button button;
    private CoverFlow coverFlow;
    /**
     * Holds the popup most recently opened by showPopWindon; its back-key listener dismisses it
     * through this field.
     */
    private PopupWindow popupWindow;
    private HorizontalPickerView scrollPicker;

    @Override
    public void saveData() {

    }

    @Override
    public void flushPage() {

    }

    /***
     * 返回2个整数之间的所有数字列表
     */
    private List<String> getDataList(int num1, int num2) {
        // The range includes both ends, so 60..300 yields 241 strings, "60" at index 0; when num1
        // is greater than num2 the list is empty.
        List<String> lists = new ArrayList<String>();
        for (int i = num1; i <= num2; i++) {
            lists.add(i+"");
        }
        return lists;
    }

    private void showPopWindon(List<String> list, int index, final EditText target){

        // Each call inflates a new wheel view and builds a new PopupWindow; index is a position in
        // list, not the value to select.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_fragment_wheel_view, null);
        WheelView wheelView = (WheelView)view.findViewById(R.id.wheelView);
        wheelView.setOffset(2);
        wheelView.setItems(list);
        wheelView.setSeletion(index);
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // Each selection writes the chosen item's text into the field passed as target.
                target.setText(item);
            }
        });

        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // The transparent background is set together with outside-touchable, so a touch outside
        // the popup can dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        //动画
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        view.setFocusableInTouchMode(true);
        // The whole activity window is dimmed to half opacity while the popup is open. The dismiss
        // listener below restores alpha to 1 on the same attributes object.
        final WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.alpha=0.5f;
        getWindow().setAttributes(attributes);

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back closes only the popup and consumes the key, so the activity stays open; the
                // view is focusable in touch mode so it receives the key.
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
                //在dismiss中恢复透明度
                attributes.alpha=1f;
                getWindow().setAttributes(attributes);
            }
        });

        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bp_manual_entry);
        super.onCreate(savedInstanceState);
        initBar();
        initView();
        // initView runs before initData because initData sets the adapter on coverFlow, which
        // initView looks up.
        initData();
    }

    @Override
    public void initBar() {
        nvSetTitle("血压录入");
    }

    @Override
    public void initData() {
        // Measurement-context labels for the carousel; the chosen label is sent as testHj.
        List<String> list = new ArrayList<String>();
        list.add("常规");
        list.add("运动前");
        list.add("运动后");
        list.add("有症状时");
        list.add("随机");
        ScrollPickerAdapter adapter = new ScrollPickerAdapter(list,mContext);
        coverFlow.setAdapter(adapter);
        // Starts on index 2, the third label.
        coverFlow.setSelection(2);
    }

    @Override
    public void initView() {
        coverFlow = (CoverFlow)findViewById(R.id.coverFlow_bp);
        sbp = (EditText)findViewById(R.id.bp_input_sbp);
        sbp.setOnClickListener(getFastClickListener());
        dbp = (EditText)findViewById(R.id.bp_input_dbp);
        dbp.setOnClickListener(getFastClickListener());
        hr = (EditText)findViewById(R.id.bp_input_hr);
        hr.setOnClickListener(getFastClickListener());
        button = (Button)findViewById(R.id.bp_input_button);
        button.setOnClickListener(getFastClickListener());
    }

    @Override
    public void onLimiteClick(View v) {
        switch (v.getId()) {
            case R.id.bp_input_button:
                sendRequest();
                break;
            case R.id.bp_input_sbp:
                // Worked index: systolic list starts at 60, so index 60 preselects "120";
                // diastolic index 40 in 40..200 preselects "80"; heart-rate index 25 preselects
                // "65".
                showPopWindon(getDataList(60,300),60, sbp);
                break;
            case R.id.bp_input_dbp:
                showPopWindon(getDataList(40,200),40, dbp);
                break;
            case R.id.bp_input_hr:
                showPopWindon(getDataList(40,200),25, hr);
                break;
            default:break;
        }
    }

    public void sendRequest() {
        // LinkedHashMap keeps the put order, so the parameters reach APIUtils.getParams in the
        // order they are added.
        Map<String,Object> requestMap = new LinkedHashMap<String,Object>();
        String bpSbp = sbp.getText().toString();
        String bpDbp = dbp.getText().toString();
        String bpShortsHr = hr.getText().toString();
        // Systolic and diastolic are required; heart rate may be left blank.
        if (!"".equals(bpSbp) && !"".equals(bpDbp)) {
            CommonDataSharedPrefes pref  = new CommonDataSharedPrefes(mContext);
            String userCode = pref.getUserCode();
            String token = pref.getUserToken();
            // The context is read from the selected carousel item's text, which assumes that view
            // is a TextView.
            String testHj= ((TextView) coverFlow.getSelectedView()).getText().toString();
            requestMap.put("userCode",userCode);
            requestMap.put("testHj",testHj);
            requestMap.put("entryTime", AppTools.getCurrentDateTime());
            // Float.valueOf throws NumberFormatException if the field text is not a number.
            requestMap.put("sbp",Float.valueOf(bpSbp));
            requestMap.put("dbp",Float.valueOf(bpDbp));
            // The int 0 and the Float are promoted to float in the conditional, so a blank heart
            // rate is sent as 0.0.
            requestMap.put("heartRate","".equals(bpShortsHr) ? 0 : Float.valueOf(bpShortsHr));

            // The service method name goes into getParams along with the request fields; the token
            // goes to the request separately.
            Map<String,String> map = APIUtils.getParams(mContext, "hrms.healthMon.saveBloodPre", requestMap);

            VolleyRequest.postStringRegister(mContext, UrlConstants.URL_MAIN, token, this, map,  new VolleyInterface(mContext) {
                @Override
                public void onSuccess(String response) {
                    Logg.i(response);
                    RootResponse rootResponse = JSON.parseObject(response, RootResponse.class);
                    if (rootResponse.isSuccess()) {
                        ToastUtils.showToast(BPManualEntryActivity.this.mContext, getResources().getString(R.string.operation_success));
                        // The caller learns of the saved reading through RESULT_OK before the
                        // screen closes.
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        // 登录失效
                        if("000004".equals(rootResponse.getCode())) {
                            UserUtils.logout(BPManualEntryActivity.this.mContext);
                        } else {
                            // Any failure code other than 000004 only shows the generic
                            // system-error toast.
                            ToastUtils.showToast(BPManualEntryActivity.this.mContext,getString(R.string.error_system));
                        }
                    }
                }

                @Override
                public void onError(VolleyError error) {

                }
            });


        }else {
            // Shown when either systolic or diastolic is blank; nothing is sent.
            ToastUtils.showToast(mContext,"收缩压和舒张压为必填项");
        }
    }
}
