package com.elronix.hero.google;

public final class R {
    private R() {
    }

    public static final class color {
        public static int bootBg = 2131099711;
        public static int splashBg = 2131099795;

        private color() {
        }
    }

    public static final class drawable {
        public static int splash_small = 2131231024;
        public static int splash_small_with_bg = 2131231025;

        private drawable() {
        }
    }

    public static final class id {
        public static int text_response = 2131362116;

        private id() {
        }
    }

    public static final class layout {
        public static int main = 2131558451;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;

        private mipmap() {
        }
    }

    public static final class string {
        public static int ad_unit_id = 2131886107;
        public static int admob_app_id = 2131886108;
        public static int app_name = 2131886164;
        public static int applovin_sdk_key = 2131886174;
        public static int appsflyer_dev_key = 2131886177;
        public static int default_web_client_id = 2131886220;
        public static int facebook_app_id = 2131886222;
        public static int facebook_client_token = 2131886223;
        public static int fb_login_protocol_scheme = 2131886227;
        public static int gcm_defaultSenderId = 2131886228;
        public static int google_api_key = 2131886230;
        public static int google_app_id = 2131886231;
        public static int google_crash_reporting_api_key = 2131886232;
        public static int google_storage_bucket = 2131886233;
        public static int project_id = 2131886250;

        private string() {
        }
    }

    public static final class style {
        public static int SplashStyle = 2131951858;

        private style() {
        }
    }

    public static final class xml {
        public static int network_security_config = 2132082692;

        private xml() {
        }
    }
}
