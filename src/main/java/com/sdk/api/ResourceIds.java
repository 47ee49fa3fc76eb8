/*
 * Groups integer identifiers into nested holder classes, one per kind: attr, color, drawable, id,
 * layout, string, style and styleable. Nothing here runs logic; each field is a public static int
 * or int array that callers read by qualified name, such as ResourceIds.layout.common_ad_layout.
 * The nested classes keep equal names apart. The styleable group ties arrays of attr values to
 * index fields, so a caller can pick one entry by position. No call order matters, since every
 * value is set when its holder class is initialized.
 */
package com.sdk.api;

/**
 * Final, with only nested classes and no instance state or methods. Each nested holder is its own
 * class, so reading one of its fields initializes just that holder.
 */
public final class ResourceIds {
    /**
     * All attribute values begin with 2130969. Three of them reappear as literals inside the
     * styleable arrays below, so changing one here without changing the matching array entry would
     * make the two disagree.
     */
    public static final class attr {
        /**
         * The private constructor, repeated in every nested class, blocks instantiation; the
         * holders exist only for their static fields.
         */
        private attr() {}
        /**
         * Like every field here, this is static but not final, so it is not a compile-time
         * constant. It cannot be a switch case label or an annotation value, and callers read it
         * at run time rather than having it inlined.
         */
        public static int gif = 2130969021;
        public static int gifMoviewViewStyle = 2130969022;
        public static int height_aspect_view = 2130969030;
        public static int paused = 2130969300;
        public static int width_aspect_view = 2130969571;
    }
    /**
     * Colour values run consecutively from 2131099761 through 2131099764, in the same alphabetical
     * order as their names.
     */
    public static final class color {
        private color() {}
        public static int common_ad_black_bg = 2131099761;
        public static int common_ad_default_bg = 2131099762;
        public static int common_ad_gray_bg = 2131099763;
        public static int common_ad_trans_bg = 2131099764;
    }
    /**
     * Drawable values rise with the alphabetical order of the names, though not always by one. For
     * example, app_wall_rating_none_star_small at 2131230883 is followed by brand_replay at
     * 2131231014, and title_left_btn_pressed_bg at 2131231235 is followed by
     * vast_fullview_close_incentive at 2131231418.
     */
    public static final class drawable {
        private drawable() {}
        public static int ad_btn_bg = 2131230823;
        public static int ad_btn_normal = 2131230824;
        public static int ad_btn_pressed = 2131230825;
        public static int app_wall_rating_bar_selector_small = 2131230877;
        public static int app_wall_rating_full_star = 2131230878;
        public static int app_wall_rating_full_star_small = 2131230879;
        public static int app_wall_rating_half_star = 2131230880;
        public static int app_wall_rating_half_star_small = 2131230881;
        public static int app_wall_rating_none_star = 2131230882;
        public static int app_wall_rating_none_star_small = 2131230883;
        public static int brand_replay = 2131231014;
        public static int brand_vc_button_bg = 2131231015;
        public static int brand_vc_progress_bar = 2131231016;
        public static int brand_volume_off = 2131231017;
        public static int brand_volume_on = 2131231018;
        public static int brand_watch_button_bg = 2131231019;
        public static int broswer_close_icon = 2131231020;
        public static int browser_background = 2131231021;
        public static int browser_close = 2131231022;
        public static int browser_left_arrow = 2131231023;
        public static int browser_refresh = 2131231024;
        public static int browser_right_arrow = 2131231025;
        public static int browser_unleft_arrow = 2131231026;
        public static int browser_unright_arrow = 2131231027;
        public static int btn_count_down_style = 2131231032;
        public static int btnstyle = 2131231037;
        public static int clean_title_background_img = 2131231041;
        public static int close_button_normal = 2131231042;
        public static int close_button_pressed = 2131231043;
        public static int common_ad_default_icon = 2131231067;
        public static int common_rating_bar_selector = 2131231087;
        public static int common_rating_full_star = 2131231088;
        public static int common_rating_half_star = 2131231089;
        public static int common_rating_none_star = 2131231090;
        public static int del = 2131231091;
        public static int gdpr_agree_btn = 2131231102;
        public static int iab_close_icon = 2131231128;
        public static int ic_china_ad = 2131231141;
        public static int icon_commom_default_bg = 2131231161;
        public static int image_default_icon = 2131231162;
        public static int iv_close_icon = 2131231163;
        public static int load_more_arrow_icon = 2131231166;
        public static int main_menu_btn_normal = 2131231167;
        public static int main_menu_btn_press = 2131231168;
        public static int nc_icon_network_error = 2131231200;
        public static int pause = 2131231217;
        public static int pick_loading_circle = 2131231219;
        public static int play = 2131231220;
        public static int rating_btn_hightlight_normal = 2131231221;
        public static int rating_btn_hightlight_press = 2131231222;
        public static int sdk_btn_calltoaction_bg = 2131231225;
        public static int sdk_btn_calltoaction_bg_rect = 2131231226;
        public static int sdk_interstital_body_bg = 2131231227;
        public static int sdk_loading_pbar = 2131231228;
        public static int sdk_market_top_gp = 2131231229;
        public static int sdk_vast_close_incentive = 2131231230;
        public static int sdk_vast_download_bg_incentive = 2131231231;
        public static int title_btn_bg = 2131231234;
        public static int title_left_btn_pressed_bg = 2131231235;
        public static int vast_fullview_close_incentive = 2131231418;
        public static int vast_progress_style = 2131231419;
        public static int vast_volume_off_incentive = 2131231420;
        public static int vast_volume_on_incentive = 2131231421;
        public static int vast_watchagain_incentive = 2131231422;
        public static int video_cta_selector = 2131231423;
        public static int web_progress_bar_style = 2131231424;
    }
    /**
     * Id values also stay in ascending order. Several names here also appear in other groups with
     * different numbers, so the enclosing class is part of what identifies a value.
     */
    public static final class id {
        private id() {}
        public static int ac_container = 2131361816;
        public static int app_download_info = 2131361936;
        public static int brand_replay_button = 2131361981;
        public static int brand_replay_layout = 2131361982;
        public static int brand_replay_text = 2131361983;
        public static int brand_vc_button_learn_more = 2131361984;
        public static int brand_vc_button_mute_unmute = 2131361985;
        public static int brand_vc_button_seconds = 2131361986;
        public static int brand_vc_mp4_viewer = 2131361987;
        public static int brand_vc_mp4_viewer_container = 2131361988;
        public static int brand_vc_mp4_viewer_cover = 2131361989;
        public static int brand_vc_mp4_viewer_shadow = 2131361990;
        public static int brand_vc_progress_bar = 2131361991;
        public static int brand_vc_replay_button = 2131361992;
        public static int brand_vc_replay_layout = 2131361993;
        public static int brand_vc_sponsored_view = 2131361994;
        /**
         * browser_close also exists in drawable as 2131231022. The enclosing class decides which
         * one a reference gets, so ResourceIds.id.browser_close (2131362002) and
         * ResourceIds.drawable.browser_close are distinct values.
         */
        public static int browser_close = 2131362002;
        public static int btn_calltoaction = 2131362005;
        public static int button_learn_more = 2131362021;
        public static int button_mute_unmute = 2131362022;
        public static int button_seconds = 2131362023;
        public static int button_skip = 2131362024;
        public static int close_button = 2131362049;
        public static int close_layout = 2131362051;
        public static int common_ad_container = 2131362063;
        public static int full_screen_brand_root_view = 2131362160;
        public static int item_rating = 2131362245;
        public static int iv_close = 2131362253;
        public static int iv_cover_image = 2131362254;
        public static int iv_icon = 2131362256;
        public static int iv_icon_layout = 2131362257;
        public static int iv_replay = 2131362258;
        public static int ll_ad_body_inner = 2131362280;
        public static int ll_ad_container = 2131362281;
        public static int loading_cicle = 2131362284;
        public static int native_cta = 2131362370;
        public static int native_des = 2131362371;
        public static int native_icon_image = 2131362372;
        public static int native_main_image = 2131362373;
        public static int native_outer_view = 2131362374;
        public static int native_title = 2131362375;
        public static int panel_ll = 2131362399;
        public static int progress_layout = 2131362424;
        public static int progressbar_Horizontal = 2131362425;
        public static int rl_parent = 2131362455;
        public static int root_parent = 2131362457;
        public static int root_scan = 2131362458;
        public static int root_view = 2131362459;
        public static int seconds_view = 2131362484;
        public static int sponsored_seconds_layout = 2131362514;
        public static int sponsored_view = 2131362515;
        public static int tv_agree = 2131362903;
        public static int tv_download_num = 2131362904;
        public static int tv_reject = 2131362907;
        public static int tv_title = 2131362908;
        public static int tv_title_layout = 2131362909;
        public static int video_cta = 2131362919;
        public static int video_desc = 2131362921;
        public static int video_icon_image = 2131362922;
        public static int video_title = 2131362923;
        public static int wait_progressbar = 2131362930;
        public static int web_view_layout = 2131362942;
        public static int webview = 2131362943;
        public static int webview_title = 2131362944;
        public static int webview_url = 2131362945;
    }
    /**
     * Layout values ascend but skip numbers. For example, activity_interstitial_new at 2131558442
     * follows activity_incentive_video at 2131558439, and sdk_gp_loading jumps to 2131558630.
     */
    public static final class layout {
        private layout() {}
        public static int activity_app_web = 2131558436;
        public static int activity_gdpr_dialog = 2131558437;
        public static int activity_iab_interstitial = 2131558438;
        public static int activity_incentive_video = 2131558439;
        public static int activity_interstitial_new = 2131558442;
        public static int activity_video_detail = 2131558448;
        public static int brand_learn_more = 2131558469;
        public static int brand_learn_more_small = 2131558470;
        public static int brand_mute_unmute = 2131558471;
        public static int brand_mute_unmute_small = 2131558472;
        public static int brand_replay = 2131558473;
        public static int brand_replay_small = 2131558474;
        public static int brand_skip = 2131558475;
        public static int brand_skip_small = 2131558476;
        public static int brand_sponsored_seconds = 2131558477;
        public static int brand_sponsored_seconds_small = 2131558478;
        public static int brand_vc_learn_more = 2131558479;
        public static int brand_vc_mute_unmute = 2131558480;
        /**
         * brand_vc_progress_bar is defined three times with different values: drawable 2131231016,
         * id 2131361991 and this layout entry 2131558481.
         */
        public static int brand_vc_progress_bar = 2131558481;
        public static int brand_vc_replay_layout = 2131558482;
        public static int brand_vc_seconds = 2131558483;
        public static int brand_vc_skip = 2131558484;
        public static int brand_vc_sponsored = 2131558485;
        public static int brand_vc_video = 2131558486;
        public static int brand_vc_video_landscape = 2131558487;
        public static int common_ad_layout = 2131558495;
        public static int common_native_ad_layout = 2131558496;
        public static int common_video_ad_layout = 2131558497;
        public static int common_video_default = 2131558498;
        public static int sdk_gp_loading = 2131558630;
    }
    /**
     * String values share the 2131886 prefix. SinglePartExpandableAd sorts first because uppercase
     * letters precede lowercase in character order, and it holds the lowest value, 2131886080.
     */
    public static final class string {
        private string() {}
        public static int SinglePartExpandableAd = 2131886080;
        public static int banner_btn_text = 2131886205;
        public static int brand_learn_more_text = 2131886208;
        public static int brand_replay_text = 2131886209;
        public static int brand_skip_text = 2131886210;
        public static int brand_spnosored_seconds = 2131886211;
        public static int brand_sponsored_iab_text = 2131886212;
        public static int brand_sponsored_text = 2131886213;
        public static int cancel = 2131886222;
        public static int common_ad_learn_more = 2131886255;
        public static int content_description_delete = 2131886274;
        public static int content_description_pause = 2131886275;
        public static int down_now = 2131886280;
        public static int download = 2131886281;
        public static int downloading = 2131886282;
        public static int downloading_minu_toast = 2131886283;
        public static int gdpr_ages = 2131886297;
        public static int gdpr_agree = 2131886298;
        public static int gdpr_content = 2131886299;
        public static int gdpr_reject = 2131886302;
        public static int gdpr_tips = 2131886303;
        public static int gdpr_title = 2131886304;
        public static int gps_prompt_context = 2131886309;
        public static int gps_prompt_title = 2131886310;
        public static int interstitial_default_button_text = 2131886319;
        public static int learn_more_text_incentive = 2131886321;
        public static int native_sponsored_text = 2131886374;
        public static int open_now = 2131886390;
        public static int vast_detail_text_incentive = 2131886568;
        public static int vast_model_title_incentive = 2131886569;
        public static int vast_time_sec_tag = 2131886570;
        public static int vast_watch_text_incentive = 2131886571;
        public static int vast_wifi_text_incentive = 2131886572;
        public static int video_des_text = 2131886573;
        public static int video_title_text = 2131886574;
    }
    /**
     * The same ordering holds for styles: the two names starting with uppercase letters come first
     * and carry the two lowest values.
     */
    public static final class style {
        private style() {}
        public static int NoTitleTranslucentTheme = 2131951913;
        public static int Widget_GifMoviewView = 2131952286;
        public static int app_wall_common_rating_style_small = 2131952402;
        public static int common_rating_style = 2131952439;
        public static int interstital = 2131952456;
        public static int video_load_more_btn_style_incentive = 2131952481;
    }
    /**
     * Pairs each int array of attr values with index fields named after the array and the
     * attribute. An index is a position in its array, not an attr value, so it must change
     * whenever the array's order changes.
     */
    public static final class styleable {
        private styleable() {}
        /**
         * Index 0 into CustomTheme, whose only entry, 2130969022, equals attr.gifMoviewViewStyle.
         */
        public static int CustomTheme_gifMoviewViewStyle = 0;
        /**
         * The array literal repeats the attr number rather than referring to
         * attr.gifMoviewViewStyle, so the two stay in step only by hand.
         */
        public static int[] CustomTheme = new int[] {
            2130969022
        };
        /**
         * Holds two entries, height then width: 2130969030 equals attr.height_aspect_view and
         * 2130969571 equals attr.width_aspect_view. That order is why the index fields below are 0
         * and 1.
         */
        public static int[] DynamicImageView_incentive = new int[] {
            2130969030,
            2130969571
        };
        /**
         * DynamicImageView_incentive[DynamicImageView_incentive_height_aspect_view] is
         * DynamicImageView_incentive[0], which is 2130969030, the value of
         * attr.height_aspect_view.
         */
        public static int DynamicImageView_incentive_height_aspect_view = 0;
        public static int DynamicImageView_incentive_width_aspect_view = 1;
        /**
         * These two indexes are declared before the array they address. As plain int fields, they
         * do not depend on the array during initialization.
         */
        public static int GifMoviewView_gif = 0;
        public static int GifMoviewView_paused = 1;
        /**
         * GifMoviewView[GifMoviewView_paused] is GifMoviewView[1], which is 2130969300, the value
         * of attr.paused; entry 0 is 2130969021, attr.gif. Each styleable array lists its values
         * in ascending order, and the index fields follow that order.
         */
        public static int[] GifMoviewView = new int[] {
            2130969021,
            2130969300
        };
    }
}
