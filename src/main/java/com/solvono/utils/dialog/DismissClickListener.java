package com.solvono.utils.dialog;

import android.content.DialogInterface;

/**
 * Dismisses the dialog, then opens the download dialog (the forced update's only button).
 */
class DismissClickListener implements DialogInterface.OnClickListener {

    final PromptDialog dialog;

    DismissClickListener(PromptDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        dialog.showDownloadDialog();
    }
}
