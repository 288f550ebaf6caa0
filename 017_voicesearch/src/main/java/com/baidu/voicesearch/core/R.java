package com.baidu.voicesearch.core;

public final class R {
    public static final class color {
        public static final int dark_background = 2131099709;
        public static final int text_color_grey = 2131099899;
        public static final int text_color_white = 2131099901;
        public static final int voice_text_gray = 2131099907;
        public static final int voice_text_white = 2131099908;
    }

    public static final class id {
        public static final int btn_vip_open = 2131296364;
        public static final int duer_query_container = 2131296433;
        public static final int duer_query_title = 2131296434;
        public static final int id_tv_PartialResult = 2131296520;
        public static final int listening_view = 2131296565;
        public static final int ll_loading_root = 2131296569;
        public static final int main_content = 2131296579;
        public static final int query_list_view = 2131296684;
        public static final int rl_loading_fail = 2131296702;
        public static final int tv_loading_failed = 2131296855;
        public static final int tv_message = 2131296856;
        public static final int tv_query_one = 2131296863;
        public static final int tv_query_three = 2131296864;
        public static final int tv_query_two = 2131296865;
    }

    public static final class string {
        public static final int dripadapter_topview_tag = 2131755077;
    }

    public static final class styleable {
    }
}
