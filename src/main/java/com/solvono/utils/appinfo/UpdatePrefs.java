/*
 * Keeps update-related state in a private SharedPreferences file named "update" and mirrors it in
 * the fields of one process-wide instance. getInstance loads every value once, on first use; later
 * calls return the same object whatever Context they pass. Each setter updates its field and
 * writes the key with a synchronous commit. Getters read only the cached fields, so edits made to
 * the same file by other code are not seen until the process restarts.
 */
package com.solvono.utils.appinfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 更新相关信息持久化
 * 
 */
@SuppressLint("NewApi")
public class UpdatePrefs {
	private static UpdatePrefs instance;

	private String apkFile;
	private String update;
	private String updateTime;
	private long checkTime;
	private long downSize;
	private boolean cancel;

	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private Context context;

	/**
	 * Keeps the application context rather than the caller's, so the singleton does not hold on to
	 * an Activity. Keys never written default to empty strings, 0 for the longs and false for
	 * Cancel.
	 */
	public static UpdatePrefs getInstance(Context context) {
		if (instance == null) {
			instance = new UpdatePrefs();
			instance.context = context.getApplicationContext();
			instance.prefs = instance.context.getSharedPreferences("update",
					Context.MODE_PRIVATE);
			instance.editor = instance.prefs.edit();
			instance.apkFile = instance.prefs.getString("ApkFile", "");
			instance.updateTime = instance.prefs.getString("UpdateTime", "");
			instance.checkTime = instance.prefs.getLong("CheckTime", 0);
			instance.downSize = instance.prefs.getLong("DownSize", 0);
			instance.update = instance.prefs.getString("Update", "");
			instance.cancel = instance.prefs.getBoolean("Cancel", false);
		}
		return instance;
	}

	public long getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(long checkTime) {
		this.checkTime = checkTime;
		editor.putLong("CheckTime", this.checkTime);
		editor.commit();
	}

	public void setApkFile(String apkFile) {
		this.apkFile = apkFile;
		editor.putString("ApkFile", this.apkFile);
		editor.commit();
	}

	public void setCancel(boolean cancel) {
		this.cancel = cancel;
		editor.putBoolean("Cancel", this.cancel);
		editor.commit();
	}

	public String getUpdate() {
		return update;
	}

	public void setDownSize(long downSize) {
		this.downSize = downSize;
		editor.putLong("DownSize", this.downSize);
		editor.commit();
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
		editor.putString("UpdateTime", this.updateTime);
		editor.commit();
	}

	public long getDownSize() {
		return downSize;
	}

	public void setUpdate(String update) {
		this.update = update;
		editor.putString("Update", this.update);
		editor.commit();
	}

	public boolean isCancel() {
		return cancel;
	}
}
