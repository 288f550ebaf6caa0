package com.baidu.voicesearch.dictionary;

/**
 * Resource IDs and types.
 *
 */
public final class R {

    public static final class array {

        public static final int chatflow_inner_app_name = 0x7f030000;

        public static final int dictionary_guide_list = 0x5f010000;

    }

    public static final class attr {

        public static final int align = 0x7f040028;

        public static final int baseHeight = 0x7f040040;

        public static final int chatLeftBackground = 0x7f04005f;

        public static final int chatLeftColor = 0x7f040060;

        public static final int chatLeftDecorate = 0x7f040061;

        public static final int chatRightBackground = 0x7f040062;

        public static final int chatRightColor = 0x7f040063;

        public static final int chatRightDecorate = 0x7f040064;

        public static final int ci_animator = 0x7f040067;

        public static final int ci_animator_reverse = 0x7f040068;

        public static final int ci_drawable = 0x7f040069;

        public static final int ci_drawable_unselected = 0x7f04006a;

        public static final int ci_gravity = 0x7f04006b;

        public static final int ci_height = 0x7f04006c;

        public static final int ci_margin = 0x7f04006d;

        public static final int ci_orientation = 0x7f04006e;

        public static final int ci_width = 0x7f04006f;

        public static final int comment_color = 0x7f040081;

        public static final int comment_height = 0x7f040082;

        public static final int drawBackgroundOutsideProgress = 0x7f0400ad;

        public static final int etv_EllipsisHint = 0x7f0400ba;

        public static final int etv_EnableToggle = 0x7f0400bb;

        public static final int etv_GapToExpandHint = 0x7f0400bc;

        public static final int etv_GapToShrinkHint = 0x7f0400bd;

        public static final int etv_InitState = 0x7f0400be;

        public static final int etv_MaxLinesOnShrink = 0x7f0400bf;

        public static final int etv_ToExpandHint = 0x7f0400c0;

        public static final int etv_ToExpandHintColor = 0x7f0400c1;

        public static final int etv_ToExpandHintColorBgPressed = 0x7f0400c2;

        public static final int etv_ToExpandHintShow = 0x7f0400c3;

        public static final int etv_ToShrinkHint = 0x7f0400c4;

        public static final int etv_ToShrinkHintColor = 0x7f0400c5;

        public static final int etv_ToShrinkHintColorBgPressed = 0x7f0400c6;

        public static final int etv_ToShrinkHintShow = 0x7f0400c7;

        public static final int firstPartColor = 0x7f0400de;

        public static final int flChildSpacing = 0x7f0400df;

        public static final int flChildSpacingForLastRow = 0x7f0400e0;

        public static final int flFlow = 0x7f0400e1;

        public static final int flMaxRows = 0x7f0400e2;

        public static final int flMinChildSpacing = 0x7f0400e3;

        public static final int flRowSpacing = 0x7f0400e4;

        public static final int flRowVerticalGravity = 0x7f0400e5;

        public static final int flRtl = 0x7f0400e6;

        public static final int fourthPartColor = 0x7f0400f3;

        public static final int icon_res = 0x7f040104;

        public static final int icon_size = 0x7f040105;

        public static final int image = 0x7f040107;

        public static final int lineColor = 0x7f040153;

        public static final int lineIsSingleColor = 0x7f040154;

        public static final int lineWidth = 0x7f040155;

        public static final int line_count = 0x7f040156;

        public static final int line_width = 0x7f040157;

        public static final int mainBackground = 0x7f040165;

        public static final int progress_background_color = 0x7f040193;

        public static final int progress_end_color = 0x7f040194;

        public static final int progress_shader = 0x7f040195;

        public static final int progress_start_color = 0x7f040196;

        public static final int progress_start_degree = 0x7f040197;

        public static final int progress_stroke_cap = 0x7f040198;

        public static final int progress_stroke_width = 0x7f040199;

        public static final int progress_text_color = 0x7f04019a;

        public static final int progress_text_enable = 0x7f04019b;

        public static final int progress_text_size = 0x7f04019c;

        public static final int queryTextColor = 0x7f04019f;

        public static final int queryTipsColor = 0x7f0401a0;

        public static final int red_point = 0x7f0401a5;

        public static final int secondPartColor = 0x7f0401b8;

        public static final int setAnimDuration = 0x7f0401bc;

        public static final int setDirection = 0x7f0401bd;

        public static final int setFlags = 0x7f0401be;

        public static final int setGravity = 0x7f0401bf;

        public static final int setInterval = 0x7f0401c0;

        public static final int setSingleLine = 0x7f0401c1;

        public static final int setTextColor = 0x7f0401c2;

        public static final int setTextSize = 0x7f0401c3;

        public static final int setTypeface = 0x7f0401c4;

        public static final int shadowColor = 0x7f0401c5;

        public static final int shadowRound = 0x7f0401c6;

        public static final int shadowSrc = 0x7f0401c7;

        public static final int spaceNum = 0x7f0401d2;

        public static final int spaceWidth = 0x7f0401d3;

        public static final int speakScreenColor = 0x7f0401d5;

        public static final int style = 0x7f0401e3;

        public static final int text = 0x7f040203;

        public static final int text_size = 0x7f040211;

        public static final int thirdPartColor = 0x7f040214;

        public static final int title = 0x7f04021d;

        public static final int title_text = 0x7f040228;

        public static final int vipContent = 0x7f04023c;

        public static final int vip_open_more = 0x7f04023d;

        public static final int vip_open_title = 0x7f04023e;

    }

    public static final class style {

        public static final int BaseTheme = 0x7f0f00a5;

        public static final int CustomProgressDialog = 0x7f0f00a9;

        public static final int DarkAppTheme = 0x7f0f00aa;

        public static final int PopWindowTheme = 0x7f0f00bf;

        public static final int TimeControlRemindDialog = 0x7f0f0134;

        public static final int dictionary_handwriting_theme = 0x5f080000;

    }

    public static final class anim {

        public static final int anim_bottom_in = 0x7f01000c;

        public static final int anim_bottom_out = 0x7f01000d;

        public static final int anim_left_in = 0x7f01000e;

        public static final int anim_left_out = 0x7f01000f;

        public static final int anim_right_in = 0x7f010010;

        public static final int anim_right_out = 0x7f010011;

        public static final int anim_top_in = 0x7f010012;

        public static final int anim_top_out = 0x7f010013;

        public static final int scale_with_alpha = 0x7f010018;

        public static final int slide_right_in = 0x7f01001b;

    }

    public static final class integer {

        public static final int music_dance_time = 0x7f0a000b;

    }

    public static final class drawable {

        public static final int blue_tts_speak_one = 0x7f080064;

        public static final int blue_tts_speak_three = 0x7f080065;

        public static final int blue_tts_speak_two = 0x7f080066;

        public static final int blue_tts_speaking = 0x7f080067;

        public static final int blue_tts_stop = 0x7f080068;

        public static final int chat_left = 0x7f080073;

        public static final int chat_right = 0x7f080074;

        public static final int comment_item_bg = 0x7f080079;

        public static final int comment_point = 0x7f08007a;

        public static final int custom_progress = 0x7f08007b;

        public static final int default_trans_shape = 0x7f08007c;

        public static final int default_white_radius = 0x7f08007d;

        public static final int dictation_pause = 0x5f040000;

        public static final int dictation_play = 0x5f040001;

        public static final int dictionary_bottom_button_shape = 0x5f040002;

        public static final int dictionary_button_bg = 0x5f040003;

        public static final int dictionary_camera_search_bg = 0x5f040004;

        public static final int dictionary_camera_search_icon = 0x5f040005;

        public static final int dictionary_congratulations = 0x5f040006;

