package com.hy.sdk;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Source-only constants: 0 for release, 1 for debug.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface LogLevel {

    int RELEASE = 0;
    int DEBUG = 1;
}
