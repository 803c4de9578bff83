/*
 * Runs a resting ECG measurement. It writes ECG chunks to a file while recording, keeps running
 * minimum, maximum, sum and count of 5-second heart rates, and when recording stops it stores a
 * min/avg/max summary in the database. startMeasure must reset the statistics and create the
 * writer before startMeasure2 starts the timed run. stopRecordManul marks the run as aborted, so
 * stopping deletes the file instead of saving, and onMeasureFinish skips the listener.
 */
package com.fennobex.main.quietECG;

import android.text.TextUtils;
import android.util.Log;

import com.fennobex.comm.db.QuietEcgDbManager;
import com.fennobex.comm.ecgdata.HuierEcgDataManager;
import com.fennobex.comm.file.Filepath;
import com.fennobex.comm.sportecg.HuierEcgManager;
import com.fennobex.comm.sportecg.HuierPrescriptionManager;
import com.fennobex.comm.utils.AppTools;

import java.io.File;

public class QuietEcgManager extends HuierEcgDataManager{
	private QuietEcgFileWriter mFileWriter;
	private QuietEcgMeasureListener mMeasureListener;
	private int maxHr=0,minHr=0;
	private int avgHr;
	private long sumHr;
	private int hrTimes;
	private boolean recordStarted=false;
	private boolean manulStop=false;
	public QuietEcgManager(HuierEcgManager ecgManager) {
		super(ecgManager);		
	}
	@Override
	public void onMeasureFinish() {
		stopRecord();
		Log.i("tag", "onMeasureFinish: ");
		// A manual stop is an abort, not a finished measurement.
		if(mMeasureListener!=null && !manulStop)
		{
			mMeasureListener.onQuietEcgMeasureOk();
		}
			
	}
	/**
	 * Zero readings, readings before a start time exists and readings while getLeftSeconds is 60
	 * or more are dropped. Zero means unset, so the first reading seeds both bounds; for example
	 * 72, 80, 65 gives min 65, max 80, sum 217 and count 3.
	 */
	public void addNewHr(int hr5s, int hr60s, long time) {
		if(hr5s==0)
			return;
		if(TextUtils.isEmpty(getStartTime()))
			return;
		if(this.getLeftSeconds()>=60)
			return;
		if(maxHr==0)
			maxHr=hr5s;
		if(minHr==0)
			minHr=hr5s;
		if(maxHr<hr5s)
			maxHr=hr5s;
		if(minHr>hr5s)
			minHr=hr5s;
		sumHr+=hr5s;
		hrTimes++;
	}
	@Override
	public void saveDataToFile(byte[] ecg, int leftSeconds) {
		if(!recordStarted)
			return;
		if(mFileWriter!=null)
			mFileWriter.saveData(ecg, leftSeconds);						
	}
	
	public void setMeasureListener(QuietEcgMeasureListener mMeasureListener) {
		this.mMeasureListener = mMeasureListener;
	}
	public void startMeasure()
	{
		manulStop=false;
		sumHr=0;
		hrTimes=0;
		maxHr=0;
		minHr=0;
		mFileWriter=new QuietEcgFileWriter(getStartTime());
		recordStarted=true;		
		// The measurement length is passed in seconds, so 5 quiet minutes becomes 300.
		startMeasure2(HuierPrescriptionManager.getQuiertMinutes()*60);
	}
	public void stopRecord()
	{
		if(mFileWriter!=null)
			mFileWriter.setFinish();
		// Integer division truncates, so a sum of 217 over 3 readings gives 72; a count of zero
		// gives 0 instead of dividing by zero.
		if(hrTimes==0)
			avgHr=0;
		else
			avgHr=(int) (sumHr/hrTimes);
		recordStarted=false;
		if(!manulStop)
			QuietEcgDbManager.getInstance().insertOrUpdate(HuierPrescriptionManager.getUserName()
					,this.getStartTime()
					,AppTools.getCurretnTime()
					,minHr
					,avgHr
					,maxHr);
		else
		{
			// An aborted run leaves no record, so the partial file named by its start time is
			// removed.
			File file=new File(Filepath.getQuiretEcgFile(getStartTime()));
			if(file.exists())
				file.delete();
		}
	}
	public int getAvgSportHr()
	{
		return this.avgHr;
	}
	public void calcTargetHr(int totalMinutes)
	{
		if(manulStop)
			return;
		double age=HuierPrescriptionManager.getAge();
		// 最大心率=207-（0.7*年龄）
		int mMaxHeartRate=(int) (207-age*0.7);
		HuierPrescriptionManager.saveMaxHr(mMaxHeartRate);
	}
	public boolean isStartRecord()
	{
		return this.recordStarted;
	}
	public void stopRecordManul() {
		// Set before the base stop so that onMeasureFinish and stopRecord, if reached afterwards,
		// skip the listener and the database insert and delete the file.
		manulStop=true;
		manulStop();
		if(TextUtils.isEmpty(this.getStartTime()))
			return;
		recordStarted=false;
		
	}
	public static interface QuietEcgMeasureListener
	{
		void onQuietEcgMeasureOk();
		void onQuietEcgMeasureError();
	}
}
