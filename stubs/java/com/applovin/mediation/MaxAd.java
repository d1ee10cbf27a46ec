// Stand-in for AppLovin's MaxAd: only the ad unit id is read.
package com.applovin.mediation;

public interface MaxAd {

    String getAdUnitId();
}
