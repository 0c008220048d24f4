package com.lorvizo.czm;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int ic_launcher_background = 2130837519;
        public static int seed_blue = 2130837522;
        public static int surface_light = 2130837523;
    }

    public static final class drawable {
        private drawable() {}

        public static int app_mark = 2130968576;
        public static int ic_launcher_foreground = 2130968604;
        public static int lorvizo_logo_full = 2130968618;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131230720;
        public static int ic_launcher_round = 2131230721;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131361793;
        public static int contact_email = 2131361821;
        public static int gcm_defaultSenderId = 2131361825;
        public static int google_api_key = 2131361826;
        public static int google_app_id = 2131361827;
        public static int google_crash_reporting_api_key = 2131361828;
        public static int google_storage_bucket = 2131361829;
        public static int project_id = 2131361891;
        public static int remote_directory_url = 2131361894;
    }

    public static final class style {
        private style() {}

        public static int Theme_LorviZo = 2131427338;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 2131558400;
        public static int data_extraction_rules = 2131558401;
    }
}
