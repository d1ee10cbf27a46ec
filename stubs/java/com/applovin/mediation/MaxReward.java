// Stand-in for AppLovin's MaxReward: only passed to onUserRewarded; the project reads nothing from it.
package com.applovin.mediation;

public interface MaxReward {
}
