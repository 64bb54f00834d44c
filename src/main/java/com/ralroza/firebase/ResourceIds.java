/*
 * Holds int resource identifiers, grouped by kind into four nested holder classes: views,
 * drawables, the remote config defaults and layouts. Each field is a static final int with a
 * literal initializer, which makes it a compile-time constant that javac copies into every class
 * that reads it, so a changed value takes effect elsewhere only after those classes are
 * recompiled. In the shown code only RemoteConfigIds.remote_config_defaults is read, by AdsHelper,
 * which passes it to FirebaseRemoteConfig.setDefaults. The groups occupy separate numeric ranges:
 * drawables lowest, then views, then layouts, then the remote config id, and no value repeats
 * inside a group.
 */
package com.ralroza.firebase;

public final class ResourceIds {
    /**
     * View ids span 2131230726 to 2131230986. Declared order is strictly ascending from action0 to
     * wrap_content. The last eight fields break that order by dropping back into gaps in the
     * earlier run. No value is shared, so a new id must avoid every listed value, including those
     * eight.
     */
    public static final class ViewIds {

        /**
         * Neighbouring fields often differ by exactly one, as action0 through action_context_bar
         * do (2131230726 to 2131230735). The run also skips values: action_context_bar to
         * action_divider jumps by three, and no constant here holds the skipped numbers.
         */
        public static final int action0 = 2131230726;

        public static final int action_bar = 2131230727;

        public static final int action_bar_activity_content = 2131230728;

        public static final int action_bar_container = 2131230729;

        public static final int action_bar_root = 2131230730;

        public static final int action_bar_spinner = 2131230731;

        public static final int action_bar_subtitle = 2131230732;

        public static final int action_bar_title = 2131230733;

        public static final int action_container = 2131230734;

        public static final int action_context_bar = 2131230735;

        public static final int action_divider = 2131230738;

        public static final int action_image = 2131230739;

        public static final int action_menu_divider = 2131230740;

        public static final int action_menu_presenter = 2131230741;

        public static final int action_mode_bar = 2131230742;

        public static final int action_mode_bar_stub = 2131230743;

        public static final int action_mode_close_button = 2131230744;

        public static final int action_text = 2131230751;

        public static final int actions = 2131230752;

        public static final int activity_chooser_view_content = 2131230753;

        public static final int add = 2131230754;

        public static final int adjust_height = 2131230755;

        public static final int adjust_width = 2131230756;

        public static final int alertTitle = 2131230757;

        public static final int async = 2131230761;

        public static final int auto = 2131230762;

        public static final int blocking = 2131230766;

        public static final int bottom = 2131230767;

        public static final int browser_actions_header_text = 2131230768;

        public static final int browser_actions_menu_item_icon = 2131230769;

        public static final int browser_actions_menu_item_text = 2131230770;

        public static final int browser_actions_menu_items = 2131230771;

        public static final int browser_actions_menu_view = 2131230772;

        public static final int buttonPanel = 2131230779;

        public static final int cancel_action = 2131230780;

        public static final int center = 2131230781;

        public static final int checkbox = 2131230785;

        public static final int chronometer = 2131230786;

        public static final int contentPanel = 2131230791;

        public static final int custom = 2131230793;

        public static final int customPanel = 2131230794;

        public static final int dark = 2131230796;

        public static final int decor_content_parent = 2131230797;

        public static final int default_activity_button = 2131230798;

        public static final int edit_query = 2131230807;

        public static final int end = 2131230808;

        public static final int end_padder = 2131230809;

        public static final int expand_activities_button = 2131230817;

        public static final int expanded_menu = 2131230818;

        /**
         * The step from expanded_menu (2131230818) to forever (2131230825) is seven, so numeric
         * distance between two fields says nothing about how many fields lie between them.
         */
        public static final int forever = 2131230825;

        public static final int glide_custom_view_target_tag = 2131230827;

        public static final int gone = 2131230828;

        public static final int home = 2131230830;

        public static final int icon = 2131230832;

        public static final int icon_group = 2131230833;

        public static final int icon_only = 2131230834;

        public static final int image = 2131230837;

        public static final int info = 2131230838;

        public static final int invisible = 2131230839;

        public static final int italic = 2131230840;

        public static final int item_touch_helper_previous_elevation = 2131230841;

        public static final int left = 2131230847;

        public static final int light = 2131230848;

        public static final int line1 = 2131230849;

