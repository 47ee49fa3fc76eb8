/*
 * Holds integer resource identifiers for attributes, colors, dimensions, drawables, view ids,
 * integers, layouts, strings and styles, each kind in its own nested holder class, and in
 * styleable adds int arrays of attribute ids with index constants into them. No code runs. Callers
 * only read the static fields. The fields are not final, so they are not compile-time constants,
 * and every use reads the current field value instead of having the number copied into the calling
 * class.
 */
package com.renrafen.lib.statistical.thinkingdata;

public final class R_2 {

    /**
     * The private constructor, like the one in each nested class, blocks instantiation, so the
     * values are reachable only through static access.
     */
    private R_2() {
    }

    /**
     * Attribute ids; several reappear inside the styleable arrays, so changing one here without
     * the matching array element leaves the two out of step.
     */
    public static final class attr {

        /**
         * Same value as element 3 of styleable.ColorStateListItem, which ColorStateListItem_alpha
         * = 3 points at.
         */
        public static int alpha = 2130968662;

        public static int coordinatorLayoutStyle = 2130968870;

        public static int font = 2130969005;

        public static int fontProviderAuthority = 2130969007;

        public static int fontProviderCerts = 2130969008;

        public static int fontProviderFetchStrategy = 2130969009;

        public static int fontProviderFetchTimeout = 2130969010;

        public static int fontProviderPackage = 2130969011;

        public static int fontProviderQuery = 2130969012;

        public static int fontStyle = 2130969014;

        public static int fontVariationSettings = 2130969015;

        public static int fontWeight = 2130969016;

        /**
         * Equals element 0 of styleable.CoordinatorLayout, matching CoordinatorLayout_keylines =
         * 0; statusBarBackground is element 1.
         */
        public static int keylines = 2130969098;

        /**
         * layout_anchor through layout_keyline below are, in this order, elements 1 to 6 of
         * styleable.CoordinatorLayout_Layout.
         */
        public static int layout_anchor = 2130969109;

        public static int layout_anchorGravity = 2130969110;

        public static int layout_behavior = 2130969111;

        public static int layout_dodgeInsetEdges = 2130969156;

        public static int layout_insetEdge = 2130969165;

        public static int layout_keyline = 2130969166;

        public static int statusBarBackground = 2130969419;

        /**
         * Last element, index 9, of styleable.FontFamilyFont, matching FontFamilyFont_ttcIndex =
         * 9.
         */
        public static int ttcIndex = 2130969557;

        private attr() {
        }
    }

    /**
     * Color resource ids, read directly by callers of this holder.
     */
    public static final class color {

        public static int notification_action_color_filter = 2131099939;

        public static int notification_icon_bg_color = 2131099940;

        public static int ripple_material_light = 2131099953;

        public static int secondary_text_default_material_light = 2131099955;

        private color() {
        }
    }

    /**
     * Dimension resource ids; the values run consecutively from
     * compat_button_inset_horizontal_material to compat_notification_large_icon_max_width, then
     * from notification_action_icon_size to notification_top_pad_large_text.
     */
    public static final class dimen {

        public static int compat_button_inset_horizontal_material = 2131165335;

        public static int compat_button_inset_vertical_material = 2131165336;

        public static int compat_button_padding_horizontal_material = 2131165337;

        public static int compat_button_padding_vertical_material = 2131165338;

        public static int compat_control_corner_material = 2131165339;

        public static int compat_notification_large_icon_max_height = 2131165340;

        public static int compat_notification_large_icon_max_width = 2131165341;

        public static int notification_action_icon_size = 2131165660;

        public static int notification_action_text_size = 2131165661;

        public static int notification_big_circle_margin = 2131165662;

        public static int notification_content_margin_start = 2131165663;

        public static int notification_large_icon_height = 2131165664;

        public static int notification_large_icon_width = 2131165665;

        public static int notification_main_column_padding_top = 2131165666;

        public static int notification_media_narrow_margin = 2131165667;

        public static int notification_right_icon_size = 2131165668;

        public static int notification_right_side_padding_top = 2131165669;

        public static int notification_small_icon_background_padding = 2131165670;

        public static int notification_small_icon_size_as_large = 2131165671;

        public static int notification_subtext_size = 2131165672;

        public static int notification_top_pad = 2131165673;

        public static int notification_top_pad_large_text = 2131165674;

        private dimen() {
        }
    }

    /**
     * Drawable resource ids, consecutive from notification_action_background to
     * notify_panel_notification_icon_bg.
     */
    public static final class drawable {

        public static int notification_action_background = 2131231201;

        public static int notification_bg = 2131231202;

        public static int notification_bg_low = 2131231203;

        public static int notification_bg_low_normal = 2131231204;

        public static int notification_bg_low_pressed = 2131231205;

        public static int notification_bg_normal = 2131231206;

        public static int notification_bg_normal_pressed = 2131231207;

        public static int notification_icon_background = 2131231208;

        public static int notification_template_icon_bg = 2131231209;

        public static int notification_template_icon_low_bg = 2131231210;

        public static int notification_tile_bg = 2131231211;

