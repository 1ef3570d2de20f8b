/*
 * Caches one logger per class name and writes to Android Log under the tag "[ShootLog]". Each
 * message is prefixed with the current thread, the class tag and the first stack frame outside
 * Thread and this logger. Levels are gated by the static enabled flag and minimum level, which
 * start as true and VERBOSE, so every call is logged.
 */
package com.solvono.utils.log;

import android.util.Log;

import java.util.Hashtable;

public class AppLogger {
	private static boolean enabled = true;
	private static int level = Log.VERBOSE;
	private static Hashtable loggers = new Hashtable();
	private String tag;

	private AppLogger(String tag) {
		this.tag = tag;
	}

	/**
	 * Repeated calls for one class return the cached instance, keyed by its full name.
	 */
	public static AppLogger getLogger(Class logClass) {
		AppLogger logger = (AppLogger) loggers.get(logClass.getName());
		if (logger == null) {
			logger = new AppLogger(logClass.getName());
			loggers.put(logClass.getName(), logger);
		}
		return logger;
	}

	/**
	 * Walks the stack from the top and stops at the first non-native frame from a class other than
	 * Thread or this logger. Method and file come from that frame and the name from tag, e.g.
	 * "[main] - [com.x.Foo.run(Foo.java:42)]". Returns null if no frame qualifies.
	 */
	private String describeCaller() {
		String describe = null;
		StackTraceElement[] steArr = Thread.currentThread().getStackTrace();
		if (steArr != null) {
			for (StackTraceElement ste : steArr) {
				if ((!ste.isNativeMethod())
						&& !ste.getClassName().equals(Thread.class.getName())
						&& !ste.getClassName().equals(getClass().getName())) {
					describe = "["
							+ Thread.currentThread().getName()
							+ "] - ["
							+ this.tag
							+ "."
							+ ste.getMethodName()
							+ "("
							+ ste.getFileName()
							+ ":"
							+ ste.getLineNumber()
							+ ")"
							+ "]";
					return describe;
				}
			}
		}
		return describe;
	}

	public void debug(String message) {
		if ((enabled) && (level <= Log.DEBUG)) {
			String desc = describeCaller();
			if (desc != null) {
				Log.d("[ShootLog]", desc + " - [" + message + "]");
			} else {
				Log.d("[ShootLog]", message);
			}
		}
	}

	public void info(String message) {
		if ((enabled) && (level <= Log.INFO)) {
			String desc = describeCaller();
			if (desc != null) {
				Log.i("[ShootLog]", desc + " - [" + message + "]");
			} else {
				Log.i("[ShootLog]", message);
			}
		}
	}

	public void error(Throwable throwable) {
		if ((enabled) && (level <= Log.ERROR)) {
			// Log.e also prints the throwable's stack trace; a null desc appears in the text as
			// "null".
			String desc = describeCaller();
			Log.e("[ShootLog]", "{Thread:"
					+ Thread.currentThread().getName() + "}" + "[" + this.tag
					+ desc + ":] \n", throwable);
		}
	}
}
