/*
 * Default positive button of the update prompt: closes it and opens the progress dialog, which
 * itself starts the download.
 */
package com.solvono.utils.dialog;

import android.content.DialogInterface;

class DownloadClickListener implements DialogInterface.OnClickListener {
	final PromptDialog owner;

	DownloadClickListener(PromptDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.owner.showDownloadDialog();
	}
}
