/*
 * Shows a saved resting-ECG report for the start time passed in the "time" extra. The screen
 * closes at once if the extra is empty or the recording file for that time is missing. Otherwise
 * it shows a progress dialog, and a background thread waits one second and then posts to mHandler.
 * On the main thread the handler reads the average, maximum and minimum rates from
 * QuietEcgDbManager, fills the ruler, the text and the review view, and closes the dialog.
 */
package com.fennobex.main.quietECG;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennobex.R;
import com.fennobex.comm.db.QuietEcgDbManager;
import com.fennobex.comm.ecgemerview.StaticEcgHRRuler;
import com.fennobex.comm.ecgemerview.StaticReportEcgReviewFramelayoutView;
import com.fennobex.comm.file.Filepath;
import com.fennobex.comm.utils.AppTools;
import com.fennobex.comm.utils.ToastUtils;

import java.io.File;

public class EcgQuietReportActivity extends Activity {

    private ImageView imv_rathym;
    private TextView tv_avghr;
    private StaticReportEcgReviewFramelayoutView mReviewView;
    private StaticEcgHRRuler mHrView;
    private ProgressDialog mProgressDialog;
    private String startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ecg_static_record_krl);
        // The same start-time string is the key for both the recording file path and the database
        // record.
        startTime = getIntent().getStringExtra("time");
        if (TextUtils.isEmpty(startTime)) {
            finish();
            return;
        }
        File f = new File(Filepath.getQuiretEcgFile(startTime));
        if (!f.exists()) {
            ToastUtils.showToast(this, "文件已被删除或不存在！请您长按选择删除");
            finish();
            return;
        }
        mHrView = (StaticEcgHRRuler) findViewById(R.id.hr_ruler);
        mReviewView = (StaticReportEcgReviewFramelayoutView) findViewById(R.id.ecg_review);
        tv_avghr = (TextView) findViewById(R.id.tv_avghr);
        imv_rathym = (ImageView) findViewById(R.id.imv_rhythm);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.show();
        // The thread only delays one second and then signals the main-thread handler; all view and
        // database work happens in the handler.
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(0);
            }
        }.start();

        AppTools.checkAPI(getWindow());

    }

    public void onBackViewClick(View v) {
        finish();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // The handler ignores msg.what and looks up the record by startTime. If the cursor is
            // null the views keep their defaults, but the dialog is still closed below.
            Cursor cursor = QuietEcgDbManager.getInstance().getRecord(startTime);
            if (cursor != null) {
                int avghr = cursor.getInt(cursor.getColumnIndex(QuietEcgDbManager.KEY_AVGHR));
                int maxhr = cursor.getInt(cursor.getColumnIndex(QuietEcgDbManager.KEY_MAXHR));
                int minhr = cursor.getInt(cursor.getColumnIndex(QuietEcgDbManager.KEY_MINHR));
                mHrView.setHeartRate(avghr);
                tv_avghr.setText("" + avghr);
                // The review view receives the minimum and maximum rates from the same record.
                mReviewView.setHr(minhr, maxhr);
                cursor.close();
            }
            if (mProgressDialog != null)
                mProgressDialog.cancel();
        }
    };

    public void onViewSportInfoClick(View v) {
        startActivity(new Intent(this, SportInfoActivity.class));
    }
}
