/*
 * Skip button of the update prompt: closes it, reports the skip if reporting is on, and stores the
 * current time as the update time in UpdatePrefs.
 */
package com.solvono.utils.dialog;

import android.content.DialogInterface;

import com.solvono.utils.appinfo.UpdatePrefs;
import com.solvono.utils.common.TimeUtils;

class SkipClickListener implements DialogInterface.OnClickListener {
	final PromptDialog owner;
	private final UpdatePrefs preferences;

	SkipClickListener(PromptDialog owner, UpdatePrefs preferences) {
		this.owner = owner;
		this.preferences = preferences;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (this.owner.reportEnabled) {
			new SkipReportThread(this).start();
		}
		this.preferences.setUpdateTime(TimeUtils.now());
	}
}
