/*
 * Copies single files and moves file trees on local storage, reporting success as a boolean and
 * printing any I/O exception instead of throwing it. The two copy overloads and deleteFile are
 * static synchronized, so they share one lock on the class and never overlap each other;
 * cotyFolder takes no lock. Each copy first deletes and recreates the target, then streams the
 * source across in chunks.
 */
package com.fennobex.comm.file;

import com.fennobex.comm.log.LOG;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileHelper {
	public static String TAG = "FileHelper";

	/**
	 * Returns false without touching the target when the source is missing. Otherwise any existing
	 * target is replaced, and true comes back once the read loop reaches end of stream.
	 */
	public static synchronized boolean copyFileToNewFile(File oldfile, File newfile) {
		if (!oldfile.exists()) {
			return false;
		}
		if (newfile.exists()) {
			newfile.delete();
		}

		try {
			newfile.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		}
		// try-with-resources closes both streams on every path, including when a read or write
		// throws.
		try (FileInputStream inputStream = new FileInputStream(oldfile);
			 FileOutputStream fstream = new FileOutputStream(newfile)) {

			byte[] buf = new byte[1024];

			int len = 0;

			// read returns -1 only at end of stream, so a last partial chunk of, say, 300 bytes is
			// written with len 300 rather than the whole buffer.
			while ((len = inputStream.read(buf, 0, buf.length)) != -1)

				fstream.write(buf, 0, len);

			if (len == -1) {
				inputStream.close();
				fstream.close();
				return true;
			}
			return false;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;

	}

	/**
	 * Same copy as the File overload, but it also creates the target's missing parent directories,
	 * so a target such as /x/y/z.bin works when /x/y does not exist yet.
	 */
	public static synchronized boolean copyFileToNewFile(String oldfile, String newfile) {
		File old = new File(oldfile);
		if (!old.exists()) {
			return false;
		}
		File newF = new File(newfile);
		if (newF.exists()) {
			newF.delete();
		}

		try {
			newF.getParentFile().mkdirs();
			newF.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
			return false;
		}
		try (FileInputStream inputStream = new FileInputStream(old);
			 FileOutputStream fstream = new FileOutputStream(newfile)) {

			byte[] buf = new byte[1024];

			int len = 0;

			while ((len = inputStream.read(buf, 0, buf.length)) != -1)

				fstream.write(buf, 0, len);

			if (len == -1) {
				inputStream.close();
				fstream.close();
				return true;
			}
			return false;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;

	}

	/**
	 * Moves rather than copies: each copied file is deleted from the source afterwards. For a
	 * directory it recurses into every child, then deletes the directory, which File.delete can do
	 * only once it is empty, and returns false whatever the children's results were.
	 */
	public static boolean cotyFolder(String srcName, String destName) {
		File srcfile = new File(srcName);
		if (!srcfile.exists()) {
			return false;
		}

		if (srcfile.isDirectory()) {
			for (File file : srcfile.listFiles()) {
				// The child target is destName plus the child's name. For
				// example, src "/a", file "/a/b.txt" and dest "/c" give "/c/b.txt".
				cotyFolder(file.getAbsolutePath(), destName + File.separator + file.getName());
			}
			srcfile.delete();
			return false;
		}
		File dest = new File(destName);
		dest.delete();
		// Parent directories are created so that nested targets produced by the recursion can be
		// written.
		dest.getParentFile().mkdirs();
		try {
			LOG.D(TAG, "copy source " + srcName);
			LOG.D(TAG, "copy newfile " + dest);
			dest.createNewFile();
			try (FileInputStream inputStream = new FileInputStream(srcfile);
				 FileOutputStream fstream = new FileOutputStream(dest)) {

			byte[] buf = new byte[10240];
			int len = 0;

			while ((len = inputStream.read(buf, 0, 1024)) != -1)
				fstream.write(buf, 0, len);

			if (len == -1) {

				inputStream.close();
				fstream.close();
				// The source is removed only after the whole stream was copied; on an exception it
				// stays in place.
				srcfile.delete();
				return true;
			}
			else {
				return false;
			}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Accepts null and missing paths without error. The outcome (deleted, delete failed, not
	 * present) goes only to the debug log, with the path as the message.
	 */
	public static synchronized void deleteFile(String path) {
		if (path == null)
			return;
		File file = new File(path);
		if (file.exists()) {
			if (file.delete()) {
				LOG.D("删除文件 存在  成功", path);
			} else {
				LOG.D("删除文件 存在  失败", path);
			}
		} else {
			LOG.D("删除文件 不存在", path);
		}
	}

}
