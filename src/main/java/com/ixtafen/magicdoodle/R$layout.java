/*
 * Assigns each layout resource name a fixed int ID, so code can name a layout through a
 * compile-time constant instead of a string. Every ID shares the high half 0x7f0e, which follows
 * the usual Android split into package byte 0x7f and type byte 0x0e. The low 16 bits count up by
 * one per declaration, from 0x0000 to 0x0158, giving 345 distinct IDs. The class keeps no state
 * and has no methods: callers read the fields directly. Android resolves such an ID against the
 * app's compiled resource table, so a value here only works while it matches the entry there.
 */
package com.ixtafen.magicdoodle;

/**
 * The class is final, has a private constructor and holds only static constants, so it serves
 * purely as a namespace and is never subclassed or instantiated. Each field is a static final int
 * set from a constant, so the Java compiler copies the number into every class that reads it. If a
 * value changes here and those readers are not recompiled, they keep the old number and would
 * point at a different layout, or at none.
 */
public final class R$layout {
  /**
   * Entry index 0x0000 starts the count. The full value 0x7f0e0000 is 2131623936 as a decimal int.
   * It is positive because the top byte 0x7f leaves bit 31 clear, so every ID in this class is
   * positive.
   */
  public static final int abc_action_bar_title_item=0x7f0e0000;

  public static final int abc_action_bar_up_container=0x7f0e0001;

  public static final int abc_action_menu_item_layout=0x7f0e0002;

  public static final int abc_action_menu_layout=0x7f0e0003;

  public static final int abc_action_mode_bar=0x7f0e0004;

  public static final int abc_action_mode_close_item_material=0x7f0e0005;

  public static final int abc_activity_chooser_view=0x7f0e0006;

  public static final int abc_activity_chooser_view_list_item=0x7f0e0007;

  public static final int abc_alert_dialog_button_bar_material=0x7f0e0008;

  public static final int abc_alert_dialog_material=0x7f0e0009;

  public static final int abc_alert_dialog_title_material=0x7f0e000a;

  public static final int abc_cascading_menu_item_layout=0x7f0e000b;

  public static final int abc_dialog_title_material=0x7f0e000c;

  public static final int abc_expanded_menu_layout=0x7f0e000d;

  public static final int abc_list_menu_item_checkbox=0x7f0e000e;

  public static final int abc_list_menu_item_icon=0x7f0e000f;

  public static final int abc_list_menu_item_layout=0x7f0e0010;

  public static final int abc_list_menu_item_radio=0x7f0e0011;

  public static final int abc_popup_menu_header_item_layout=0x7f0e0012;

  public static final int abc_popup_menu_item_layout=0x7f0e0013;

  public static final int abc_screen_content_include=0x7f0e0014;

  public static final int abc_screen_simple=0x7f0e0015;

  public static final int abc_screen_simple_overlay_action_mode=0x7f0e0016;

  public static final int abc_screen_toolbar=0x7f0e0017;

  public static final int abc_search_dropdown_item_icons_2line=0x7f0e0018;

  public static final int abc_search_view=0x7f0e0019;

  public static final int abc_select_dialog_material=0x7f0e001a;

  /**
   * Last of the 28 abc_ entries, which take indices 0x00 to 0x1b. The next name starts a new
   * prefix but not a new range: the count simply goes on at 0x1c. Prefixes group names for readers
   * and do not reserve blocks of numbers.
   */
  public static final int abc_tooltip=0x7f0e001b;

  public static final int activity_ads_display=0x7f0e001c;

  public static final int activity_album=0x7f0e001d;

  public static final int activity_coloring=0x7f0e001e;

  public static final int activity_internal_store_webpage=0x7f0e001f;

  public static final int activity_list=0x7f0e0020;

  public static final int activity_main=0x7f0e0021;

  public static final int activity_new_work=0x7f0e0022;

  public static final int activity_screw=0x7f0e0023;

  public static final int activity_share=0x7f0e0024;

  public static final int activity_show_work=0x7f0e0025;

  public static final int activity_web=0x7f0e0026;

