/*
 * Wraps the native CheckEcg analyser: analysisData hands samples to native code, which delivers
 * each result back through onReceiveResult, and the results collect in a list that getResult
 * exposes.
 */
package com.fennobex.comm.ecgdata;

import com.fennobex.comm.log.LOG;

import java.util.ArrayList;

public class SegMgrSingletonAnalysis {

	enum HB_TYPE {
		typeX, typeN, typeV, typeS, typeAF, typeAf
	}

	enum HB_SUBTYPE {
		subtypeDefault, subtypeFaster, subtypeSlower, subtypeSingle, subtypeDouble, subtypeString, subtypeU_Two, subtypeU_Three, subtypeU_Four, subtypeRONT
	}

	static {
		System.loadLibrary("CheckEcg");
	}

	public class AnalysisResult {
		public byte type;
		public byte subtype;
		public short hr;
		public float rr;
	}

	/**
	 * 接收算法处理的结果
	 */
	public void onReceiveResult(byte type, byte subtype, short hr, float rr) {
		// Each callback appends one entry; nothing here clears the list, so results from every
		// analysisData call accumulate.
		LOG.D(TAG, "type:" + type + " subtype:" + subtype + " hr:" + hr
				+ " rr:" + rr);

		AnalysisResult mAnalysisResult = new AnalysisResult();
		mAnalysisResult.hr = hr;
		mAnalysisResult.type = type;
		mAnalysisResult.subtype = subtype;
		mAnalysisResult.rr = rr;

		mResultlist.add(mAnalysisResult);

	}

	public native void analysisData(short[] data, int len);// 接收数据进行算法分析，结果通过onReceiveResult回传

	private String TAG = SegMgrSingletonAnalysis.class.getName();

    private ArrayList<AnalysisResult> mResultlist = new ArrayList<AnalysisResult>();


	private boolean onArryThmia = false;// 当前信号中是否存在房颤
	public boolean isArryThmia ()
	{
		return onArryThmia;
	}

	/**
	 * Once set, the flag stays true; nothing here resets it.
	 */
	public void onArryThmia (){
		onArryThmia = true;
	}

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<AnalysisResult> getResult(){
        return mResultlist;
    }
}
