/*
 * Receives callbacks from the MM purchase SDK and forwards only the init and billing results to
 * the given Handler, which in this package is PayManager's PayHandler. Each message's obj is a
 * String: the raw status code for init (what 10000), or "statusCode|||detail" for billing, sorted
 * into what 10001, 10002 or 10003 by status code. The remaining callbacks do nothing.
 */
package com.solnefen.billing;

import android.content.Context;
import android.os.Handler;

import com.gmogame.common.LogUtil;
import com.gmogame.common.Utils;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IapListener
  implements OnPurchaseListener
{
  private final String TAG = "IAPListener";
  private Context context;
  private Handler handler;

  public IapListener(Context context, Handler handler)
  {
    this.context = context;
    this.handler = handler;
  }

  public void onAfterApply()
  {
  }

  public void onAfterDownload()
  {
  }

  public void onBeforeApply()
  {
  }

  public void onBeforeDownload()
  {
  }

  public void onBillingFinish(String statusCode, HashMap payInfo)
  {
    LogUtil.d(TAG, "onBillingFinish, status code = " + statusCode);
    String str = "";
    // These three codes are sent as 10001, which PayHandler reports as success. The detail is
    // built from the optional pay info with a leading comma, e.g. ",Paycode:X,tradeID:Y", and is
    // empty when payInfo is null or both fields are blank.
    if (("1030000".equalsIgnoreCase(statusCode)) || ("1020000".equalsIgnoreCase(statusCode)) || ("1090003".equalsIgnoreCase(statusCode)))
    {
      if (payInfo != null)
      {
        String paycode = (String)payInfo.get("Paycode");
        if ((paycode != null) && (paycode.trim().length() != 0))
        {
          str = str + ",Paycode:" + paycode;
        }
        String tradeId = (String)payInfo.get("TradeID");
        if ((tradeId != null) && (tradeId.trim().length() != 0))
        {
          str = str + ",tradeID:" + tradeId;
        }
      }
      handler.sendMessage(handler.obtainMessage(10001, statusCode + "|||" + str));
    } else if (("1030008".equalsIgnoreCase(statusCode)) || ("1090005".equalsIgnoreCase(statusCode)))
    {
      // These two codes become 10003, which is reported as a cancel. The SDK's reason text is made
      // null-safe before it is joined.
      handler.sendMessage(handler.obtainMessage(10003, statusCode + "|||" + Utils.toSafeString(Purchase.getReason(statusCode))));
    } else {
      str = Purchase.getReason(statusCode);
      handler.sendMessage(handler.obtainMessage(10002, statusCode + "|||" + Utils.toSafeString(Purchase.getReason(statusCode))));
    }
    LogUtil.d(TAG, str);
  }

  public void onInitFinish(String statusCode)
  {
    LogUtil.d(TAG, "Init finish, status code = " + statusCode);
    LogUtil.d(TAG, "onInitFinish result = " + Purchase.getReason(statusCode));
    handler.sendMessage(handler.obtainMessage(10000, statusCode));
  }

  public void onQueryFinish(String statusCode, HashMap queryInfo)
  {
  }

  public void onUnsubscribeFinish(String statusCode)
  {
  }
}
