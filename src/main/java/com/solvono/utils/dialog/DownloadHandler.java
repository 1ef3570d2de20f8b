/*
 * Applies download progress and outcomes to the UI on the looper of the thread that built
 * PromptDialog. It reads the fields that DownloadTask writes just before sending each code. Code 1
 * is progress, 2 finished, 3 failure, 0 no storage and 4 low space. For update types 2, 3 and 4
 * the progress views and the download dialog are never touched.
 */
package com.solvono.utils.dialog;

import android.os.Handler;
import android.os.Message;

import com.xl.shoot.xq.R;
import com.solvono.utils.toast.ToastUtil;

class DownloadHandler extends Handler {
	final PromptDialog owner;

	DownloadHandler(PromptDialog owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// progressBar and progressText exist only after showDownloadDialog inflated them; types 2
		// and 3 start downloading without that dialog.
		case 1:
			if ((this.owner.updateType != 3)
					&& (this.owner.updateType != 4)
					&& (this.owner.updateType != 2)) {
				this.owner.progressBar.setProgress(this.owner.downloadProgress);
				// Both strings come preformatted in MB from DownloadTask, e.g. "1.25MB/10.00MB".
				this.owner.progressText.setText(this.owner.downloadedSize + "/"
						+ this.owner.totalSize);
			}
			break;
		case 2:
			if ((this.owner.updateType != 3)
					&& (this.owner.updateType != 4)
					&& (this.owner.updateType != 2)
					&& (this.owner.downloadDialog != null)
					&& (this.owner.downloadDialog.isShowing())) {
				this.owner.downloadDialog.dismiss();
			}

			// installApk opens the installer and ends the process if the apk file exists;
			// otherwise nothing further happens.
			this.owner.installApk();
			break;
		case 3:
			if ((this.owner.updateType != 3)
					&& (this.owner.updateType != 4)
					&& (this.owner.updateType != 2)
					&& (this.owner.downloadDialog != null)
					&& (this.owner.downloadDialog.isShowing())) {
				this.owner.downloadDialog.dismiss();
			}

			// The check spinner is closed here as well, because CheckThread also sends code 3 when
			// fetching the update info throws.
			if ((this.owner.waitDialog != null)
					&& (this.owner.waitDialog.isShowing())) {
				this.owner.waitDialog.dismiss();
				this.owner.waitDialog = null;
			}
			ToastUtil.showToast(this.owner.context,
					R.string.update_download_net_error);
			break;
		// DownloadTask sends code 0 when the storage query returns -1 or when no apk path was set.
		case 0:
			if ((this.owner.updateType != 3)
					&& (this.owner.updateType != 4)
					&& (this.owner.updateType != 2)
					&& (this.owner.downloadDialog != null)
					&& (this.owner.downloadDialog.isShowing())) {
				this.owner.downloadDialog.dismiss();
			}

			ToastUtil.showToast(this.owner.context,
					R.string.update_download_no_sdcard);
			break;
		// DownloadTask sends code 4 when fewer than 51200 KB are free.
		case 4:
			if ((this.owner.updateType != 3)
					&& (this.owner.updateType != 4)
					&& (this.owner.updateType != 2)
					&& (this.owner.downloadDialog != null)
					&& (this.owner.downloadDialog.isShowing())) {
				this.owner.downloadDialog.dismiss();
			}

			if ((this.owner.waitDialog != null)
					&& (this.owner.waitDialog.isShowing())) {
				this.owner.waitDialog.dismiss();
				this.owner.waitDialog = null;
			}
			ToastUtil.showToast(this.owner.context,
					R.string.update_download_no_space);
		}
	}
}
