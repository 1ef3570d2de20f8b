/*
 * Positive button for update type 3: closes the prompt, shows the update_download_next toast and
 * downloads in the background without a progress dialog, so DownloadTask only stores the finished
 * apk's path.
 */
package com.solvono.utils.dialog;

import android.content.DialogInterface;

import com.xl.shoot.xq.R;
import com.solvono.utils.toast.ToastUtil;

class NextDownloadClickListener implements DialogInterface.OnClickListener {
	final PromptDialog owner;

	NextDownloadClickListener(PromptDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		ToastUtil.showToast(this.owner.context, R.string.update_download_next);
		this.owner.startDownloadThread();
	}
}
