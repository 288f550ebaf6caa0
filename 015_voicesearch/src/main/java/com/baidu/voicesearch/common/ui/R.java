package com.baidu.voicesearch.common.ui;

public final class R
{
    public final static class styleable
    {
        public final static int AlignTextView_align = 0x00000000;

        public final static int BaseCircleIndicator_ci_animator = 0x00000000;
        public final static int BaseCircleIndicator_ci_animator_reverse = 0x00000001;
        public final static int BaseCircleIndicator_ci_drawable = 0x00000002;
        public final static int BaseCircleIndicator_ci_drawable_unselected = 0x00000003;
        public final static int BaseCircleIndicator_ci_gravity = 0x00000004;
        public final static int BaseCircleIndicator_ci_height = 0x00000005;
        public final static int BaseCircleIndicator_ci_margin = 0x00000006;
        public final static int BaseCircleIndicator_ci_orientation = 0x00000007;
        public final static int BaseCircleIndicator_ci_width = 0x00000008;

        public final static int CardView_android_minWidth = 0x00000000;
        public final static int CardView_android_minHeight = 0x00000001;
        public final static int CardView_cardBackgroundColor = 0x00000002;
        public final static int CardView_cardCornerRadius = 0x00000003;
        public final static int CardView_cardElevation = 0x00000004;
        public final static int CardView_cardMaxElevation = 0x00000005;
        public final static int CardView_cardPreventCornerOverlap = 0x00000006;
        public final static int CardView_cardUseCompatPadding = 0x00000007;
        public final static int CardView_contentPadding = 0x00000008;
        public final static int CardView_contentPaddingBottom = 0x00000009;
        public final static int CardView_contentPaddingLeft = 0x0000000a;
        public final static int CardView_contentPaddingRight = 0x0000000b;
        public final static int CardView_contentPaddingTop = 0x0000000c;

        public final static int CircleProgressBar_drawBackgroundOutsideProgress = 0x00000000;
        public final static int CircleProgressBar_line_count = 0x00000001;
        public final static int CircleProgressBar_line_width = 0x00000002;
        public final static int CircleProgressBar_progress_background_color = 0x00000003;
        public final static int CircleProgressBar_progress_end_color = 0x00000004;
        public final static int CircleProgressBar_progress_shader = 0x00000005;
        public final static int CircleProgressBar_progress_start_color = 0x00000006;
        public final static int CircleProgressBar_progress_start_degree = 0x00000007;
        public final static int CircleProgressBar_progress_stroke_cap = 0x00000008;
        public final static int CircleProgressBar_progress_stroke_width = 0x00000009;
        public final static int CircleProgressBar_progress_text_color = 0x0000000a;
        public final static int CircleProgressBar_progress_text_enable = 0x0000000b;
        public final static int CircleProgressBar_progress_text_size = 0x0000000c;
        public final static int CircleProgressBar_style = 0x0000000d;

        public final static int CommentView_comment_color = 0x00000000;
        public final static int CommentView_comment_height = 0x00000001;
        public final static int CommentView_icon_res = 0x00000002;
        public final static int CommentView_icon_size = 0x00000003;
        public final static int CommentView_red_point = 0x00000004;
        public final static int CommentView_text_size = 0x00000005;
        public final static int CommentView_title_text = 0x00000006;

        public final static int FlowLayout_android_gravity = 0x00000000;
        public final static int FlowLayout_flChildSpacing = 0x00000001;
        public final static int FlowLayout_flChildSpacingForLastRow = 0x00000002;
        public final static int FlowLayout_flFlow = 0x00000003;
        public final static int FlowLayout_flMaxRows = 0x00000004;
        public final static int FlowLayout_flMinChildSpacing = 0x00000005;
        public final static int FlowLayout_flRowSpacing = 0x00000006;
        public final static int FlowLayout_flRowVerticalGravity = 0x00000007;
        public final static int FlowLayout_flRtl = 0x00000008;

        public final static int PagerMaskView_image = 0x00000000;
        public final static int PagerMaskView_text = 0x00000001;

        public static final int ScrollTextViewStyle_setAnimDuration = 0x00000000;
        public static final int ScrollTextViewStyle_setDirection = 0x00000001;
        public static final int ScrollTextViewStyle_setFlags = 0x00000002;
        public static final int ScrollTextViewStyle_setGravity = 0x00000003;
        public static final int ScrollTextViewStyle_setInterval = 0x00000004;
        public static final int ScrollTextViewStyle_setSingleLine = 0x00000005;
        public static final int ScrollTextViewStyle_setTextColor = 0x00000006;
        public static final int ScrollTextViewStyle_setTextSize = 0x00000007;
        public static final int ScrollTextViewStyle_setTypeface = 0x00000008;

