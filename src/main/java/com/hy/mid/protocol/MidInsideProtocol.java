package com.hy.mid.protocol;

import android.content.Context;

/** 内部使用的协议签署类。 */
public class MidInsideProtocol extends MidProtocol {
  @Override
  public void hasAgreeProtocol(final Context context) {
    // The platform's own check: the dialog is told the request comes from the SDK.
    super.hasAgreeProtocol(context, /*fromSdk=*/ true);
  }
}
