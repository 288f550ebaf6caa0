package com.baidu.voicesearch.aistory;

public final class R {
    public static final class drawable {
        public static final int aistory_adventure_common_txt_bg = 1526792192;
        public static final int aistory_adventure_ic_feedback = 1526792193;
        public static final int aistory_adventure_ic_go = 1526792194;
        public static final int aistory_adventure_ic_no_times = 1526792195;
        public static final int aistory_adventure_ic_open_vip = 1526792196;
        public static final int aistory_adventure_ic_play_1 = 1526792197;
        public static final int aistory_adventure_ic_play_2 = 1526792198;
        public static final int aistory_adventure_ic_play_3 = 1526792199;
        public static final int aistory_adventure_ic_rule = 1526792200;
        public static final int aistory_adventure_ic_select_1 = 1526792201;
        public static final int aistory_adventure_ic_select_2 = 1526792202;
        public static final int aistory_adventure_ic_title = 1526792203;
        public static final int aistory_adventure_ic_urge_update = 1526792204;
        public static final int aistory_adventure_playing = 1526792205;
        public static final int aistory_confirm_icon = 1526792206;
        public static final int aistory_create_input_bg = 1526792207;
        public static final int aistory_dislike_icon = 1526792208;
        public static final int aistory_disliked_icon = 1526792209;
        public static final int aistory_du_fail_icon = 1526792210;
        public static final int aistory_du_success_icon = 1526792211;
        public static final int aistory_empty_icon = 1526792212;
        public static final int aistory_have_try_free_icon = 1526792213;
        public static final int aistory_have_try_icon = 1526792214;
        public static final int aistory_known_icon = 1526792215;
        public static final int aistory_like_icon = 1526792216;
        public static final int aistory_liked_icon = 1526792217;
        public static final int aistory_open_vip_icon = 1526792218;
        public static final int aistory_play_1_icon = 1526792219;
        public static final int aistory_play_2_icon = 1526792220;
        public static final int aistory_play_3_icon = 1526792221;
        public static final int aistory_play_icon = 1526792222;
        public static final int aistory_playing = 1526792223;
        public static final int aistory_progress = 1526792224;
        public static final int aistory_rule_ic = 1526792225;
        public static final int aistory_share_disable_icon = 1526792226;
        public static final int aistory_share_icon = 1526792227;
        public static final int aistory_shared_icon = 1526792228;
        public static final int aistory_story_item_bg = 1526792229;
        public static final int aistory_story_item_bottom_bg = 1526792230;
        public static final int aistory_story_item_detail_bottom_bg = 1526792231;
        public static final int aistory_story_item_pending_bg = 1526792232;
        public static final int aistory_story_item_top_bg = 1526792233;
        public static final int aistory_story_item_top_full_bg = 1526792234;
        public static final int aistory_tab_selected = 1526792235;
        public static final int aistory_voice_icon = 1526792236;

        public drawable() {
        }
    }

    public static final class id {
        public static final int avatar_iv = 1526857728;
        public static final int banner_iv = 1526857729;
        public static final int bg_iv = 1526857730;
        public static final int btns_view = 1526857731;
        public static final int confirm_iv = 1526857732;
        public static final int content_tv = 1526857733;
        public static final int cover_iv = 1526857734;
        public static final int create_iv = 1526857735;
        public static final int dislike_iv = 1526857736;
        public static final int dislike_num_tv = 1526857737;
        public static final int dislike_view = 1526857738;
        public static final int empty_view = 1526857739;
        public static final int feed_rv = 1526857740;
        public static final int feedback_iv = 1526857741;
        public static final int go_iv = 1526857742;
        public static final int hint_tv = 1526857743;
        public static final int info_vp = 1526857744;
        public static final int input_mask_view = 1526857745;
        public static final int input_raw_tv = 1526857746;
        public static final int input_result_view = 1526857747;
        public static final int known_iv = 1526857748;
        public static final int like_iv = 1526857749;
        public static final int like_num_tv = 1526857750;
        public static final int like_view = 1526857751;
        public static final int ll_loading_root = 2131296569;
        public static final int main_rv = 1526857752;
        public static final int mine_rv = 1526857753;
        public static final int mine_selected_view = 1526857754;
        public static final int mine_tab = 1526857755;
        public static final int mine_tv = 1526857756;
        public static final int name_input_iv = 1526857757;
        public static final int name_input_top_iv = 1526857758;
        public static final int name_input_tv = 1526857759;
        public static final int name_root_view = 1526857760;
        public static final int name_title_tv = 1526857761;
        public static final int nickname_tv = 1526857762;
        public static final int open_vip_iv = 1526857763;
        public static final int open_vip_tv = 1526857764;
        public static final int pending_iv = 1526857765;
        public static final int pending_tv = 1526857766;
        public static final int pending_view = 1526857767;
        public static final int pic_iv = 1526857768;
        public static final int play_iv = 1526857769;
        public static final int recommend_selected_view = 1526857770;
        public static final int recommend_tab = 1526857771;
        public static final int recommend_tv = 1526857772;
        public static final int result_input_iv = 1526857773;
        public static final int result_input_top_iv = 1526857774;
        public static final int result_input_tv = 1526857775;
        public static final int result_iv = 1526857776;
        public static final int result_root_view = 1526857777;
        public static final int result_title_tv = 1526857778;
        public static final int role_input_iv = 1526857779;
        public static final int role_input_top_iv = 1526857780;
        public static final int role_input_tv = 1526857781;
        public static final int role_root_view = 1526857782;
        public static final int role_title_tv = 1526857783;
        public static final int rule_iv = 1526857784;
        public static final int select_1_iv = 1526857785;
        public static final int select_2_iv = 1526857786;
        public static final int share_iv = 1526857787;
        public static final int show_times_root_view = 1526857788;
        public static final int tab_view = 1526857789;
        public static final int times_desc_tv = 1526857790;
        public static final int times_open_vip_iv = 1526857791;
        public static final int times_tv = 1526857792;
        public static final int times_view = 1526857793;
        public static final int title_tv = 1526857794;
        public static final int tools_view = 1526857795;
        public static final int try_free_iv = 1526857796;
        public static final int tv_message = 2131296856;
        public static final int type_input_iv = 1526857797;
        public static final int type_input_top_iv = 1526857798;
        public static final int type_input_tv = 1526857799;
        public static final int type_root_view = 1526857800;
        public static final int type_title_tv = 1526857801;
        public static final int urge_iv = 1526857802;
        public static final int waiting_iv = 1526857803;
        public static final int waiting_tips_tv = 1526857804;