        public static int notify_panel_notification_icon_bg = 2131231212;

        private drawable() {
        }
    }

    /**
     * View id values; entries are listed by name, not by value, so no lookup may assume the
     * numbers ascend down the list.
     */
    public static final class id {

        public static int action_container = 2131361862;

        public static int action_divider = 2131361864;

        public static int action_image = 2131361865;

        public static int action_text = 2131361872;

        public static int actions = 2131361873;

        public static int async = 2131361958;

        public static int blocking = 2131361975;

        public static int bottom = 2131361977;

        public static int chronometer = 2131362041;

        public static int end = 2131362125;

        public static int forever = 2131362158;

        public static int icon = 2131362210;

        public static int icon_group = 2131362212;

        public static int info = 2131362225;

        public static int italic = 2131362244;

        public static int left = 2131362268;

        public static int line1 = 2131362272;

        public static int line3 = 2131362273;

        public static int none = 2131362385;

        public static int normal = 2131362386;

        public static int notification_background = 2131362387;

        public static int notification_main_column = 2131362388;

        public static int notification_main_column_container = 2131362389;

        public static int right = 2131362449;

        public static int right_icon = 2131362451;

        public static int right_side = 2131362452;

        public static int start = 2131362524;

        public static int tag_transition_group = 2131362548;

        public static int tag_unhandled_key_event_manager = 2131362549;

        public static int tag_unhandled_key_listeners = 2131362550;

        public static int text = 2131362556;

        public static int text2 = 2131362557;

        /**
         * These thinking_analytics entries are larger than top below them, which shows the listing
         * order differs from numeric order.
         */
        public static int thinking_analytics_tag_view_fragment_name = 2131363248;

        public static int thinking_analytics_tag_view_id = 2131363249;

        public static int thinking_analytics_tag_view_ignored = 2131363250;

        public static int thinking_analytics_tag_view_onclick_timestamp = 2131363251;

        public static int thinking_analytics_tag_view_properties = 2131363252;

        public static int thinking_analytics_tag_view_value = 2131363253;

        public static int time = 2131362575;

        public static int title = 2131362576;

        public static int top = 2131362594;

        private id() {
        }
    }

    /**
     * Integer resource ids.
     */
    public static final class integer {

        public static int google_play_services_version = 2131427338;

        public static int status_bar_notification_info_maxnum = 2131427353;

        private integer() {
        }
    }

    /**
     * Layout resource ids; the values skip between notification_action_tombstone and
     * notification_template_custom_big, so they are not one unbroken run.
     */
    public static final class layout {

        public static int notification_action = 2131558606;

        public static int notification_action_tombstone = 2131558607;

        public static int notification_template_custom_big = 2131558614;

        public static int notification_template_icon_group = 2131558615;

        public static int notification_template_part_chronometer = 2131558619;

        public static int notification_template_part_time = 2131558620;

        private layout() {
        }
    }

    /**
     * String resource ids.
     */
    public static final class string {

        public static int app_name = 2131886173;

        public static int common_google_play_services_unknown_issue = 2131886264;

        public static int status_bar_notification_info_overflow = 2131886421;

        private string() {
        }
    }

    /**
     * Style resource ids.
     */
    public static final class style {

        public static int TextAppearance_Compat_Notification = 2131952028;

        public static int TextAppearance_Compat_Notification_Info = 2131952029;

        public static int TextAppearance_Compat_Notification_Line2 = 2131952031;

        public static int TextAppearance_Compat_Notification_Time = 2131952034;

        public static int TextAppearance_Compat_Notification_Title = 2131952036;

        public static int Widget_Compat_NotificationActionContainer = 2131952273;

        public static int Widget_Compat_NotificationActionText = 2131952274;

        public static int Widget_Support_CoordinatorLayout = 2131952401;

        private style() {
        }
    }

    /**
     * Each int[] lists attribute ids in ascending numeric order, and each Name_attr constant is
     * the zero-based position of that attribute's id inside array Name, so a constant is only
     * meaningful together with its own array.
     */
    public static final class styleable {

        /**
         * Index 3 of ColorStateListItem holds 2130968662, the same value as attr.alpha.
         */
        public static int ColorStateListItem_alpha = 0x00000003;

        /**
         * The android_ prefixed indexes 0 to 2 point at the three smaller values at the front of
         * the array; lStar at index 4 points at 2130969099.
         */
        public static int ColorStateListItem_android_alpha = 0x00000001;

        public static int ColorStateListItem_android_color = 0x00000000;

        public static int ColorStateListItem_android_lStar = 0x00000002;

        public static int ColorStateListItem_lStar = 0x00000004;

        /**
         * Index 0 of CoordinatorLayout_Layout holds 16842931; indexes 1 to 6 hold the attr layout_
         * values in the order anchor, anchorGravity, behavior, dodgeInsetEdges, insetEdge,
         * keyline.
         */
        public static int CoordinatorLayout_Layout_android_layout_gravity = 0x00000000;

        public static int CoordinatorLayout_Layout_layout_anchor = 0x00000001;

        public static int CoordinatorLayout_Layout_layout_anchorGravity = 0x00000002;

