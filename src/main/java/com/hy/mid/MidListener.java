/*
 * One method serves every SDK operation, so implementations branch inside it.
 */
package com.hy.mid;

/**
 * Receives every SDK result; MidResult.opt tells which one.
 */
public interface MidListener {
    void onCallback(MidResult result);
}
