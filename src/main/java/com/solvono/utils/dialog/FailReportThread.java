/*
 * Reports result code 3 for the owner's check id on its own thread when DownloadTask throws; a
 * failure here is only logged.
 */
package com.solvono.utils.dialog;

import com.solvono.utils.update.UpdateApi;

class FailReportThread extends Thread {
	final DownloadTask task;

	FailReportThread(DownloadTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		try {
			UpdateApi.reportResult(this.task.owner.context,
					this.task.owner.source,
					this.task.owner.updateInfo.getCheckId(), 3);
		} catch (Exception e) {
			PromptDialog.logger.error(e);
		}
	}
}