        public static int CoordinatorLayout_Layout_layout_behavior = 0x00000003;

        public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 0x00000004;

        public static int CoordinatorLayout_Layout_layout_insetEdge = 0x00000005;

        public static int CoordinatorLayout_Layout_layout_keyline = 0x00000006;

        public static int CoordinatorLayout_keylines = 0x00000000;

        public static int CoordinatorLayout_statusBarBackground = 0x00000001;

        /**
         * Indexes follow array order, not name order: android_font 0, android_fontWeight 1,
         * android_fontStyle 2, android_ttcIndex 3, android_fontVariationSettings 4, then the attr
         * values font, fontStyle, fontVariationSettings, fontWeight, ttcIndex at 5 to 9.
         */
        public static int FontFamilyFont_android_font = 0x00000000;

        public static int FontFamilyFont_android_fontStyle = 0x00000002;

        public static int FontFamilyFont_android_fontVariationSettings = 0x00000004;

        public static int FontFamilyFont_android_fontWeight = 0x00000001;

        public static int FontFamilyFont_android_ttcIndex = 0x00000003;

        public static int FontFamilyFont_font = 0x00000005;

        public static int FontFamilyFont_fontStyle = 0x00000006;

        public static int FontFamilyFont_fontVariationSettings = 0x00000007;

        public static int FontFamilyFont_fontWeight = 0x00000008;

        public static int FontFamilyFont_ttcIndex = 0x00000009;

        /**
         * Indexes 0 to 5 match attr fontProviderAuthority through fontProviderQuery;
         * SystemFontFamily is 6, at value 2130969013, and FallbackQuery is 7, at 2130969622,
         * although FallbackQuery is declared first.
         */
        public static int FontFamily_fontProviderAuthority = 0x00000000;

        public static int FontFamily_fontProviderCerts = 0x00000001;

        public static int FontFamily_fontProviderFallbackQuery = 0x00000007;

        public static int FontFamily_fontProviderFetchStrategy = 0x00000002;

        public static int FontFamily_fontProviderFetchTimeout = 0x00000003;

        public static int FontFamily_fontProviderPackage = 0x00000004;

        public static int FontFamily_fontProviderQuery = 0x00000005;

        public static int FontFamily_fontProviderSystemFontFamily = 0x00000006;

        /**
         * Index 0 here and ColorStateListItem_android_color = 0 both land on 16843173, the first
         * element of either array.
         */
        public static int GradientColorItem_android_color = 0x00000000;

        public static int GradientColorItem_android_offset = 0x00000001;

        /**
         * GradientColor has twelve elements, so the valid indexes are 0 to 11; endX = 0x0a is 10
         * and endY = 0x0b is 11, the last position.
         */
        public static int GradientColor_android_centerColor = 0x00000007;

        public static int GradientColor_android_centerX = 0x00000003;

        public static int GradientColor_android_centerY = 0x00000004;

        public static int GradientColor_android_endColor = 0x00000001;

        public static int GradientColor_android_endX = 0x0000000a;

        public static int GradientColor_android_endY = 0x0000000b;

        public static int GradientColor_android_gradientRadius = 0x00000005;

        public static int GradientColor_android_startColor = 0x00000000;

        public static int GradientColor_android_startX = 0x00000008;

        public static int GradientColor_android_startY = 0x00000009;

        public static int GradientColor_android_tileMode = 0x00000006;

        public static int GradientColor_android_type = 0x00000002;

        /**
         * Five entries; index constants 0 to 4 above address them.
         */
        public static int[] ColorStateListItem = {
            16843173, 16843551, 16844359, 2130968662, 2130969099
        };

        /**
         * Two entries, addressed by CoordinatorLayout_keylines = 0 and
         * CoordinatorLayout_statusBarBackground = 1.
         */
        public static int[] CoordinatorLayout = {
            2130969098, 2130969419
        };

        /**
         * Seven entries, addressed by CoordinatorLayout_Layout indexes 0 to 6.
         */
        public static int[] CoordinatorLayout_Layout = {
            16842931, 2130969109, 2130969110, 2130969111, 2130969156, 2130969165, 2130969166
        };

        /**
         * Eight entries, addressed by FontFamily indexes 0 to 7.
         */
        public static int[] FontFamily = {
            2130969007, 2130969008, 2130969009, 2130969010, 2130969011, 2130969012, 2130969013, 2130969622
        };

        /**
         * Ten entries, addressed by FontFamilyFont indexes 0 to 9.
         */
        public static int[] FontFamilyFont = {
            16844082, 16844083, 16844095, 16844143, 16844144, 2130969005, 2130969014, 2130969015, 2130969016, 2130969557
        };

        /**
         * Twelve entries, addressed by GradientColor indexes 0 to 11.
         */
        public static int[] GradientColor = {
            16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051
        };

        /**
         * Two entries, addressed by GradientColorItem_android_color = 0 and
         * GradientColorItem_android_offset = 1.
         */
        public static int[] GradientColorItem = {
            16843173, 16844052
        };

        /**
         * The private constructor keeps styleable a static-only holder.
         */
        private styleable() {
        }
    }
}
