package com.solnefen.billing;

import android.content.Context;
import android.os.Handler;

import com.gmogame.common.LogUtil;
import com.gmogame.common.Utils;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

/**
 * Bridges purchase SDK callbacks onto the handler given at construction, so PayManager state is
 * touched only on that handler's thread.
 */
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

  /**
   * Each outcome becomes one message whose text is the status code, "|||", then details. 10001 is
   * success, 10003 cancel and 10002 failure.
   */
  public void onBillingFinish(String statusCode, HashMap payInfo)
  {
    LogUtil.d("IAPListener", "onBillingFinish, status code = " + statusCode);
    String str = "";
    // Three status codes count as success; the text is a list such as ",Paycode:X,tradeID:Y" and
    // is empty when payInfo is null or both fields are blank.
    if (("1030000".equalsIgnoreCase(statusCode)) || ("1020000".equalsIgnoreCase(statusCode)) || ("1090003".equalsIgnoreCase(statusCode)))
    {
      if (payInfo != null)
      {
        String paycode = (String)payInfo.get("Paycode");
        if ((paycode != null) && (paycode.trim().length() != 0))
        {
          str = new StringBuilder(String.valueOf(str)).append(",Paycode:").append(paycode).toString();
        }
        String tradeId = (String)payInfo.get("TradeID");
        if ((tradeId != null) && (tradeId.trim().length() != 0))
        {
          str = new StringBuilder(String.valueOf(str)).append(",tradeID:").append(tradeId).toString();
        }
      }
      // String.valueOf guards against a null status code, which would print as "null" instead of
      // throwing.
      handler.sendMessage(handler.obtainMessage(10001, new StringBuilder(String.valueOf(String.valueOf(statusCode))).append("|||").append(str).toString()));
    } else if (("1030008".equalsIgnoreCase(statusCode)) || ("1090005".equalsIgnoreCase(statusCode)))
    {
      // These two codes map to cancel, which PayHandler turns into result code 2.
      handler.sendMessage(handler.obtainMessage(10003, new StringBuilder(String.valueOf(String.valueOf(statusCode))).append("|||").append(Utils.toSafeString(Purchase.getReason(statusCode))).toString()));
    } else {
      // Only this branch puts the reason into str, so the closing log line shows the reason for
      // failures but the paycode and trade list for successes.
      str = Purchase.getReason(statusCode);
      handler.sendMessage(handler.obtainMessage(10002, new StringBuilder(String.valueOf(String.valueOf(statusCode))).append("|||").append(Utils.toSafeString(Purchase.getReason(statusCode))).toString()));
    }
    LogUtil.d("IAPListener", str);
  }

  public void onInitFinish(String statusCode)
  {
    LogUtil.d("IAPListener", "Init finish, status code = " + statusCode);
    LogUtil.d("IAPListener", "onInitFinish result = " + Purchase.getReason(statusCode));
    // The raw status code goes on; PayHandler decides whether it counts as a successful init.
    handler.sendMessage(handler.obtainMessage(10000, statusCode));
  }

  public void onQueryFinish(String statusCode, HashMap queryInfo)
  {
  }

  public void onUnsubscribeFinish(String statusCode)
  {
  }
}
