package com.baidu.voicesearch.composition;

public final class R {

    public static final class array {
        public static final int composition_guide_list = 2097217536;
    }

    public static final class attr {
        public static final int comment_color = 2130968801;
        public static final int comment_height = 2130968802;
        public static final int composition_centerTextColor = 2097283072;
        public static final int composition_dividerTextColor = 2097283073;
        public static final int composition_initialPosition = 2097283074;
        public static final int composition_isLoop = 2097283075;
        public static final int composition_itemsVisibleCount = 2097283076;
        public static final int composition_lineSpace = 2097283077;
        public static final int composition_outerTextColor = 2097283078;
        public static final int composition_scaleX = 2097283079;
        public static final int composition_textSize = 2097283080;
        public static final int icon_res = 2130969033;
        public static final int icon_size = 2130969034;
        public static final int red_point = 2130969324;
        public static final int text_size = 2130969494;
        public static final int title_text = 2130969526;
    }

    public static final class dimen {
        public static final int composition_composition_dp_1 = 2097348608;
        public static final int composition_dp_10 = 2097348609;
        public static final int composition_dp_11 = 2097348610;
        public static final int composition_dp_11_5 = 2097348611;
        public static final int composition_dp_12 = 2097348612;
        public static final int composition_dp_13 = 2097348613;
        public static final int composition_dp_14 = 2097348614;
        public static final int composition_dp_15 = 2097348615;
        public static final int composition_dp_16 = 2097348616;
        public static final int composition_dp_17 = 2097348617;
        public static final int composition_dp_18 = 2097348618;
        public static final int composition_dp_19 = 2097348619;
        public static final int composition_dp_2 = 2097348620;
        public static final int composition_dp_20 = 2097348621;
        public static final int composition_dp_22 = 2097348622;
        public static final int composition_dp_24 = 2097348623;
        public static final int composition_dp_28 = 2097348624;
        public static final int composition_dp_2_5 = 2097348625;
        public static final int composition_dp_3 = 2097348626;
        public static final int composition_dp_30 = 2097348627;
        public static final int composition_dp_32 = 2097348628;
        public static final int composition_dp_34 = 2097348629;
        public static final int composition_dp_35 = 2097348630;
        public static final int composition_dp_36 = 2097348631;
        public static final int composition_dp_4 = 2097348632;
        public static final int composition_dp_40 = 2097348633;
        public static final int composition_dp_5 = 2097348634;
        public static final int composition_dp_6 = 2097348635;
        public static final int composition_dp_60 = 2097348636;
        public static final int composition_dp_7 = 2097348637;
        public static final int composition_dp_7_5 = 2097348638;
        public static final int composition_dp_8 = 2097348639;
        public static final int composition_dp_80 = 2097348640;
        public static final int composition_dp_9 = 2097348641;
        public static final int composition_sp_10 = 2097348642;
        public static final int composition_sp_11 = 2097348643;
        public static final int composition_sp_12 = 2097348644;
        public static final int composition_sp_13 = 2097348645;
        public static final int composition_sp_14 = 2097348646;
        public static final int composition_sp_15 = 2097348647;
        public static final int composition_sp_16 = 2097348648;
        public static final int composition_sp_24 = 2097348649;
        public static final int composition_sp_32 = 2097348650;
        public static final int composition_sp_52 = 2097348651;
        public static final int composition_sp_7 = 2097348652;
        public static final int composition_sp_8 = 2097348653;
        public static final int composition_sp_9 = 2097348654;
    }