        public static final int line3 = 2131230850;

        public static final int listMode = 2131230851;

        public static final int list_item = 2131230852;

        public static final int media_actions = 2131230857;

        public static final int message = 2131230858;

        public static final int multiply = 2131230862;

        public static final int none = 2131230865;

        public static final int normal = 2131230866;

        public static final int notification_background = 2131230867;

        public static final int notification_main_column = 2131230868;

        public static final int notification_main_column_container = 2131230869;

        public static final int packed = 2131230870;

        public static final int parent = 2131230872;

        public static final int parentPanel = 2131230873;

        public static final int percent = 2131230875;

        public static final int progress_circular = 2131230878;

        public static final int progress_horizontal = 2131230879;

        public static final int radio = 2131230880;

        public static final int right = 2131230888;

        public static final int right_icon = 2131230889;

        public static final int right_side = 2131230890;

        public static final int screen = 2131230896;

        public static final int scrollIndicatorDown = 2131230898;

        public static final int scrollIndicatorUp = 2131230899;

        public static final int scrollView = 2131230900;

        public static final int search_badge = 2131230902;

        public static final int search_bar = 2131230903;

        public static final int search_button = 2131230904;

        public static final int search_close_btn = 2131230905;

        public static final int search_edit_frame = 2131230906;

        public static final int search_go_btn = 2131230907;

        public static final int search_mag_icon = 2131230908;

        public static final int search_plate = 2131230909;

        public static final int search_src_text = 2131230910;

        public static final int search_voice_btn = 2131230911;

        public static final int select_dialog_listview = 2131230912;

        public static final int shortcut = 2131230913;

        public static final int spacer = 2131230921;

        public static final int split_action_bar = 2131230922;

        public static final int spread = 2131230923;

        public static final int spread_inside = 2131230924;

        public static final int src_atop = 2131230925;

        public static final int src_in = 2131230926;

        public static final int src_over = 2131230927;

        public static final int standard = 2131230928;

        public static final int start = 2131230929;

        public static final int status_bar_latest_event_content = 2131230930;

        public static final int submenuarrow = 2131230931;

        public static final int submit_area = 2131230932;

        public static final int tabMode = 2131230933;

        public static final int tag_transition_group = 2131230935;

        public static final int text = 2131230936;

        public static final int text2 = 2131230937;

        public static final int textSpacerNoButtons = 2131230940;

        public static final int textSpacerNoTitle = 2131230941;

        public static final int time = 2131230950;

        public static final int title = 2131230956;

        public static final int titleDividerNoCustom = 2131230957;

        public static final int title_template = 2131230958;

        public static final int toolbar = 2131230959;

        public static final int top = 2131230960;

        public static final int topPanel = 2131230961;

        public static final int uniform = 2131230976;

        public static final int up = 2131230977;

        public static final int wide = 2131230983;

        public static final int wrap = 2131230985;

        /**
         * This is the largest view id, so action0 and wrap_content bound the whole view range.
         */
        public static final int wrap_content = 2131230986;

        /**
         * The eight trailing ids sit inside the earlier sequence. btn_no and btn_yes take
         * 2131230777 and 2131230778, between browser_actions_menu_view and buttonPanel. iv_gift
         * takes 2131230844, between item_touch_helper_previous_elevation and left. ma_app_icon,
         * ma_app_name and ma_background take 853 to 855 in the last digits, just after list_item.
         * recycler_view sits directly below right, and tv_confirm_exit falls between topPanel and
         * uniform.
         */
        public static final int btn_no = 2131230777;

        public static final int btn_yes = 2131230778;

        public static final int iv_gift = 2131230844;

        public static final int ma_app_icon = 2131230853;

        public static final int ma_app_name = 2131230854;

        public static final int ma_background = 2131230855;

        public static final int recycler_view = 2131230887;

        public static final int tv_confirm_exit = 2131230968;
    }

    /**
     * Drawable ids span 2131165190 to 2131165351, strictly ascending in declared order and all
     * below every view id.
     */
    public static final class DrawableIds {
        /**
         * The abc_ fields form one unbroken run, 83 fields taking every value from 2131165190 to
         * 2131165272 in declared order.
         */
        public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;

        public static final int abc_action_bar_item_background_material = 2131165191;

        public static final int abc_btn_borderless_material = 2131165192;

        public static final int abc_btn_check_material = 2131165193;

