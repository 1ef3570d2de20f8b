/*
 * Fetches UpdateInfo for the given source off the main thread and posts it as message 1 to the
 * owner's checkHandler; with no network nothing is posted.
 */
package com.solvono.utils.dialog;

import android.os.Message;

import com.solvono.utils.model.UpdateInfo;
import com.solvono.utils.update.NetworkUtils;
import com.solvono.utils.update.UpdateApi;

class CheckThread extends Thread {
	final PromptDialog owner;
	private final int source;

	CheckThread(PromptDialog owner, int source) {
		this.owner = owner;
		this.source = source;
	}

	@Override
	public void run() {
		if (NetworkUtils.isNetworkAvailable(this.owner.context))
			try {
				UpdateInfo updateInfo = UpdateApi.fetchUpdateInfo(
						this.owner.context, this.source);
				Message msgObj = new Message();
				msgObj.what = 1;
				msgObj.obj = updateInfo;
				this.owner.checkHandler.sendMessage(msgObj);
			} catch (Exception e) {
				PromptDialog.logger.error(e);
				// Code 3 goes to the download handler, which closes the spinner and shows the
				// update_download_net_error toast.
				this.owner.handler.sendEmptyMessage(3);
			}
	}
}
