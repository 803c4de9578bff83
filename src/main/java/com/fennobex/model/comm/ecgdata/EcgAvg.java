/*
 * Smooths ECG samples in two separate ways. ecg4Average returns a moving mean over a short ring
 * buffer whose size comes from the native sample rate. removeDcData takes a running mean of up to
 * the last 300 samples off each sample and recentres the result on 2047. Each method keeps its own
 * buffer and index, so the two can be chained in either order.
 */
package com.fennobex.model.comm.ecgdata;

public class EcgAvg {
	private int[] Heart4Avg;
	private int HerAvgCount;
	private int HerAvgCurCount;
	private int baselineavg;
	private int heartsum;
	private int heartbaselineindex;
	private int[] heartbaselinearry;

	public EcgAvg() {
		// The window length is one fiftieth of the native sample rate; a rate of 250 would give a
		// 5-sample window.
		HerAvgCount = EcgData.getEcgSampleFreq() / 50;
		HerAvgCurCount = 0;
		this.Heart4Avg = new int[this.HerAvgCount];
		this.baselineavg = 0;
		this.heartsum = 0;
		this.heartbaselineindex = 0;
		// Sets the length of the removeDcData history; the wrap check and the cap on baselineavg
		// both rely on it being 300.
		this.heartbaselinearry = new int[300];

		this.heartbaselineindex = 0;
		this.baselineavg = 0;
		// Prefills the window with 2048, so early averages are pulled toward 2048 until the buffer
		// has been filled once.
		for (int i = 0; i < this.Heart4Avg.length; i++)
			this.Heart4Avg[i] = 2048;
	}

	public synchronized int ecg4Average(int nData) {
		// Wraps the write position to the start of the ring buffer.
		if (this.HerAvgCurCount >= this.HerAvgCount)
			this.HerAvgCurCount = 0;

		this.Heart4Avg[this.HerAvgCurCount] = nData;

		int nAvg = 0;
		// Sums the whole window, including prefilled slots; with window 5 and a first sample of
		// 2100 the result is (2100+4*2048)/5 = 2058.
		for (int i = 0; i < this.HerAvgCount; i++) {
			nAvg += this.Heart4Avg[i];
		}
		nAvg /= this.HerAvgCount;
		this.HerAvgCurCount += 1;
		return nAvg;
	}

	public int removeDcData(int nData) {
		this.heartsum += nData;
		// Subtracts the value being overwritten, so heartsum always equals the sum of the stored
		// history (unwritten slots are 0).
		this.heartsum -= this.heartbaselinearry[this.heartbaselineindex];
		this.heartbaselinearry[(this.heartbaselineindex++)] = nData;
		if (this.heartbaselineindex > 299)
			this.heartbaselineindex = 0;

		// baselineavg counts the samples seen, up to 300, so the divisor matches how many history
		// slots are filled.
		if (this.baselineavg < 300)
			this.baselineavg += 1;
		// With a first sample of 2100: heartsum 2100, divisor 1, result 2100-2100+2047 = 2047.
		return nData - this.heartsum / this.baselineavg + 2047;
	}
}
