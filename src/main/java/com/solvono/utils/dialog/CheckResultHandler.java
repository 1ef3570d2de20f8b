/*
 * Turns a check result into UI on the looper of the thread that built the PromptDialog. It first
 * closes the waiting spinner. On message 1 it copies the fetched UpdateInfo's fields into the
 * shared PromptDialog state. It shows the update prompt only if the server's version code is
 * higher and the current network suits the required download network.
 */
package com.solvono.utils.dialog;

import android.os.Handler;
import android.os.Message;

import com.solvono.utils.model.UpdateInfo;
import com.solvono.utils.update.NetworkUtils;

class CheckResultHandler extends Handler {
	final PromptDialog owner;

	CheckResultHandler(PromptDialog owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		// The spinner is closed before any branch, so it goes away whether an update was found,
		// none was, or the message was not 1.
		if ((this.owner.showProgress) && (this.owner.waitDialog != null)
				&& (this.owner.waitDialog.isShowing())) {
			this.owner.waitDialog.dismiss();
			this.owner.waitDialog = null;
		}

		if (msg.what == 1) {
			this.owner.updateInfo = (UpdateInfo) msg.obj;

			// A null or invalid UpdateInfo, or a lost network, ends handling silently, with no
			// dialog even when showProgress is set.
			if ((this.owner.updateInfo != null)
					&& (this.owner.updateInfo.isValid())
					&& (NetworkUtils.isNetworkAvailable(this.owner.context))) {
				if (this.owner.versionCode < this.owner.updateInfo
						.getVersionCode()) {
					this.owner.downloadUrl = this.owner.updateInfo.getUrl();
					this.owner.message = this.owner.updateInfo.getUpdateLog();
					this.owner.appName = this.owner.updateInfo.getSaveName();
					this.owner.dialogTitle = this.owner.updateInfo.getTitle();
					this.owner.updateType = this.owner.updateInfo
							.getUpdateType();
					this.owner.downNet = this.owner.updateInfo.getDownNet();
					this.owner.md5 = this.owner.updateInfo.getMd5();
					// Later listeners and threads send reports only when the info carries a check
					// id.
					this.owner.reportEnabled = this.owner.updateInfo
							.hasCheckId();

					// only prompt when the current network suits the required download network
					int networkType = NetworkUtils
							.getNetworkType(this.owner.context);
					// downNet 0 prompts on any network; 3 accepts network types 1 to 4, 2 accepts
					// 3 or 4, and 1 only accepts 4. Any other value shows nothing, e.g. downNet 2
					// with network type 1 gives no prompt.
					if (this.owner.updateInfo.getDownNet() == 0) {
						this.owner.showUpdateDialog();
					} else if (this.owner.updateInfo.getDownNet() == 3) {
						if ((networkType == 1) || (networkType == 2)
								|| (networkType == 3) || (networkType == 4)) {
							this.owner.showUpdateDialog();
						}
					} else if (this.owner.updateInfo.getDownNet() == 2) {
						if ((networkType == 3) || (networkType == 4)) {
							this.owner.showUpdateDialog();
						}
					} else if ((this.owner.updateInfo.getDownNet() == 1)
							&& (networkType == 4))
						this.owner.showUpdateDialog();
				} else if (this.owner.showProgress) {
					// Equal or newer local version: result 0 shows the already-newest dialog, and
					// only when the check was started with showProgress.
					this.owner.showResultDialog(0);
				}
			}
		} else if (this.owner.showProgress) {
			this.owner.showResultDialog(1);
		}
	}
}
