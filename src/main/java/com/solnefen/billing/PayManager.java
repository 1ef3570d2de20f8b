/*
 * Drives one mobile-billing order through the MM purchase SDK and reports the outcome to the game.
 * The singleton parses config once into paycode maps. setPayParams stores the game's handler,
 * activity and order text and builds a UnipayBean. pay() then starts the SDK lazily, waits behind
 * a loading dialog, spaces orders apart and finally calls Purchase.order. SDK callbacks reach
 * PayHandler through IapListener and uiHandler, and PayHandler updates the init fields and calls
 * back into pay() or onPayResult. setPayParams must come before pay().
 */
package com.solnefen.billing;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.Toast;

import com.gmogame.common.Config;
import com.gmogame.common.DeviceInfo;
import com.gmogame.common.LogUtil;
import com.gmogame.common.PayCounter;
import com.gmogame.common.Utils;
import com.secneo.mmb.Helper;

import java.util.HashMap;
import java.util.Map;

import mm.purchasesdk.Purchase;

public class PayManager
{
  private static final String TAG = PayManager.class.getSimpleName();

  /**
   * Created lazily by getInstance and never reset, so every caller shares the config, the init
   * state and the current order.
   */
  private static PayManager instance = null;

  /**
   * Game-side receiver of message 703 from onPayResult, set by setPayParams.
   */
  public Handler handler;

  public Activity activity;

  public String orderInfo;

  public String feeValue;

  public String payExtra;

  /**
   * Null when buildOrder failed, in which case pay() reports failure without calling the SDK.
   */
  UnipayBean order;

  Purchase purchase;

  IapListener listener;

  private String gameUserId;

  private String gameServerId;

  private String appId;

  private String appKey;

  /**
   * Set by PayHandler on init message 10000, or by initPurchase when init throws.
   */
  boolean initFinished;

  ProgressDialog progressDialog;

  private long initStartTime;

  /**
   * Guards initPurchase so the SDK is initialised at most once per instance.
   */
  private boolean initStarted;

  /**
   * Stays 0 until init reports, then becomes 1 for success or -1 for failure.
   */
  int initResult = 0;

  /**
   * Maps a fee value to appId plus a suffix, filled from the mmwprc config entry.
   */
  private Map priceCodes = new HashMap();

  /**
   * Maps a level code to appId plus a suffix, filled from the mmwfrom config entry.
   */
  private Map channelCodes = new HashMap();

  /**
   * Selects the order-id format in buildOrderParam; when it is empty, buildOrderParam returns
   * null.
   */
  private String sdkType = "";

  /**
   * Receives both the SDK results from IapListener and the delayed dialog messages; see
   * PayHandler.
   */
  Handler uiHandler = new PayHandler(this);

  /**
   * Start time of the last Purchase.order call. Its initial value of 0 means the first order is
   * never throttled.
   */
  private long lastPayTime = 0L;

  /**
   * The context matters only on the first call, when the constructor runs loadConfig.
   */
  public static PayManager getInstance(Context context)
  {
    if (instance == null)
    {
      instance = new PayManager(context);
    }
    return instance;
  }

  private PayManager(Context context)
  {
    loadConfig(context);
  }

  /**
   * Keeps the low width hex digits of the left-padded value. toPaddedHex(255, 4) gives "00ff",
   * while toPaddedHex(300, 2) gives "2c" because "12c" is cut. Widths up to 9 always stay in
   * range, since the padded string has at least 9 characters.
   */
  public static String toPaddedHex(int number, int width)
  {
    String hexString = "00000000" + Integer.toHexString(number);

    return hexString.substring(hexString.length() - width, hexString.length());
  }