    public static final class drawable {
        public static final int composition_argument_icon = 2097414144;
        public static final int composition_button_bg = 2097414145;
        public static final int composition_comment_bg = 2097414146;
        public static final int composition_comment_item_bg = 2097414147;
        public static final int composition_comment_point = 2097414148;
        public static final int composition_custom_progress = 2097414149;
        public static final int composition_detail_bg = 2097414150;
        public static final int composition_grade_item_click = 2097414151;
        public static final int composition_grade_item_normal = 2097414152;
        public static final int composition_grade_selector = 2097414153;
        public static final int composition_letter_icon = 2097414154;
        public static final int composition_listening_shape_gradient = 2097414155;
        public static final int composition_loading = 2097414156;
        public static final int composition_narrative_icon = 2097414157;
        public static final int composition_new_setting = 2097414158;
        public static final int composition_read_icon = 2097414159;
        public static final int composition_select_icon = 2097414160;
        public static final int composition_setting_grade = 2097414161;
        public static final int composition_setting_icon = 2097414162;
        public static final int composition_tts_speaking = 2097414163;
        public static final int composition_tts_speaking_one = 2097414164;
        public static final int composition_tts_speaking_three = 2097414165;
        public static final int composition_tts_speaking_two = 2097414166;
        public static final int composition_tts_stop = 2097414167;
    }

    public static final class id {
        public static final int banner_view = 2097479680;
        public static final int classify_name_title = 2097479681;
        public static final int comment_content = 2097479682;
        public static final int comment_detail_title = 2097479683;
        public static final int comment_icon = 2131296390;
        public static final int comment_item_title = 2097479684;
        public static final int comment_layout = 2131296391;
        public static final int comment_recycler_view = 2097479685;
        public static final int comment_relation_layout = 2097479686;
        public static final int comment_root_layout = 2097479687;
        public static final int comment_setting_title = 2097479688;
        public static final int comment_text_num = 2097479689;
        public static final int comment_title = 2131296392;
        public static final int composition_comment_title = 2097479690;
        public static final int composition_content = 2097479691;
        public static final int composition_guide_view = 2097479692;
        public static final int composition_loading = 2097479693;
        public static final int composition_main_layout = 2097479694;
        public static final int composition_modify_grade = 2097479695;
        public static final int composition_query = 2097479696;
        public static final int composition_recycler_view = 2097479697;
        public static final int composition_scroll = 2097479698;
        public static final int composition_setting_icon = 2097479699;
        public static final int composition_submit = 2097479700;
        public static final int composition_title_layout = 2097479701;
        public static final int composition_title_setting = 2097479702;
        public static final int composition_vip_more = 2097479703;
        public static final int composition_vip_submit = 2097479704;
        public static final int detail_composition_view = 2097479705;
        public static final int detail_content = 2097479706;
        public static final int detail_recycler_view = 2097479707;
        public static final int detail_text_num = 2097479708;
        public static final int detail_title = 2097479709;
        public static final int detail_type_icon = 2097479710;
        public static final int du_layout_click = 2097479711;
        public static final int duer_query_container = 2131296433;
        public static final int duer_query_title = 2131296434;
        public static final int float_btn_main = 2097479712;
        public static final int float_btn_main_parent = 2097479713;
        public static final int get_vip_button = 2097479714;
        public static final int gird_icon = 2097479715;
        public static final int grade_item_view = 2097479716;
        public static final int grade_recycler_view = 2097479717;
        public static final int grade_title = 2097479718;
        public static final int grid_name = 2097479719;
        public static final int id_footer_loading = 2131296516;
        public static final int id_iv_SpeakRequest = 2097479720;
        public static final int id_tv_PartialResult = 2131296520;
        public static final int listening_view = 2131296565;
        public static final int ll_loading_root = 2131296569;
        public static final int load_fail_view = 2097479721;
        public static final int main_content = 2131296579;
        public static final int open_vip_button = 2097479722;
        public static final int query_list_view = 2131296684;
        public static final int rl_duer_query_root = 2097479723;
        public static final int root_layout = 2097479724;
        public static final int select_composition_view = 2097479725;
        public static final int select_count_recycler = 2097479726;
        public static final int select_title = 2097479727;
        public static final int text_count = 2097479728;
        public static final int tv_message = 2131296856;
        public static final int tv_query_one = 2131296863;
        public static final int tv_query_three = 2131296864;
        public static final int tv_query_two = 2131296865;
        public static final int type_title = 2097479729;
        public static final int voice_state_text = 2097479730;
    }

