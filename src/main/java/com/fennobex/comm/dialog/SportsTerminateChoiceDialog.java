/*
 * Shows a dialog with ten symptom check boxes and a free-text field for why a sport session was
 * stopped, and collects the answer. The constructor inflates the layout, routes every box's check
 * changes to this class for recolouring, and tags each box with a code from 1 to 10 as it joins
 * choiceList. On OK, the codes of checked boxes are appended to terminateReason. The dialog
 * dismisses only when a box is checked or the text field is non-empty. Callers then read
 * getTerminateReason and getTerminateQitaReason.
 */
package com.fennobex.comm.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.fennobex.R;
import com.fennobex.comm.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SportsTerminateChoiceDialog
		extends AlertDialog implements CompoundButton.OnCheckedChangeListener,
		View.OnClickListener{

	CheckBox touyunBox;//头晕
	CheckBox xinhuangBox;//心慌
	CheckBox xiongmenBox;//胸闷
	CheckBox huxikunnanBox;//呼吸困难
	CheckBox jiaohuaishuizhongBox;//脚怀水肿
	CheckBox jianxiexingboxingBox;//间谐性脖痛
	CheckBox chaqiBox;//岔气
	CheckBox xiaotuiduziteng;//小腿肚子疼
    CheckBox xiaotuiqianmiantengBox;//小腿前面肌肉疼
    CheckBox xigaizhouweitengBox;//膝盖周围疼
    
	private int leftTime = 30;
	private boolean selectTired;
	/**
	 * Built by onClick from the tags of checked boxes, each followed by a comma, e.g. boxes tagged
	 * 2 and 5 give "2,5,".
	 */
	private StringBuffer terminateReason = new StringBuffer();
	private final int MSG_TIME_RED = 0;
	private int noticeSeconds = 0;

	Button btnOk;

	/**
	 * The order of this list, not the field order, decides the order in which codes are appended
	 * in onClick.
	 */
	private List<CheckBox> choiceList = new ArrayList<>();
	EditText terminateQitaInput;

	public SportsTerminateChoiceDialog(final Context context) {
		super(context);

		LayoutInflater factory = LayoutInflater.from(context);
		final View DialogView = factory.inflate(
				R.layout.dialog_sport_termination_choice, null);

		btnOk = (Button) DialogView.findViewById(R.id.btn_ok);

		touyunBox = (CheckBox) DialogView.findViewById(R.id.touyun);
		xinhuangBox = (CheckBox) DialogView.findViewById(R.id.xinhuang);
		xiongmenBox = (CheckBox) DialogView.findViewById(R.id.xiongmen);
		huxikunnanBox = (CheckBox) DialogView.findViewById(R.id.huxikunnan);
		jiaohuaishuizhongBox = (CheckBox) DialogView.findViewById(R.id.jiaohuaishuizhong);
		jianxiexingboxingBox = (CheckBox) DialogView.findViewById(R.id.jianxiexingboxing);
		chaqiBox = (CheckBox) DialogView.findViewById(R.id.chaqi);
		xiaotuiduziteng = (CheckBox) DialogView.findViewById(R.id.xiaotuiduziteng);
		xiaotuiqianmiantengBox = (CheckBox) DialogView.findViewById(R.id.xiaotuiqianmianteng);
		xigaizhouweitengBox = (CheckBox) DialogView.findViewById(R.id.xigaizhouweiteng);
		terminateQitaInput = (EditText) DialogView.findViewById(R.id.terminate_qita);

		btnOk.setOnClickListener(this);

		touyunBox.setOnCheckedChangeListener(this);
		xinhuangBox.setOnCheckedChangeListener(this);
		xiongmenBox.setOnCheckedChangeListener(this);
		huxikunnanBox.setOnCheckedChangeListener(this);
		jiaohuaishuizhongBox.setOnCheckedChangeListener(this);
		jianxiexingboxingBox.setOnCheckedChangeListener(this);
		chaqiBox.setOnCheckedChangeListener(this);
		xiaotuiduziteng.setOnCheckedChangeListener(this);
		xiaotuiqianmiantengBox.setOnCheckedChangeListener(this);
		xigaizhouweitengBox.setOnCheckedChangeListener(this);
		
		// Each tag is the code written into terminateReason; the list puts xiaotuiqianmiantengBox
		// (8) before xiaotuiduziteng (9), so codes follow this list rather than the field
		// declarations.
		choiceList.add(touyunBox);
		touyunBox.setTag("1");
		choiceList.add(xinhuangBox);
		xinhuangBox.setTag("2");
		choiceList.add(xiongmenBox);
		xiongmenBox.setTag("3");
		choiceList.add(huxikunnanBox);
		huxikunnanBox.setTag("4");
		choiceList.add(jiaohuaishuizhongBox);
		jiaohuaishuizhongBox.setTag("5");
		choiceList.add(jianxiexingboxingBox);
		jianxiexingboxingBox.setTag("6");
		choiceList.add(chaqiBox);
		chaqiBox.setTag("7");
		choiceList.add(xiaotuiqianmiantengBox);
		xiaotuiqianmiantengBox.setTag("8");
		choiceList.add(xiaotuiduziteng);
		xiaotuiduziteng.setTag("9");
		choiceList.add(xigaizhouweitengBox);
		xigaizhouweitengBox.setTag("10");

		// Outside touches no longer close the dialog, but it stays cancelable, so the back key can
		// still close it without running onClick.
		this.setCanceledOnTouchOutside(false);
		// Zero spacing on all four sides so the inflated layout fills the dialog frame.
		this.setView(DialogView, 0, 0, 0, 0);
	}

	/**
	 * Returns an empty string when the layout had no such field and findViewById gave null.
	 */
	public String getTerminateQitaReason() {
		return terminateQitaInput == null ? "" : terminateQitaInput.getText().toString();
	}

	/**
	 * Comma-terminated codes of the checked boxes; empty until onClick has run with at least one
	 * box checked.
	 */
	public String getTerminateReason() {
		return terminateReason.toString();
	}

	/**
	 * Only restyles the box, white when checked and gray when not; the reason codes are gathered
	 * later in onClick.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		CheckBox radio = (CheckBox) buttonView;

		radio.setTextColor(isChecked ? Color.WHITE : Color.GRAY);
	}


	@Override
	public void onClick(View view) {
		// Only boxes added to choiceList are read here.
		for(CheckBox cb : choiceList) {
			if (cb.isChecked()) {
				terminateReason.append(cb.getTag()+",");
			}
		}
		
		// The check runs after the append, so with nothing checked and an empty text field a toast
		// asks for a reason and the dialog stays open.
		if ("".equals(terminateReason.toString()) && "".equals(terminateQitaInput.getText().toString())) {
			ToastUtils.showToast(getContext(), "请选择终止运动的原因");
			return;
		}
		
		dismiss();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void show() {
		super.show();
	}

	public interface OnTiredDialogDismiss {
		void onDialogDismiss(int tiredLevel);
	}
}