        public id() {
        }
    }

    public static final class layout {
        public static final int aistory_adventure_main_fragment = 1526923264;
        public static final int aistory_adventure_main_item_layout = 1526923265;
        public static final int aistory_adventure_result_fragment = 1526923266;
        public static final int aistory_adventure_rule_fragment = 1526923267;
        public static final int aistory_adventure_select_fragment = 1526923268;
        public static final int aistory_adventure_show_times_layout = 1526923269;
        public static final int aistory_adventure_waiting_fragment = 1526923270;
        public static final int aistory_create_fragment = 1526923271;
        public static final int aistory_create_times_layout = 1526923272;
        public static final int aistory_detail_fragment = 1526923273;
        public static final int aistory_feed_fragment = 1526923274;
        public static final int aistory_load_end = 1526923275;
        public static final int aistory_load_failed_layout = 1526923276;
        public static final int aistory_load_loading = 1526923277;
        public static final int aistory_loading_more = 1526923278;
        public static final int aistory_main_fragment = 1526923279;
        public static final int aistory_mine_fragment = 1526923280;
        public static final int aistory_pic_fragment = 1526923281;
        public static final int aistory_rule_fragment = 1526923282;
        public static final int aistory_story_feed_banner_item = 1526923283;
        public static final int aistory_story_feed_item = 1526923284;
        public static final int aistory_story_mine_item = 1526923285;

        public layout() {
        }
    }

    public static final class string {
        public static final int aistory_adventure_has_urged = 1526988800;
        public static final int aistory_adventure_no_times_hint = 1526988801;
        public static final int aistory_adventure_no_times_hint_tomorrow = 1526988802;
        public static final int aistory_adventure_open_vip_tips = 1526988803;
        public static final int aistory_adventure_rule = 1526988804;
        public static final int aistory_adventure_today_urged = 1526988805;
        public static final int aistory_adventure_waiting_tips = 1526988806;
        public static final int aistory_change_name = 1526988807;
        public static final int aistory_change_result = 1526988808;
        public static final int aistory_change_role = 1526988809;
        public static final int aistory_change_type = 1526988810;
        public static final int aistory_character_name = 1526988811;
        public static final int aistory_character_role = 1526988812;
        public static final int aistory_free_times = 1526988813;
        public static final int aistory_invalid_input = 1526988814;
        public static final int aistory_mine = 1526988815;
        public static final int aistory_mine_fail_tips = 1526988816;
        public static final int aistory_mine_waiting_tips = 1526988817;
        public static final int aistory_open_vip_get_more_times = 1526988818;
        public static final int aistory_recommend = 1526988819;
        public static final int aistory_result_waiting_tips = 1526988820;
        public static final int aistory_rule_content = 1526988821;
        public static final int aistory_rule_hint = 1526988822;
        public static final int aistory_rule_title = 1526988823;
        public static final int aistory_story_in_queue = 1526988824;
        public static final int aistory_story_result = 1526988825;
        public static final int aistory_story_type = 1526988826;
        public static final int aistory_try_tomorrow = 1526988827;

        public string() {
        }
    }

    public static final class styleable {
        public styleable() {
        }
    }
}
