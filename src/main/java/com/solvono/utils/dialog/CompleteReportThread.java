/*
 * Reports result code 0 for the owner's check id on its own thread once the download stream ends;
 * a failure is only logged.
 */
package com.solvono.utils.dialog;

import com.solvono.utils.update.UpdateApi;

class CompleteReportThread extends Thread {
	final DownloadTask task;

	CompleteReportThread(DownloadTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		try {
			UpdateApi.reportResult(this.task.owner.context,
					this.task.owner.source,
					this.task.owner.updateInfo.getCheckId(), 0);
		} catch (Exception e) {
			PromptDialog.logger.error(e);
		}
	}
}