        public static final int dictionary_dictation_bg = 0x5f040007;

        public static final int dictionary_dictation_icon = 0x5f040008;

        public static final int dictionary_dictation_item_bg = 0x5f040009;

        public static final int dictionary_dictation_left = 0x5f04000a;

        public static final int dictionary_dictation_progress_drawable = 0x5f04000b;

        public static final int dictionary_dictation_result_click_shape = 0x5f04000c;

        public static final int dictionary_dictation_result_shape = 0x5f04000d;

        public static final int dictionary_dictation_right = 0x5f04000e;

        public static final int dictionary_dictation_score_shape = 0x5f04000f;

        public static final int dictionary_dictation_tab_shape = 0x5f040010;

        public static final int dictionary_drop_down_arrow = 0x5f040011;

        public static final int dictionary_duration_layer = 0x5f040012;

        public static final int dictionary_expand_icon = 0x5f040013;

        public static final int dictionary_gif_normal_logo = 0x5f040014;

        public static final int dictionary_gif_vip_logo = 0x5f040015;

        public static final int dictionary_handwriting_cancel = 0x5f040016;

        public static final int dictionary_handwriting_refresh = 0x5f040017;

        public static final int dictionary_handwriting_result_item_bg = 0x5f040018;

        public static final int dictionary_handwriting_search_bg = 0x5f040019;

        public static final int dictionary_handwriting_search_icon = 0x5f04001a;

        public static final int dictionary_handwriting_sure = 0x5f04001b;

        public static final int dictionary_handwriting_vip = 0x5f04001c;

        public static final int dictionary_item_click = 0x5f04001d;

        public static final int dictionary_item_general_word_bg = 0x5f04001e;

        public static final int dictionary_item_normal = 0x5f04001f;

        public static final int dictionary_item_radicals_main_bg = 0x5f040020;

        public static final int dictionary_item_selector = 0x5f040021;

        public static final int dictionary_leaning_detail_bg = 0x5f040022;

        public static final int dictionary_learn_result_shape = 0x5f040023;

        public static final int dictionary_learned_icon = 0x5f040024;

        public static final int dictionary_learning_icon = 0x5f040025;

        public static final int dictionary_lesson_result_item_shape = 0x5f040026;

        public static final int dictionary_new_word_bg = 0x5f040027;

        public static final int dictionary_new_word_icon = 0x5f040028;

        public static final int dictionary_photo_border = 0x5f040029;

        public static final int dictionary_photo_border_cover = 0x5f04002a;

        public static final int dictionary_photo_focus_border = 0x5f04002b;

        public static final int dictionary_progress_thumb = 0x5f04002c;

        public static final int dictionary_radicals_expend = 0x5f04002d;

        public static final int dictionary_radicals_search_bg = 0x5f04002e;

        public static final int dictionary_radicals_search_icon = 0x5f04002f;

        public static final int dictionary_radicals_shrink = 0x5f040030;

        public static final int dictionary_score_one = 0x5f040031;

        public static final int dictionary_score_success = 0x5f040032;

        public static final int dictionary_score_three = 0x5f040033;

        public static final int dictionary_score_two = 0x5f040034;

        public static final int dictionary_shrink_icon = 0x5f040035;

        public static final int dictionary_stroke_grid_bg = 0x5f040036;

        public static final int dictionary_stroke_grid_three_bg = 0x5f040037;

        public static final int dictionary_switch_selected = 0x5f040038;

        public static final int dictionary_switch_thumb = 0x5f040039;

        public static final int dictionary_switch_thumb_selected = 0x5f04003a;

        public static final int dictionary_switch_thumb_unselected = 0x5f04003b;

        public static final int dictionary_switch_track = 0x5f04003c;

        public static final int dictionary_switch_unselected = 0x5f04003d;

        public static final int dictionary_title_setting = 0x5f04003e;

        public static final int dictionary_unfound_black = 0x5f04003f;

        public static final int dictionary_unfound_white = 0x5f040040;

        public static final int dictionary_unlearning_icon = 0x5f040041;

        public static final int dictionary_video_duration_icon = 0x5f040042;

        public static final int dictionary_video_layer = 0x5f040043;

        public static final int dictionary_video_pause = 0x5f040044;

        public static final int dictionary_video_play = 0x5f040045;

        public static final int dictionary_vip = 0x5f040046;

        public static final int dictionary_voice_search_bg = 0x5f040047;

        public static final int dictionary_voice_search_icon = 0x5f040048;

        public static final int dictionary_volume = 0x5f040049;

        public static final int dictionary_word_detail_shape = 0x5f04004a;

        public static final int dictionary_word_group_shape = 0x5f04004b;

        public static final int dictionary_word_normal = 0x5f04004c;

        public static final int dictionary_word_select = 0x5f04004d;

        public static final int dictionary_xiaodu_failure = 0x5f04004e;

        public static final int du_preview_icon = 0x7f08008d;

        public static final int duer_bg_mask = 0x7f08008e;

        public static final int duer_light_shape = 0x7f08008f;

        public static final int duer_table_bottom = 0x7f080090;

        public static final int flow_indication_cancel_bg = 0x7f0800b2;

        public static final int flow_indication_sure_bg = 0x7f0800b3;

        public static final int grey_radius = 0x7f0800b4;

        public static final int home_back_frame = 0x7f0800c8;

        public static final int home_background_dec = 0x7f0800ca;

        public static final int home_duermask_dec = 0x7f0800cc;

        public static final int home_left_dec = 0x7f0800cd;

        public static final int home_mask_dec = 0x7f0800ce;

        public static final int home_middle_dec = 0x7f0800cf;

        public static final int home_music_back_ground = 0x7f0800d0;

        public static final int home_red_point_radius = 0x7f0800d2;

        public static final int home_right_dec = 0x7f0800d3;

        public static final int home_top_tab = 0x7f0800d4;

        public static final int ic_dumi_icon = 0x7f0800d8;

        public static final int icon_shape_gradient = 0x7f0800e0;

        public static final int light_blue_progress = 0x7f0800e3;

        public static final int listening_shape_gradient = 0x7f0800e4;

        public static final int loading_empty = 0x7f0800e6;

        public static final int loading_error = 0x7f0800e7;

        public static final int loading_failed = 0x7f0800e8;

        public static final int loading_shape = 0x7f0800e9;

        public static final int music_back_ground = 0x7f080118;

        public static final int music_play_ico = 0x7f080119;

        public static final int normal_background = 0x7f08011b;

        public static final int photo_focus = 0x7f080131;

        public static final int photo_focus_border = 0x7f080132;

        public static final int privilege_receive_bg = 0x7f080133;

        public static final int red_point_radius = 0x7f080135;

        public static final int remind_dialog_shape = 0x7f080136;

        public static final int remind_title_circle_bg = 0x7f080137;

        public static final int scrollbar_vertical_thumb = 0x7f08013e;

        public static final int splash_ic_back = 0x7f080140;

        public static final int time_control_remind_duer = 0x7f080141;

        public static final int tts_speaking = 0x7f08014d;

        public static final int tts_speaking_one = 0x7f08014e;

        public static final int tts_speaking_three = 0x7f08014f;

        public static final int tts_speaking_two = 0x7f080150;

        public static final int tts_stop = 0x7f080151;

        public static final int user_buy_nothing = 0x7f080153;

        public static final int vip_duer_light_five = 0x7f080171;

        public static final int vip_duer_light_four = 0x7f080172;

        public static final int vip_duer_light_one = 0x7f080173;

        public static final int vip_duer_light_three = 0x7f080174;

        public static final int vip_duer_light_two = 0x7f080175;

        public static final int vip_light_anima = 0x7f080176;

