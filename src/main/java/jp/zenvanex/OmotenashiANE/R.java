package jp.zenvanex.OmotenashiANE;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static int ic_launcher=0x7f020000;
    }
    public static final class id {
        public static int event_button=0x7f060003;
        public static int initialize_button=0x7f060000;
        public static int ltv_button=0x7f060002;
        public static int session_button=0x7f060001;
        public static int webview_button=0x7f060004;
    }
    public static final class layout {
        public static int activity_main=0x7f030000;
    }
    public static final class string {
        public static int app_name=0x7f040000;
    }
    public static final class style {
        public static int AppBaseTheme=0x7f050000;
        public static int AppTheme=0x7f050001;
    }
}