  /**
   * activity_work and activity_work2 are two separate layouts with neighbouring indices 0x27 and
   * 0x28. A digit at the end of a name makes a distinct field with its own ID, not a variant of
   * the same resource.
   */
  public static final int activity_work=0x7f0e0027;

  public static final int activity_work2=0x7f0e0028;

  public static final int ad_spiro_layout=0x7f0e0029;

  public static final int ad_unlock_dialog=0x7f0e002a;

  public static final int admob_empty_layout=0x7f0e002b;

  public static final int adnative_layout=0x7f0e002c;

  public static final int adv_dialog=0x7f0e002d;

  public static final int applovin_debugger_list_item_detail=0x7f0e002e;

  public static final int applovin_exit_native=0x7f0e002f;

  public static final int applovin_exo_list_divider=0x7f0e0030;

  public static final int applovin_exo_player_control_view=0x7f0e0031;

  public static final int applovin_exo_player_view=0x7f0e0032;

  public static final int applovin_exo_styled_player_control_ffwd_button=0x7f0e0033;

  public static final int applovin_exo_styled_player_control_rewind_button=0x7f0e0034;

  public static final int applovin_exo_styled_player_control_view=0x7f0e0035;

  public static final int applovin_exo_styled_player_view=0x7f0e0036;

  public static final int applovin_exo_styled_settings_list=0x7f0e0037;

  public static final int applovin_exo_styled_settings_list_item=0x7f0e0038;

  public static final int applovin_exo_styled_sub_settings_list_item=0x7f0e0039;

  public static final int applovin_exo_track_selection_dialog=0x7f0e003a;

  public static final int applovin_interstitial_native=0x7f0e003b;

  public static final int applovin_native_ad_media_view=0x7f0e003c;

  public static final int aps_interstitial_activity=0x7f0e003d;

  public static final int bm_exo_legacy_player_control_view=0x7f0e003e;

  public static final int bm_exo_list_divider=0x7f0e003f;

  public static final int bm_exo_player_control_ffwd_button=0x7f0e0040;

  public static final int bm_exo_player_control_rewind_button=0x7f0e0041;

  public static final int bm_exo_player_control_view=0x7f0e0042;

  public static final int bm_exo_player_view=0x7f0e0043;

  public static final int bm_exo_styled_settings_list=0x7f0e0044;

  public static final int bm_exo_styled_settings_list_item=0x7f0e0045;

  public static final int bm_exo_styled_sub_settings_list_item=0x7f0e0046;

  public static final int bm_exo_track_selection_dialog=0x7f0e0047;

  public static final int browser_actions_context_menu_page=0x7f0e0048;

  public static final int browser_actions_context_menu_row=0x7f0e0049;

  /**
   * color_picker (0x4a) and dialog_color_picker (0x69) are unrelated entries, 31 apart. Code that
   * passes one constant never reaches the other layout, however alike the names are.
   */
  public static final int color_picker=0x7f0e004a;

  public static final int coloring_feedback_dialog=0x7f0e004b;

  public static final int content_coloring=0x7f0e004c;

  public static final int content_info_left_aligned_layout=0x7f0e004d;

  public static final int controls=0x7f0e004e;

  public static final int creative_debugger_displayed_ad_detail_activity=0x7f0e004f;

  public static final int custom_dialog=0x7f0e0050;

  public static final int debugger_conifg_edit_dialog=0x7f0e0051;

  public static final int debugger_divider_line=0x7f0e0052;

  public static final int debugger_edit_dialog=0x7f0e0053;

  public static final int debugger_item_bool=0x7f0e0054;

  public static final int debugger_item_config=0x7f0e0055;

  public static final int debugger_item_group=0x7f0e0056;

  public static final int debugger_item_simple=0x7f0e0057;

  public static final int debugger_item_sp_value=0x7f0e0058;

  public static final int debugger_item_value=0x7f0e0059;

  /**
   * The design_ entries run from 0x5a to 0x68, 15 in a row. Like every group here, they are
   * contiguous only because their declarations sit next to each other.
   */
  public static final int design_bottom_navigation_item=0x7f0e005a;

  public static final int design_bottom_sheet_dialog=0x7f0e005b;