        public static final int vip_open_up_cancel_btn = 0x7f080177;

        public static final int vip_open_up_sure_btn = 0x7f080178;

        public static final int volume_minus = 0x7f080179;

        public static final int volume_plus = 0x7f08017a;

        public static final int volume_progress = 0x7f08017b;

        public static final int volume_shape = 0x7f08017c;

        public static final int volume_thumb = 0x7f08017d;

        public static final int window_back_ground = 0x7f08017e;

        public static final int dictionary_blue_tts_speak_one = 2080636928;
        public static final int dictionary_blue_tts_speak_three = 2080636929;
        public static final int dictionary_blue_tts_speaking = 2080636930;
        public static final int dictionary_custom_progress = 2080636936;
        public static final int dictionary_dictation_pause = 2080636941;
        public static final int dictionary_dictation_play = 2080636942;
        public static final int dictionary_energy_0 = 2080636951;
        public static final int dictionary_energy_bg = 2080636952;
        public static final int dictionary_energy_label = 2080636953;
        public static final int dictionary_energy_level_high_bg = 2080636954;
        public static final int dictionary_energy_level_low_bg = 2080636955;
        public static final int dictionary_energy_level_medium_bg = 2080636956;
        public static final int dictionary_energy_max = 2080636957;
        public static final int dictionary_indication_cancel_bg = 2080636968;
        public static final int dictionary_indication_sure_bg = 2080636969;
        public static final int dictionary_light_blue_progress = 2080636980;
        public static final int dictionary_listening_shape_gradient = 2080636981;
        public static final int dictionary_loading_empty = 2080636982;
        public static final int dictionary_loading_error = 2080636983;
        public static final int dictionary_loading_failed = 2080636984;
        public static final int dictionary_photo_focus = 2080636989;
        public static final int dictionary_round_tts_stop = 2080636996;
        public static final int dictionary_tts_speak_two = 2080637011;
        public static final int dictionary_tts_speaking = 2080637012;
        public static final int dictionary_tts_speaking_one = 2080637013;
        public static final int dictionary_tts_speaking_three = 2080637014;
        public static final int dictionary_tts_speaking_two = 2080637015;
        public static final int dictionary_tts_stop = 2080637016;
        public static final int dictionary_vip_open_up_cancel_btn = 2080637025;
        public static final int dictionary_vip_open_up_sure_btn = 2080637026;
        public static final int dictionary_volume_minus = 2080637030;
        public static final int dictionary_volume_plus = 2080637031;
        public static final int dictionary_volume_progress = 2080637032;
        public static final int dictionary_volume_shape = 2080637033;
        public static final int dictionary_volume_thumb = 2080637034;
    }

    public static final class layout {

        public static final int activity_main = 0x7f0b001b;

        public static final int comment_item_layout = 0x7f0b0023;

        public static final int dialog_progress = 0x7f0b0033;

        public static final int dictionary_bottom_button = 0x5f060000;

        public static final int dictionary_camera_words_layout = 0x5f060001;

        public static final int dictionary_container = 0x5f060002;

        public static final int dictionary_dictation_item = 0x5f060003;

        public static final int dictionary_dictation_prepare = 0x5f060004;

        public static final int dictionary_dictation_result = 0x5f060005;

        public static final int dictionary_dictation_score = 0x5f060006;

        public static final int dictionary_dictation_word = 0x5f060007;

        public static final int dictionary_dictation_word_progress = 0x5f060008;

        public static final int dictionary_fragment_camera_layout = 0x5f060009;

        public static final int dictionary_fragment_dictation_result = 0x5f06000a;

        public static final int dictionary_fragment_dictation_word = 0x5f06000b;

        public static final int dictionary_fragment_general_word = 0x5f06000c;

        public static final int dictionary_fragment_grade = 0x5f06000d;

        public static final int dictionary_fragment_handwriting = 0x5f06000e;

        public static final int dictionary_fragment_handwriting_result = 0x5f06000f;

        public static final int dictionary_fragment_main = 0x5f060010;

        public static final int dictionary_fragment_radicals_main = 0x5f060011;

        public static final int dictionary_fragment_radicals_result = 0x5f060012;

        public static final int dictionary_fragment_radicals_words_result = 0x5f060013;

        public static final int dictionary_fragment_voice_main = 0x5f060014;

        public static final int dictionary_fragment_word_detail = 0x5f060015;

        public static final int dictionary_fragment_word_group = 0x5f060016;

        public static final int dictionary_fragment_word_video = 0x5f060017;

        public static final int dictionary_guide_layout = 0x5f060018;

        public static final int dictionary_item_dictation_result = 0x5f060019;

        public static final int dictionary_item_general_word = 0x5f06001a;

        public static final int dictionary_item_grade = 0x5f06001b;

        public static final int dictionary_item_handwriting_result = 0x5f06001c;

        public static final int dictionary_item_lesson_result = 0x5f06001d;

        public static final int dictionary_item_radicals_item_word = 0x5f06001e;

        public static final int dictionary_item_radicals_main = 0x5f06001f;

        public static final int dictionary_item_radicals_words = 0x5f060020;

        public static final int dictionary_item_word_detail = 0x5f060021;

        public static final int dictionary_item_word_detail_title = 0x5f060022;

        public static final int dictionary_item_word_group = 0x5f060023;

        public static final int dictionary_item_word_video_detail = 0x5f060024;

        public static final int dictionary_learn_result = 0x5f060025;

        public static final int dictionary_learn_word_detail = 0x5f060026;

        public static final int dictionary_loading_words_empty = 0x5f060027;

        public static final int dictionary_loading_words_failed = 0x5f060028;

        public static final int dictionary_main_item = 0x5f060029;

        public static final int dictionary_main_title = 0x5f06002a;

        public static final int dictionary_newword_detail = 0x5f06002b;

        public static final int dictionary_newword_fragment = 0x5f06002c;

        public static final int dictionary_newword_item = 0x5f06002d;

        public static final int dictionary_no_lesson = 0x5f06002e;

        public static final int dictionary_no_word = 0x5f06002f;

        public static final int dictionary_open_vip = 0x5f060030;

        public static final int dictionary_pinyin = 0x5f060031;

        public static final int dictionary_switch_layout = 0x5f060032;

        public static final int dictionary_vip_layout = 0x5f060033;

        public static final int dictionary_word_detail_exit = 0x5f060034;

        public static final int dictionary_word_detail_more = 0x5f060035;

        public static final int dictionary_word_detail_one = 0x5f060036;

        public static final int dictionary_word_detail_three = 0x5f060037;

        public static final int dictionary_word_detail_two = 0x5f060038;

        public static final int dictionary_word_group_text = 0x5f060039;

        public static final int dictionary_word_item = 0x5f06003a;

        public static final int duer_icon_layout = 0x7f0b0038;

        public static final int duer_query_layout = 0x7f0b0039;

        public static final int flow_indication_layout = 0x7f0b0043;

        public static final int fragment_vip_guide_layout = 0x7f0b0049;

        public static final int light_blue_loading = 0x7f0b004c;

        public static final int load_end_layout = 0x7f0b004d;

        public static final int load_failed_layout = 0x7f0b004e;

        public static final int load_loading_layout = 0x7f0b004f;

        public static final int loading_empty = 0x7f0b0050;

        public static final int loading_failed = 0x7f0b0051;

        public static final int loading_failed_swipeback = 0x7f0b0052;

        public static final int loading_loading = 0x7f0b0053;

        public static final int loading_loading_swipeback = 0x7f0b0054;

        public static final int query_list_layout = 0x7f0b0069;

        public static final int skin_decorate_layout = 0x7f0b006e;

