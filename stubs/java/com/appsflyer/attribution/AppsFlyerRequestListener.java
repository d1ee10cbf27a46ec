// Stand-in for AppsFlyer's AppsFlyerRequestListener: the outcome of one logged event.
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {

    void onSuccess();

    void onError(int errorCode, String errorMessage);
}