  public static final int design_layout_snackbar=0x7f0e005c;

  public static final int design_layout_snackbar_include=0x7f0e005d;

  public static final int design_layout_tab_icon=0x7f0e005e;

  public static final int design_layout_tab_text=0x7f0e005f;

  public static final int design_menu_item_action_area=0x7f0e0060;

  public static final int design_navigation_item=0x7f0e0061;

  public static final int design_navigation_item_header=0x7f0e0062;

  public static final int design_navigation_item_separator=0x7f0e0063;

  public static final int design_navigation_item_subheader=0x7f0e0064;

  public static final int design_navigation_menu=0x7f0e0065;

  public static final int design_navigation_menu_item=0x7f0e0066;

  public static final int design_text_input_end_icon=0x7f0e0067;

  public static final int design_text_input_start_icon=0x7f0e0068;

  public static final int dialog_color_picker=0x7f0e0069;

  public static final int dialog_setting=0x7f0e006a;

  public static final int edit_pool_value=0x7f0e006b;

  public static final int evaluate_dialog=0x7f0e006c;

  public static final int ew_policy_content=0x7f0e006d;

  public static final int ew_policy_debugger_item_simple=0x7f0e006e;

  public static final int ew_policy_dialog_auth_exit_confirm=0x7f0e006f;

  public static final int ew_policy_dialog_health_system=0x7f0e0070;

  public static final int ew_policy_dialog_health_tips=0x7f0e0071;

  public static final int ew_policy_dialog_network_error=0x7f0e0072;

  public static final int ew_policy_dialog_policy_exit_confirm=0x7f0e0073;

  public static final int ew_policy_dialog_private_policy=0x7f0e0074;

  public static final int ew_policy_dialog_private_policy_gp=0x7f0e0075;

  public static final int ew_policy_dialog_real_name_auth=0x7f0e0076;

  public static final int ew_policy_dialog_school_age=0x7f0e0077;

  /**
   * Index 0x78 = 120, so 121 entries come before this point. The two exo_ entries after the
   * existing note continue at 0x79 and 0x7a.
   */
  public static final int ew_policy_toast=0x7f0e0078;

  /**
   * Ordering is by character, not by word. exo_* sorts after ew_* because 'x' follows 'w', and
   * before ixtafen_* because 'x' precedes 'y'. Moving a name across such a boundary renumbers
   * everything between its old and new place.
   */
  public static final int exo_player_control_ffwd_button=0x7f0e0079;

  public static final int exo_player_control_rewind_button=0x7f0e007a;

  /**
   * Takes 0x7b, one past the second exo_ entry at 0x7a. The two ixtafen_ entries occupy 0x7b and
   * 0x7c.
   */
  public static final int ixtafen_lib_rate_layout=0x7f0e007b;

  public static final int ixtafen_sdk_toast_layout=0x7f0e007c;

  /**
   * Continues at 0x7d, directly after the ixtafen_ pair. Here, as everywhere in the class, each
   * value is one more than the value on the line above, so a field's place in the list sets its
   * number.
   */
  public static final int feedback_check_button=0x7f0e007d;

  public static final int feedback_dialog=0x7f0e007e;

  public static final int feedback_in_app_dialog=0x7f0e007f;

  public static final int feedback_page_finish=0x7f0e0080;

  public static final int feedback_page_in_app=0x7f0e0081;

  public static final int feedback_page_in_app_hint=0x7f0e0082;

  public static final int feedback_page_main=0x7f0e0083;

  public static final int feedback_page_main_custom=0x7f0e0084;

  public static final int feedback_page_main_question=0x7f0e0085;

  public static final int feedback_page_start=0x7f0e0086;

  public static final int feedback_page_tips=0x7f0e0087;

  public static final int feedback_recovery_dialog=0x7f0e0088;

  public static final int feedback_shot_item=0x7f0e0089;

  public static final int feedback_tips_dialog=0x7f0e008a;

  /**
   * filter_locked_item (0x8b) and locked_filter_item (0xa5) hold the same words in a different
   * order, yet they are separate fields with different IDs. Choosing the wrong one selects a
   * different layout without any compile error.
   */
  public static final int filter_locked_item=0x7f0e008b;