        public static final int time_control_remind_dialog = 0x7f0b0071;

        public static final int vip_common_left_deco = 0x7f0b007f;

        public static final int vip_open_up_prompt_layout = 0x7f0b0080;

        public static final int vip_privilege_layout = 0x7f0b0081;

        public static final int volume_layout = 0x7f0b0085;

        public static final int dic_loading_loading_swipeback = 2080768000;
        public static final int dic_vip_open_up_prompt_layout = 2080768001;
        public static final int dictionary_duer_icon_layout = 2080768011;
        public static final int dictionary_duer_query_layout = 2080768012;
        public static final int dictionary_indication_layout = 2080768029;
        public static final int dictionary_light_blue_loading = 2080768044;
        public static final int dictionary_loading_empty = 2080768045;
        public static final int dictionary_loading_failed = 2080768046;
        public static final int dictionary_loading_failed_swipeback = 2080768047;
        public static final int dictionary_loading_loading = 2080768048;
        public static final int dictionary_query_energy_layout = 2080768060;
        public static final int dictionary_query_list_layout = 2080768061;
        public static final int dictionary_vip_guide_layout = 2080768063;
        public static final int dictionary_volume_layout = 2080768065;
    }

    public static final class color {

        public static final int ad_background = 0x7f06001a;

        public static final int ad_wave_bg = 0x7f06001b;

        public static final int alpha_70_black = 0x7f06001c;

        public static final int alpha_80_black = 0x7f06001d;

        public static final int audio_list_text_hint = 0x7f06001e;

        public static final int black = 0x7f060023;

        public static final int black_self = 0x7f060024;

        public static final int chat_left_color = 0x7f060035;

        public static final int chat_left_deco = 0x7f060036;

        public static final int chat_right_color = 0x7f060037;

        public static final int chat_right_deco = 0x7f060038;

        public static final int color_33000000 = 0x7f060039;

        public static final int color_99000000 = 0x7f06003a;

        public static final int dark_background = 0x7f06003e;

        public static final int dictionary_color_transparent = 0x5f020000;

        public static final int dictionary_dictation_prepare_color = 0x5f020001;

        public static final int dictionary_dictation_score_color = 0x5f020002;

        public static final int dictionary_dictation_text_color = 0x5f020003;

        public static final int dictionary_dictation_word_color = 0x5f020004;

        public static final int dictionary_learn_result_color = 0x5f020005;

        public static final int dictionary_learn_status_color = 0x5f020006;

        public static final int dictionary_learned_color = 0x5f020007;

        public static final int dictionary_learning_color = 0x5f020008;

        public static final int dictionary_unlearn_color = 0x5f020009;

        public static final int dictionary_word_normal_bg = 0x5f02000a;

        public static final int dictionary_word_select_bg = 0x5f02000b;

        public static final int duer_table_bottom = 0x7f06004e;

        public static final int favorite_tab_normal_bg = 0x7f060052;

        public static final int favorite_tab_select_bg = 0x7f060053;

        public static final int grey_point_color = 0x7f060056;

        public static final int home_back_ground = 0x7f060059;

        public static final int home_color_transparent = 0x7f06005a;

        public static final int icon_shape_end = 0x7f06005b;

        public static final int icon_shape_start = 0x7f06005c;

        public static final int indicator_point_color = 0x7f06005d;

        public static final int indicator_select_point_color = 0x7f06005e;

        public static final int listen_shape_end = 0x7f06005f;

        public static final int listen_shape_start = 0x7f060060;

        public static final int login_pay_color = 0x7f060061;

        public static final int login_pay_split = 0x7f060062;

        public static final int main_background = 0x7f060063;

        public static final int music_des_color = 0x7f060070;

        public static final int music_title = 0x7f060071;

        public static final int query_back_ground = 0x7f06007e;

        public static final int query_color = 0x7f06007f;

        public static final int query_screen_color = 0x7f060080;

        public static final int query_state_color = 0x7f060081;

        public static final int red_point_color = 0x7f060082;

        public static final int splite_line = 0x7f06008b;

        public static final int tab_point_color = 0x7f060093;

        public static final int text_color_grey = 0x7f060095;

        public static final int text_color_white = 0x7f060097;

        public static final int tips_color = 0x7f060098;

        public static final int voice_text_gray = 0x7f06009d;

        public static final int voice_text_white = 0x7f06009e;

        public static final int white = 0x7f0600a2;

        public static final int dictionary_color_white = 2080505857;
    }

    public static final class dimen {

        public static final int dp_1 = 0x7f070082;

        public static final int dp_10 = 0x7f070083;

        public static final int dp_11 = 0x7f070084;

        public static final int dp_11_5 = 0x7f070085;

        public static final int dp_12 = 0x7f070086;

        public static final int dp_13 = 0x7f070087;

        public static final int dp_14 = 0x7f070088;

        public static final int dp_15 = 0x7f070089;

        public static final int dp_16 = 0x7f07008a;

        public static final int dp_17 = 0x7f07008b;

        public static final int dp_18 = 0x7f07008c;

        public static final int dp_19 = 0x7f07008d;

        public static final int dp_2 = 0x7f07008e;

        public static final int dp_20 = 0x7f07008f;

        public static final int dp_22 = 0x7f070090;

        public static final int dp_24 = 0x7f070091;

        public static final int dp_28 = 0x7f070092;

        public static final int dp_2_5 = 0x7f070093;

        public static final int dp_3 = 0x7f070094;

        public static final int dp_30 = 0x7f070095;

        public static final int dp_32 = 0x7f070096;

        public static final int dp_34 = 0x7f070097;

        public static final int dp_35 = 0x7f070098;

        public static final int dp_36 = 0x7f070099;

        public static final int dp_4 = 0x7f07009a;

        public static final int dp_40 = 0x7f07009b;

        public static final int dp_5 = 0x7f07009c;

        public static final int dp_6 = 0x7f07009d;

        public static final int dp_60 = 0x7f07009e;

        public static final int dp_7 = 0x7f07009f;

        public static final int dp_7_5 = 0x7f0700a0;

        public static final int dp_8 = 0x7f0700a1;

        public static final int dp_80 = 0x7f0700a2;

        public static final int dp_9 = 0x7f0700a3;

        public static final int du_icon_height = 0x7f0700a6;

        public static final int du_icon_width = 0x7f0700a7;

        public static final int du_layout_height = 0x7f0700a8;

        public static final int du_xiaoxun_drip_height = 0x7f0700a9;

        public static final int indicator_height_space = 0x7f0700be;

        public static final int dictionary_handwriting_vip_icon_height = 0x5f030000;

        public static final int dictionary_handwriting_vip_icon_width = 0x5f030001;

        public static final int dictionary_main_item__text_size = 0x5f030002;

        public static final int dictionary_main_item_height = 0x5f030003;

        public static final int dictionary_main_item_icon_height = 0x5f030004;

        public static final int dictionary_main_item_icon_width = 0x5f030005;

        public static final int dictionary_main_item_width = 0x5f030006;

        public static final int sp_10 = 0x7f0700d8;

        public static final int sp_11 = 0x7f0700d9;

        public static final int sp_12 = 0x7f0700da;

        public static final int sp_13 = 0x7f0700db;

        public static final int sp_14 = 0x7f0700dc;

        public static final int sp_15 = 0x7f0700dd;

        public static final int sp_16 = 0x7f0700de;

        public static final int sp_24 = 0x7f0700df;

        public static final int sp_32 = 0x7f0700e0;

        public static final int sp_52 = 0x7f0700e1;

        public static final int sp_7 = 0x7f0700e2;

        public static final int sp_8 = 0x7f0700e3;