        public final static int ShadowImageView_shadowColor = 0x00000000;
        public final static int ShadowImageView_shadowRound = 0x00000001;
        public final static int ShadowImageView_shadowSrc = 0x00000002;

        public final static int VisualizerView_baseHeight = 0x00000000;
        public final static int VisualizerView_firstPartColor = 0x00000001;
        public final static int VisualizerView_fourthPartColor = 0x00000002;
        public final static int VisualizerView_lineColor = 0x00000003;
        public final static int VisualizerView_lineIsSingleColor = 0x00000004;
        public final static int VisualizerView_lineWidth = 0x00000005;
        public final static int VisualizerView_secondPartColor = 0x00000006;
        public final static int VisualizerView_spaceNum = 0x00000007;
        public final static int VisualizerView_spaceWidth = 0x00000008;
        public final static int VisualizerView_thirdPartColor = 0x00000009;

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

        public final static int vipPrivilegeView_title = 0x00000000;
        public final static int vipPrivilegeView_vipContent = 0x00000001;
        public final static int vipPrivilegeView_vip_open_more = 0x00000002;
        public final static int vipPrivilegeView_vip_open_title = 0x00000003;


        public final static int[] AlignTextView =
        {
                com.baidu.voicesearch.common.ui.R.attr.align
        };
        public final static int[] BaseCircleIndicator =
        {
                com.baidu.voicesearch.common.ui.R.attr.ci_animator,
                com.baidu.voicesearch.common.ui.R.attr.ci_animator_reverse,
                com.baidu.voicesearch.common.ui.R.attr.ci_drawable,
                com.baidu.voicesearch.common.ui.R.attr.ci_drawable_unselected,
                com.baidu.voicesearch.common.ui.R.attr.ci_gravity,
                com.baidu.voicesearch.common.ui.R.attr.ci_height,
                com.baidu.voicesearch.common.ui.R.attr.ci_margin,
                com.baidu.voicesearch.common.ui.R.attr.ci_orientation,
                com.baidu.voicesearch.common.ui.R.attr.ci_width
        };
        public final static int[] CardView =
        {
                16843071, 16843072, com.baidu.voicesearch.common.ui.R.attr.cardBackgroundColor,
                com.baidu.voicesearch.common.ui.R.attr.cardCornerRadius, com.baidu.voicesearch.common.ui.R.attr.cardElevation,
                com.baidu.voicesearch.common.ui.R.attr.cardMaxElevation, com.baidu.voicesearch.common.ui.R.attr.cardPreventCornerOverlap,
                com.baidu.voicesearch.common.ui.R.attr.cardUseCompatPadding, com.baidu.voicesearch.common.ui.R.attr.contentPadding,
                com.baidu.voicesearch.common.ui.R.attr.contentPaddingBottom, com.baidu.voicesearch.common.ui.R.attr.contentPaddingLeft,
                com.baidu.voicesearch.common.ui.R.attr.contentPaddingRight, com.baidu.voicesearch.common.ui.R.attr.contentPaddingTop
        };
        public final static int[] CircleProgressBar =
        {
                com.baidu.voicesearch.common.ui.R.attr.drawBackgroundOutsideProgress, com.baidu.voicesearch.common.ui.R.attr.line_count,
                com.baidu.voicesearch.common.ui.R.attr.line_width, com.baidu.voicesearch.common.ui.R.attr.progress_background_color,
                com.baidu.voicesearch.common.ui.R.attr.progress_end_color, com.baidu.voicesearch.common.ui.R.attr.progress_shader,
                com.baidu.voicesearch.common.ui.R.attr.progress_start_color, com.baidu.voicesearch.common.ui.R.attr.progress_start_degree,
                com.baidu.voicesearch.common.ui.R.attr.progress_stroke_cap, com.baidu.voicesearch.common.ui.R.attr.progress_stroke_width,
                com.baidu.voicesearch.common.ui.R.attr.progress_text_color, com.baidu.voicesearch.common.ui.R.attr.progress_text_enable,
                com.baidu.voicesearch.common.ui.R.attr.progress_text_size, com.baidu.voicesearch.common.ui.R.attr.style
        };
        public final static int[] CommentView =
        {
                com.baidu.voicesearch.common.ui.R.attr.comment_color,
                com.baidu.voicesearch.common.ui.R.attr.comment_height,
                com.baidu.voicesearch.common.ui.R.attr.icon_res,
                com.baidu.voicesearch.common.ui.R.attr.icon_size, com.baidu.voicesearch.common.ui.R.attr.red_point,
                com.baidu.voicesearch.common.ui.R.attr.text_size, com.baidu.voicesearch.common.ui.R.attr.title_text
        };
        public final static int[] FlowLayout =
        {
                android.R.attr.gravity,
                com.baidu.voicesearch.common.ui.R.attr.flChildSpacing,
                com.baidu.voicesearch.common.ui.R.attr.flChildSpacingForLastRow,
                com.baidu.voicesearch.common.ui.R.attr.flFlow,
                com.baidu.voicesearch.common.ui.R.attr.flMaxRows,
                com.baidu.voicesearch.common.ui.R.attr.flMinChildSpacing,
                com.baidu.voicesearch.common.ui.R.attr.flRowSpacing,
                com.baidu.voicesearch.common.ui.R.attr.flRowVerticalGravity,
                com.baidu.voicesearch.common.ui.R.attr.flRtl
        };
        public final static int[] PagerMaskView =
        {
                com.baidu.voicesearch.common.ui.R.attr.image, com.baidu.voicesearch.common.ui.R.attr.text
        };
        public final static int[] ScrollTextViewStyle =
        {
                com.baidu.voicesearch.common.ui.R.attr.setAnimDuration,
                com.baidu.voicesearch.common.ui.R.attr.setDirection,
                com.baidu.voicesearch.common.ui.R.attr.setFlags,
                com.baidu.voicesearch.common.ui.R.attr.setGravity,
                com.baidu.voicesearch.common.ui.R.attr.setInterval,
                com.baidu.voicesearch.common.ui.R.attr.setSingleLine,
                com.baidu.voicesearch.common.ui.R.attr.setTextColor,
                com.baidu.voicesearch.common.ui.R.attr.setTextSize,
                com.baidu.voicesearch.common.ui.R.attr.setTypeface
        };
        public final static int[] ShadowImageView =
        {
                com.baidu.voicesearch.common.ui.R.attr.shadowColor,
                com.baidu.voicesearch.common.ui.R.attr.shadowRound,
                com.baidu.voicesearch.common.ui.R.attr.shadowSrc
        };
        public final static int[] VisualizerView =
        {
                com.baidu.voicesearch.common.ui.R.attr.baseHeight,
                com.baidu.voicesearch.common.ui.R.attr.firstPartColor,
                com.baidu.voicesearch.common.ui.R.attr.fourthPartColor,
                com.baidu.voicesearch.common.ui.R.attr.lineColor,
                com.baidu.voicesearch.common.ui.R.attr.lineIsSingleColor,
                com.baidu.voicesearch.common.ui.R.attr.lineWidth,
                com.baidu.voicesearch.common.ui.R.attr.secondPartColor,
                com.baidu.voicesearch.common.ui.R.attr.spaceNum,
                com.baidu.voicesearch.common.ui.R.attr.spaceWidth,
                com.baidu.voicesearch.common.ui.R.attr.thirdPartColor
        };
        public final static int[] expandTool =
        {
                com.baidu.voicesearch.common.ui.R.attr.etv_EllipsisHint,
                com.baidu.voicesearch.common.ui.R.attr.etv_EnableToggle,
                com.baidu.voicesearch.common.ui.R.attr.etv_GapToExpandHint,
                com.baidu.voicesearch.common.ui.R.attr.etv_GapToShrinkHint,
                com.baidu.voicesearch.common.ui.R.attr.etv_InitState,
                com.baidu.voicesearch.common.ui.R.attr.etv_MaxLinesOnShrink,
                com.baidu.voicesearch.common.ui.R.attr.etv_ToExpandHint,
                com.baidu.voicesearch.common.ui.R.attr.etv_ToExpandHintColor,
                com.baidu.voicesearch.common.ui.R.attr.etv_ToExpandHintColorBgPressed,
                com.baidu.voicesearch.common.ui.R.attr.etv_ToExpandHintShow,
                com.baidu.voicesearch.common.ui.R.attr.etv_ToShrinkHint,
                com.baidu.voicesearch.common.ui.R.attr.etv_ToShrinkHintColor,
                com.baidu.voicesearch.common.ui.R.attr.etv_ToShrinkHintColorBgPressed,
                com.baidu.voicesearch.common.ui.R.attr.etv_ToShrinkHintShow
        };
        public final static int[] vipPrivilegeView =
        {
                com.baidu.voicesearch.common.ui.R.attr.title,
                com.baidu.voicesearch.common.ui.R.attr.vipContent,
                com.baidu.voicesearch.common.ui.R.attr.vip_open_more,
                com.baidu.voicesearch.common.ui.R.attr.vip_open_title
        };


    }