  public static final int fragment_first=0x7f0e008c;

  public static final int fragment_second=0x7f0e008d;

  public static final int fyber_ad_identifier_layout=0x7f0e008e;

  public static final int fyber_ad_identifier_relative_layout=0x7f0e008f;

  public static final int ia_buffering_overlay=0x7f0e0090;

  public static final int ia_click_overlay=0x7f0e0091;

  public static final int ia_default_video_end_card=0x7f0e0092;

  public static final int ia_fullscreen_activity=0x7f0e0093;

  public static final int ia_rich_media_video=0x7f0e0094;

  public static final int ia_video_view=0x7f0e0095;

  public static final int ia_video_view_new_design=0x7f0e0096;

  public static final int ime_base_split_test_activity=0x7f0e0097;

  public static final int ime_secondary_split_test_activity=0x7f0e0098;

  /**
   * Four separate layouts take 0x99 to 0x9c: img_item, img_item_first, img_item_last and
   * img_item_only. Choosing among them is up to the caller, because this class supplies only the
   * numbers.
   */
  public static final int img_item=0x7f0e0099;

  public static final int img_item_first=0x7f0e009a;

  public static final int img_item_last=0x7f0e009b;

  public static final int img_item_only=0x7f0e009c;

  public static final int item_coloring_pic=0x7f0e009d;

  public static final int item_mask_pic=0x7f0e009e;

  public static final int item_mask_work=0x7f0e009f;

  public static final int layout_list=0x7f0e00a0;

  public static final int layout_view=0x7f0e00a1;

  public static final int linear_player_count_down=0x7f0e00a2;

  public static final int loading_alert=0x7f0e00a3;

  public static final int loading_coloring_picture_dialog=0x7f0e00a4;

  public static final int locked_filter_item=0x7f0e00a5;

  public static final int locked_item=0x7f0e00a6;

  /**
   * m3_alert_dialog (0xa7) and mtrl_alert_dialog (0x101) are distinct entries, 90 apart. Swapping
   * one constant for the other changes which layout is inflated.
   */
  public static final int m3_alert_dialog=0x7f0e00a7;

  public static final int m3_alert_dialog_actions=0x7f0e00a8;

  public static final int m3_alert_dialog_title=0x7f0e00a9;

  public static final int m3_auto_complete_simple_item=0x7f0e00aa;

  public static final int m3_side_sheet_dialog=0x7f0e00ab;

  /**
   * The material_ group spans 0xac to 0xb9, 14 entries. material_clock_period_toggle and its _land
   * sibling at 0xaf and 0xb0 are two independent IDs. The _land suffix is part of the name and
   * does not make it an orientation qualifier.
   */
  public static final int material_chip_input_combo=0x7f0e00ac;

  public static final int material_clock_display=0x7f0e00ad;

  public static final int material_clock_display_divider=0x7f0e00ae;

  public static final int material_clock_period_toggle=0x7f0e00af;

  public static final int material_clock_period_toggle_land=0x7f0e00b0;

  public static final int material_clockface_textview=0x7f0e00b1;

  public static final int material_clockface_view=0x7f0e00b2;

  public static final int material_radial_view_group=0x7f0e00b3;

  public static final int material_textinput_timepicker=0x7f0e00b4;

  public static final int material_time_chip=0x7f0e00b5;

  public static final int material_time_input=0x7f0e00b6;

  public static final int material_timepicker=0x7f0e00b7;

  public static final int material_timepicker_dialog=0x7f0e00b8;

  public static final int material_timepicker_textinput_display=0x7f0e00b9;

  public static final int max_hybrid_native_ad_view=0x7f0e00ba;

  public static final int max_native_ad_banner_icon_and_text_layout=0x7f0e00bb;

  public static final int max_native_ad_banner_view=0x7f0e00bc;

  public static final int max_native_ad_leader_view=0x7f0e00bd;

  public static final int max_native_ad_media_banner_view=0x7f0e00be;

  public static final int max_native_ad_medium_template_1=0x7f0e00bf;

  public static final int max_native_ad_mrec_view=0x7f0e00c0;

