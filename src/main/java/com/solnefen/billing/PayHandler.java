/*
 * Runs PayManager's state steps on its own thread. It records the init result and turns billing
 * messages into onPayResult calls (10001 success, 10002 fail, 10003 cancel). It also handles the
 * delayed loading-dialog messages that pay() and init schedule, and re-enters pay() once init has
 * ended or the order throttle has lapsed.
 */
package com.solnefen.billing;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class PayHandler extends Handler
{
  final PayManager payManager;

  PayHandler(PayManager payManager)
  {
    this.payManager = payManager;
  }

  public void handleMessage(Message msg)
  {
    switch (msg.what) {
      case 10000:
        String rst = (String)msg.obj;
        // Only these two init codes count as success and set initResult to 1; any other code sets
        // it to -1.
        if (("1010000".equalsIgnoreCase(rst)) || ("1090000".equalsIgnoreCase(rst)))
          this.payManager.initResult = 1;
        else
          this.payManager.initResult = -1;
        this.payManager.initFinished = true;

        // Two seconds later, 80003 resumes a pay() that was left waiting behind the loading
        // dialog.
        this.payManager.uiHandler.sendMessageDelayed(this.payManager.uiHandler.obtainMessage(80003), 2000L);
        break;
      case 10001:
        this.payManager.onPayResult(1, "mmwpay319", (String)msg.obj);
        break;
      case 10002:
        this.payManager.onPayResult(0, "mmwpay319", (String)msg.obj);
        break;
      case 10003:
        this.payManager.onPayResult(2, "mmwpay319", (String)msg.obj);
        break;
      case 80002:
        this.payManager.uiHandler.removeMessages(80002);
        if (this.payManager.progressDialog != null) {
          this.payManager.progressDialog.dismiss();
        }
        this.payManager.onPayResult(0, "mmwpay319", "pay exec init timeout");
        Toast.makeText(this.payManager.activity, "加载超时,请稍后再试", 1000).show();
        break;
      case 80003:
        // Acts only while a dialog is showing, which means a pay() is waiting. It cancels the
        // pending timeout 80002 before retrying.
        if ((this.payManager.progressDialog != null) && (this.payManager.progressDialog.isShowing())) {
          this.payManager.uiHandler.removeMessages(80002);
          this.payManager.progressDialog.dismiss();

          this.payManager.pay();
        }
        break;
      case 80004:
        this.payManager.uiHandler.removeMessages(80004);
        if (this.payManager.progressDialog != null) {
          this.payManager.progressDialog.dismiss();
        }
        this.payManager.pay();
        break;
      default:
        break;
    }
  }
}
