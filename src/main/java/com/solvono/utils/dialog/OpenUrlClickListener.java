/*
 * Closes the dialog, then asks the system to show the owner's download URL through an activity
 * that handles a view intent, launched from the owner's context.
 */
package com.solvono.utils.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenUrlClickListener implements DialogInterface.OnClickListener {

    final PromptDialog owner;

    OpenUrlClickListener(PromptDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Uri uri = Uri.parse(this.owner.downloadUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        this.owner.context.startActivity(intent);
    }
}