  public static final int max_native_ad_recycler_view_item=0x7f0e00c1;

  public static final int max_native_ad_small_template_1=0x7f0e00c2;

  public static final int max_native_ad_vertical_banner_view=0x7f0e00c3;

  public static final int max_native_ad_vertical_leader_view=0x7f0e00c4;

  public static final int max_native_ad_vertical_media_banner_view=0x7f0e00c5;

  public static final int mbridge_bt_container=0x7f0e00c6;

  public static final int mbridge_cm_alertview=0x7f0e00c7;

  public static final int mbridge_cm_feedback_notice_layout=0x7f0e00c8;

  public static final int mbridge_cm_feedbackview=0x7f0e00c9;

  public static final int mbridge_cm_loading_layout=0x7f0e00ca;

  public static final int mbridge_interstitial_activity=0x7f0e00cb;

  public static final int mbridge_more_offer_activity=0x7f0e00cc;

  public static final int mbridge_nativex_fullbasescreen=0x7f0e00cd;

  public static final int mbridge_nativex_fullscreen_top=0x7f0e00ce;

  public static final int mbridge_nativex_mbmediaview=0x7f0e00cf;

  public static final int mbridge_nativex_playerview=0x7f0e00d0;

  public static final int mbridge_order_layout_item=0x7f0e00d1;

  public static final int mbridge_order_layout_list_landscape=0x7f0e00d2;

  public static final int mbridge_order_layout_list_portrait=0x7f0e00d3;

  public static final int mbridge_playercommon_player_view=0x7f0e00d4;

  public static final int mbridge_reward_activity_video_templete=0x7f0e00d5;

  public static final int mbridge_reward_activity_video_templete_transparent=0x7f0e00d6;

  public static final int mbridge_reward_clickable_cta=0x7f0e00d7;

  public static final int mbridge_reward_end_card_layout_landscape=0x7f0e00d8;

  /**
   * The digits at the end of this name, and of the neighbouring end-card and layer names, are only
   * part of the identifier. They have no effect on the IDs, which still step by one: 0xd8, 0xd9,
   * 0xda, 0xdb here, and 0xe4 to 0xe8 for the numbered layer names below.
   */
  public static final int mbridge_reward_end_card_layout_landscape_1302=0x7f0e00d9;

  public static final int mbridge_reward_end_card_layout_portrait=0x7f0e00da;

  public static final int mbridge_reward_end_card_layout_portrait_1302=0x7f0e00db;

  public static final int mbridge_reward_end_card_more_offer_item=0x7f0e00dc;

  public static final int mbridge_reward_endcard_h5=0x7f0e00dd;

  public static final int mbridge_reward_endcard_native_half_landscape=0x7f0e00de;

  public static final int mbridge_reward_endcard_native_half_portrait=0x7f0e00df;

  public static final int mbridge_reward_endcard_native_hor=0x7f0e00e0;

  public static final int mbridge_reward_endcard_native_land=0x7f0e00e1;

  public static final int mbridge_reward_endcard_vast=0x7f0e00e2;

  public static final int mbridge_reward_layer_floor=0x7f0e00e3;

  public static final int mbridge_reward_layer_floor_302=0x7f0e00e4;

  public static final int mbridge_reward_layer_floor_5002010=0x7f0e00e5;

  public static final int mbridge_reward_layer_floor_802=0x7f0e00e6;

  public static final int mbridge_reward_layer_floor_902=0x7f0e00e7;

  public static final int mbridge_reward_layer_floor_904=0x7f0e00e8;

  public static final int mbridge_reward_layer_floor_bottom=0x7f0e00e9;

  public static final int mbridge_reward_more_offer_view=0x7f0e00ea;

  public static final int mbridge_reward_videoend_cover=0x7f0e00eb;

  public static final int mbridge_reward_videoview_item=0x7f0e00ec;

  public static final int mbridge_reward_view_tag_item=0x7f0e00ed;

  public static final int mbridge_same_choice_one_layout_landscape=0x7f0e00ee;

  public static final int mbridge_same_choice_one_layout_portrait=0x7f0e00ef;

