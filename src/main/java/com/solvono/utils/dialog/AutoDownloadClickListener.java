/*
 * Positive button of the update prompt for update type 2: closes the prompt, shows the
 * update_download_auto toast and starts the background download at once, with no progress dialog.
 */
package com.solvono.utils.dialog;

import android.content.DialogInterface;

import com.xl.shoot.xq.R;
import com.solvono.utils.toast.ToastUtil;

class AutoDownloadClickListener implements DialogInterface.OnClickListener {
	final PromptDialog owner;

	AutoDownloadClickListener(PromptDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		ToastUtil.showToast(this.owner.context, R.string.update_download_auto);
		this.owner.startDownloadThread();
	}
}