        public static final int abc_btn_check_to_on_mtrl_000 = 2131165194;

        public static final int abc_btn_check_to_on_mtrl_015 = 2131165195;

        public static final int abc_btn_colored_material = 2131165196;

        public static final int abc_btn_default_mtrl_shape = 2131165197;

        public static final int abc_btn_radio_material = 2131165198;

        public static final int abc_btn_radio_to_on_mtrl_000 = 2131165199;

        public static final int abc_btn_radio_to_on_mtrl_015 = 2131165200;

        public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165201;

        public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165202;

        public static final int abc_cab_background_internal_bg = 2131165203;

        public static final int abc_cab_background_top_material = 2131165204;

        public static final int abc_cab_background_top_mtrl_alpha = 2131165205;

        public static final int abc_control_background_material = 2131165206;

        public static final int abc_dialog_material_background = 2131165207;

        public static final int abc_edit_text_material = 2131165208;

        public static final int abc_ic_ab_back_material = 2131165209;

        public static final int abc_ic_arrow_drop_right_black_24dp = 2131165210;

        public static final int abc_ic_clear_material = 2131165211;

        public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165212;

        public static final int abc_ic_go_search_api_material = 2131165213;

        public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165214;

        public static final int abc_ic_menu_cut_mtrl_alpha = 2131165215;

        public static final int abc_ic_menu_overflow_material = 2131165216;

        public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165217;

        public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165218;

        public static final int abc_ic_menu_share_mtrl_alpha = 2131165219;

        public static final int abc_ic_search_api_material = 2131165220;

        public static final int abc_ic_star_black_16dp = 2131165221;

        public static final int abc_ic_star_black_36dp = 2131165222;

        public static final int abc_ic_star_black_48dp = 2131165223;

        public static final int abc_ic_star_half_black_16dp = 2131165224;

        public static final int abc_ic_star_half_black_36dp = 2131165225;

        public static final int abc_ic_star_half_black_48dp = 2131165226;

        public static final int abc_ic_voice_search_api_material = 2131165227;

        public static final int abc_item_background_holo_dark = 2131165228;

        public static final int abc_item_background_holo_light = 2131165229;

        public static final int abc_list_divider_mtrl_alpha = 2131165230;

        public static final int abc_list_focused_holo = 2131165231;

        public static final int abc_list_longpressed_holo = 2131165232;

        public static final int abc_list_pressed_holo_dark = 2131165233;

        public static final int abc_list_pressed_holo_light = 2131165234;

        public static final int abc_list_selector_background_transition_holo_dark = 2131165235;

        public static final int abc_list_selector_background_transition_holo_light = 2131165236;

        public static final int abc_list_selector_disabled_holo_dark = 2131165237;

        public static final int abc_list_selector_disabled_holo_light = 2131165238;

        public static final int abc_list_selector_holo_dark = 2131165239;

        public static final int abc_list_selector_holo_light = 2131165240;

        public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165241;

        public static final int abc_popup_background_mtrl_mult = 2131165242;

        public static final int abc_ratingbar_indicator_material = 2131165243;

        public static final int abc_ratingbar_material = 2131165244;

        public static final int abc_ratingbar_small_material = 2131165245;

        public static final int abc_scrubber_control_off_mtrl_alpha = 2131165246;

        public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165247;

        public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165248;

        public static final int abc_scrubber_primary_mtrl_alpha = 2131165249;

        public static final int abc_scrubber_track_mtrl_alpha = 2131165250;

        public static final int abc_seekbar_thumb_material = 2131165251;

        public static final int abc_seekbar_tick_mark_material = 2131165252;

        public static final int abc_seekbar_track_material = 2131165253;

        public static final int abc_spinner_mtrl_am_alpha = 2131165254;

        public static final int abc_spinner_textfield_background_material = 2131165255;

        public static final int abc_switch_thumb_material = 2131165256;

        public static final int abc_switch_track_mtrl_alpha = 2131165257;

        public static final int abc_tab_indicator_material = 2131165258;

        public static final int abc_tab_indicator_mtrl_alpha = 2131165259;

        public static final int abc_text_cursor_material = 2131165260;

        public static final int abc_text_select_handle_left_mtrl_dark = 2131165261;

        public static final int abc_text_select_handle_left_mtrl_light = 2131165262;

        public static final int abc_text_select_handle_middle_mtrl_dark = 2131165263;