  public static final int mbridge_splash_landscape=0x7f0e00f0;

  public static final int mbridge_splash_portrait=0x7f0e00f1;

  public static final int mdtb_interstitial_ad=0x7f0e00f2;

  public static final int mediation_debugger_ad_unit_detail_activity=0x7f0e00f3;

  public static final int mediation_debugger_list_item_right_detail=0x7f0e00f4;

  public static final int mediation_debugger_list_section=0x7f0e00f5;

  public static final int mediation_debugger_list_section_centered=0x7f0e00f6;

  public static final int mediation_debugger_list_view=0x7f0e00f7;

  public static final int mediation_debugger_multi_ad_activity=0x7f0e00f8;

  public static final int mediation_debugger_text_view_activity=0x7f0e00f9;

  public static final int mobilefuse_ad_fullscreen=0x7f0e00fa;

  public static final int mobilefuse_mraid_fullscreen_content=0x7f0e00fb;

  public static final int mobilefuse_native_interstitial_fullscreen=0x7f0e00fc;

  public static final int mobilefuse_native_interstitial_layout=0x7f0e00fd;

  public static final int mobilefuse_splash_ad_fullscreen=0x7f0e00fe;

  public static final int mobilefuse_vast_fullscreen_content=0x7f0e00ff;

  /**
   * Index 0x100 = 256 is the first value whose low half needs three hex digits. The entry field is
   * 16 bits wide and holds up to 0xffff, so the count is nowhere near overflowing into the type
   * byte.
   */
  public static final int mobilefuse_vast_player_view=0x7f0e0100;

  public static final int mtrl_alert_dialog=0x7f0e0101;

  public static final int mtrl_alert_dialog_actions=0x7f0e0102;

  public static final int mtrl_alert_dialog_title=0x7f0e0103;

  public static final int mtrl_alert_select_dialog_item=0x7f0e0104;

  public static final int mtrl_alert_select_dialog_multichoice=0x7f0e0105;

  public static final int mtrl_alert_select_dialog_singlechoice=0x7f0e0106;

  public static final int mtrl_auto_complete_simple_item=0x7f0e0107;

  public static final int mtrl_calendar_day=0x7f0e0108;

  public static final int mtrl_calendar_day_of_week=0x7f0e0109;

  public static final int mtrl_calendar_days_of_week=0x7f0e010a;

  public static final int mtrl_calendar_horizontal=0x7f0e010b;

  public static final int mtrl_calendar_month=0x7f0e010c;

  public static final int mtrl_calendar_month_labeled=0x7f0e010d;

  public static final int mtrl_calendar_month_navigation=0x7f0e010e;

  public static final int mtrl_calendar_months=0x7f0e010f;

  public static final int mtrl_calendar_vertical=0x7f0e0110;

  public static final int mtrl_calendar_year=0x7f0e0111;

  public static final int mtrl_layout_snackbar=0x7f0e0112;

  public static final int mtrl_layout_snackbar_include=0x7f0e0113;

  public static final int mtrl_navigation_rail_item=0x7f0e0114;

  public static final int mtrl_picker_actions=0x7f0e0115;

  public static final int mtrl_picker_dialog=0x7f0e0116;

  public static final int mtrl_picker_fullscreen=0x7f0e0117;

  public static final int mtrl_picker_header_dialog=0x7f0e0118;

  public static final int mtrl_picker_header_fullscreen=0x7f0e0119;

  public static final int mtrl_picker_header_selection_text=0x7f0e011a;

  public static final int mtrl_picker_header_title_text=0x7f0e011b;

  public static final int mtrl_picker_header_toggle=0x7f0e011c;

  public static final int mtrl_picker_text_input_date=0x7f0e011d;

  public static final int mtrl_picker_text_input_date_range=0x7f0e011e;

  public static final int mtrl_search_bar=0x7f0e011f;

  /**
   * Closes the 32 mtrl_ entries, 0x101 to 0x120. The next prefix picks up at 0x121 with no gap.
   */
  public static final int mtrl_search_view=0x7f0e0120;

  public static final int nac_activity_layout=0x7f0e0121;

