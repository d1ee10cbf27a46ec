package com.hy.mid.protocol;

/** 管理appconfig拉取结果回调的接口。 */
public interface IMidAppConfigCallback {

  /** 拉取成功。 */
  void onSuccess();

  /** 拉取失败。 */
  void onFail();

  /** 所有逻辑执行完毕回调到此接口。 */
  void onFinish();
}