        public static final int abc_text_select_handle_middle_mtrl_light = 2131165264;

        public static final int abc_text_select_handle_right_mtrl_dark = 2131165265;

        public static final int abc_text_select_handle_right_mtrl_light = 2131165266;

        public static final int abc_textfield_activated_mtrl_alpha = 2131165267;

        public static final int abc_textfield_default_mtrl_alpha = 2131165268;

        public static final int abc_textfield_search_activated_mtrl_alpha = 2131165269;

        public static final int abc_textfield_search_default_mtrl_alpha = 2131165270;

        public static final int abc_textfield_search_material = 2131165271;

        public static final int abc_vector_test = 2131165272;

        /**
         * After abc_vector_test the values jump from 2131165272 to 2131165280. This field and the
         * eighteen common_google_signin_btn_ fields then fill 2131165280 to 2131165298 without a
         * gap.
         */
        public static final int common_full_open_on_phone = 2131165280;

        public static final int common_google_signin_btn_icon_dark = 2131165281;

        public static final int common_google_signin_btn_icon_dark_focused = 2131165282;

        public static final int common_google_signin_btn_icon_dark_normal = 2131165283;

        public static final int common_google_signin_btn_icon_dark_normal_background = 2131165284;

        public static final int common_google_signin_btn_icon_disabled = 2131165285;

        public static final int common_google_signin_btn_icon_light = 2131165286;

        public static final int common_google_signin_btn_icon_light_focused = 2131165287;

        public static final int common_google_signin_btn_icon_light_normal = 2131165288;

        public static final int common_google_signin_btn_icon_light_normal_background = 2131165289;

        public static final int common_google_signin_btn_text_dark = 2131165290;

        public static final int common_google_signin_btn_text_dark_focused = 2131165291;

        public static final int common_google_signin_btn_text_dark_normal = 2131165292;

        public static final int common_google_signin_btn_text_dark_normal_background = 2131165293;

        public static final int common_google_signin_btn_text_disabled = 2131165294;

        public static final int common_google_signin_btn_text_light = 2131165295;

        public static final int common_google_signin_btn_text_light_focused = 2131165296;

        public static final int common_google_signin_btn_text_light_normal = 2131165297;

        public static final int common_google_signin_btn_text_light_normal_background = 2131165298;

        /**
         * The two googleg fields resume at 2131165306 and 2131165307, after a jump of eight.
         */
        public static final int googleg_disabled_color_18 = 2131165306;

        public static final int googleg_standard_color_18 = 2131165307;

        /**
         * ma_button_1 to ma_button_5, ma_dialog_bg, ma_dialog_bg_dark and ma_gift_1 to ma_gift_5
         * form one unbroken block of twelve values, 2131165321 to 2131165332. Inside it
         * ma_button_n equals 2131165320 + n and ma_gift_n equals 2131165327 + n, so ma_gift_3 is
         * 2131165330.
         */
        public static final int ma_button_1 = 2131165321;

        public static final int ma_button_2 = 2131165322;

        public static final int ma_button_3 = 2131165323;

        public static final int ma_button_4 = 2131165324;

        public static final int ma_button_5 = 2131165325;

        public static final int ma_dialog_bg = 2131165326;

        public static final int ma_dialog_bg_dark = 2131165327;

        public static final int ma_gift_1 = 2131165328;

        public static final int ma_gift_2 = 2131165329;

        public static final int ma_gift_3 = 2131165330;

        public static final int ma_gift_4 = 2131165331;

        public static final int ma_gift_5 = 2131165332;

        /**
         * The notification fields through notify_panel_notification_icon_bg are twelve consecutive
         * values, 2131165335 to 2131165346.
         */
        public static final int notification_action_background = 2131165335;

        public static final int notification_bg = 2131165336;

        public static final int notification_bg_low = 2131165337;

        public static final int notification_bg_low_normal = 2131165338;

        public static final int notification_bg_low_pressed = 2131165339;

        public static final int notification_bg_normal = 2131165340;

        public static final int notification_bg_normal_pressed = 2131165341;

        public static final int notification_icon_background = 2131165342;

        public static final int notification_template_icon_bg = 2131165343;

        public static final int notification_template_icon_low_bg = 2131165344;

        public static final int notification_tile_bg = 2131165345;

        public static final int notify_panel_notification_icon_bg = 2131165346;

        /**
         * The two tooltip fields close the group, with tooltip_frame_light the largest drawable id
         * at 2131165351.
         */
        public static final int tooltip_frame_dark = 2131165350;

