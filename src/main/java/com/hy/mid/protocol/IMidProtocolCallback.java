package com.hy.mid.protocol;

/** 协议签署结果的回调接口。 */
public interface IMidProtocolCallback {
  /** 已经签署协议，或用户同意协议。 */
  void onAgree();

  /** 用户不同意协议。 */
  void onDisagree();
}
