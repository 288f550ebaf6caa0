package com.baidu.voicesearch.skin;

public final class R {
    public static final class drawable {
        public static final int hero_chat_left = 0x7f020000;
        public static final int hero_chat_left_deco = 0x7f020001;
        public static final int hero_chat_right = 0x7f020002;
        public static final int hero_chat_right_deco = 0x7f020003;
        public static final int hero_duer_bg_mask = 0x7f020004;
        public static final int hero_duer_table_bottom = 0x7f020005;
        public static final int hero_home_back_ground = 0x7f020006;
        public static final int hero_home_top_tab = 0x7f020007;
        public static final int hero_music_back_ground = 0x7f020008;
        public static final int hero_music_play_ico = 0x7f020009;
        public static final int hero_normal_background = 0x7f02000a;
    }
    
    public static final class color {
        public static final int hero_chat_left_color = 0x7f010000;
        public static final int hero_chat_right_color = 0x7f010001;
        public static final int hero_indicator_point_color = 0x7f010002;
        public static final int hero_indicator_select_point_color = 0x7f010003;
        public static final int hero_music_des_color = 0x7f010004;
        public static final int hero_query_back_ground = 0x7f010005;
        public static final int hero_query_color = 0x7f010006;
        public static final int hero_query_screen_color = 0x7f010007;
        public static final int hero_query_state_color = 0x7f010008;
        public static final int hero_tips_color = 0x7f010009;
    }
    
    public static final class layout {
        public static final int main_layout = 0x7f030000;
    }
    
    public static final class string {
        public static final int app_name = 0x7f040000;
    }
}
