/*
 * Shows the upper and lower target heart rate and step frequency from the user's prescription in
 * four labels. onCreate builds a SportingTargetEcgManager, loads the prescription, and fills each
 * label from one of its getters; the back button only finishes the activity.
 */
package com.fennobex.main.quietECG;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.fennobex.R;
import com.fennobex.comm.sportecg.SportingTargetEcgManager;
import com.fennobex.comm.utils.AppTools;

public class SportInfoActivity extends Activity {
	private TextView tv_max_hr;
	private TextView tv_min_hr;
	private TextView tv_max_step;
	private TextView tv_min_step;
	public void onBackBtnClick(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, or Android rejects it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sportinfo_krl);
		
		SportingTargetEcgManager mTargetEcgManager=new SportingTargetEcgManager();
		// The prescription must be loaded before the heart rate and step frequency bounds are read.
		mTargetEcgManager.iniPrescription();
		tv_max_hr=(TextView) this.findViewById(R.id.tv_maxhr);
		tv_min_hr=(TextView) this.findViewById(R.id.tv_minhr);
		tv_max_step=(TextView) this.findViewById(R.id.tv_max_setp);
		tv_min_step=(TextView) this.findViewById(R.id.tv_min_setp);
		// Each label joins a fixed caption, the value and a per-minute unit: beats per minute for
		// heart rate, steps per minute for step frequency.
		tv_max_hr.setText("目标心率最大值:"+mTargetEcgManager.getMaxTargetHr()+"次/分");
		tv_min_hr.setText("目标心率最小值:"+mTargetEcgManager.getMinTargetHr()+"次/分");
		tv_max_step.setText("目标步频最大值:"+mTargetEcgManager.getMaxStepFreq()+"步/分");
		tv_min_step.setText("目标步频最小值:"+mTargetEcgManager.getMinSetpFreq()+"步/分");
		
		AppTools.checkAPI(getWindow());	
	}
	
	
}