    public final static class string
    {
        public final static int assistant_need_permissions = 2131623971;

        public final static int btn_voice_listening = 2131623977;
        public final static int btn_voice_please_wait = 2131623978;
        public final static int btn_voice_retry = 2131623979;
        public final static int btn_voice_speak = 2131623980;
        public final static int btn_voice_stop = 2131623981;
        public final static int btn_voice_thinking = 2131623982;

        public final static int call_phone_permission = 2131623983;
        public final static int camera_permission = 2131623984;
        public final static int contact_permission = 2131623992;
        public final static int default_expand_hint = 2131623994;
        public final static int default_shrink_hint = 2131623995;
        public final static int dripadapter_topview_tag = 2131623996;
        public final static int du_error0 = 2131623997;
        public final static int du_error1 = 2131623998;
        public final static int du_error10 = 2131623999;
        public final static int du_error11 = 2131624000;
        public final static int du_error12 = 2131624001;
        public final static int du_error13 = 2131624002;
        public final static int du_error2 = 2131624003;
        public final static int du_error3 = 2131624004;
        public final static int du_error4 = 2131624005;
        public final static int du_error5 = 2131624006;
        public final static int du_error6 = 2131624007;
        public final static int du_error7 = 2131624008;
        public final static int du_error8 = 2131624009;
        public final static int du_error9 = 2131624010;
        public final static int du_expand_hint = 2131624011;
        public final static int du_flow_indication_content = 2131624012;
        public final static int du_flow_indication_continue = 2131624013;
        public final static int du_vip_open = 2131624014;
        public final static int du_vip_open_up_cancel = 2131624015;
        public final static int du_vip_open_up_content = 2131624016;
        public final static int du_vip_open_up_ok = 2131624017;
        public final static int du_vip_open_up_prompt = 2131624018;
        public final static int load_fail = 2131624066;
        public final static int load_loading = 2131624067;
        public final static int load_no_more = 2131624068;
        public final static int loading = 2131624069;
        public final static int loading_failed = 2131624070;
        public final static int privilege_receive = 2131624088;
        public final static int privilege_vip_submit = 2131624089;
        public final static int recoder_permission = 2131624093;
        public final static int retry_connect_music = 2131624094;
        public final static int retry_loading = 2131624095;
        public final static int storage_permission = 2131624117;
        public final static int user_alreadly_login = 2131624127;
        public final static int user_no_account_list = 2131624128;
        public final static int vip_open = 2131624129;
        public final static int vip_open_more = 2131624130;
        public final static int vip_summary = 2131624131;
        public final static int voice_now_start = 2131624138;
        public final static int voice_tips_title = 2131624141;
        public final static int xiaodu_need_permissions = 2131624150;
    }

