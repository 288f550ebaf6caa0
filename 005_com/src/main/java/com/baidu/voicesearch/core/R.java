package com.baidu.voicesearch.core;

public final class R {
    private R() {}
    public static final class id {
        private id() {}
        public static final int duer_query_container = 2131296433;
        public static final int duer_query_title = 2131296434;
        public static final int ll_loading_root = 2131296569;
        public static final int query_list_view = 2131296684;
        public static final int tv_query_one = 2131296863;
        public static final int tv_query_three = 2131296864;
        public static final int tv_query_two = 2131296865;
        public static final int listening_view = 2131296565;
        public static final int main_content = 2131296579;
        public static final int comment_icon = 2131296390;
        public static final int comment_layout = 2131296391;
        public static final int comment_title = 2131296392;
        public static final int id_tv_PartialResult = 2131296520;
        public static final int tv_message = 2131296856;
        public static final int id_footer_loading = 2131296516;
    }

    public static final class attr {
        private attr() {}
        public static final int icon_res = 2130969033;
        public static final int icon_size = 2130969034;
        public static final int red_point = 2130969324;
        public static final int text_size = 2130969494;
        public static final int title_text = 2130969526;
        public static final int comment_color = 2130968801;
        public static final int comment_height = 2130968802;
    }

    public static final class string {
        private string() {
        }

        public static final int dripadapter_topview_tag = 2131755077;

    }

    public static final class styleable {
        private styleable() {
        }

    }
}
