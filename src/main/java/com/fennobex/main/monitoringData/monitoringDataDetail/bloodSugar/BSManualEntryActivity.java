/*
 * Records one blood-sugar reading and posts it to the server. initView finds the cover-flow, the
 * value field and the submit button, and initData fills the cover-flow with six condition labels.
 * Tapping the value field opens a bottom wheel popup, and the chosen value is written back into
 * the field. On submit, a non-empty value leads to sendRequest, which sends the stored user code
 * and token, the selected label, the current time and the value. On success the activity returns
 * RESULT_OK and closes.
 */
package com.fennobex.main.monitoringData.monitoringDataDetail.bloodSugar;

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
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.utils.UserUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.comm.widget.CoverFlow;
import com.fennobex.comm.widget.WheelView;
import com.fennobex.main.monitoringData.monitoringDataDetail.bloodPressure.HorizontalPickerView;
import com.fennobex.main.monitoringData.monitoringDataDetail.bloodPressure.ScrollPickerAdapter;
import com.fennobex.model.comm.web.RootResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BSManualEntryActivity extends RootActivity implements PageRuler {

    private CoverFlow coverFlow;
    private EditText bs;
    private EditText sbp;
    private EditText dbp;
    private Button button;
    private PopupWindow popupWindow;
    private HorizontalPickerView scrollPicker;

    /**
     * Builds labels from x up to y in steps of 0.1, each formatted to one decimal with Locale.US
     * so the separator is a dot; for example getDataList(2, 30) starts "2.0", "2.1", "2.2". The
     * float counter gathers rounding error, which the formatting hides in each label.
     */
    private List<String> getDataList(float x, float y) {
        List<String> list = new ArrayList<String>();
        for (float i = x; i <= y; i += 0.1) {
            list.add(String.format(Locale.US, "%.1f", i) );
        }
        return list;
    }

    /**
     * Shows a wheel picker at the bottom of the screen and copies the chosen item into editText.
     * The window is dimmed to half alpha while the popup is open, and the dismiss listener
     * restores full alpha whichever way the popup closes.
     */
    private void showPopWindon(List<String> myItems, int selection, final EditText editText) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_fragment_wheel_view, null);
        WheelView wheelView = (WheelView) contentView.findViewById(R.id.wheelView);
        wheelView.setOffset(2);
        wheelView.setItems(myItems);
        wheelView.setSeletion(selection);
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                editText.setText(item);
            }
        });

        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setFocusable(true);
        // Outside-touchable together with a non-null background lets a tap outside the popup
        // dismiss it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        contentView.setFocusableInTouchMode(true);

        // Kept final so the dismiss listener can set alpha back on the same object.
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
                attributes.alpha = 1f;
                getWindow().setAttributes(attributes);
            }
        });

        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);


    }


    @Override
    public void flushPage() {

    }

    @Override
    public void initBar() {
        this.nvSetTitle("血糖录入");

    }

    @Override
    public void initData() {
        List<String> tabelList = new ArrayList<>();
        tabelList.add("早餐前");
        tabelList.add("早餐后");
        tabelList.add("午餐前");
        tabelList.add("午餐后");
        tabelList.add("晚餐前");
        tabelList.add("晚餐后");
        ScrollPickerAdapter adapter = new ScrollPickerAdapter(tabelList, mContext);
        coverFlow.setAdapter(adapter);
        // Preselects the third label.
        coverFlow.setSelection(2);

    }

    @Override
    public void initView() {
        coverFlow = (CoverFlow) findViewById(R.id.coverFlow_bs);

        bs = (EditText) findViewById(R.id.bs_input_bs);
        bs.setOnClickListener(getFastClickListener());

        button = (Button) findViewById(R.id.bs_input_button);
        button.setOnClickListener(getFastClickListener());

    }

    @Override
    public void onLimiteClick(View v) {
        switch (v.getId()) {

            case R.id.bs_input_bs:
                // Selection 41 is 41 steps of 0.1 above 2.0, so the wheel opens near 6.1.
                showPopWindon(getDataList(2, 30), 41, bs);
                break;
            case R.id.bs_input_button:
                // Only an empty field is rejected here.
                if ("".equals(bs.getText().toString())) {
                    ToastUtils.showToast(mContext, "输入不可为空");
                } else {
                    sendRequest();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_bs_manual_entry);
        super.onCreate(savedInstanceState);
        // initView must come before initData, which sets an adapter on the coverFlow that initView
        // finds.
        this.initBar();
        this.initView();
        this.initData();
    }

    @Override
    public void saveData() {

    }

    public void sendRequest() {

        Map<String, Object> param = new LinkedHashMap<String, Object>();
        CommonDataSharedPrefes sharedPreferences = new CommonDataSharedPrefes(mContext);
        String userCode = sharedPreferences.getUserCode();
        String userToken = sharedPreferences.getUserToken();
        // Holds the blood-sugar text from the bs field, and systolicValue holds the selected
        // condition label.
        String heartBeatValue = bs.getText().toString();
        // Casts the selected cover-flow view to a TextView; its text is sent as testHj.
        String systolicValue=((TextView) coverFlow.getSelectedView()).getText().toString();

        param.put("userCode", userCode);
        param.put("testHj",systolicValue);
        param.put("entryTime", AppTools.getCurrentDateTime());
        // Text that does not parse as a number throws NumberFormatException before any request is
        // sent.
        param.put("bloodSuger", Float.valueOf(heartBeatValue));
        Map<String, String> params = APIUtils.getParams(mContext, "hrms.healthMon.saveBloodSug", param);
        VolleyRequest.postStringRegister(mContext, UrlConstants.URL_MAIN, userToken, this, params, new VolleyInterface(mContext) {
            @Override
            public void onSuccess(String result) {
                Logg.i(result);
                RootResponse rootResponse = JSON.parseObject(result, RootResponse.class);

                // A failure with code "000004" logs the user out; any other failure only shows an
                // error toast and leaves the screen open.
                if (rootResponse.isSuccess()) {
                    ToastUtils.showToast(mContext, getResources().getString(R.string.operation_success));
                    setResult(RESULT_OK);
                    finish();
                } else if ("000004".equals(rootResponse.getCode())) {
                    UserUtils.logout(mContext);
                } else {
                    ToastUtils.showToast(mContext, getString(R.string.error_system));
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }


}
