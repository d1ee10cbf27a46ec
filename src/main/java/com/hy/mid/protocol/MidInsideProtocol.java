package com.hy.mid.protocol;

import android.content.Context;

/** 内部使用的协议签署类。 */
public class MidInsideProtocol extends MidProtocol {
  @Override
  public void hasAgreeProtocol(final Context context) {
    // Same path as MidProtocol's public overload; fromSdk stays false.
    super.hasAgreeProtocol(context, /*fromSdk=*/ false);
  }
}