        public static final int sp_9 = 0x7f0700e4;

    }

    public static final class id {

        public static final int align = 0x7f090020;

        public static final int auto = 0x7f090028;

        public static final int blue_loading_root = 0x7f090030;

        public static final int bold = 0x7f090031;

        public static final int bottom = 0x7f090032;

        public static final int bottom_to_top = 0x7f090034;

        public static final int btn_privilege_receive = 0x7f090037;

        public static final int btn_vip_open = 0x7f09003a;

        public static final int butt = 0x7f09003b;

        public static final int center = 0x7f09003e;

        public static final int center_horizontal = 0x7f09003f;

        public static final int center_vertical = 0x7f090040;

        public static final int clip_horizontal = 0x7f090045;

        public static final int clip_vertical = 0x7f090046;

        public static final int comment_icon = 0x7f090048;

        public static final int comment_layout = 0x7f090049;

        public static final int comment_title = 0x7f09004a;

        public static final int cv_camera = 0x5f050000;

        public static final int dictation_loading = 0x5f050001;

        public static final int dictation_next = 0x5f050002;

        public static final int dictation_play_pause = 0x5f050003;

        public static final int dictation_previous = 0x5f050004;

        public static final int dictation_progress_bar = 0x5f050005;

        public static final int dictation_result = 0x5f050006;

        public static final int dictation_result_recycler = 0x5f050007;

        public static final int dictation_result_word = 0x5f050008;

        public static final int dictation_score = 0x5f050009;

        public static final int dictation_score_bg = 0x5f05000a;

        public static final int dictation_score_match = 0x5f05000b;

        public static final int dictation_score_summary = 0x5f05000c;

        public static final int dictation_score_title = 0x5f05000d;

        public static final int dictation_tips = 0x5f05000e;

        public static final int dictation_volume = 0x5f05000f;

        public static final int dictation_word_name = 0x5f050010;

        public static final int dictation_word_prepare = 0x5f050011;

        public static final int dictation_word_root = 0x5f050012;

        public static final int dictionary_button_detail = 0x5f050013;

        public static final int dictionary_button_done = 0x5f050014;

        public static final int dictionary_dictation_item = 0x5f050015;

        public static final int dictionary_dictation_name = 0x5f050016;

        public static final int dictionary_dictation_score = 0x5f050017;

        public static final int dictionary_dictation_tab = 0x5f050018;

        public static final int dictionary_display_tab = 0x5f050019;

        public static final int dictionary_grade_recycler = 0x5f05001a;

        public static final int dictionary_grid_name = 0x5f05001b;

        public static final int dictionary_grid_pinyin = 0x5f05001c;

        public static final int dictionary_guide_root = 0x5f05001d;

        public static final int dictionary_guide_view = 0x5f05001e;

        public static final int dictionary_item_bg = 0x5f05001f;

        public static final int dictionary_item_icon = 0x5f050020;

        public static final int dictionary_item_name = 0x5f050021;

        public static final int dictionary_item_vip = 0x5f050022;

        public static final int dictionary_learn_result_recycler = 0x5f050023;

        public static final int dictionary_learn_result_report = 0x5f050024;

        public static final int dictionary_lesson_word = 0x5f050025;

        public static final int dictionary_loading = 0x5f050026;

        public static final int dictionary_new_word_item = 0x5f050027;

        public static final int dictionary_new_word_name = 0x5f050028;

        public static final int dictionary_new_word_status = 0x5f050029;

        public static final int dictionary_prepare_progress = 0x5f05002a;

        public static final int dictionary_recycler_view = 0x5f05002b;

        public static final int dictionary_result_button = 0x5f05002c;

        public static final int dictionary_result_done = 0x5f05002d;

        public static final int dictionary_score_number = 0x5f05002e;

        public static final int dictionary_setting_icon = 0x5f05002f;

        public static final int dictionary_setting_title = 0x5f050030;

        public static final int dictionary_submit = 0x5f050031;

        public static final int dictionary_vip_more = 0x5f050032;

        public static final int dictionary_vip_submit = 0x5f050033;

        public static final int dictionary_word_detail_name = 0x5f050034;

        public static final int dictionary_word_detail_volume = 0x5f050035;

        public static final int dictionary_word_grid = 0x5f050036;

        public static final int dictionary_words_loading = 0x5f050037;

        public static final int dictionary_words_recycler = 0x5f050038;

        public static final int divide_line_1 = 0x5f050039;

        public static final int divide_line_2 = 0x5f05003a;

        public static final int du_layout_click = 0x7f090060;

        public static final int duer_query_container = 0x7f090061;

        public static final int duer_query_title = 0x7f090062;

        public static final int end = 0x7f090066;

        public static final int expand = 0x7f090080;

        public static final int fill = 0x7f090086;

        public static final int fill_horizontal = 0x7f090087;

        public static final int fill_vertical = 0x7f090088;

        public static final int fl_handwriting = 0x5f05003b;

        public static final int float_btn_main = 0x7f09008e;

        public static final int float_btn_main_parent = 0x7f09008f;

        public static final int flow_layout = 0x5f05003c;

        public static final int get_vip_button = 0x5f05003d;

        public static final int grade_item_view = 0x5f05003e;

        public static final int grade_name = 0x5f05003f;

        public static final int group_word = 0x5f050040;

        public static final int horizontal = 0x7f0900a3;

        public static final int id_btn_cancel = 0x7f0900a7;

        public static final int id_btn_ok = 0x7f0900a8;

        public static final int id_footer_loading = 0x7f0900aa;

        public static final int id_ll_button = 0x7f0900ad;

        public static final int id_tv_PartialResult = 0x7f0900af;

        public static final int italic = 0x7f0900ba;

        public static final int italic_bold = 0x7f0900bb;

        public static final int iv_border_cover = 0x5f050041;

        public static final int iv_camera_prompt = 0x5f050042;

        public static final int iv_detail_more = 0x5f050043;

        public static final int iv_dictionary_searching = 0x5f050044;

        public static final int iv_favorite_empty = 0x5f050045;

        public static final int iv_handwriting_cancel = 0x5f050046;

        public static final int iv_handwriting_clear = 0x5f050047;

        public static final int iv_handwriting_sure = 0x5f050048;

        public static final int iv_loading_empty = 0x7f0900c0;

        public static final int iv_loading_failed = 0x5f050049;

        public static final int iv_photo_focus = 0x5f05004a;

        public static final int iv_photo_focus_border = 0x5f05004b;

        public static final int iv_radicals_words_item_more = 0x5f05004c;

        public static final int iv_remind_icon = 0x7f0900c7;

        public static final int iv_tts_play_five = 0x5f05004d;

        public static final int iv_tts_play_four = 0x5f05004e;

        public static final int iv_tts_play_one = 0x5f05004f;

        public static final int iv_tts_play_three = 0x5f050050;

        public static final int iv_tts_play_two = 0x5f050051;

        public static final int iv_video_bg = 0x5f050052;

        public static final int iv_video_duration = 0x5f050053;

        public static final int iv_video_play = 0x5f050054;

        public static final int iv_word_gif = 0x5f050055;

        public static final int iv_word_gif_logo = 0x5f050056;

        public static final int left = 0x7f0900ce;

        public static final int left_to_right = 0x7f0900cf;

        public static final int line = 0x7f0900d0;

        public static final int linear = 0x7f0900d3;

        public static final int listening_view = 0x7f0900d6;

        public static final int liveVideo_remind_title = 0x7f0900d7;

        public static final int ll_detail_more = 0x5f050057;

        public static final int ll_handwriting_cancel = 0x5f050058;

        public static final int ll_handwriting_refresh = 0x5f050059;

        public static final int ll_handwriting_sure = 0x5f05005a;

