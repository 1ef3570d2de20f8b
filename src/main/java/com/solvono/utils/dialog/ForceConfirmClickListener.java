/*
 * Handles the download dialog's cancel button. It stops the running download through the cancelled
 * flag and saves the UpdateInfo with a cancel mark in UpdatePrefs, so the next checkUpdate replays
 * it without fetching. For update type 1 the process ends here, before any report is started.
 */
package com.solvono.utils.dialog;

import android.content.DialogInterface;

import com.gmogame.inf.PayInf;
import com.solvono.utils.appinfo.UpdatePrefs;
import com.solvono.utils.common.UpdateSerializer;

class ForceConfirmClickListener implements DialogInterface.OnClickListener {
	final PromptDialog owner;

	ForceConfirmClickListener(PromptDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.owner.cancelled = true;

		try {
			UpdatePrefs up = UpdatePrefs.getInstance(this.owner.context);
			up.setCancel(true);
			up.setUpdate(UpdateSerializer.serialize(this.owner.updateInfo));
			if (this.owner.updateType == 1) {
				PayInf.exit();
				System.exit(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (this.owner.reportEnabled) {
			new ConfirmReportThread(this).start();
		}
	}
}