        public static final int tooltip_frame_light = 2131165351;
    }

    /**
     * Holds one id, the resource that AdsHelper.initRemoteConfig installs as Remote Config
     * defaults. Whatever keys that resource defines are what AdsHelper's getString and getLong
     * reads return when no fetched value has been activated. Its value, 2131755008, is above every
     * view, drawable and layout id.
     */
    public static final class RemoteConfigIds {
        public static final int remote_config_defaults = 2131755008;
    }

    /**
     * Layout ids span 2131361792 to 2131361867, strictly ascending in declared order and above
     * every view id.
     */
    public static final class LayoutIds {
        /**
         * The 27 abc_ layouts take every value from 2131361792 to 2131361818 in declared order.
         */
        public static final int abc_action_bar_title_item = 2131361792;

        public static final int abc_action_bar_up_container = 2131361793;

        public static final int abc_action_menu_item_layout = 2131361794;

        public static final int abc_action_menu_layout = 2131361795;

        public static final int abc_action_mode_bar = 2131361796;

        public static final int abc_action_mode_close_item_material = 2131361797;

        public static final int abc_activity_chooser_view = 2131361798;

        public static final int abc_activity_chooser_view_list_item = 2131361799;

        public static final int abc_alert_dialog_button_bar_material = 2131361800;

        public static final int abc_alert_dialog_material = 2131361801;

        public static final int abc_alert_dialog_title_material = 2131361802;

        public static final int abc_dialog_title_material = 2131361803;

        public static final int abc_expanded_menu_layout = 2131361804;

        public static final int abc_list_menu_item_checkbox = 2131361805;

        public static final int abc_list_menu_item_icon = 2131361806;

        public static final int abc_list_menu_item_layout = 2131361807;

        public static final int abc_list_menu_item_radio = 2131361808;

        public static final int abc_popup_menu_header_item_layout = 2131361809;

        public static final int abc_popup_menu_item_layout = 2131361810;

        public static final int abc_screen_content_include = 2131361811;

        public static final int abc_screen_simple = 2131361812;

        public static final int abc_screen_simple_overlay_action_mode = 2131361813;

        public static final int abc_screen_toolbar = 2131361814;

        public static final int abc_search_dropdown_item_icons_2line = 2131361815;

        public static final int abc_search_view = 2131361816;

        public static final int abc_select_dialog_material = 2131361817;

        public static final int abc_tooltip = 2131361818;

        /**
         * adapter_more_app_item follows a jump of eight from abc_tooltip. The two
         * browser_actions_context_menu_ fields continue directly after it.
         */
        public static final int adapter_more_app_item = 2131361826;

        public static final int browser_actions_context_menu_page = 2131361827;

        public static final int browser_actions_context_menu_row = 2131361828;

        /**
         * dialog_more_apps stands alone at 2131361843, fifteen above the previous field and six
         * below the notification block.
         */
        public static final int dialog_more_apps = 2131361843;

        /**
         * The fifteen notification_ layouts occupy 2131361849 to 2131361863 with no gap.
         */
        public static final int notification_action = 2131361849;

        public static final int notification_action_tombstone = 2131361850;

        public static final int notification_media_action = 2131361851;

        public static final int notification_media_cancel_action = 2131361852;

        public static final int notification_template_big_media = 2131361853;

        public static final int notification_template_big_media_custom = 2131361854;

        public static final int notification_template_big_media_narrow = 2131361855;

        public static final int notification_template_big_media_narrow_custom = 2131361856;

        public static final int notification_template_custom_big = 2131361857;

        public static final int notification_template_icon_group = 2131361858;

        public static final int notification_template_lines_media = 2131361859;

        public static final int notification_template_media = 2131361860;

        public static final int notification_template_media_custom = 2131361861;

        public static final int notification_template_part_chronometer = 2131361862;

        public static final int notification_template_part_time = 2131361863;

        /**
         * The three select_dialog_ layouts and support_simple_spinner_dropdown_item continue the
         * run without a gap. The last of these is the largest layout id, 2131361867.
         */
        public static final int select_dialog_item_material = 2131361864;

        public static final int select_dialog_multichoice_material = 2131361865;

        public static final int select_dialog_singlechoice_material = 2131361866;

        public static final int support_simple_spinner_dropdown_item = 2131361867;
    }
}
