/*
 * Drives the in-app update flow and holds the state that every listener, handler and thread in
 * this package reads and writes. checkUpdate either replays a saved update or starts CheckThread.
 * CheckResultHandler fills the fields from the UpdateInfo and calls showUpdateDialog, whose button
 * listeners decide how DownloadTask runs. Worker threads write fields such as sizes and progress,
 * then send a handler code so the UI reads them on the looper thread.
 */
package com.solvono.utils.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gmogame.inf.PayInf;
import com.xl.shoot.xq.R;
import com.solvono.utils.appinfo.UpdatePrefs;
import com.solvono.utils.common.UpdateSerializer;
import com.solvono.utils.log.AppLogger;
import com.solvono.utils.model.UpdateInfo;
import com.solvono.utils.update.NetworkUtils;

import java.io.File;

@SuppressLint("HandlerLeak")
public class PromptDialog {
	static AppLogger logger = AppLogger.getLogger(PromptDialog.class);
	Context context;
	UpdateInfo updateInfo;
	/**
	 * Spinner shown while a showProgress check runs; the handlers dismiss it and set it back to
	 * null.
	 */
	ProgressDialog waitDialog;
	/**
	 * Set only by showDownloadDialog; stays null for types that download without it.
	 */
	Dialog downloadDialog;
	private Dialog checkDialog;
	private Dialog resultDialog;
	ProgressBar progressBar;
	TextView progressText;
	private Thread downloadThread;
	String message = "";
	String appName = "";
	String downloadUrl = "";
	String downloadDir = "";
	String apkPath = "";
	String dialogTitle = "";
	String tmpPath = "";
	/**
	 * Sizes as text such as "3.50MB", written by DownloadTask and read by DownloadHandler.
	 */
	String totalSize;
	String downloadedSize;
	String md5 = "";
	/**
	 * Set by both cancel listeners; DownloadTask's read loop stops once it is true.
	 */
	boolean cancelled;
	int downNet;
	/**
	 * Picks the prompt's positive-button listener: 1 is not cancelable and has no skip button, 2
	 * downloads at once, 3 downloads for later, 4 and 5 use their own listeners, and any other
	 * value opens the progress dialog.
	 */
	int updateType;
	int downloadProgress;
	int source;
	boolean showProgress;
	boolean reportEnabled = false;
	private String versionName = "";
	/**
	 * Installed version code, loaded only on the fresh-check path of checkUpdate and compared with
	 * the server's.
	 */
	int versionCode;

	/**
	 * Both handlers bind to the looper of the constructing thread, so this object must be built on
	 * a looper thread such as the main thread.
	 */
	Handler handler = new DownloadHandler(this);

	final Handler checkHandler = new CheckResultHandler(this);

	/**
	 * One DownloadTask instance is shared by every download thread.
	 */
	private Runnable downloadTask = new DownloadTask(this);