  // resultCode: 1 = success, 2 = cancelled, anything else = failed
  final void onPayResult(int resultCode, String payType, String reason)
  {
    String result = "";

    Map map = new HashMap();
    // Success and failure are counted through PayCounter, and a cancel only shows a toast; every
    // outcome still posts 703.
    if (resultCode == 1)
    {
      result = "success";
      PayCounter.getInstance(this.activity).addSuccess(0);
    }
    else if (resultCode == 2)
    {
      result = "cancel";
      Toast.makeText(this.activity, "支付已取消", Toast.LENGTH_SHORT).show();
    }
    else
    {
      result = "fail";
      PayCounter.getInstance(this.activity).addFailure(0);
    }

    map.put("result", result);
    map.put("real_fee_value", this.feeValue);
    map.put("real_fee_type", "mmwpay");
    map.put("mmw_reason", reason);

    handler.sendMessage(Message.obtain(handler, 703, map));
    // The reported reason is reason + "|||" + order id, with an empty id when buildOrder left
    // order null.
    Utils.reportPayResult(resultCode, this.gameUserId, this.gameServerId, this.feeValue, payType, reason + "|||" + (this.order != null ? this.order.orderid : ""), this.payExtra, "mmwpay319");
  }

  public static void initHelper(Application application)
  {
    try
    {
      // Helper.install runs only when the CPU reports "arm"; any exception is printed and
      // swallowed.
      if ("arm".equals(Utils.getCpuArch()))
      {
        Helper.install(application);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void loadConfig(Context context)
  {
    try
    {
      String cfg = Config.params;

      String fver = Utils.toSafeString(Utils.substringBetween(cfg, "fver=[", "]"));
      this.appId = Utils.toSafeString(Utils.substringBetween(cfg, "mmappid=[", "]"));
      this.appKey = Utils.toSafeString(Utils.substringBetween(cfg, "mmappkey=[", "]"));

      // The maps are filled only when fver is exactly "100000" and both appId and appKey are set.
      // Otherwise an event is reported and the maps stay empty, so paycode lookups return null.
      if ((!"".equals(fver)) && ("100000".equals(fver)))
      {
        if ((!"".equals(this.appId)) && (!"".equals(this.appKey)))
        {
          // entries look like "code1,code2-suffix;..."
          String[] entries = Utils.toSafeString(Utils.substringBetween(cfg, "mmwfrom=[", "]")).split(";");
          for (int i = 0; (entries != null) && (i < entries.length); i++)
          {
            String entry = entries[i];
            // Entries without exactly one '-' are skipped. For "a,b-07", both a and b map to appId
            // + "07".
            String[] value = entry.split("-");
            if ((value != null) && (value.length == 2))
            {
              String codes = value[0];
              String pid = this.appId + value[1];
              String[] codeArray = codes.split(",");
              for (int j = 0; (codeArray != null) && (j < codeArray.length); j++)
              {
                this.channelCodes.put(codeArray[j], pid);
              }
            }
          }

          // entries look like "price-suffix;..."
          entries = Utils.toSafeString(Utils.substringBetween(cfg, "mmwprc=[", "]")).split(";");
          for (int i = 0; (entries != null) && (i < entries.length); i++)
          {
            String entry = entries[i];
            String[] value = entry.split("-");
            if ((value != null) && (value.length == 2))
            {
              // For example, "6-03" maps fee "6" to appId + "03".
              String pcode = this.appId + value[1];
              this.priceCodes.put(value[0], pcode);
            }
          }

          this.sdkType = Utils.toSafeString(Utils.substringBetween(cfg, "mm_sdktype=[", "]"));
        }
        else
        {
          Utils.reportEvent("CFGRESVER_PARAM_ERR", this.appId + "," + this.appKey);
        }
      }
      else
      {
        Utils.reportEvent("CFGRESVER_ERR", fver);
      }
    }
    catch (Exception e)
    {
      LogUtil.printException(e);
    }
  }

  public PayManager setPayParams(Handler handler, Activity activity, String orderInfo, String gameUserId, String gameServerId, String price, String extra)
  {
    this.handler = handler;
    this.activity = activity;

    this.orderInfo = orderInfo;
    this.gameUserId = gameUserId;
    this.gameServerId = gameServerId;
    this.feeValue = price;
    this.payExtra = extra;

    buildOrder();

    return this;
  }

  /**
   * The id is the last 6 characters of the date and time stamps, then hex fields for the player id
   * (8), server (8), role (4), level (2) and price (2) from "server;role;level;price", then
   * Utils.randomString(16).
   */
  public String genOrderId(Context context, String gamePlayerId, String gameServerId, String feeValue)
  {
    int serverId = 0;
    int role = 0;
    int level = 0;
    int price = 0;
    String orderId = null;
    try {
      // A non-numeric server field or fee is caught by the outer catch, and the method returns
      // null.
      String[] info = gameServerId.split(";");
      if (info.length > 0) {
        serverId = Integer.parseInt(info[0]);
      }
      if (info.length > 1) {
        role = Integer.parseInt(info[1]);
      }
      if (info.length > 2) {
        level = Integer.parseInt(info[2]);
      }
      if (info.length > 3) {
        price = Integer.parseInt(info[3]);
      }
      // throws when the fee is not numeric
      Integer.parseInt(feeValue);

      // A non-numeric player id is caught here instead, and the id becomes randomString(16).
      try {
        orderId = "000000" + Utils.getDateStamp() + Utils.getTimeStamp();
        orderId = orderId.substring(orderId.length() - 6, orderId.length());
        orderId = orderId + toPaddedHex(Integer.parseInt(gamePlayerId), 8);
        orderId = orderId + toPaddedHex(serverId, 8);
        orderId = orderId + toPaddedHex(role, 4);
        orderId = orderId + toPaddedHex(level, 2);
        orderId = orderId + toPaddedHex(price, 2);
        orderId = orderId + Utils.randomString(16);

        LogUtil.print(orderId);
      } catch (Exception e) {
        orderId = Utils.randomString(16);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return orderId;
  }

  public String lookupPriceCode(String feeValue)
  {
    String priceCode = null;
    try
    {
      // Returns null for a fee that has no mmwprc entry.
      priceCode = (String)this.priceCodes.get(feeValue);
    }
    catch (Exception e)
    {
      LogUtil.printException(e);
    }

    return priceCode;
  }

  public void buildOrder() {
    try {
      this.order = new UnipayBean();
      // A quoted paycode keeps only its last two characters after appId, so "...12" becomes appId
      // + "12". A missing paycode, or one shorter than 2 characters, uses getDefaultPayCode()
      // instead.
      this.order.paycode = Utils.substringBetween(this.orderInfo, "paycode=\"", "\"&");
      if ((this.order.paycode == null) || ("".equals(this.order.paycode)) || (this.order.paycode.length() < 2))
      {
        this.order.paycode = getDefaultPayCode();
      }
      else this.order.paycode = (this.appId + this.order.paycode.substring(this.order.paycode.length() - 2));

      this.order.paycnt = Utils.parseInt(Utils.substringBetween(this.orderInfo, "paycnt=\"", "\"&"));
      // A count of 0 is raised to 1.
      if (this.order.paycnt == 0) {
        this.order.paycnt = 1;
      }

      this.order.orderid = Utils.substringBetween(this.orderInfo, "orderid=\"", "\"&");
      this.order.price = Utils.substringBetween(this.orderInfo, "price=\"", "\"&");

      // A present price replaces the paycode chosen above with its mmwprc entry. That entry may be
      // null, and then the default below is used.
      if (!Utils.isEmpty(this.order.price)) {
        this.order.paycode = lookupPriceCode(this.order.price);
      }

      if (Utils.isEmpty(this.order.paycode))
        this.order.paycode = getDefaultPayCode();
    }
    catch (Exception e) {
      // Any exception leaves order null, which pay() reports as "pay exec fail".
      LogUtil.e(TAG, e);
      this.order = null;
    }
  }

  public void initPurchase(Activity activity) {
    LogUtil.d(TAG, "init mid=" + this.appId + ";mkey=" + this.appKey);
    try {
      if (!this.initStarted)
      {
        this.initStarted = true;
        this.initStartTime = System.currentTimeMillis();
        this.purchase = Purchase.getInstance();
        this.purchase.setAppInfo(this.appId, this.appKey, DeviceInfo.get(activity).getChannelId());
        this.listener = new IapListener(activity, this.uiHandler);

        // Init finishes asynchronously: IapListener posts 10000 to uiHandler, and PayHandler then
        // sets initFinished.
        this.purchase.init(activity, this.listener);
      }
    } catch (Exception e) {
      // A throw marks init as finished and failed. initStarted stays true, so init is not retried.
      LogUtil.printException(e);
      this.initResult = -1;
      this.initFinished = true;
    }
  }

  public int getInitResult() {
    return this.initResult;
  }

  /**
   * Returns null when sdkType is empty or DeviceInfo excludes the level or the fee. Otherwise it
   * returns &orderid="<id>"& with the id format chosen by sdkType.
   */
  public String buildOrderParam(Context context, String gamePlayerId, String gameServerId, String feeValue)
  {
    String result = null;
    if ((this.sdkType == null) || ("".equals(this.sdkType))) {
      return result;
    }
    int serverId = 0;
    int role = 0;
    int level = 0;
    int price = 0;
    try {
      String[] info = gameServerId.split(";");
      if (info.length > 0) {
        serverId = Integer.parseInt(info[0]);
      }
      if (info.length > 1) {
        role = Integer.parseInt(info[1]);
      }
      if (info.length > 2) {
        // Only the low 16 bits of level are kept, as in getDefaultPayCode, so both methods test
        // the same level code.
        level = Integer.parseInt(info[2]) & 0xFFFF;
      }
      if (info.length > 3) {
        price = Integer.parseInt(info[3]);
      }

      if ((DeviceInfo.get(context).isExcludedCode(String.valueOf(level))) || (DeviceInfo.get(context).isExcludedFee(feeValue))) {
        return result;
      }
      String returnStr = null;

      if (("mm_sg".equalsIgnoreCase(this.sdkType)) || ("mm_ol".equalsIgnoreCase(this.sdkType)))
      {
        returnStr = genOrderId(context, gamePlayerId, gameServerId, feeValue);
      }
      else if ("mmw_sg".equals(this.sdkType))
      {
        try {
          // Six date/time characters plus randomString(10), capped at 16 characters.
          String orderId = "0000" + Utils.getDateStamp() + Utils.getTimeStamp();
          orderId = orderId.substring(orderId.length() - 6, orderId.length());
          orderId = orderId + Utils.randomString(10);
          returnStr = orderId.substring(0, Math.min(orderId.length(), 16));
          LogUtil.print(returnStr);
        } catch (Exception e) {
          returnStr = Utils.randomString(16);
        }

      }
      else if ("mmw_ol".equals(this.sdkType))
      {
        try {
          // An 8-digit hex player id and a 6-digit hex server id, then the last decimal digit of
          // role and of price. Java's % keeps the sign, so a negative value also adds a '-'.
          String orderId = toPaddedHex(Integer.parseInt(gamePlayerId), 8);
          orderId = orderId + toPaddedHex(serverId, 6);
          orderId = orderId + String.valueOf(role % 10);
          orderId = orderId + String.valueOf(price % 10);

          returnStr = orderId;
          LogUtil.print(returnStr);
        } catch (Exception e) {
          returnStr = Utils.randomString(16);
        }

      }

      result = String.format("&orderid=\"%s\"&", returnStr);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Tries the mmwfrom code for the level (the third server field, or 0 when absent) before the
   * mmwprc code for feeValue. Returns null if gameServerId is null or neither map matches.
   */
  public String getDefaultPayCode() {
    String result = null;
    try {
      String[] info = this.gameServerId.split(";");

      int level = 0;

      if (info.length > 2)
        level = Integer.parseInt(info[2]) & 0xFFFF;
      result = (String)this.channelCodes.get(String.valueOf(level));
      if ((result == null) || ("".equals(result))) {
        result = (String)this.priceCodes.get(this.feeValue);
      }
    } catch (Exception e) {
      LogUtil.printException(e);
    }
    return result;
  }

  public void showLoading()
  {
    this.progressDialog = new ProgressDialog(this.activity);
    this.progressDialog.setIndeterminate(true);
    this.progressDialog.setMessage("正在加载中,请稍候...");
    this.progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Not cancellable, so the dialog stays until PayHandler or pay()'s catch dismisses it.
    this.progressDialog.setCancelable(false);

    this.progressDialog.show();
  }

  public void pay() {
    LogUtil.d(TAG, "pay");

    String mcc = DeviceInfo.get(this.activity).simOperator;
    // A shorter operator (no SIM) keeps its text and is not China Mobile.
    mcc = mcc.substring(0, Math.min(5, mcc.length()));
    // Only these operator codes may pay; any other SIM fails at once with "pay not cmcc".
    if (("46000".equals(mcc)) || ("46002".equals(mcc)) || ("46007".equals(mcc)))
    {
      if (this.order == null) {
        onPayResult(0, "mmwpay319", "pay exec fail");
      }
      else {
        LogUtil.d(TAG, this.order.toString());
        try {
          // On the first call, init starts behind the dialog. PayHandler posts 80003 two seconds
          // after the init result, and that message calls pay() again.
          if (!this.initStarted)
          {
            showLoading();

            initPurchase(this.activity);
          } else if (!this.initFinished)
          {
            long timePast = System.currentTimeMillis() - this.initStartTime;
            showLoading();
            long sendTime = 0L;

            // The timeout fires 75 s after init started: with 20 s elapsed it waits 60000 - 20000
            // + 15000 = 55000 ms. An elapsed time outside (0, 60 s) waits only 1 s. If init ends
            // first, 80003 removes this 80002.
            if ((timePast <= 0L) || (timePast >= 60000L)) {
              sendTime = 1000L;
            }
            else sendTime = 60000L - timePast + 15000L;

            this.uiHandler.sendMessageDelayed(this.uiHandler.obtainMessage(80002), sendTime);
          } else
          {
            // Orders are spaced at least 30 s apart. If the last order was 12 s ago, 80004 is
            // posted to fire 18 s later and re-runs pay().
            long timePast = System.currentTimeMillis() - this.lastPayTime;
            LogUtil.print(String.valueOf(timePast));
            // A negative gap means the clock moved and the order proceeds.
            if ((timePast < 30000L) && (timePast >= 0L)) {
              showLoading();
              this.uiHandler.sendMessageDelayed(this.uiHandler.obtainMessage(80004), 30000L - timePast);
            }
            else {
              this.purchase = Purchase.getInstance();

              this.purchase.setAppInfo(this.appId, this.appKey, DeviceInfo.get(this.activity).getChannelId());
              // Recorded before order() so that the throttle counts from the request, even if
              // order() throws.
              this.lastPayTime = System.currentTimeMillis();
              this.purchase.order(this.activity, this.order.paycode, this.order.paycnt, this.order.orderid, false, this.listener);
            }
          }
        } catch (Exception e) {
          // Any throw here closes the dialog and reports "pay init fail".
          LogUtil.printException(e);
          try {
            if (this.progressDialog != null)
              this.progressDialog.dismiss();
          }
          catch (Exception ee) {
          }
          onPayResult(0, "mmwpay319", "pay init fail");
        }
      }
    } else {
      LogUtil.d(TAG, "pay not cmcc");
      onPayResult(0, "mmwpay319", "pay not cmcc");
    }
  }
}
