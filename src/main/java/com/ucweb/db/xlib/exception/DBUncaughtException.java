/*
 * Builds a text crash report from an uncaught throwable, then shuts the app down. The two-argument
 * method writes the message, the thread name, each stack frame, the direct cause and the cause's
 * frames, with CRLF line breaks. It logs the report and passes it to FileTools.logPrinter. It then
 * calls GameBridge's native crash hook and asks AppManager to exit. The one-argument overload
 * sends a caught Exception down the same path, using the current thread.
 */
package com.ucweb.db.xlib.exception;

import android.util.Log;

import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.bridge.GameBridge;
import com.ucweb.db.xlib.tools.FileTools;

public class DBUncaughtException implements Thread.UncaughtExceptionHandler {

	public void uncaughtException(Exception ex) {
		this.uncaughtException(Thread.currentThread(),ex);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.v("DBUncaughtException", "DBUncaughtException DBUncaughtException...");
		// A null throwable writes no report and skips the exit entirely.
		if (ex != null) {
			Log.e("UncaughtException", String.valueOf(ex.getMessage()));

			StringBuilder sb = new StringBuilder();
			String msg = ex.getMessage();
			if (msg != null) {
				sb.append(msg);
			}
			sb.append("\r\n");
			sb.append(thread.getName()).append(" Trace: ").append("\r\n");
			StackTraceElement[] stackTrace = ex.getStackTrace();
			if (stackTrace != null) {
				for (StackTraceElement stackTraceElement : stackTrace) {
					String st = stackTraceElement.toString();
					if (st != null) {
						sb.append(st);
					}
					sb.append("\r\n");
				}
			}

			// Only one level of cause is written; the "Cause: " and "Cause Stack:" headers appear
			// even with no cause, so the report layout stays fixed.
			sb.append("Cause: ");
			Throwable cause = ex.getCause();
			if (cause != null) {
				String st = cause.toString();
				if (st != null) {
					sb.append(st);
				}
			}
			sb.append("\r\n").append("Cause Stack:").append("\r\n");

			if (cause != null) {
				StackTraceElement[] stackTrace1 = cause.getStackTrace();
				if (stackTrace1 != null) {
					for (StackTraceElement stackTraceElement : stackTrace1) {
						String st = stackTraceElement.toString();
						if (st != null) {
							sb.append(st);
						}
						sb.append("\r\n");
					}
				}
			}

			String report = sb.toString();
			Log.i("UncaughtException", report);
			FileTools.logPrinter(report);

			/* native crash */
			GameBridge.doNativeCrash4JNI();
			Log.e("UncaughtException", "end");
			AppManager.getAppManager().exitApp();
		}
	}
}
