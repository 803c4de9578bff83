/*
 * Writes the raw bytes of one quiet-ECG recording to the file named by
 * Filepath.getQuiretEcgFile(time), gathering them in a 100 KB buffer. The constructor creates the
 * file and opens a stream on it, saveData appends chunks and writes the buffer out when it would
 * fill, and setFinish writes the rest and closes the stream. The calls must come in that order:
 * construct once, call saveData any number of times, then call setFinish once.
 */
package com.fennobex.main.quietECG;

import com.fennobex.comm.file.Filepath;
import com.fennobex.comm.log.LOG;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class QuietEcgFileWriter {

    private File mFile;

    /**
     * The buffer holds 102400 bytes, so the file is written in blocks of up to that size instead
     * of once per chunk.
     */
    private byte[] writebuf = new byte[100 * 1024];
    public static final byte FILETYPE_BEFORESPORT = 1;
    public static final byte FILETYPE_ONSPORT = 2;
    public static final byte FILETYPE_AFTERSPORT = 3;

    private String TAG = QuietEcgFileWriter.class.getName();
    private String time;

    public QuietEcgFileWriter(String time) {
        this.time = time;
        createNewFile();
        try {
            // FileOutputStream without the append flag truncates an existing file. If opening
            // fails, outputStream stays null and later writes are skipped, so the data is lost
            // without any error.
            outputStream = new FileOutputStream(mFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the path from the time, creates the parent directories when the file is missing, and
     * returns true if the file already existed or was created.
     */
    public synchronized boolean createNewFile() {
        mFile = new File(Filepath.getQuiretEcgFile(time));
        LOG.D(TAG, mFile.getAbsolutePath());
        try {
            if (!mFile.exists()) {
                mFile.getParentFile().mkdirs();
                if (!mFile.createNewFile())
                    return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private int saveindex = 0;
    FileOutputStream outputStream;

    /**
     * Buffers the data and writes the buffer to the file when it would fill up.
     *
     * @param data
     * @param length
     */
    public void saveData(byte[] data, int length) {
        // The buffer is written out when the new chunk would reach its end. For example, with
        // saveindex 102300 and length 100 the sum 102400 meets the limit, the 102300 bytes are
        // written, and the chunk is copied to offset 0. A single chunk must not exceed 102400
        // bytes, or the arraycopy throws.
        if (saveindex + length >= writebuf.length) {
            try {
                if (outputStream != null) {
                    outputStream.write(writebuf, 0, saveindex);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The index is reset even when the write failed, so those buffered bytes are dropped.
            saveindex = 0;
        }
        System.arraycopy(data, 0, writebuf, saveindex, length);
        saveindex += length;
    }


    /**
     * Writes whatever is left in the buffer and always tries to close the stream in finally; after
     * this call the stream cannot be written again.
     */
    public void setFinish() {
        if (outputStream != null) {
            try {
                outputStream.write(writebuf, 0, saveindex);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        saveindex = 0;
    }

}
