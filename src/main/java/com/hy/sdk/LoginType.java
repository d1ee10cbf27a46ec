package com.hy.sdk;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface LoginType {
    /**
     * Login type strings. The Facebook and Google ones are passed to thirdBind.
     */
    String TYPE_TOURIST = "tourist";
    String TYPE_EMAIL = "email_login";
    String TYPE_FACEBOOK = "fb_login";
    String TYPE_GOOGLE = "gg_login";
}
