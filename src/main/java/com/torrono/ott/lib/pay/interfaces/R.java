package com.torrono.ott.lib.pay.interfaces;

public final class R {
    public static final class color {
        public static final int gc_black = 0x7f0b002c;
        public static final int gc_gray = 0x7f0b002d;
        public static final int gc_green = 0x7f0b002e;
        public static final int gc_light_green = 0x7f0b002f;
        public static final int gc_transparent = 0x7f0b0030;
        public static final int gc_white = 0x7f0b0031;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f08004e;
        public static final int activity_vertical_margin = 0x7f08004f;
    }
    public static final class drawable {
        public static final int ysten_loading_in = 0x7f02008f;
        public static final int ysten_loading_out = 0x7f020090;
        public static final int ysten_pay_background = 0x7f020091;
        public static final int ysten_progress = 0x7f020092;
    }
    public static final class id {
        public static final int btn_pay_fail_callback_epg = 0x7f0c0065;
        public static final int btn_pay_fail_notcallback_epg = 0x7f0c0066;
        public static final int btn_pay_success_callback_epg = 0x7f0c0063;
        public static final int btn_pay_success_notcallback_epg = 0x7f0c0064;
        public static final int btn_user_cancel_callback_epg = 0x7f0c0067;
        public static final int btn_user_cancel_notcallback_epg = 0x7f0c0068;
        public static final int log_fragment = 0x7f0c0069;
        public static final int log_lv = 0x7f0c006c;
        public static final int remove_all_log = 0x7f0c006a;
        public static final int remove_last_log = 0x7f0c006b;
    }
    public static final class layout {
        public static final int activity_paytest = 0x7f04001d;
        public static final int log_fragment_layout = 0x7f04001e;
    }
    public static final class raw {
        public static final int channel = 0x7f060003;
        public static final int tvsdk = 0x7f060007;
    }
    public static final class string {
        public static final int app_name = 0x7f070025;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f09000b;
        public static final int AppTheme = 0x7f0900a5;
        public static final int Transparent = 0x7f09011d;
        public static final int applicationTheme = 0x7f090167;
        public static final int myAutoCompleteStyle = 0x7f090168;
    }
}
