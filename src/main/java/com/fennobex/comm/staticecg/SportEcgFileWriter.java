/*
 * Buffers ECG bytes in memory and appends them to a file whose path comes from a time string and a
 * type code. The constructor creates the file and opens an append stream. saveData fills a 100 KB
 * buffer and writes it out when the next chunk would reach its end. setFinish writes the rest and
 * closes the stream, and ensureOpen reopens it in append mode for later writes, so earlier content
 * is kept.
 */
package com.fennobex.comm.staticecg;

import com.fennobex.comm.file.Filepath;
import com.fennobex.comm.log.LOG;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SportEcgFileWriter {
	/**
	 * 没有做运动前安静时的心跳波形
	 */
	public static final byte FILETYPE_QUIETBEFORESPORT = 0;
	/**
	 * 运动前开始时
	 */
	public static final byte FILETYPE_BEFORESPORT = 1;
	/**
	 * 在运动过程中
	 */
	public static final byte FILETYPE_ONSPORT = 2;
	/**
	 * 在运动过后
	 */
	public static final byte FILETYPE_AFTERSPORT = 3;
	/**
	 * 从开始连上到运动结束有所波形,在运动结束后校验时间到
	 */
	public static final byte FILETYPE_TOTALSPORT = 4;

	private byte currentType;// 当前保存的哪样的文件

	private String time;// 不带类型的时间字符串

	private File mFile;// 心跳波形保存文件

	FileOutputStream fileOutputStream;

	/**
	 * saveindex counts the filled bytes of this 102400-byte buffer.
	 */
	private byte[] writebuf = new byte[1024 * 100];

	private String TAG = SportEcgFileWriter.class.getName();

	private int saveindex = 0;



	/**
	 * @param time          带时间的文件名,以此产生各种类型的文件
	 * @param eSportFileTpe 生成哪样文件
	 */
	public SportEcgFileWriter(String time, byte eSportFileTpe) {
		// Type and time are set first because createNewFile builds the path from both.
		currentType = eSportFileTpe;
		this.time = time;
		createNewFile();
		// 以append形式写文件
		try {
			fileOutputStream = new FileOutputStream(mFile, true);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized boolean createNewFile() {
		if (currentType == FILETYPE_AFTERSPORT) {
			mFile = new File(Filepath.getSportEcgFileAfterSport(time));
		} else if (currentType == FILETYPE_BEFORESPORT) {
			mFile = new File(Filepath.getSportEcgFileBeforeSport(time));
		} else if (currentType == FILETYPE_ONSPORT) {
			mFile = new File(Filepath.getSportEcgFileOnSport(time));
		} else if (currentType == FILETYPE_QUIETBEFORESPORT) {
			mFile = new File(Filepath.getQuietEcgFileBeforeSport(time));
		} else if (currentType == FILETYPE_TOTALSPORT) {
			mFile = new File(Filepath.getEcgFile(time));
		}
		LOG.D(TAG, mFile.getAbsolutePath());
		try {
			// An existing file is kept, so a new writer for the same time and type appends to it.
			if (!mFile.exists()) {
				mFile.getParentFile().mkdirs();
				if (!mFile.createNewFile()) {
					return false;
				}
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public void deleteFile() {
		if (mFile != null) {
			mFile.delete();
		}
	}

	/**
	 * Example: with 102000 bytes buffered, a 400-byte chunk sums to 102400, which reaches the
	 * length. The 102000 bytes are written first and the chunk goes in at index 0. The index is
	 * reset even when the open or write fails, so those bytes are dropped.
	 */
	public void saveData(byte[] data, int len) {
		if (saveindex + len >= writebuf.length) {
			if (ensureOpen()) {
				try {
					fileOutputStream.write(writebuf, 0, saveindex);
					// TODO 这个地方需要添加文件是否可以继续保存的判断
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			saveindex = 0;
		}
		System.arraycopy(data, 0, writebuf, saveindex, len);
		saveindex += len;
	}

	/**
	 * Writes the remaining buffered bytes and closes the stream; a later write reopens it in append mode.
	 */
	public void setFinish() {

		if (ensureOpen()) {
			try {
				fileOutputStream.write(writebuf, 0, saveindex);
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				fileOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			fileOutputStream = null;
		}
		saveindex = 0;
	}

	private boolean ensureOpen() {
		if (fileOutputStream == null) {
			try {
				fileOutputStream = new FileOutputStream(mFile, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// False only when no stream existed and opening one failed.
		return fileOutputStream != null;
	}

}
