/*
 * Contract for a protocol manager that stores a URL and a callback and runs the agreement check.
 */
package com.hy.mid.protocol;

import android.content.Context;

/** 用户协议统一管理器，负责中台所有用户协议签署状态的管理。 */
public interface IMidProtocol {
  /** 获取回调函数。 */
  IMidProtocolCallback getCallback();

  /** 获取协议链接，协议签署对话框打开的协议网址。 */
  String getProtocolUrl();

  /** 是否已经签署协议。若已签署，直接触发回调 Callback.onAgree()，若未签署，拉起协议签署页面。 */
  void hasAgreeProtocol(final Context context);

  /**
   * Sets the callback that receives the agreement result.
   */
  void setCallback(IMidProtocolCallback callback);

  /** 设置协议链接，协议签署对话框打开的协议网址。 */
  void setProtocolUrl(String protocolUrl);
}