    public static final class layout {
        public static final int composition_banner_item = 2097545216;
        public static final int composition_choose_grade = 2097545217;
        public static final int composition_classify_item = 2097545218;
        public static final int composition_comment_item = 2097545219;
        public static final int composition_comment_item_layout = 2097545220;
        public static final int composition_comment_layout = 2097545221;
        public static final int composition_container = 2097545222;
        public static final int composition_dark_loading = 2097545223;
        public static final int composition_detail_item = 2097545224;
        public static final int composition_detail_layout = 2097545225;
        public static final int composition_detail_title = 2097545226;
        public static final int composition_duer_icon_layout = 2097545227;
        public static final int composition_duer_query_layout = 2097545228;
        public static final int composition_empty_layout = 2097545229;
        public static final int composition_fragment = 2097545230;
        public static final int composition_grade_item = 2097545231;
        public static final int composition_guide_layout = 2097545232;
        public static final int composition_load_foot = 2097545233;
        public static final int composition_loading = 2097545234;
        public static final int composition_loading_loading = 2097545235;
        public static final int composition_main_layout = 2097545236;
        public static final int composition_open_vip = 2097545237;
        public static final int composition_query_list_layout = 2097545238;
        public static final int composition_relation_title = 2097545239;
        public static final int composition_screen_layout = 2097545240;
        public static final int composition_select_item = 2097545241;
        public static final int composition_setting = 2097545242;
        public static final int composition_title_item = 2097545243;
        public static final int composition_title_layout = 2097545244;
        public static final int composition_title_setting = 2097545245;
        public static final int composition_type_item = 2097545246;
        public static final int composition_vip_layout = 2097545247;
    }

    public static final class string {
        public static final int composition_btn_voice_listening = 2097610752;
        public static final int composition_btn_voice_please_wait = 2097610753;
        public static final int composition_btn_voice_retry = 2097610754;
        public static final int composition_btn_voice_speak = 2097610755;
        public static final int composition_btn_voice_stop = 2097610756;
        public static final int composition_btn_voice_thinking = 2097610757;
        public static final int composition_choose_grade = 2097610758;
        public static final int composition_comment_title = 2097610759;
        public static final int composition_detail = 2097610760;
        public static final int composition_du_error12 = 2097610761;
        public static final int composition_du_error13 = 2097610762;
        public static final int composition_du_error2 = 2097610763;
        public static final int composition_get_vip = 2097610764;
        public static final int composition_loading_fail = 2097610765;
        public static final int composition_name = 2097610766;
        public static final int composition_open_vip = 2097610767;
        public static final int composition_query_nothing = 2097610768;
        public static final int composition_relation = 2097610769;
        public static final int composition_setting = 2097610770;
        public static final int composition_title = 2097610771;
        public static final int composition_vip_more_information = 2097610772;
        public static final int composition_vip_submit = 2097610773;
        public static final int composition_vip_summary = 2097610774;
        public static final int composition_voice_tips_title = 2097610775;
        public static final int dripadapter_topview_tag = 2131755077;
    }

    public static final class styleable {
        public static final int CompotitionCommentView_comment_color = 0;
        public static final int CompotitionCommentView_comment_height = 1;
        public static final int CompotitionCommentView_icon_res = 2;
        public static final int CompotitionCommentView_icon_size = 3;
        public static final int CompotitionCommentView_red_point = 4;
        public static final int CompotitionCommentView_text_size = 5;
        public static final int CompotitionCommentView_title_text = 6;
        public static final int LoopView_composition_centerTextColor = 0;
        public static final int LoopView_composition_dividerTextColor = 1;
        public static final int LoopView_composition_initialPosition = 2;
        public static final int LoopView_composition_isLoop = 3;
        public static final int LoopView_composition_itemsVisibleCount = 4;
        public static final int LoopView_composition_lineSpace = 5;
        public static final int LoopView_composition_outerTextColor = 6;
        public static final int LoopView_composition_scaleX = 7;
        public static final int LoopView_composition_textSize = 8;
        public static final int[] CompotitionCommentView = {2130968801, 2130968802, 2130969033, 2130969034, 2130969324, 2130969494, 2130969526};
        public static final int[] LoopView = {2097283072, 2097283073, 2097283074, 2097283075, 2097283076, 2097283077, 2097283078, 2097283079, 2097283080};
    }
}
