/*
 * Mutable holder for one order, filled by PayManager.buildOrder and passed to Purchase.order by
 * pay().
 */
package com.solnefen.billing;

public class UnipayBean
{
  public String paycode;
  public int paycnt;
  public String orderid;
  public String price;

  public String toString()
  {
    return "UnipayBean[paycode=" + paycode + ",paycnt=" + String.valueOf(paycnt) + ",orderid=" + orderid + ",price=" + price + "]";
  }
}
