/*
 * Closes the dialog, then opens the owner's download URL inside the app's own WebActivity instead
 * of handing it to another app.
 */
package com.solvono.utils.dialog;

import android.content.DialogInterface;
import android.content.Intent;

import com.solvono.utils.common.WebActivity;

class OpenWebClickListener implements DialogInterface.OnClickListener {

    final PromptDialog owner;

    OpenWebClickListener(PromptDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        Intent intent = new Intent(this.owner.context, WebActivity.class);
        intent.putExtra("url", this.owner.downloadUrl);
        // The orientation goes along as the plain string landscape under the screenType key, next
        // to the URL.
        intent.putExtra("screenType", "landscape");

        this.owner.context.startActivity(intent);
    }
}
