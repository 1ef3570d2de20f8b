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

	public static AppLogger getLogger(Class logClass) {
		AppLogger logger = (AppLogger) loggers.get(logClass.getName());
		if (logger == null) {
			logger = new AppLogger(logClass.getName());
			loggers.put(logClass.getName(), logger);
		}
		return logger;
	}

	private String describeCaller() {
		String describe = null;
		StackTraceElement[] steArr = Thread.currentThread().getStackTrace();
		if (steArr != null) {
			for (StackTraceElement ste : steArr) {
				if ((!ste.isNativeMethod())
						&& (ste.getClassName().equals(java.lang.Thread.class
								.getName()) == false)
						&& (ste.getClassName().equals(getClass().getName()) == false)) {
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

	public void debug(String caller) {
		if ((enabled) && (level <= Log.DEBUG)) {
			String desc = describeCaller();
			if (desc != null) {
				Log.d("[ShootLog]", desc + " - [" + caller + "]");
			} else {
				Log.d("[ShootLog]", caller);
			}
		}
	}

	public void info(String caller) {
		if ((enabled) && (level <= Log.INFO)) {
			String desc = describeCaller();
			if (desc != null) {
				Log.i("[ShootLog]", desc + " - [" + caller + "]");
			} else {
				Log.i("[ShootLog]", caller);
			}
		}
	}

	public void error(Throwable caller) {
		if ((enabled) && (level <= Log.ERROR)) {
			String desc = describeCaller();
			Log.e("[ShootLog]", "{Thread:"
					+ Thread.currentThread().getName() + "}" + "[" + this.tag
					+ desc + ":] \n", caller);
		}
	}
}
