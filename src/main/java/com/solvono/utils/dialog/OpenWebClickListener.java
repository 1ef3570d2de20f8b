package com.solvono.utils.dialog;

import android.content.DialogInterface;
import android.content.Intent;

import com.solvono.utils.common.WebActivity;

/**
 * Shows the prompt's url in-app through WebActivity rather than an external app, requested in
 * landscape.
 */
class OpenWebClickListener implements DialogInterface.OnClickListener {

    final PromptDialog dialog;

    OpenWebClickListener(PromptDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        Intent intent = new Intent(this.dialog.context, WebActivity.class);
        // WebActivity reads these extras by key, so the names must match exactly.
        intent.putExtra("url", this.dialog.downloadUrl);
        intent.putExtra("screenType", "landscape");

        this.dialog.context.startActivity(intent);
    }
}
