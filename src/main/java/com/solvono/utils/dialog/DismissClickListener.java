package com.solvono.utils.dialog;

import android.content.DialogInterface;

/**
 * Dismisses the dialog, then opens the download dialog (the forced update's only button).
 */
class DismissClickListener implements DialogInterface.OnClickListener {

    final PromptDialog owner;

    DismissClickListener(PromptDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.showDownloadDialog();
    }
}
