/*
 * Reports result code 2 for the owner's check id on its own thread after the download dialog's
 * cancel button is pressed; a failure is only logged.
 */
package com.solvono.utils.dialog;

import com.solvono.utils.update.UpdateApi;

class ConfirmReportThread extends Thread {
	final ForceConfirmClickListener listener;

	ConfirmReportThread(ForceConfirmClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		try {
			UpdateApi.reportResult(this.listener.owner.context,
					this.listener.owner.source,
					this.listener.owner.updateInfo.getCheckId(), 2);
		} catch (Exception e) {
			PromptDialog.logger.error(e);
		}
	}
}