    public final static class array
    {
        public final static int chatflow_inner_app_name = 2130903040;
    }

    public final static class integer
    {
        public final static int music_dance_time = 2131361803;
    }

    public final static class color
    {
        public final static int ad_background = 2131099674;
        public final static int ad_wave_bg = 2131099675;
        public final static int alpha_70_black = 2131099676;
        public final static int alpha_80_black = 2131099677;
        public final static int black = 2131099683;
        public final static int audio_list_text_hint = 2131099678;
        public final static int black_self = 2131099684;
        public final static int cardview_dark_background = 2131099697;
        public final static int cardview_light_background = 2131099698;
        public final static int cardview_shadow_end_color = 2131099699;
        public final static int cardview_shadow_start_color = 2131099700;
        public final static int chat_left_color = 2131099701;
        public final static int chat_left_deco = 2131099702;
        public final static int chat_right_color = 2131099703;
        public final static int chat_right_deco = 2131099704;
        public final static int color_33000000 = 2131099705;
        public final static int color_99000000 = 2131099706;
        public final static int dark_background = 2131099710;
        public final static int duer_table_bottom = 2131099726;
        public final static int favorite_tab_normal_bg = 2131099730;
        public final static int favorite_tab_select_bg = 2131099731;
        public final static int grey_point_color = 2131099734;
        public final static int home_back_ground = 2131099737;
        public final static int home_color_transparent = 2131099738;
        public final static int icon_shape_end = 2131099739;
        public final static int icon_shape_start = 2131099740;
        public final static int indicator_point_color = 2131099741;
        public final static int indicator_select_point_color = 2131099742;
        public final static int listen_shape_end = 2131099743;
        public final static int listen_shape_start = 2131099744;
        public final static int login_pay_color = 2131099745;
        public final static int login_pay_split = 2131099746;
        public final static int main_background = 2131099747;
        public final static int music_des_color = 2131099760;
        public final static int music_title = 2131099761;
        public final static int query_back_ground = 2131099774;
        public final static int query_color = 2131099775;
        public final static int query_screen_color = 2131099776;
        public final static int query_state_color = 2131099777;
        public final static int red_point_color = 2131099778;
        public final static int splite_line = 2131099787;
        public final static int tab_point_color = 2131099795;
        public final static int text_color_grey = 2131099797;
        public final static int text_color_white = 2131099799;
        public final static int tips_color = 2131099800;
        public final static int voice_text_gray = 2131099805;
        public final static int voice_text_white = 2131099806;
        public final static int white = 2131099810;

    }

