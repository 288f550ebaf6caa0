package com.baidu.voicesearch.camera;

public final class R {
    public R() {
    }

    public static final class attr {
        public static final int coordinatorLayoutStyle = 2130968726;
        public static final int font = 2130968808;
        public static final int fontProviderAuthority = 2130968810;
        public static final int fontProviderCerts = 2130968811;
        public static final int fontProviderFetchStrategy = 2130968812;
        public static final int fontProviderFetchTimeout = 2130968813;
        public static final int fontProviderPackage = 2130968814;
        public static final int fontProviderQuery = 2130968815;
        public static final int fontStyle = 2130968816;
        public static final int fontWeight = 2130968817;
        public static final int keylines = 2130968852;
        public static final int layout_anchor = 2130968855;
        public static final int layout_anchorGravity = 2130968856;
        public static final int layout_behavior = 2130968857;
        public static final int layout_dodgeInsetEdges = 2130968901;
        public static final int layout_insetEdge = 2130968910;
        public static final int layout_keyline = 2130968911;
        public static final int statusBarBackground = 2130969056;

        public attr() {
        }
    }

    public static final class id {
        public static final int action0 = 2131296263;
        public static final int action_container = 2131296271;
        public static final int action_divider = 2131296273;
        public static final int action_image = 2131296274;
        public static final int action_text = 2131296280;
        public static final int actions = 2131296281;
        public static final int async = 2131296295;
        public static final int auto = 2131296296;
        public static final int blocking = 2131296303;
        public static final int bottom = 2131296306;
        public static final int cancel_action = 2131296317;
        public static final int chronometer = 2131296324;
        public static final int end = 2131296358;
        public static final int end_padder = 2131296359;
        public static final int forever = 2131296400;
        public static final int icon = 2131296420;
        public static final int icon_group = 2131296421;
        public static final int info = 2131296440;
        public static final int italic = 2131296442;
        public static final int left = 2131296462;
        public static final int line1 = 2131296465;
        public static final int line3 = 2131296466;
        public static final int media_actions = 2131296486;
        public static final int none = 2131296500;
        public static final int normal = 2131296501;
        public static final int notification_background = 2131296502;
        public static final int notification_main_column = 2131296503;
        public static final int notification_main_column_container = 2131296504;
        public static final int right = 2131296538;
        public static final int right_icon = 2131296539;
        public static final int right_side = 2131296540;
        public static final int start = 2131296607;
        public static final int status_bar_latest_event_content = 2131296608;
        public static final int tag_transition_group = 2131296618;
        public static final int text = 2131296619;
        public static final int text2 = 2131296620;
        public static final int time = 2131296629;
        public static final int title = 2131296630;
        public static final int top = 2131296634;

        public id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361797;
        public static final int status_bar_notification_info_maxnum = 2131361805;

        public integer() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131689726;
        public static final int TextAppearance_Compat_Notification_Info = 2131689727;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131689728;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131689729;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131689730;
        public static final int TextAppearance_Compat_Notification_Media = 2131689731;
        public static final int TextAppearance_Compat_Notification_Time = 2131689732;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131689733;
        public static final int TextAppearance_Compat_Notification_Title = 2131689734;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131689735;
        public static final int Widget_Compat_NotificationActionContainer = 2131689855;
        public static final int Widget_Compat_NotificationActionText = 2131689856;
        public static final int Widget_Support_CoordinatorLayout = 2131689868;

        public style() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131624116;

        public string() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099763;
        public static final int notification_icon_bg_color = 2131099764;
        public static final int notification_material_background_media_default_color = 2131099765;
        public static final int primary_text_default_material_dark = 2131099770;
        public static final int ripple_material_light = 2131099780;
        public static final int secondary_text_default_material_dark = 2131099781;
        public static final int secondary_text_default_material_light = 2131099782;

        public color() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;

        public bool() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165263;
        public static final int compat_button_inset_vertical_material = 2131165264;
        public static final int compat_button_padding_horizontal_material = 2131165265;
        public static final int compat_button_padding_vertical_material = 2131165266;
        public static final int compat_control_corner_material = 2131165267;
        public static final int notification_action_icon_size = 2131165379;
        public static final int notification_action_text_size = 2131165380;
        public static final int notification_big_circle_margin = 2131165381;
        public static final int notification_content_margin_start = 2131165382;
        public static final int notification_large_icon_height = 2131165383;
        public static final int notification_large_icon_width = 2131165384;
        public static final int notification_main_column_padding_top = 2131165385;
        public static final int notification_media_narrow_margin = 2131165386;
        public static final int notification_right_icon_size = 2131165387;
        public static final int notification_right_side_padding_top = 2131165388;
        public static final int notification_small_icon_background_padding = 2131165389;
        public static final int notification_small_icon_size_as_large = 2131165390;
        public static final int notification_subtext_size = 2131165391;
        public static final int notification_top_pad = 2131165392;
        public static final int notification_top_pad_large_text = 2131165393;

        public dimen() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131231004;
        public static final int notification_bg = 2131231005;
        public static final int notification_bg_low = 2131231006;
        public static final int notification_bg_low_normal = 2131231007;
        public static final int notification_bg_low_pressed = 2131231008;
        public static final int notification_bg_normal = 2131231009;
        public static final int notification_bg_normal_pressed = 2131231010;
        public static final int notification_icon_background = 2131231011;
        public static final int notification_template_icon_bg = 2131231018;
        public static final int notification_template_icon_low_bg = 2131231019;
        public static final int notification_tile_bg = 2131231020;
        public static final int notify_panel_notification_icon_bg = 2131231022;

        public drawable() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131427416;
        public static final int notification_action_tombstone = 2131427417;
        public static final int notification_media_action = 2131427418;
        public static final int notification_media_cancel_action = 2131427419;
        public static final int notification_template_big_media = 2131427421;
        public static final int notification_template_big_media_custom = 2131427422;
        public static final int notification_template_big_media_narrow = 2131427423;
        public static final int notification_template_big_media_narrow_custom = 2131427424;
        public static final int notification_template_custom_big = 2131427425;
        public static final int notification_template_icon_group = 2131427426;
        public static final int notification_template_lines_media = 2131427427;
        public static final int notification_template_media = 2131427428;
        public static final int notification_template_media_custom = 2131427429;
        public static final int notification_template_part_chronometer = 2131427430;
        public static final int notification_template_part_time = 2131427431;

        public layout() {
        }
    }

    public static final class styleable {
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int[] CoordinatorLayout = new int[]{2130968852, 2130969056};
        public static final int[] CoordinatorLayout_Layout = new int[]{16842931, 2130968855, 2130968856, 2130968857, 2130968901, 2130968910, 2130968911};
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int[] FontFamily = new int[]{2130968810, 2130968811, 2130968812, 2130968813, 2130968814, 2130968815};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 2130968808, 2130968816, 2130968817};

        public styleable() {
        }
    }
}
