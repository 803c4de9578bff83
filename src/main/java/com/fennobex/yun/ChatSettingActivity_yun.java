/*
 * Chat settings for one conversation partner: shows and toggles a do-not-disturb switch and opens
 * the report screen for that partner. onCreate runs initView, which creates and shows the loading
 * dialog, then initData, which reads the partner from the "freeChatReceiveCode" extra (default -1)
 * and asks the server for the current status. isOn mirrors the switch and picks its icon; the
 * server's 0 means on. A tap on the switch disables it, posts switchDnd, and flips isOn and the
 * icon only when the server reports success, re-enabling the switch in both callbacks. While the
 * code is -1 both the switch and the report row do nothing.
 */
package com.fennobex.yun;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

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
import com.fennobex.comm.widget.CircleProgressbar4Dialog;
import com.fennobex.utils.LogUtil;
import com.fennobex.yun.domain.RootResponse_yun;
import com.fennobex.yun.domain.UrlConstants_yun;

import java.util.HashMap;
import java.util.Map;

public class ChatSettingActivity_yun extends RootActivity implements PageRuler {
    private ImageView iv_on_off;
    private RelativeLayout rl_report;

    // 指示当前是否是开的状态
    private boolean isOn;

    /**
     * -1 means the extra was missing; onLimiteClick then ignores both taps.
     */
    private int freeChatReceiveCode = -1;
    /**
     * Created and first shown in initView; the show and hide helpers check it for null.
     */
    private CircleProgressbar4Dialog loadingDialog;
    /**
     * Set in onCreate; the request methods build their own local instances instead of using this
     * one.
     */
    private CommonDataSharedPrefes commSP;

    @Override
    public void initData() {
        freeChatReceiveCode = getIntent().getIntExtra("freeChatReceiveCode", -1);

        getDndStatus();
    }