    public final static class dimen
    {
        public final static int cardview_compat_inset_shadow = 2131165260;
        public final static int cardview_default_elevation = 2131165261;
        public final static int cardview_default_radius = 2131165262;
        public final static int dp_1 = 2131165314;
        public final static int dp_10 = 2131165315;
        public final static int dp_11 = 2131165316;
        public final static int dp_11_5 = 2131165317;
        public final static int dp_12 = 2131165318;
        public final static int dp_13 = 2131165319;
        public final static int dp_14 = 2131165320;
        public final static int dp_15 = 2131165321;
        public final static int dp_16 = 2131165322;
        public final static int dp_17 = 2131165323;
        public final static int dp_18 = 2131165324;
        public final static int dp_19 = 2131165325;
        public final static int dp_2 = 2131165326;
        public final static int dp_20 = 2131165327;
        public final static int dp_22 = 2131165328;
        public final static int dp_24 = 2131165329;
        public final static int dp_28 = 2131165330;
        public final static int dp_2_5 = 2131165331;
        public final static int dp_3 = 2131165332;
        public final static int dp_30 = 2131165333;
        public final static int dp_32 = 2131165334;
        public final static int dp_34 = 2131165335;
        public final static int dp_35 = 2131165336;
        public final static int dp_36 = 2131165337;
        public final static int dp_4 = 2131165338;
        public final static int dp_40 = 2131165339;
        public final static int dp_5 = 2131165340;
        public final static int dp_6 = 2131165341;
        public final static int dp_60 = 2131165342;
        public final static int dp_7 = 2131165343;
        public final static int dp_7_5 = 2131165344;
        public final static int dp_8 = 2131165345;
        public final static int dp_80 = 2131165346;
        public final static int dp_9 = 2131165347;
        public final static int du_icon_height = 2131165350;
        public final static int du_icon_width = 2131165351;
        public final static int du_layout_height = 2131165352;
        public final static int du_xiaoxun_drip_height = 2131165353;
        public final static int indicator_height_space = 2131165374;
        public final static int sp_10 = 2131165400;
        public final static int sp_11 = 2131165401;
        public final static int sp_12 = 2131165402;
        public final static int sp_13 = 2131165403;
        public final static int sp_14 = 2131165404;
        public final static int sp_15 = 2131165405;
        public final static int sp_16 = 2131165406;
        public final static int sp_24 = 2131165407;
        public final static int sp_32 = 2131165408;
        public final static int sp_52 = 2131165409;
        public final static int sp_7 = 2131165410;
        public final static int sp_8 = 2131165411;
        public final static int sp_9 = 2131165412;
    }

    public final static class attr
    {
        public final static int align = 2130968616;

        public final static int ci_animator = 2130968679;

        public final static int ci_animator_reverse = 2130968680;
        public final static int ci_drawable = 2130968681;
        public final static int ci_drawable_unselected = 2130968682;

        public final static int ci_gravity = 2130968683;
        public final static int ci_height = 2130968684;

        public final static int ci_margin = 2130968685;
        public final static int ci_orientation = 2130968686;

        public final static int ci_width = 2130968687;

        public final static int cardBackgroundColor = 2130968663;
        public final static int cardCornerRadius = 2130968664;
        public final static int cardElevation = 2130968665;
        public final static int cardMaxElevation = 2130968666;
        public final static int cardPreventCornerOverlap = 2130968667;
        public final static int cardUseCompatPadding = 2130968668;
        public final static int contentPadding = 2130968718;
        public final static int contentPaddingBottom = 2130968719;
        public final static int contentPaddingLeft = 2130968720;
        public final static int contentPaddingRight = 2130968721;
        public final static int contentPaddingTop = 2130968722;
        public final static int drawBackgroundOutsideProgress = 2130968749;
        public final static int line_count = 2130968918;
        public final static int line_width = 2130968919;
        public final static int progress_background_color = 2130968979;
        public final static int progress_end_color = 2130968980;
        public final static int progress_shader = 2130968981;
        public final static int progress_start_color = 2130968982;
        public final static int progress_start_degree = 2130968983;
        public final static int progress_stroke_cap = 2130968984;
        public final static int progress_stroke_width = 2130968985;
        public final static int progress_text_color = 2130968986;
        public final static int progress_text_enable = 2130968987;
        public final static int progress_text_size = 2130968988;

