/*
 * Reports result code 1 for the owner's check id on its own thread when DownloadTask begins a
 * network download.
 */
package com.solvono.utils.dialog;

import com.solvono.utils.update.UpdateApi;

class StartReportThread extends Thread {
	final DownloadTask task;

	StartReportThread(DownloadTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		try {
			UpdateApi.reportResult(this.task.owner.context,
					this.task.owner.source,
					this.task.owner.updateInfo.getCheckId(), 1);
		} catch (Exception e) {
			PromptDialog.logger.error(e);
		}
	}
}
