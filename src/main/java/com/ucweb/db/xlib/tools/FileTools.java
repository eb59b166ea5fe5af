/*
 * Small file helpers for the launcher library: storage size, text read and write, log appending,
 * MD5, copies, asset checks, recursive listing and deletion. I/O failures are logged through
 * DBLog, then most of those helpers return false or null, while the asset copy tells its listener.
 * Both copy forms share one private copier that closes both streams.
 */
package com.ucweb.db.xlib.tools;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.StatFs;

import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.impl.CopyFileListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;

public class FileTools {

	public static String getExternalStorageDirectory() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * Free space of the external storage in MB.
	 */
	public static int getAvailableSize() {
		StatFs stat = new StatFs(getExternalStorageDirectory());
		// Bytes are divided down to whole megabytes and truncated: 1,610,612,736 bytes gives 1536.
		return (int) (stat.getAvailableBytes() / 1024 / 1024);
	}

	public static boolean writeString2File(String text, File file) {
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try {
			// Replaces any existing content; logPrinter is the appending form.
			OutputStream os = new FileOutputStream(file);
			try {
				os.write(text.getBytes("UTF-8"));
			} finally {
				os.close();
			}
			return true;
		} catch (IOException e) {
			DBLog.e("writeString2File " + file + " " + e);
			return false;
		}
	}

	/**
	 * @return the file's text, or null when it cannot be read
	 */
	public static String readStringFromFile(File file) {
		if (!file.isFile()) {
			return null;
		}
		try {
			return StringTools.InputStreamTOString(new FileInputStream(file));
		} catch (Exception e) {
			DBLog.e("readStringFromFile " + file + " " + e);
			return null;
		}
	}

	/**
	 * Appends a line to the game's log file.
	 */
	public static void logPrinter(String text) {
		File file = new File(AppManager.getAppManager().getSettingInfo().getLogFileName());
		file.getParentFile().mkdirs();
		try {
			// Opened in append mode; each line ends with CR LF.
			OutputStream os = new FileOutputStream(file, true);
			try {
				os.write((text + "\r\n").getBytes("UTF-8"));
			} finally {
				os.close();
			}
		} catch (IOException e) {
			DBLog.e("logPrinter " + e);
		}
	}

	/**
	 * @return the file's MD5 in lower-case hex, or null when it cannot be read
	 */
	public static String getFileMD5(String path) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			InputStream is = new FileInputStream(path);
			try {
				// Read in 8 KB chunks, so large files are never held in memory whole.
				byte[] buffer = new byte[8192];
				int len;
				while ((len = is.read(buffer)) != -1) {
					digest.update(buffer, 0, len);
				}
			} finally {
				is.close();
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest()) {
				// Each byte becomes two hex digits, so the 16-byte digest gives 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			DBLog.e("getFileMD5 " + path + " " + e);
			return null;
		}
	}

	public static boolean copyFile(File src, File dst, boolean overwrite) {
		// An existing target with overwrite off gives false and is left untouched.
		if (dst.exists() && !overwrite) {
			return false;
		}
		if (dst.getParentFile() != null) {
			dst.getParentFile().mkdirs();
		}
		try {
			copy(new FileInputStream(src), dst, null);
			return true;
		} catch (IOException e) {
			DBLog.e("copyFile " + src + " " + e);
			return false;
		}
	}

	/**
	 * Copies an asset to dstPath, reporting each chunk's size to the listener.
	 */
	public static void copyFile(String assetPath, Context context, String dstPath,
			CopyFileListener<String> listener) throws IOException {
		File dst = new File(dstPath);
		if (dst.getParentFile() != null) {
			dst.getParentFile().mkdirs();
		}
		try {
			// An opening or copying failure goes to onError and returns early, so onFinish runs
			// only after a full copy; the listener must not be null here.
			copy(context.getAssets().open(assetPath), dst, listener);
		} catch (IOException e) {
			DBLog.e("copyFile " + assetPath + " " + e);
			listener.onError(assetPath);
			return;
		}
		listener.onFinish(assetPath);
	}

	private static void copy(InputStream is, File dst, CopyFileListener<String> listener) throws IOException {
		OutputStream os = new FileOutputStream(dst);
		try {
			// 64 KB per chunk; the listener gets each chunk's length, e.g. 65536, 65536 and 22528
			// for a 150 KB file read in full chunks.
			byte[] buffer = new byte[64 * 1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
				if (listener != null) {
					listener.update(len, dst.getPath());
				}
			}
		} finally {
			// Both streams are closed whether or not the copy succeeded.
			is.close();
			os.close();
		}
	}

	/**
	 * @return true when the path is a file in the assets (a folder gives false)
	 */
	public static boolean existsFileInAssets(AssetManager am, String path) {
		try {
			// Only files open, so a folder path throws and gives false.
			am.open(path).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * @return the files in the folder and its subfolders
	 */
	public static ArrayList<File> refreshFileList(String dirPath) {
		ArrayList<File> list = new ArrayList<File>();
		// listFiles gives null for a missing path or a non-folder, which yields an empty list.
		File[] files = new File(dirPath).listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					// Folders are walked but not themselves listed.
					list.addAll(refreshFileList(file.getPath()));
				} else {
					list.add(file);
				}
			}
		}
		return list;
	}

	/**
	 * Deletes the file, or the folder with all it holds.
	 */
	public static void delete(File file) {
		// Children go first because a folder must be empty before it can be deleted.
		File[] files = file.listFiles();
		if (files != null) {
			for (File child : files) {
				delete(child);
			}
		}
		file.delete();
	}
}