        public final static int style = 2130969059;
        public final static int comment_color = 2130968705;
        public final static int comment_height = 2130968706;
        public final static int icon_res = 2130968836;
        public final static int icon_size = 2130968837;
        public final static int red_point = 2130968997;
        public final static int text_size = 2130969105;
        public final static int title_text = 2130969128;


        public final static int flChildSpacing = 2130968799;

        public final static int flChildSpacingForLastRow = 2130968800;
        public final static int flFlow = 2130968801;
        public final static int flMaxRows = 2130968802;

        public final static int flMinChildSpacing = 2130968803;
        public final static int flRowSpacing = 2130968804;
        public final static int flRowVerticalGravity = 2130968805;
        public final static int flRtl = 2130968806;
        public final static int image = 2130968839;
        public final static int text = 2130969091;
        public final static int setAnimDuration = 2130969020;
        public final static int setDirection = 2130969021;
        public final static int setFlags = 2130969022;
        public final static int setGravity = 2130969023;
        public final static int setInterval = 2130969024;
        public final static int setSingleLine = 2130969025;
        public final static int setTextColor = 2130969026;
        public final static int setTextSize = 2130969027;
        public final static int setTypeface = 2130969028;
        public final static int shadowColor = 2130969029;
        public final static int shadowRound = 2130969030;
        public final static int shadowSrc = 2130969031;
        public final static int baseHeight = 2130968640;

        public final static int firstPartColor = 2130968798;
        public final static int fourthPartColor = 2130968819;
        public final static int lineColor = 2130968915;

        public final static int lineIsSingleColor = 2130968916;
        public final static int lineWidth = 2130968917;
        public final static int secondPartColor = 2130969016;
        public final static int spaceNum = 2130969042;
        public final static int spaceWidth = 2130969043;
        public final static int thirdPartColor = 2130969108;

        public static final int cardViewStyle = 2130968669;
        public static final int etv_EllipsisHint = 2130968762;
        public static final int etv_EnableToggle = 2130968763;
        public static final int etv_GapToExpandHint = 2130968764;
        public static final int etv_GapToShrinkHint = 2130968765;
        public static final int etv_InitState = 2130968766;
        public static final int etv_MaxLinesOnShrink = 2130968767;
        public static final int etv_ToExpandHint = 2130968768;
        public static final int etv_ToExpandHintColor = 2130968769;
        public static final int etv_ToExpandHintColorBgPressed = 2130968770;
        public static final int etv_ToExpandHintShow = 2130968771;
        public static final int etv_ToShrinkHint = 2130968772;
        public static final int etv_ToShrinkHintColor = 2130968773;
        public static final int etv_ToShrinkHintColorBgPressed = 2130968774;
        public static final int etv_ToShrinkHintShow = 2130968775;
        public final static int queryTextColor = 2130968991;
        public final static int queryTipsColor = 2130968992;
        public final static int chatLeftBackground = 2130968671;
        public final static int chatLeftColor = 2130968672;
        public final static int chatLeftDecorate = 2130968673;
        public final static int chatRightBackground = 2130968674;
        public final static int chatRightColor = 2130968675;
        public final static int chatRightDecorate = 2130968676;
        public final static int title = 2130969117;
        public final static int vipContent = 2130969148;
        public final static int vip_open_more = 2130969149;
        public final static int vip_open_title = 2130969150;
        public final static int speakScreenColor = 2130969045;
        public final static int mainBackground = 2130968933;
    }