	/**
	 * Result 0 shows the already-newest text and 1 the check error; any other value shows only
	 * title and button. An earlier result dialog is dismissed first, so only one is on screen.
	 */
	final void showResultDialog(int result) {
		if (this.resultDialog != null) {
			this.resultDialog.dismiss();
			this.resultDialog = null;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setTitle(R.string.update_tip_title);

		if (result == 0) {
			builder.setMessage(R.string.update_tip_alread_newest);
		} else if (result == 1) {
			builder.setMessage(R.string.update_check_error);
		}
		builder.setPositiveButton(R.string.update_confirm, null);
		this.resultDialog = builder.create();
		this.resultDialog.show();
	}

	/**
	 * If the package lookup fails, versionName and versionCode keep their earlier values.
	 */
	private void loadVersionInfo() {
		try {
			PackageInfo packageInfo = this.context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			this.versionName = packageInfo.versionName;
			this.versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
	}

	final void showUpdateDialog() {
		UpdatePrefs preferences = UpdatePrefs.getInstance(this.context);
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setTitle(this.dialogTitle);
		builder.setMessage(this.message);

		// Types 1 and 5 make the prompt non-cancelable, so back cannot dismiss it.
		if (this.updateType == 2) {
			builder.setPositiveButton(this.updateInfo.getLeftBtnText(),
					new AutoDownloadClickListener(this));
		} else if (this.updateType == 3) {
			builder.setPositiveButton(this.updateInfo.getLeftBtnText(),
					new NextDownloadClickListener(this));
		} else if (this.updateType == 4) {
			builder.setPositiveButton(this.updateInfo.getLeftBtnText(),
					new OpenUrlClickListener(this));
		} else if (this.updateType == 1) {
			builder.setCancelable(false);
			builder.setPositiveButton(this.updateInfo.getLeftBtnText(),
					new DismissClickListener(this));
		} else if (this.updateType == 5) {
			builder.setCancelable(false);
			builder.setPositiveButton(this.updateInfo.getLeftBtnText(),
					new OpenWebClickListener(this));
		} else {
			builder.setPositiveButton(this.updateInfo.getLeftBtnText(),
					new DownloadClickListener(this));
		}

		// Every type but 1 gets a skip button that records the skip time.
		if (this.updateType != 1) {
			builder.setNegativeButton(this.updateInfo.getRightBtnText(),
					new SkipClickListener(this, preferences));
		}

		this.checkDialog = builder.create();
		this.checkDialog.show();
	}

	/**
	 * Views are inflated before the thread starts, since DownloadHandler writes to progressBar on
	 * code 1. Back and the cancel button both stop the download, through DownloadCancelListener
	 * and ForceConfirmClickListener.
	 */
	final void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setTitle(R.string.update_downloading);

		View v = LayoutInflater.from(this.context).inflate(
				R.layout.update_progress, null);
		this.progressBar = ((ProgressBar) v.findViewById(R.id.update_progress));
		this.progressText = ((TextView) v
				.findViewById(R.id.update_progress_text));
		if (this.updateType == 1) {
			builder.setCancelable(false);
		}
		builder.setView(v);

		builder.setNegativeButton(R.string.cancel,
				new ForceConfirmClickListener(this));

		builder.setOnCancelListener(new DownloadCancelListener(this));
		this.downloadDialog = builder.create();
		this.downloadDialog.setCanceledOnTouchOutside(false);
		this.downloadDialog.show();

		startDownloadThread();
	}

	/**
	 * Each call starts a new thread that runs the shared DownloadTask.
	 */
	final void startDownloadThread() {
		this.downloadThread = new Thread(this.downloadTask);
		this.downloadThread.start();
	}

	final void installApk() {
		File apkFile = new File(this.apkPath);
		if (!apkFile.exists()) {
			return;
		}
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		installIntent.setDataAndType(Uri.parse("file://" + apkFile.toString()),
				"application/vnd.android.package-archive");
		this.context.startActivity(installIntent);
		PayInf.exit();
		System.exit(0);
	}

	/**
	 * Must run before anything else here, because it sets the context, source and showProgress
	 * that all other classes read.
	 */
	public void checkUpdate(Context context, boolean showProgress, int source) {
		this.context = context;
		this.source = source;
		this.showProgress = showProgress;

		if (!NetworkUtils.isNetworkAvailable(this.context)) {
			logger.debug("Check new version, no network!");
		} else {
			UpdatePrefs up = UpdatePrefs.getInstance(this.context);
			// A saved cancel replays the stored UpdateInfo straight into checkHandler, with no
			// fetch and no 6-hour limit. If it cannot be deserialized, the mark is cleared and
			// nothing is shown this time.
			if (up.isCancel()) {
				try {
					this.updateInfo = UpdateSerializer
							.deserialize(up.getUpdate());
					Message msgObj = new Message();
					msgObj.what = 1;
					msgObj.obj = this.updateInfo;
					this.checkHandler.sendMessage(msgObj);
				} catch (Exception e) {
					e.printStackTrace();
					up.setCancel(false);
				}
			} else {
				long now = System.currentTimeMillis();
				// Only source 0 is limited: 6 hours is 21,600,000 ms, so a check 5 hours after the
				// last is skipped and one 7 hours after runs.
				if ((now - up.getCheckTime() <= 1000 * 60 * 60 * 6L)
						&& (source == 0)) {
					logger.debug("Check new version,check time less than 6 hour!");
				} else {
					// The time is saved before the fetch, so even a failed check counts toward the
					// limit.
					up.setCheckTime(now);

					loadVersionInfo();

					// A second call while the spinner or result dialog is visible returns here
					// without starting CheckThread.
					if (showProgress) {
						if (this.waitDialog == null) {
							this.waitDialog = ProgressDialog
									.show(this.context,
											null,
											this.context
													.getString(R.string.update_checking),
											true, false);
						} else if ((this.waitDialog.isShowing())
								|| ((this.resultDialog != null) && (this.resultDialog
										.isShowing()))) {
							return;
						}

					}

					Thread checkThread = new CheckThread(this, source);
					checkThread.start();
				}
			}
		}
	}
}
