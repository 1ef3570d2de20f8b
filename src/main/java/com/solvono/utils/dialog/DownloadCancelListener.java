/*
 * When the download dialog is cancelled by back, sets the shared cancelled flag so DownloadTask's
 * read loop stops, then reports the cancel if reporting is on.
 */
package com.solvono.utils.dialog;

import android.content.DialogInterface;

class DownloadCancelListener implements DialogInterface.OnCancelListener {
	final PromptDialog owner;

	DownloadCancelListener(PromptDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
		this.owner.cancelled = true;
		if (this.owner.reportEnabled) {
			new CancelReportThread(this).start();
		}
	}
}
