/*
 * Lets the user set four minute values, checks that each field holds a whole number of at least 1,
 * then stores them through HuierPrescriptionManager and closes the screen. The four bound fields
 * are gathered into one list in onCreate so that the click handler can check them all in one loop
 * before any value is saved.
 */
package com.fennobex.main.sportsManagement.todayTask.sportsMonitor;

import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.fennobex.R;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.sportecg.HuierPrescriptionManager;
import com.fennobex.comm.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SportTimeSetActivity extends RootActivity {
    @BindView(R.id.editText2)
    EditText mEditText2;
    @BindView(R.id.editText3)
    EditText mEditText3;
    @BindView(R.id.editText4)
    EditText mEditText4;
    @BindView(R.id.editText5)
    EditText mEditText5;

    /**
     * Used only by the validation loop in onViewClicked.
     */
    private List<EditText> mlist;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sport_time_set);
        super.onCreate(savedInstanceState);
        mlist = new ArrayList<>();
        mlist.add(mEditText2);
        mlist.add(mEditText3);
        mlist.add(mEditText4);
        mlist.add(mEditText5);
    }

    @OnClick(R.id.button)
    public void onViewClicked() {
        // Any failing field ends the method before a save, so either all four values are stored or
        // none. For example "0" fails the < 1 test, while "abc" or a number past the int range
        // throws NumberFormatException and is caught below.
        for (EditText editText : mlist) {
            try {
                if ("".equals(editText.getText().toString())
                    || Integer.valueOf(editText.getText().toString()) < 1) {
                    ToastUtils.showToast(mContext, "输入有误");
                    return;
                }
            } catch (NumberFormatException e) {
                ToastUtils.showToast(mContext, "输入有误");
                return;
            }
        }
        //保存
        HuierPrescriptionManager.saveBeforeSportQuiertEcgMinutes(Integer.valueOf(mEditText2.getText().toString()));
        HuierPrescriptionManager.saveEcgNoticeSpaceMinutes(Integer.valueOf(mEditText3.getText().toString()));
        HuierPrescriptionManager.saveMeasureNoticeSpaceMinutes(Integer.valueOf(mEditText4.getText().toString()));
        HuierPrescriptionManager.saveReqMinSportMinutes(Integer.valueOf(mEditText5.getText().toString()));
        ToastUtils.showToast(mContext, "设置成功");
        finish();
    }
}
