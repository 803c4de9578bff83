/*
 * Bottom dialog for entering one whole-number value, shown on a ruler and in a text field. Both
 * start from the "sportTime" argument, and ruler moves are copied into the field. Confirm and
 * cancel each pass a string plus the caller's "position" to the listener, then dismiss. The
 * arguments bundle must be set before the view is created, and setmListener must be called before
 * either button is tapped.
 */
package com.fennobex.main.sportsManagement.sportsDiary;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.fennobex.R;
import com.fennobex.comm.utils.DrawUtil;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.widget.DecimalScaleRulerView;

/**
 * 运动输入框
 */
public class SportInputDialogFragment extends DialogFragment implements View.OnClickListener {

    private String id;
    private String name;
    private OnDataInputListener mListener;
    private Context mContext;

    private EditText editText;
    private Button button;
    private int rate;
    private TextView cancel;
    private DecimalScaleRulerView rulerView;
    private int defaultValue;
    private int position;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题栏
        View view = inflater.inflate(R.layout.sport_time_dialog_fragment, container, false);
        mContext = getActivity();

        editText = view.findViewById(R.id.editText);
        button = view.findViewById(R.id.button);
        rulerView = view.findViewById(R.id.quality_ScaleRuler);
        cancel = view.findViewById(R.id.button_cancel);
        button.setOnClickListener(this);
        cancel.setOnClickListener(this);
        // Bundle.getInt falls back to 0 for a missing key, so an absent "position" or "sportTime"
        // reads as 0.
        position = getArguments().getInt("position");
        defaultValue = getArguments().getInt("sportTime", 0);
        rulerView.setParam(DrawUtil.dip2px(15), DrawUtil.dip2px(56), DrawUtil.dip2px(42),
                DrawUtil.dip2px(24), DrawUtil.dip2px(24), DrawUtil.dip2px(24));
        // The ruler starts at the default value and spans 0 to 1440. The text field gets the same
        // default next, so both agree before any drag.
        rulerView.initViewParam(defaultValue, 0, 1440, 10);
        editText.setText(defaultValue + "");
        rulerView.setValueChangeListener(new DecimalScaleRulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                // The float is truncated toward zero: 37.9 becomes "37". Ruler moves therefore
                // only ever put whole numbers into the field.
                editText.setText(((int) value) + "");
            }
        });

        return view;
    }

    /**
     * 设置对话框的位置和大小
     */
    @Override
    public void onStart() {
        super.onStart();
        // 是设置弹出dialog的大小
        Window dialogWindow = getDialog().getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.bg_common_color)));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Bottom gravity, full width and wrap-content height make the dialog a strip along the
        // bottom of the screen. This is done in onStart because the dialog's window exists by
        // then.
        p.gravity = Gravity.BOTTOM;
        p.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度为屏幕宽度

        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(p);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                String str = editText.getText().toString();
                // Only an empty string is rejected. Any other text in the field is handed to the
                // listener unchanged.
                if ("".equals(str)) {
                    ToastUtils.showToast(mContext, "您的输入有误");
                } else {
                    mListener.setData(str, position);
                    this.dismiss();
                }
                break;
            case R.id.button_cancel:
                // Cancel still calls back, with "0". The caller therefore records zero for this
                // position rather than hearing nothing.
                mListener.setData("0", position);
                this.dismiss();
                break;
        }
    }

    /*
    * 向调用此dialog的界面传递数据接口
    * */
    public interface OnDataInputListener {
        void setData(String sportTime, int position);
    }

    /**
     * 传递数据监听
     *
     * @param mListener OnDataInputListener
     */
    public void setmListener(OnDataInputListener mListener) {
        this.mListener = mListener;
    }
}