    /**
     * Reads the current do-not-disturb status for this partner and sets isOn and the switch icon
     * from it.
     */
    private void getDndStatus() {
        showLoadingDialogue();

        CommonDataSharedPrefes commSP = new CommonDataSharedPrefes(mContext);

        String userCode = commSP.getUserCode();

        Map<String, Object> map = new HashMap<>();
        map.put("userCode", userCode);
        // The key is spelled "passiveuserCode" here and in switchDnd, and the int code goes in
        // unconverted.
        map.put("passiveuserCode", freeChatReceiveCode);
        Map<String, String> postMap = APIUtils.getParams(mContext, "hrms.freeChat.getDndStatus", map);

        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_APPSERVICE, commSP.getUserToken(), this, postMap, new VolleyInterface(mContext) {

            @Override
            public void onSuccess(String response) {
                hideLoadingDialogue();

                RootResponse_yun rootResponse;
                try {
                    rootResponse = JSON.parseObject(response, new TypeReference<RootResponse_yun<Integer>>() {
                    });
                    Logg.i("onSuccess: " + response);
                } catch (Exception e) {
                    Logg.e(e.toString());
                    ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                    return;
                }

                if (rootResponse.isSuccess()) {
                    // Unboxes the Integer parsed from data.
                    int data = (int) rootResponse.getData();
                    // 0表示对方开了勿打扰模式   1表示没开
                    isOn = data == 0;
                    LogUtil.i("初始的状态 = " + isOn);
                    iv_on_off.setImageResource(isOn ? R.drawable.kq : R.drawable.gb);
                }
            }

            // On a network error isOn keeps its default false and the icon is left as the layout
            // set it.
            @Override
            public void onError(VolleyError error) {
                hideLoadingDialogue();
            }

        });
    }

    @Override
    public void initView() {
        initBar();
        // The dialog is shown here before getDndStatus calls showLoadingDialogue, whose isAdded
        // check then keeps it from being shown a second time.
        loadingDialog = CircleProgressbar4Dialog.getInstance("加载中");
        loadingDialog.show(getFragmentManager(), "");

        iv_on_off = (ImageView) findViewById(R.id.iv_on_off);
        iv_on_off.setOnClickListener(getFastClickListener());
        rl_report = (RelativeLayout) findViewById(R.id.rl_report);
        rl_report.setOnClickListener(getFastClickListener());
    }

    @Override
    public void initBar() {
        nvSetTitle("聊天设置");
        nvShowLeftButton(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_chat_setting_yun);
        super.onCreate(savedInstanceState);
        App.setContext(this);

        commSP = new CommonDataSharedPrefes(mContext);

        initView();
        initData();
    }

    @Override
    public void onLimiteClick(View v) {

        switch (v.getId()) {
            case R.id.rl_report:
                if (freeChatReceiveCode == -1) {
                    return;
                }
                Intent intent = new Intent(mContext, ChatReportActivity_yun.class);
                // Passed as text, for example 42 becomes "42", because ChatReportActivity_yun
                // reads it with getStringExtra.
                intent.putExtra("passiveUser", freeChatReceiveCode + "");
                startActivity(intent);
                break;
            case R.id.iv_on_off:
                if (freeChatReceiveCode == -1) {
                    return;
                }
                // Disabled until one of switchDnd's callbacks re-enables it, so a second tap can't
                // start another request while one is running.
                iv_on_off.setEnabled(false);
                switchDnd();

                break;
        }
    }

    /**
     * Sends the current isOn as the dnd value (true gives 1, false gives 0) and flips the local
     * state only after the server confirms.
     */
    private void switchDnd() {
        showLoadingDialogue();

        CommonDataSharedPrefes commSP = new CommonDataSharedPrefes(mContext);

        String userCode = commSP.getUserCode();

        Map<String, Object> map = new HashMap<>();
        map.put("userCode", userCode);
        map.put("passiveuserCode", freeChatReceiveCode);

        LogUtil.i("dnd = " + (isOn ? 1 : 0));
        map.put("dnd", isOn ? 1 : 0);

        Map<String, String> postMap = APIUtils.getParams(mContext, "hrms.freeChat.switchDnd", map);

        VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants_yun.URL_APPSERVICE, commSP.getUserToken(), this, postMap, new VolleyInterface(mContext) {
            @Override
            public void onSuccess(String response) {
                // Re-enabled before parsing, so a malformed response still leaves the switch
                // usable.
                iv_on_off.setEnabled(true);
                hideLoadingDialogue();
                RootResponse_yun rootResponse;
                try {
                    rootResponse = JSON.parseObject(response, new TypeReference<RootResponse_yun>() {
                    });
                    Logg.i("onSuccess: " + response);
                } catch (Exception e) {
                    Logg.e(e.toString());
                    ToastUtils.showToast(mContext, mContext.getString(R.string.unknown_error));
                    return;
                }

                if (rootResponse.isSuccess()) {
                    LogUtil.i("操作前的状态 = " + isOn);
                    // The flip happens only on success, so a failed or rejected request leaves the
                    // icon matching the last known state.
                    isOn = !isOn;
                    LogUtil.i("操作后的状态 = " + isOn);
                    iv_on_off.setImageResource(isOn ? R.drawable.kq : R.drawable.gb);
                }
            }

            @Override
            public void onError(VolleyError error) {
                iv_on_off.setEnabled(true);
                hideLoadingDialogue();
            }

        });
    }

    private void showLoadingDialogue() {
        // It is shown only when it exists and is not already added, so the same fragment is
        // never shown twice.
        getFragmentManager().executePendingTransactions();
        // The pending transactions flushed just above make isAdded reflect a show() committed a
        // moment ago.
        if (loadingDialog != null && !loadingDialog.isAdded()) {
            loadingDialog.show(getFragmentManager(), "");
        }
    }

    /**
     * Dismisses whenever the dialog exists, without checking whether it is currently added.
     */
    private void hideLoadingDialogue() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void saveData() {

    }

    @Override
    public void flushPage() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected Object getRequestTag() {
        return this;
    }
}