        public static final int ll_item_view = 0x5f05005b;

        public static final int ll_loading_full_root = 0x5f05005c;

        public static final int ll_loading_root = 0x7f0900da;

        public static final int ll_privilege_root = 0x7f0900dd;

        public static final int ll_radicals_words_item_more = 0x5f05005d;

        public static final int ll_remind_title = 0x7f0900de;

        public static final int ll_result_title = 0x5f05005e;

        public static final int ll_translate = 0x5f05005f;

        public static final int ll_volume_root = 0x7f0900e0;

        public static final int ll_word_group_root = 0x5f050060;

        public static final int ll_word_root = 0x5f050061;

        public static final int main_content = 0x7f0900e4;

        public static final int no_lesson_view = 0x5f050062;

        public static final int no_words = 0x5f050063;

        public static final int normal = 0x7f0900f5;

        public static final int open_vip_button = 0x5f050064;

        public static final int pinyin_root_layout = 0x5f050065;

        public static final int pv_handwriting = 0x5f050066;

        public static final int query_list_view = 0x7f090113;

        public static final int radial = 0x7f090114;

        public static final int rcv_general_word = 0x5f050067;

        public static final int rcv_handwriting_result = 0x5f050068;

        public static final int rcv_radicals = 0x5f050069;

        public static final int rcv_radicals_strokes = 0x5f05006a;

        public static final int rcv_radicals_words = 0x5f05006b;

        public static final int rcv_radicals_words_item = 0x5f05006c;

        public static final int rcv_word_detail = 0x5f05006d;

        public static final int rcv_word_more = 0x5f05006e;

        public static final int rcv_word_select = 0x5f05006f;

        public static final int red_point_icon = 0x7f090119;

        public static final int right = 0x7f09011a;

        public static final int right_to_left = 0x7f09011d;

        public static final int rl_dictionary_general_root = 0x5f050070;

        public static final int rl_dictionary_root = 0x5f050071;

        public static final int rl_flow_indication_root = 0x7f090120;

        public static final int rl_item_detail_title = 0x5f050072;

        public static final int rl_loading_empty = 0x7f090122;

        public static final int rl_loading_fail = 0x7f090123;

        public static final int rl_loading_words_empty = 0x5f050073;

        public static final int rl_loading_words_fail = 0x5f050074;

        public static final int rl_photo_focus = 0x5f050075;

        public static final int rl_pinyin_five = 0x5f050076;

        public static final int rl_pinyin_four = 0x5f050077;

        public static final int rl_pinyin_one = 0x5f050078;

        public static final int rl_pinyin_three = 0x5f050079;

        public static final int rl_pinyin_two = 0x5f05007a;

        public static final int rl_video_bg = 0x5f05007b;

        public static final int rl_vip_open_root = 0x7f090129;

        public static final int rl_word_group_title = 0x5f05007c;

        public static final int rl_word_item = 0x5f05007d;

        public static final int rl_word_video = 0x5f05007e;

        public static final int round = 0x7f09012b;

        public static final int sbl_word_select = 0x5f05007f;

        public static final int sbrl_loading_fail = 0x7f090130;

        public static final int sbrl_loading_root = 0x7f090131;

        public static final int shrink = 0x7f09014a;

        public static final int solid = 0x7f090152;

        public static final int solid_line = 0x7f090153;

        public static final int square = 0x7f09015a;

        public static final int start = 0x7f09015f;

        public static final int strike = 0x7f090161;

        public static final int sv_vip_open = 0x7f090167;

        public static final int sv_word_detail = 0x5f050080;

        public static final int sweep = 0x7f090168;

        public static final int switch_button = 0x5f050081;

        public static final int switch_text = 0x5f050082;

        public static final int top = 0x7f09017a;

        public static final int top_to_bottom = 0x7f09017c;

        public static final int tv_back_fragment_name = 0x5f050083;

        public static final int tv_dictionary_prompt = 0x5f050084;

        public static final int tv_eleven_fifteen = 0x5f050085;

        public static final int tv_fifteen_more = 0x5f050086;

        public static final int tv_flow_indication_content = 0x7f090191;

        public static final int tv_general_word_title = 0x5f050087;

        public static final int tv_handwriting_hint = 0x5f050088;

        public static final int tv_handwriting_result = 0x5f050089;

        public static final int tv_handwriting_result_name = 0x5f05008a;

        public static final int tv_item_detail_content = 0x5f05008b;

        public static final int tv_item_detail_title = 0x5f05008c;

        public static final int tv_item_name = 0x7f090192;

        public static final int tv_loading_failed = 0x7f090193;

        public static final int tv_loading_full_message = 0x5f05008d;

        public static final int tv_message = 0x7f090194;

        public static final int tv_other_four = 0x5f05008e;

        public static final int tv_other_one = 0x5f05008f;

        public static final int tv_other_three = 0x5f050090;

        public static final int tv_other_two = 0x5f050091;

        public static final int tv_pinyin_five = 0x5f050092;

        public static final int tv_pinyin_four = 0x5f050093;

        public static final int tv_pinyin_one = 0x5f050094;

        public static final int tv_pinyin_three = 0x5f050095;

        public static final int tv_pinyin_two = 0x5f050096;

        public static final int tv_privilege_content = 0x7f090198;

        public static final int tv_privilege_title = 0x7f090199;

        public static final int tv_query_one = 0x7f09019a;

        public static final int tv_query_three = 0x7f09019b;

        public static final int tv_query_two = 0x7f09019c;

        public static final int tv_radicals_item_word_name = 0x5f050097;

        public static final int tv_radicals_item_word_pinyin = 0x5f050098;

        public static final int tv_radicals_name = 0x5f050099;

        public static final int tv_radicals_strokes_title = 0x5f05009a;

        public static final int tv_radicals_title = 0x5f05009b;

        public static final int tv_radicals_words_item_title = 0x5f05009c;

        public static final int tv_remind_content = 0x7f09019d;

        public static final int tv_remind_prompt = 0x7f09019e;

        public static final int tv_six_ten = 0x5f05009d;

        public static final int tv_video_duration = 0x5f05009e;

        public static final int tv_vip_open_content = 0x7f0901a4;

        public static final int tv_vip_open_more = 0x7f0901a5;

        public static final int tv_vip_open_title = 0x7f0901a6;

        public static final int tv_vip_prompt = 0x5f05009f;

        public static final int tv_word_detail = 0x5f0500a0;

        public static final int tv_word_name = 0x5f0500a1;

        public static final int tv_word_one = 0x5f0500a2;

        public static final int tv_word_three = 0x5f0500a3;

        public static final int tv_word_two = 0x5f0500a4;

        public static final int tv_zero_five = 0x5f0500a5;

        public static final int underline = 0x7f0901a8;

        public static final int vertical = 0x7f0901ac;

        public static final int vip_light_view = 0x7f0901ae;

        public static final int vip_table_light_view = 0x7f0901b0;

        public static final int vip_table_view = 0x7f0901b1;

        public static final int voice_state_text = 0x7f0901b7;

        public static final int volume_container = 0x5f0500a6;

        public static final int volume_minus = 0x7f0901b8;

        public static final int volume_plus = 0x7f0901b9;

        public static final int volume_progress_bar = 0x7f0901ba;

        public static final int vpv_vip_guide = 0x7f0901bc;

        public static final int vs_video_inflate = 0x5f0500a7;

        public static final int wdtv_word_detail_title = 0x5f0500a8;

        public static final int word_group_name = 0x5f0500a9;

        public static final int word_group_next = 0x5f0500aa;

        public static final int word_group_recycler = 0x5f0500ab;

        public static final int word_group_speak = 0x5f0500ac;