    public final static class drawable
    {
        public final static int blue_tts_speak_one = 2131230820;
        public final static int blue_tts_speak_three = 2131230821;
        public final static int blue_tts_speak_two = 2131230822;
        public final static int blue_tts_speaking = 2131230823;
        public final static int blue_tts_stop = 2131230824;
        public final static int chat_left = 2131230835;
        public final static int chat_right = 2131230836;
        public final static int comment_item_bg = 2131230841;
        public final static int comment_point = 2131230842;
        public final static int custom_progress = 2131230843;
        public final static int default_trans_shape = 2131230844;
        public final static int default_white_radius = 2131230845;
        public final static int du_preview_icon = 2131230861;
        public final static int duer_bg_mask = 2131230862;
        public final static int duer_light_shape = 2131230863;
        public final static int duer_table_bottom = 2131230864;
        public final static int flow_indication_cancel_bg = 2131230898;
        public final static int flow_indication_sure_bg = 2131230899;
        public final static int grey_radius = 2131230900;
        public final static int home_back_frame = 2131230920;
        public final static int home_background_dec = 2131230922;
        public final static int home_duermask_dec = 2131230924;
        public final static int home_left_dec = 2131230925;
        public final static int home_mask_dec = 2131230926;
        public final static int home_middle_dec = 2131230927;
        public final static int home_music_back_ground = 2131230928;
        public final static int home_red_point_radius = 2131230930;
        public final static int home_right_dec = 2131230931;
        public final static int home_top_tab = 2131230932;
        public final static int ic_dumi_icon = 2131230936;
        public final static int icon_shape_gradient = 2131230944;
        public final static int light_blue_progress = 2131230947;
        public final static int listening_shape_gradient = 2131230948;
        public final static int loading_empty = 2131230950;
        public final static int loading_error = 2131230951;
        public final static int loading_failed = 2131230952;
        public final static int loading_shape = 2131230953;
        public final static int music_back_ground = 2131231000;
        public final static int music_play_ico = 2131231001;
        public final static int normal_background = 2131231003;
        public final static int photo_focus = 2131231025;
        public final static int photo_focus_border = 2131231026;
        public final static int privilege_receive_bg = 2131231027;
        public final static int red_point_radius = 2131231029;
        public final static int remind_dialog_shape = 2131231030;
        public final static int remind_title_circle_bg = 2131231031;
        public final static int scrollbar_vertical_thumb = 2131231038;
        public final static int splash_ic_back = 2131231040;
        public final static int time_control_remind_duer = 2131231041;
        public final static int tts_speaking = 2131231053;
        public final static int tts_speaking_one = 2131231054;
        public final static int tts_speaking_three = 2131231055;
        public final static int tts_speaking_two = 2131231056;
        public final static int tts_stop = 2131231057;
        public final static int user_buy_nothing = 2131231059;
        public final static int vip_duer_light_five = 2131231089;
        public final static int vip_duer_light_four = 2131231090;
        public final static int vip_duer_light_one = 2131231091;
        public final static int vip_duer_light_three = 2131231092;
        public final static int vip_duer_light_two = 2131231093;
        public final static int vip_light_anima = 2131231094;
        public final static int vip_open_up_cancel_btn = 2131231095;
        public final static int vip_open_up_sure_btn = 2131231096;
        public final static int volume_minus = 2131231097;
        public final static int volume_plus = 2131231098;
        public final static int volume_progress = 2131231099;
        public final static int volume_shape = 2131231100;

        public final static int volume_thumb = 2131231101;
        public final static int window_back_ground = 2131231102;
    }

    public final static class style
    {
        public final static int Base_CardView = 2131689483;

        public final static int BaseTheme = 2131689637;
        public final static int CardView = 2131689638;
        public final static int CardView_Dark = 2131689639;
        public final static int CardView_Light = 2131689640;
        public final static int CustomProgressDialog = 2131689641;
        public final static int DarkAppTheme = 2131689642;
        public final static int PopWindowTheme = 2131689663;
        public final static int TimeControlRemindDialog = 2131689780;
    }

    public final static class layout
    {
        public static final int activity_main = 2131427355;

        public final static int comment_item_layout = 2131427363;
        public final static int dialog_progress = 2131427379;
        public final static int duer_icon_layout = 2131427384;
        public final static int duer_query_layout = 2131427385;
        public final static int flow_indication_layout = 2131427395;
        public final static int fragment_vip_guide_layout = 2131427401;
        public final static int light_blue_loading = 2131427404;
        public final static int load_end_layout = 2131427405;
        public final static int load_failed_layout = 2131427406;
        public final static int load_loading_layout = 2131427407;
        public final static int loading_empty = 2131427408;
        public final static int loading_failed = 2131427409;
        public final static int loading_failed_swipeback = 2131427410;
        public final static int loading_loading = 2131427411;
        public final static int loading_loading_swipeback = 2131427412;
        public final static int query_list_layout = 2131427433;
        public final static int skin_decorate_layout = 2131427438;
        public final static int time_control_remind_dialog = 2131427441;
        public static final int vip_common_left_deco = 2131427455;
        public static final int vip_open_up_prompt_layout = 2131427456;
        public static final int vip_privilege_layout = 2131427457;
        public static final int volume_layout = 2131427461;
    }

