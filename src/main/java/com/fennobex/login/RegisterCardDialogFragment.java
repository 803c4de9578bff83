/*
 * Shows a dialog that cannot be dismissed and that collects a registration card number and
 * password, then posts them through VolleyRequest. On the success code it saves the returned token
 * under USERTOKEN/token and dismisses itself. Other codes only show a message. Leaving by the back
 * key or the no button finishes the host activity instead of just closing the dialog.
 */
package com.fennobex.login;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.fennobex.R;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.preference.MyPreference;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.model.login.RegisterCardResponse;

import java.util.HashMap;
import java.util.Map;

public class RegisterCardDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Set from getActivity in onCreateView and used for the toasts inside the request callbacks.
     */
    private Context context;
    private EditText cardName;
    private EditText cardPwd;

    /**
     * Both fields must be non-empty. The card number is checked first, and an empty field stops
     * with its own toast before any request is sent.
     */
    private void sendRequest() {
        if ("".equals(cardName.getText().toString())) {
            ToastUtils.showToast(getActivity(), "卡号不能为空");

        } else if ("".equals(cardPwd.getText().toString())) {
            ToastUtils.showToast(getActivity(), "卡密不能为空");

        } else {
            Map<String, String> map = new HashMap<String, String>();
            map.put("cardName", cardName.getText().toString());
            map.put("cardPwd", cardPwd.getText().toString());
            VolleyRequest.postStringRegister(context, UrlConstants.URL_CHECKCARD, null, this, map, new VolleyInterface(context) {
                @Override
                public void onError(VolleyError error) {
                    // Network failures show the shared network-error string; the card state is not
                    // known in this case.
                    ToastUtils.showToast(RegisterCardDialogFragment.this.context, getString(R.string.net_error));
                }

                @Override
                public void onSuccess(String result) {

                    // The response code chooses the branch: 000000 stores the token and closes the
                    // dialog, 300002 and 300004 get their own messages, and any other code shows a
                    // general failure.
                    RegisterCardResponse response = JSON.parseObject(result, RegisterCardResponse.class);
                    switch (response.getCode()) {
                        case "000000":
                            String token = response.getData().getToken();
                            MyPreference mPreference = new MyPreference();//把Token保存到本地
                            mPreference.saveData("USERTOKEN", "token", token);
                            dismiss();
                            ToastUtils.showToast(RegisterCardDialogFragment.this.context, "注册卡校验成功");
                            break;
                        case "300002":
                            ToastUtils.showToast(RegisterCardDialogFragment.this.context, "注册卡不存在");

                            break;
                        case "300004":
                            ToastUtils.showToast(RegisterCardDialogFragment.this.context, "注册卡密码错误");

                            break;
                        default:
                            ToastUtils.showToast(RegisterCardDialogFragment.this.context, "注册失败");

                            break;
                    }
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rcdf_yes:

                // Clears earlier error marks on both fields before validating again.
                cardName.setError(null);
                cardPwd.setError(null);

                sendRequest();
                break;

            case R.id.rcdf_no:
                // Cancelling closes the whole host activity, not only the dialog.
                getActivity().finish();
                break;
        }

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.register_card_dialog_fragment, null, false);
        this.cardName = (EditText) v.findViewById(R.id.rcdf_cardName);
        this.cardPwd = (EditText) v.findViewById(R.id.rcdf_cardPwd);
        TextView yes = (TextView) v.findViewById(R.id.rcdf_yes);
        TextView no = (TextView) v.findViewById(R.id.rcdf_no);

        // setCancelable(false) stops back presses and outside taps from dismissing the dialog; the
        // key listener below still receives the back key and routes it to onKeyDown.
        setCancelable(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is forwarded, so a single press does not reach onKeyDown a
                // second time on its up event.
                return event.getAction() == KeyEvent.ACTION_DOWN && onKeyDown(keyCode, event);
            }
        });

        yes.setOnClickListener(this);
        no.setOnClickListener(this);
        return v;

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores auto-repeats while the key is held. Returning true consumes
        // the back key, and false leaves other keys to the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            getActivity().finish();
            return true;
        }
        return false;
    }

}