        public static final int word_group_switch = 0x5f0500ad;

        public static final int energy_iv = 2080702525;
        public static final int energy_level_view = 2080702526;
        public static final int energy_num_tv = 2080702527;
        public static final int energy_rl = 2080702528;
        public static final int energy_view = 2080702529;
        public static final int rl_duer_query_root = 2080702589;
        public static final int tv_loading_empty = 2131296854;
    }

    public static final class string {

        public static final int assistant_need_permissions = 0x7f0e0023;

        public static final int btn_voice_listening = 0x7f0e0029;

        public static final int btn_voice_please_wait = 0x7f0e002a;

        public static final int btn_voice_retry = 0x7f0e002b;

        public static final int btn_voice_speak = 0x7f0e002c;

        public static final int btn_voice_stop = 0x7f0e002d;

        public static final int btn_voice_thinking = 0x7f0e002e;

        public static final int call_phone_permission = 0x7f0e002f;

        public static final int camera_permission = 0x7f0e0030;

        public static final int contact_permission = 0x7f0e0038;

        public static final int default_expand_hint = 0x7f0e003a;

        public static final int default_shrink_hint = 0x7f0e003b;

        public static final int dictionary_antonym = 0x5f070000;

        public static final int dictionary_back_to_camera = 0x5f070001;

        public static final int dictionary_back_to_finish = 0x5f070002;

        public static final int dictionary_back_to_handwriting = 0x5f070003;

        public static final int dictionary_back_to_radicals = 0x5f070004;

        public static final int dictionary_back_to_voice = 0x5f070005;

        public static final int dictionary_commonly_use = 0x5f070006;

        public static final int dictionary_definition = 0x5f070007;

        public static final int dictionary_dictation_last_word = 0x5f070008;

        public static final int dictionary_dictation_prepare = 0x5f070009;

        public static final int dictionary_dictation_result_done = 0x5f07000a;

        public static final int dictionary_dictation_result_summary = 0x5f07000b;

        public static final int dictionary_dictation_result_tile = 0x5f07000c;

        public static final int dictionary_dictation_score = 0x5f07000d;

        public static final int dictionary_dictation_score_match = 0x5f07000e;

        public static final int dictionary_dictation_words = 0x5f07000f;

        public static final int dictionary_essential_component_downloading = 0x5f070010;

        public static final int dictionary_goto_dictation = 0x5f070011;

        public static final int dictionary_handwriting_failed = 0x5f070012;

        public static final int dictionary_learn_word_done = 0x5f070013;

        public static final int dictionary_link_error = 0x5f070014;

        public static final int dictionary_need_write_word = 0x5f070015;

        public static final int dictionary_new_word = 0x5f070016;

        public static final int dictionary_no_dictation_words = 0x5f070017;

        public static final int dictionary_no_lesson_words = 0x5f070018;

        public static final int dictionary_no_space_left_for_essential = 0x5f070019;

        public static final int dictionary_open_vip = 0x5f07001a;

        public static final int dictionary_paintings_add = 0x5f07001b;

        public static final int dictionary_select_grade = 0x5f07001c;

        public static final int dictionary_select_radicals_strokes = 0x5f07001d;

        public static final int dictionary_story = 0x5f07001e;

        public static final int dictionary_stroke = 0x5f07001f;

        public static final int dictionary_synonym = 0x5f070020;

        public static final int dictionary_tips = 0x5f070021;

        public static final int dictionary_vip_more_information = 0x5f070022;

        public static final int dictionary_vip_prompt = 0x5f070023;

        public static final int dictionary_vip_submit = 0x5f070024;

        public static final int dictionary_vip_summary = 0x5f070025;

        public static final int dictionary_voice_search = 0x5f070026;

        public static final int dictionary_word_detail = 0x5f070027;

        public static final int dictionary_word_detail_failed = 0x5f070028;

        public static final int dictionary_word_detail_retry = 0x5f070029;

        public static final int dictionary_word_done = 0x5f07002a;

        public static final int dictionary_word_no_result = 0x5f07002b;

        public static final int dictionary_word_remind = 0x5f07002c;

        public static final int dictionary_word_touch_start = 0x5f07002d;

        public static final int dictionary_zaoju = 0x5f07002e;

        public static final int dictionary_zuci = 0x5f07002f;

        public static final int dripadapter_topview_tag = 0x7f0e003c;

        public static final int du_error0 = 0x7f0e003d;

        public static final int du_error1 = 0x7f0e003e;

        public static final int du_error10 = 0x7f0e003f;

        public static final int du_error11 = 0x7f0e0040;

        public static final int du_error12 = 0x7f0e0041;

        public static final int du_error13 = 0x7f0e0042;

        public static final int du_error2 = 0x7f0e0043;

        public static final int du_error3 = 0x7f0e0044;

        public static final int du_error4 = 0x7f0e0045;

        public static final int du_error5 = 0x7f0e0046;

        public static final int du_error6 = 0x7f0e0047;

        public static final int du_error7 = 0x7f0e0048;

        public static final int du_error8 = 0x7f0e0049;

        public static final int du_error9 = 0x7f0e004a;

        public static final int du_expand_hint = 0x7f0e004b;

        public static final int du_flow_indication_content = 0x7f0e004c;

        public static final int du_flow_indication_continue = 0x7f0e004d;

        public static final int du_vip_open = 0x7f0e004e;

        public static final int du_vip_open_up_cancel = 0x7f0e004f;

        public static final int du_vip_open_up_content = 0x7f0e0050;

        public static final int du_vip_open_up_ok = 0x7f0e0051;

        public static final int du_vip_open_up_prompt = 0x7f0e0052;

        public static final int load_fail = 0x7f0e0082;

        public static final int load_loading = 0x7f0e0083;

        public static final int load_no_more = 0x7f0e0084;

        public static final int loading = 0x7f0e0085;

        public static final int loading_failed = 0x7f0e0086;

        public static final int privilege_receive = 0x7f0e0098;

        public static final int privilege_vip_submit = 0x7f0e0099;

        public static final int recoder_permission = 0x7f0e009d;

        public static final int retry_connect_music = 0x7f0e009e;

        public static final int retry_loading = 0x7f0e009f;

        public static final int storage_permission = 0x7f0e00b5;

        public static final int user_alreadly_login = 0x7f0e00bf;

        public static final int user_no_account_list = 0x7f0e00c0;

        public static final int vip_open = 0x7f0e00c1;

        public static final int vip_open_more = 0x7f0e00c2;

        public static final int vip_summary = 0x7f0e00c3;

        public static final int voice_now_start = 0x7f0e00ca;

        public static final int voice_tips_title = 0x7f0e00cd;

        public static final int xiaodu_need_permissions = 0x7f0e00d6;

        public static final int dictionary_btn_voice_listening = 2080833542;
        public static final int dictionary_btn_voice_please_wait = 2080833543;
        public static final int dictionary_btn_voice_retry = 2080833544;
        public static final int dictionary_btn_voice_speak = 2080833545;
        public static final int dictionary_btn_voice_stop = 2080833546;
        public static final int dictionary_btn_voice_thinking = 2080833547;
        public static final int dictionary_du_error12 = 2080833558;
        public static final int dictionary_du_error13 = 2080833559;
        public static final int dictionary_du_error2 = 2080833560;
        public static final int dictionary_flow_indication_content = 2080833562;
        public static final int dictionary_flow_indication_continue = 2080833563;
        public static final int dictionary_privilege_receive = 2080833575;
        public static final int dictionary_privilege_vip_submit = 2080833576;
        public static final int dictionary_vip_open = 2080833584;
        public static final int dictionary_vip_open_up_cancel = 2080833585;
        public static final int dictionary_vip_open_up_content = 2080833586;
        public static final int dictionary_vip_open_up_ok = 2080833587;
        public static final int dictionary_vip_open_up_prompt = 2080833588;
        public static final int dictionary_voice_tips_title = 2080833593;
    }