  public static final int nac_item_image_layout=0x7f0e0122;

  public static final int nac_item_video_layout=0x7f0e0123;

  public static final int nac_item_video_v2_layout=0x7f0e0124;

  public static final int native_ad_dialog=0x7f0e0125;

  public static final int no_action_dialog=0x7f0e0126;

  public static final int no_adv_dialog=0x7f0e0127;

  /**
   * The notification_ group runs from 0x128 to 0x136, 15 consecutive IDs. Names ending in _custom
   * or _narrow are separate layouts with their own numbers, not alternate forms of a base entry.
   */
  public static final int notification_action=0x7f0e0128;

  public static final int notification_action_tombstone=0x7f0e0129;

  public static final int notification_media_action=0x7f0e012a;

  public static final int notification_media_cancel_action=0x7f0e012b;

  public static final int notification_template_big_media=0x7f0e012c;

  public static final int notification_template_big_media_custom=0x7f0e012d;

  public static final int notification_template_big_media_narrow=0x7f0e012e;

  public static final int notification_template_big_media_narrow_custom=0x7f0e012f;

  public static final int notification_template_custom_big=0x7f0e0130;

  public static final int notification_template_icon_group=0x7f0e0131;

  public static final int notification_template_lines_media=0x7f0e0132;

  public static final int notification_template_media=0x7f0e0133;

  public static final int notification_template_media_custom=0x7f0e0134;

  public static final int notification_template_part_chronometer=0x7f0e0135;

  public static final int notification_template_part_time=0x7f0e0136;

  public static final int open_url=0x7f0e0137;

  public static final int paint_view=0x7f0e0138;

  public static final int picture_show_dialog=0x7f0e0139;

  public static final int player_count_down=0x7f0e013a;

  public static final int pop_window=0x7f0e013b;

  public static final int premiun_dialog=0x7f0e013c;

  public static final int progress_count_down=0x7f0e013d;

  public static final int recyclerview_view=0x7f0e013e;

  public static final int reset_dialog=0x7f0e013f;

  public static final int score_dialog=0x7f0e0140;

  public static final int sdkx_native_ad_banner=0x7f0e0141;

  public static final int sdkx_native_ad_mrec=0x7f0e0142;

  public static final int select_dialog_item_material=0x7f0e0143;

  public static final int select_dialog_multichoice_material=0x7f0e0144;

  public static final int select_dialog_singlechoice_material=0x7f0e0145;

  public static final int share_dialog=0x7f0e0146;

  public static final int shine_guide_dialog=0x7f0e0147;

  public static final int skip_rewarded_dialog=0x7f0e0148;

  public static final int spiro_ad_dialog=0x7f0e0149;

  public static final int spiro_dialog_setting=0x7f0e014a;

  public static final int spiro_locked_item=0x7f0e014b;

  public static final int spiro_popuowindow_dialog=0x7f0e014c;

  public static final int spiro_recyclerview_view=0x7f0e014d;

  public static final int start_activity=0x7f0e014e;

  public static final int support_simple_spinner_dropdown_item=0x7f0e014f;

  public static final int timer_count_down=0x7f0e0150;

  /**
   * toast_layout, toast_layout2 and toast_main are three distinct IDs, 0x151 to 0x153. The suffix
   * 2 does not mark a newer form of the first.
   */
  public static final int toast_layout=0x7f0e0151;

  public static final int toast_layout2=0x7f0e0152;

  public static final int toast_main=0x7f0e0153;

  public static final int topon_dialog_interstitial=0x7f0e0154;

  public static final int video_overlay=0x7f0e0155;

  public static final int view_list1=0x7f0e0156;

  public static final int view_list2=0x7f0e0157;

  /**
   * Highest index, 0x158 = 344, which gives 345 layout IDs in all. The full value 0x7f0e0158 is
   * 2131624280. That is still below 0x7f0f0000, where type byte 0x0f would begin, so every layout
   * ID stays inside its own type range.
   */
  public static final int we_img_item=0x7f0e0158;

  /**
   * Private and empty so that no instance can be created. All access goes through the static
   * fields.
   */
  private R$layout() {
  }
}
