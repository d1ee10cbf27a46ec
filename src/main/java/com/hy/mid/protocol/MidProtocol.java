/*
 * Holds a protocol URL and a result callback, and on each check either shows the signing dialog or
 * reports agreement at once.
 */
package com.hy.mid.protocol;

import android.content.Context;

import com.hy.mid.MidCache;

/** 协议签署类，供接入方调用拉起用户协议签署页面。在外部开放接口的同时，也用于中台内部的协议检测。 */
public class MidProtocol implements IMidProtocol {
  /** 协议签署结果的回调函数。 */
  private IMidProtocolCallback callback = null;
  /** 协议链接。 */
  private String protocolUrl;

  @Override
  public IMidProtocolCallback getCallback() {
    return callback;
  }

  @Override
  public String getProtocolUrl() {
    return protocolUrl;
  }

  @Override
  public void hasAgreeProtocol(final Context context) {
    // The public check passes fromSdk as false.
    hasAgreeProtocol(context, /*fromSdk=*/ false);
  }

  @Override
  public void setCallback(IMidProtocolCallback callback) {
    this.callback = callback;
  }

  @Override
  public void setProtocolUrl(String protocolUrl) {
    this.protocolUrl = protocolUrl;
  }

  ////////////////
  // protected  //
  ////////////////
  protected void hasAgreeProtocol(final Context context, boolean fromSdk) {
    // A nonzero cached flag means agreement is still needed: the dialog receives this object and
    // fromSdk, and no callback fires here. Zero calls onAgree directly, or does nothing without a
    // callback.
    if (MidCache.getInt("mid.agreement.flag") != 0) {
      MidProtocolDialog dialog = new MidProtocolDialog(context, this, fromSdk);
      dialog.show();
      return;
    }
    if (callback != null) {
      callback.onAgree();
    }
  }
}