    public static final class styleable {

        public static final int AlignTextView_align = 0;

        public static final int BaseCircleIndicator_ci_animator = 0;

        public static final int BaseCircleIndicator_ci_animator_reverse = 1;

        public static final int BaseCircleIndicator_ci_drawable = 2;

        public static final int BaseCircleIndicator_ci_drawable_unselected = 3;

        public static final int BaseCircleIndicator_ci_gravity = 4;

        public static final int BaseCircleIndicator_ci_height = 5;

        public static final int BaseCircleIndicator_ci_margin = 6;

        public static final int BaseCircleIndicator_ci_orientation = 7;

        public static final int BaseCircleIndicator_ci_width = 8;

        public static final int CircleProgressBar_drawBackgroundOutsideProgress = 0;

        public static final int CircleProgressBar_line_count = 1;

        public static final int CircleProgressBar_line_width = 2;

        public static final int CircleProgressBar_progress_background_color = 3;

        public static final int CircleProgressBar_progress_end_color = 4;

        public static final int CircleProgressBar_progress_shader = 5;

        public static final int CircleProgressBar_progress_start_color = 6;

        public static final int CircleProgressBar_progress_start_degree = 7;

        public static final int CircleProgressBar_progress_stroke_cap = 8;

        public static final int CircleProgressBar_progress_stroke_width = 9;

        public static final int CircleProgressBar_progress_text_color = 10;

        public static final int CircleProgressBar_progress_text_enable = 11;

        public static final int CircleProgressBar_progress_text_size = 12;

        public static final int CircleProgressBar_style = 13;

        public static final int CommentView_comment_color = 0;

        public static final int CommentView_comment_height = 1;

        public static final int CommentView_icon_res = 2;

        public static final int CommentView_icon_size = 3;

        public static final int CommentView_red_point = 4;

        public static final int CommentView_text_size = 5;

        public static final int CommentView_title_text = 6;

        public static final int FlowLayout_android_gravity = 0;

        public static final int FlowLayout_flChildSpacing = 1;

        public static final int FlowLayout_flChildSpacingForLastRow = 2;

        public static final int FlowLayout_flFlow = 3;

        public static final int FlowLayout_flMaxRows = 4;

        public static final int FlowLayout_flMinChildSpacing = 5;

        public static final int FlowLayout_flRowSpacing = 6;

        public static final int FlowLayout_flRowVerticalGravity = 7;

        public static final int FlowLayout_flRtl = 8;

        public static final int PagerMaskView_image = 0;

        public static final int PagerMaskView_text = 1;

        public static final int ScrollTextViewStyle_setAnimDuration = 0;

        public static final int ScrollTextViewStyle_setDirection = 1;

        public static final int ScrollTextViewStyle_setFlags = 2;

        public static final int ScrollTextViewStyle_setGravity = 3;

        public static final int ScrollTextViewStyle_setInterval = 4;

        public static final int ScrollTextViewStyle_setSingleLine = 5;

        public static final int ScrollTextViewStyle_setTextColor = 6;

        public static final int ScrollTextViewStyle_setTextSize = 7;

        public static final int ScrollTextViewStyle_setTypeface = 8;

        public static final int ShadowImageView_shadowColor = 0;

        public static final int ShadowImageView_shadowRound = 1;

        public static final int ShadowImageView_shadowSrc = 2;

        public static final int VisualizerView_baseHeight = 0;

        public static final int VisualizerView_firstPartColor = 1;

        public static final int VisualizerView_fourthPartColor = 2;

        public static final int VisualizerView_lineColor = 3;

        public static final int VisualizerView_lineIsSingleColor = 4;

        public static final int VisualizerView_lineWidth = 5;

        public static final int VisualizerView_secondPartColor = 6;

        public static final int VisualizerView_spaceNum = 7;

        public static final int VisualizerView_spaceWidth = 8;

        public static final int VisualizerView_thirdPartColor = 9;

        public static final int expandTool_etv_EllipsisHint = 0;

        public static final int expandTool_etv_EnableToggle = 1;

        public static final int expandTool_etv_GapToExpandHint = 2;

        public static final int expandTool_etv_GapToShrinkHint = 3;

        public static final int expandTool_etv_InitState = 4;

        public static final int expandTool_etv_MaxLinesOnShrink = 5;

        public static final int expandTool_etv_ToExpandHint = 6;

        public static final int expandTool_etv_ToExpandHintColor = 7;

        public static final int expandTool_etv_ToExpandHintColorBgPressed = 8;

        public static final int expandTool_etv_ToExpandHintShow = 9;

        public static final int expandTool_etv_ToShrinkHint = 10;

        public static final int expandTool_etv_ToShrinkHintColor = 11;

        public static final int expandTool_etv_ToShrinkHintColorBgPressed = 12;

        public static final int expandTool_etv_ToShrinkHintShow = 13;

        public static final int vipPrivilegeView_title = 0;

        public static final int vipPrivilegeView_vipContent = 1;

        public static final int vipPrivilegeView_vip_open_more = 2;

        public static final int vipPrivilegeView_vip_open_title = 3;

        public static final int[] AlignTextView = {0x7f040028};

        public static final int[] BaseCircleIndicator = {0x7f040067, 0x7f040068, 0x7f040069, 0x7f04006a, 0x7f04006b,
                0x7f04006c, 0x7f04006d, 0x7f04006e, 0x7f04006f};

        public static final int[] CircleProgressBar = {0x7f0400ad, 0x7f040156, 0x7f040157, 0x7f040193, 0x7f040194,
                0x7f040195, 0x7f040196, 0x7f040197, 0x7f040198, 0x7f040199, 0x7f04019a, 0x7f04019b, 0x7f04019c,
                0x7f0401e3};

        public static final int[] CommentView = {0x7f040081, 0x7f040082, 0x7f040104, 0x7f040105, 0x7f0401a5,
                0x7f040211, 0x7f040228};

        public static final int[] FlowLayout = {0x010100af, 0x7f0400df, 0x7f0400e0, 0x7f0400e1, 0x7f0400e2,
                0x7f0400e3, 0x7f0400e4, 0x7f0400e5, 0x7f0400e6};

        public static final int[] PagerMaskView = {0x7f040107, 0x7f040203};

        public static final int[] ScrollTextViewStyle = {0x7f0401bc, 0x7f0401bd, 0x7f0401be, 0x7f0401bf, 0x7f0401c0,
                0x7f0401c1, 0x7f0401c2, 0x7f0401c3, 0x7f0401c4};

        public static final int[] ShadowImageView = {0x7f0401c5, 0x7f0401c6, 0x7f0401c7};

        public static final int[] VisualizerView = {0x7f040040, 0x7f0400de, 0x7f0400f3, 0x7f040153, 0x7f040154,
                0x7f040155, 0x7f0401b8, 0x7f0401d2, 0x7f0401d3, 0x7f040214};

        public static final int[] expandTool = {0x7f0400ba, 0x7f0400bb, 0x7f0400bc, 0x7f0400bd, 0x7f0400be,
                0x7f0400bf, 0x7f0400c0, 0x7f0400c1, 0x7f0400c2, 0x7f0400c3, 0x7f0400c4, 0x7f0400c5, 0x7f0400c6,
                0x7f0400c7};

        public static final int[] vipPrivilegeView = {0x7f04021d, 0x7f04023c, 0x7f04023d, 0x7f04023e};

    }

}
