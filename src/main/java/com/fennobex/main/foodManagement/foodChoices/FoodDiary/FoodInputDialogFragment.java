/*
 * Lets the user enter a food quantity by typing or by dragging a scale ruler, then reports it
 * through OnDataInputListener and closes. The food's position, id, name and rate come from the
 * fragment arguments and are passed back unchanged beside the entered text, so the receiver can
 * tell which row the value belongs to. Confirming an empty field is refused with a toast;
 * cancelling reports "0".
 */
package com.fennobex.main.foodManagement.foodChoices.FoodDiary;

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
 * 录入质量的dialogFragment
 *
 */
public class FoodInputDialogFragment extends DialogFragment implements View.OnClickListener {
    private Context mContext;
    private EditText editText;
    private Button button;
    private DecimalScaleRulerView rulerView;
    private TextView cancel;
    /**
     * Receives the result from both buttons, so it must be non-null by the time either button is
     * tapped.
     */
    private OnDataInputListener mListener;
    private int position;
    private String id;
    private String name;
    private int rate;
    private int defaultValue;

    @Override
    public void onClick(View view) {
        String content;
        switch (view.getId()) {
            case R.id.button:
                content = editText.getText().toString();
                // Only an empty field is refused; any other text is passed on as typed, without
                // parsing.
                if ("".equals(content)) {
                    ToastUtils.showToast(mContext, "您的输入有误");
                    return;
                }
                // The listener comes from setmListener or, after recreation, from the host.
                mListener.setData(name, content, position, id, rate);
                dismiss();
                break;

            case R.id.button_cancel:
                // Cancelling reports a quantity of "0" instead of keeping the previous value, so
                // the receiver treats the food as not entered.
                mListener.setData(name, "0", position, id, rate);

                dismiss();
                break;

            default:
                break;
        }

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.food_quality_dialog_fragment, container, false);
        mContext = getActivity();

        editText = (EditText) view.findViewById(R.id.editText);
        button = (Button) view.findViewById(R.id.button);
        rulerView = (DecimalScaleRulerView) view.findViewById(R.id.quality_ScaleRuler);
        cancel = (TextView) view.findViewById(R.id.button_cancel);

        button.setOnClickListener(this);
        cancel.setOnClickListener(this);

        // Arguments must be set before the dialog is shown; recommKcal is optional and falls back
        // to 0.
        position = getArguments().getInt("position");
        id = getArguments().getString("id");
        name = getArguments().getString("name");
        rate = getArguments().getInt("rate");
        defaultValue = getArguments().getInt("recommKcal", 0);
        rulerView.setParam(DrawUtil.dip2px(15), DrawUtil.dip2px(56), DrawUtil.dip2px(42), DrawUtil.dip2px(24), DrawUtil.dip2px(24), DrawUtil.dip2px(24));
        // The ruler starts at the default quantity, and the field gets the same value below so
        // both agree before any drag.
        rulerView.initViewParam(defaultValue, 0, 10000, 10);

        editText.setText("" + defaultValue);

        rulerView.setValueChangeListener(new DecimalScaleRulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                // Each ruler movement overwrites whatever was typed and drops the fraction, so
                // 152.7 shows as 152.
                editText.setText((int) value + "");
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.bg_common_color)));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams params = window.getAttributes();
        // Docks the dialog at the bottom; width -1 and height -2 are MATCH_PARENT and
        // WRAP_CONTENT, giving a full-width sheet as tall as its content.
        params.gravity = Gravity.BOTTOM;
        params.width = -1;
        params.height = -2;
        window.setAttributes(params);
    }

    public void setmListener(OnDataInputListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The instanceof check keeps a host that lacks the interface from being cast, and a
        // listener already set through setmListener is never replaced.
        if (mListener == null && context instanceof OnDataInputListener) {
            mListener = (OnDataInputListener) context;
        }
    }

    public interface OnDataInputListener {
        void setData(String name, String content, int position, String id, int rate);
    }
}