    public final static class anim
    {
        public static final int anim_bottom_in = 2130771980;
        public static final int anim_bottom_out = 2130771981;
        public static final int anim_left_in = 2130771982;
        public static final int anim_left_out = 2130771983;
        public static final int anim_right_in = 2130771984;
        public static final int anim_right_out = 2130771985;
        public static final int anim_top_in = 2130771986;
        public static final int anim_top_out = 2130771987;
        public static final int scale_with_alpha = 2130771992;
        public static final int slide_right_in = 2130771995;
    }

    public final static class id
    {
        public static final int align = 2131296288;
        public static final int auto = 2131296296;
        public static final int blue_loading_root = 2131296304;
        public static final int bold = 2131296305;
        public static final int bottom = 2131296306;
        public static final int bottom_to_top = 2131296308;
        public static final int btn_privilege_receive = 2131296311;
        public static final int btn_vip_open = 2131296314;
        public static final int butt = 2131296315;
        public final static int center = 2131296318;
        public final static int comment_icon = 2131296328;
        public final static int comment_layout = 2131296329;
        public final static int comment_title = 2131296330;
        public static final int du_layout_click = 2131296352;
        public final static int duer_query_container = 2131296353;
        public final static int duer_query_title = 2131296354;
        public static final int end = 2131296358;
        public static final int expand = 2131296384;
        public static final int fill = 2131296390;
        public final static int float_btn_main = 2131296398;
        public final static int float_btn_main_parent = 2131296399;
        public static final int horizontal = 2131296419;
        public static final int id_btn_cancel = 2131296423;
        public static final int id_btn_ok = 2131296424;
        public final static int id_footer_loading = 2131296426;
        public static final int id_ll_button = 2131296429;
        public final static int id_tv_PartialResult = 2131296431;
        public static final int italic = 2131296442;
        public static final int italic_bold = 2131296443;
        public static final int iv_loading_empty = 2131296448;
        public static final int iv_remind_icon = 2131296455;
        public final static int left = 2131296462;
        public final static int left_to_right = 2131296463;
        public final static int line = 2131296464;
        public static final int linear = 2131296467;
        public final static int listening_view = 2131296470;
        public static final int liveVideo_remind_title = 2131296471;
        public final static int ll_loading_root = 2131296474;
        public static final int ll_privilege_root = 2131296477;
        public final static int ll_remind_title = 2131296478;
        public final static int ll_volume_root = 2131296480;
        public static final int main_content = 2131296484;
        public final static int normal = 2131296501;
        public static final int query_list_view = 2131296531;
        public static final int radial = 2131296532;
        public final static int red_point_icon = 2131296537;
        public final static int right = 2131296538;
        public final static int right_to_left = 2131296541;
        public static final int rl_flow_indication_root = 2131296544;
        public static final int rl_loading_empty = 2131296546;
        public static final int rl_loading_fail = 2131296547;
        public final static int rl_vip_open_root = 2131296553;
        public final static int round = 2131296555;
        public final static int sbrl_loading_fail = 2131296560;
        public final static int sbrl_loading_root = 2131296561;
        public static final int shrink = 2131296586;
        public final static int solid = 2131296594;
        public static final int solid_line = 2131296595;
        public static final int square = 2131296602;
        public final static int start = 2131296607;
        public static final int strike = 2131296609;
        public final static int sv_vip_open = 2131296615;
        public static final int sweep = 2131296616;
        public final static int title = 2131296630;
        public static final int top = 2131296634;
        public static final int top_to_bottom = 2131296636;
        public static final int tv_flow_indication_content = 2131296657;
        public static final int tv_loading_failed = 2131296659;
        public static final int tv_message = 2131296660;
        public final static int tv_privilege_content = 2131296664;
        public final static int tv_privilege_title = 2131296665;
        public static final int tv_query_one = 2131296666;
        public static final int tv_query_three = 2131296667;
        public static final int tv_query_two = 2131296668;
        public static final int tv_remind_content = 2131296669;
        public final static int tv_remind_prompt = 2131296670;
        public static final int tv_vip_open_content = 2131296676;
        public static final int tv_vip_open_more = 2131296677;
        public static final int tv_vip_open_title = 2131296678;
        public final static int underline = 2131296680;
        public static final int vertical = 2131296684;
        public final static int vip_light_view = 2131296686;
        public static final int vip_table_light_view = 2131296688;
        public static final int vip_table_view = 2131296689;
        public final static int voice_state_text = 2131296695;
        public static final int volume_minus = 2131296696;
        public final static int volume_plus = 2131296697;
        public final static int volume_progress_bar = 2131296698;
        public final static int vpv_vip_guide = 2131296700;

    }
}
