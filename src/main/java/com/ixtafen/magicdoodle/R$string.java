/*
 * Maps each named string resource of the app to the int ID that Android resource calls such as
 * Context.getString(int) and TextView.setText(int) accept, so callers name text by field instead
 * of by raw number. The class holds only public static final int constants and keeps no state.
 * Reading a value never touches resources; the text is fetched only when a caller passes the ID to
 * a Resources or Context method. Each value follows the platform layout 0xPPTTEEEE: package byte
 * 0x7f, type byte 0x15 shared by every field here, and a 16-bit entry index that rises with
 * declaration order.
 */
package com.ixtafen.magicdoodle;

/**
 * The class is final and its only constructor is private, so it can be neither subclassed nor
 * instantiated and is used purely as a namespace of constants. Because every field is static final
 * with a literal initializer, each is a compile-time constant: javac copies the number into every
 * class that references it, and the field can serve as a switch case label. The flip side is that
 * a class compiled against an older copy keeps the old numbers until it is recompiled too.
 */
public final class R$string {
  /**
   * Worked layout example: 0x7f150000 splits into package byte 0x7f, type byte 0x15 and entry
   * index 0x0000, so Accept is entry 0. The fields whose names begin with a capital letter run
   * from here through Works at entry 0x001e (30), which makes 31 entries. Their placement ahead of
   * the lowercase names agrees with ASCII order, where 'A' to 'Z' (0x41 to 0x5a) sort before 'a'
   * (0x61).
   */
  public static final int Accept = 0x7f150000;
  public static final int Add_pen = 0x7f150001;
  public static final int Artistic_Works = 0x7f150002;
  public static final int Auto_click = 0x7f150003;
  public static final int Auto_clicking = 0x7f150004;
  /**
   * Cancel (entry 5) and cancel further down (entry 0xa0, 160) are two distinct fields because
   * Java identifiers are case-sensitive, and they point at two separate resource entries. Swapping
   * one for the other still compiles but shows whichever text the other entry holds.
   */
  public static final int Cancel = 0x7f150005;
  public static final int Confirm = 0x7f150006;
  public static final int CronetProviderClassName = 0x7f150007;
  public static final int Draw_Type = 0x7f150008;
  public static final int Free = 0x7f150009;
  public static final int Go_to_draw = 0x7f15000a;
  public static final int Income = 0x7f15000b;
  /**
   * Income is entry 0x0b (11) and Income3x the very next value, 0x0c (12). A multiplied variant is
   * its own named entry, not an offset that can be worked out from the base ID, so code that picks
   * a variant has to select the field itself.
   */
  public static final int Income3x = 0x7f15000c;
  public static final int Increase_Income = 0x7f15000d;
  /**
   * Increase_Speed is entry 0x0e and sits apart from the Speed, Speed3x and Speed5x fields below
   * it. In these constants, the wording of a name says nothing about where its ID falls.
   */
  public static final int Increase_Speed = 0x7f15000e;
  public static final int Insufficient_cash = 0x7f15000f;
  public static final int Merge = 0x7f150010;
  public static final int New_Draw_Type = 0x7f150011;
  public static final int No_action_tip = 0x7f150012;
  public static final int Reach_limited = 0x7f150013;
  public static final int Receive = 0x7f150014;
  public static final int Scale = 0x7f150015;
  public static final int Sell = 0x7f150016;
  public static final int Sell_Art = 0x7f150017;
  public static final int Setting = 0x7f150018;
  /**
   * Speed is 0x7f150019. Adding the multiplier to it would be wrong: 0x7f150019 + 5 = 0x7f15001e,
   * which is Works, not Speed5x. Speed5x is 0x7f15001b, only two steps past Speed, because Speed3x
   * takes 0x7f15001a in between.
   */
  public static final int Speed = 0x7f150019;
  public static final int Speed3x = 0x7f15001a;
  public static final int Speed5x = 0x7f15001b;
  public static final int Upgrade_pen = 0x7f15001c;
  public static final int Vibrate = 0x7f15001d;
  /**
   * Works closes the capitalised run at entry 0x001e (30). The next value, 0x7f15001f, belongs to
   * the first name in the abc_ run below, so entry indices continue without a break across the
   * change of letter case.
   */
  public static final int Works = 0x7f15001e;
  /**
   * The abc_ fields fill entries 0x1f through 0x39 (31 to 57), which is 27 consecutive values for
   * 27 declarations. Each one is an ordinary constant like the rest, and passing any of them to
   * getString reads whatever text the packaged resource table holds for that entry.
   */
  public static final int abc_action_bar_home_description = 0x7f15001f;
  public static final int abc_action_bar_up_description = 0x7f150020;
  public static final int abc_action_menu_overflow_description = 0x7f150021;
  public static final int abc_action_mode_done = 0x7f150022;
  public static final int abc_activity_chooser_view_see_all = 0x7f150023;
  public static final int abc_activitychooserview_choose_application = 0x7f150024;
  public static final int abc_capital_off = 0x7f150025;
  public static final int abc_capital_on = 0x7f150026;
  public static final int abc_menu_alt_shortcut_label = 0x7f150027;
  public static final int abc_menu_ctrl_shortcut_label = 0x7f150028;
  public static final int abc_menu_delete_shortcut_label = 0x7f150029;
  public static final int abc_menu_enter_shortcut_label = 0x7f15002a;
  public static final int abc_menu_function_shortcut_label = 0x7f15002b;
  public static final int abc_menu_meta_shortcut_label = 0x7f15002c;
  public static final int abc_menu_shift_shortcut_label = 0x7f15002d;
  public static final int abc_menu_space_shortcut_label = 0x7f15002e;
  public static final int abc_menu_sym_shortcut_label = 0x7f15002f;
  public static final int abc_prepend_shortcut_label = 0x7f150030;
  public static final int abc_search_hint = 0x7f150031;
  public static final int abc_searchview_description_clear = 0x7f150032;
  public static final int abc_searchview_description_query = 0x7f150033;
  public static final int abc_searchview_description_search = 0x7f150034;
  public static final int abc_searchview_description_submit = 0x7f150035;
  public static final int abc_searchview_description_voice = 0x7f150036;
  public static final int abc_shareactionprovider_share_with = 0x7f150037;
  public static final int abc_shareactionprovider_share_with_application = 0x7f150038;
  public static final int abc_toolbar_collapse_description = 0x7f150039;
  /**
   * acquired_types is entry 0x3a (58), the first value after the abc_ run ends at 0x39. The
   * single-word and short names that follow slot between the prefixed runs in the same rising
   * sequence.
   */
  public static final int acquired_types = 0x7f15003a;
  public static final int ad_customisation_title = 0x7f15003b;
  public static final int ad_identifier = 0x7f15003c;
  public static final int ad_loading = 0x7f15003d;
  public static final int add_Income = 0x7f15003e;
  public static final int again = 0x7f15003f;
  /**
   * The al_exo_ fields take entries 0x40 through 0x75 (64 to 117), which is 54 values. The exo_
   * fields further down reuse most of the same suffixes but with separate IDs, so a text looked up
   * through an al_exo_ field and one looked up through its exo_ twin come from two different
   * resource entries.
   */
  public static final int al_exo_controls_cc_disabled_description = 0x7f150040;
  public static final int al_exo_controls_cc_enabled_description = 0x7f150041;
  public static final int al_exo_controls_custom_playback_speed = 0x7f150042;
  public static final int al_exo_controls_fastforward_description = 0x7f150043;
  public static final int al_exo_controls_fullscreen_enter_description = 0x7f150044;
  public static final int al_exo_controls_fullscreen_exit_description = 0x7f150045;
  public static final int al_exo_controls_hide = 0x7f150046;
  public static final int al_exo_controls_next_description = 0x7f150047;
  public static final int al_exo_controls_overflow_hide_description = 0x7f150048;
  public static final int al_exo_controls_overflow_show_description = 0x7f150049;
  public static final int al_exo_controls_pause_description = 0x7f15004a;
  public static final int al_exo_controls_play_description = 0x7f15004b;
  public static final int al_exo_controls_playback_speed = 0x7f15004c;
  /**
   * al_exo_controls_playback_speed_normal is the one suffix in the al_exo_ run with no exo_
   * counterpart, which is why the al_exo_ run has 54 entries and the exo_ run 53. Code that builds
   * one name from the other by swapping the prefix has to allow for this entry.
   */
  public static final int al_exo_controls_playback_speed_normal = 0x7f15004d;
  public static final int al_exo_controls_previous_description = 0x7f15004e;
  public static final int al_exo_controls_repeat_all_description = 0x7f15004f;
  public static final int al_exo_controls_repeat_off_description = 0x7f150050;
  public static final int al_exo_controls_repeat_one_description = 0x7f150051;
  public static final int al_exo_controls_rewind_description = 0x7f150052;
  public static final int al_exo_controls_seek_bar_description = 0x7f150053;
  public static final int al_exo_controls_settings_description = 0x7f150054;
  public static final int al_exo_controls_show = 0x7f150055;
  public static final int al_exo_controls_shuffle_off_description = 0x7f150056;
  public static final int al_exo_controls_shuffle_on_description = 0x7f150057;
  public static final int al_exo_controls_stop_description = 0x7f150058;
  public static final int al_exo_controls_time_placeholder = 0x7f150059;
  public static final int al_exo_controls_vr_description = 0x7f15005a;
  public static final int al_exo_download_completed = 0x7f15005b;
  public static final int al_exo_download_description = 0x7f15005c;
  public static final int al_exo_download_downloading = 0x7f15005d;
  public static final int al_exo_download_failed = 0x7f15005e;
  public static final int al_exo_download_notification_channel_name = 0x7f15005f;
  public static final int al_exo_download_paused = 0x7f150060;
  public static final int al_exo_download_paused_for_network = 0x7f150061;
  public static final int al_exo_download_paused_for_wifi = 0x7f150062;
  public static final int al_exo_download_removing = 0x7f150063;
  public static final int al_exo_item_list = 0x7f150064;
  public static final int al_exo_track_bitrate = 0x7f150065;
  public static final int al_exo_track_mono = 0x7f150066;
  public static final int al_exo_track_resolution = 0x7f150067;
  public static final int al_exo_track_role_alternate = 0x7f150068;
  public static final int al_exo_track_role_closed_captions = 0x7f150069;
  public static final int al_exo_track_role_commentary = 0x7f15006a;
  public static final int al_exo_track_role_supplementary = 0x7f15006b;
  public static final int al_exo_track_selection_auto = 0x7f15006c;
  public static final int al_exo_track_selection_none = 0x7f15006d;
  public static final int al_exo_track_selection_title_audio = 0x7f15006e;
  public static final int al_exo_track_selection_title_text = 0x7f15006f;
  public static final int al_exo_track_selection_title_video = 0x7f150070;
  public static final int al_exo_track_stereo = 0x7f150071;
  public static final int al_exo_track_surround = 0x7f150072;
  public static final int al_exo_track_surround_5_point_1 = 0x7f150073;
  public static final int al_exo_track_surround_7_point_1 = 0x7f150074;
  public static final int al_exo_track_unknown = 0x7f150075;
  /**
   * already_owned is entry 0x76 (118). It comes right after al_exo_track_unknown at 0x75 and marks
   * the end of the al_exo_ run.
   */
  public static final int already_owned = 0x7f150076;
  public static final int androidx_startup = 0x7f150077;
  /**
   * app_name holds entry 0x78 (120). Like every field here, it is only the key; the visible label
   * comes from the resource table when the ID is resolved, and it can differ by device locale if
   * the table provides alternatives.
   */
  public static final int app_name = 0x7f150078;
  public static final int appbar_scrolling_view_behavior = 0x7f150079;
  public static final int applovin_agree_message = 0x7f15007a;
  public static final int applovin_alt_privacy_policy_text = 0x7f15007b;
  public static final int applovin_continue_button_text = 0x7f15007c;
  public static final int applovin_creative_debugger_disabled_text = 0x7f15007d;
  public static final int applovin_creative_debugger_no_ads_text = 0x7f15007e;
  public static final int applovin_list_item_image_description = 0x7f15007f;
  public static final int applovin_pp_and_tos_title = 0x7f150080;
  public static final int applovin_pp_title = 0x7f150081;
  public static final int applovin_privacy_policy_text = 0x7f150082;
  public static final int applovin_terms_of_service_text = 0x7f150083;
  public static final int applovin_terms_of_use_text = 0x7f150084;
  public static final int aps_mraid_close_button = 0x7f150085;
  public static final int authorities = 0x7f150086;
  public static final int banner_id = 0x7f150087;
  /**
   * The billing_msg_error_ fields take six adjacent entries, 0x88 to 0x8d (136 to 141). Nearby
   * names with similar wording, such as buy_fail at 0x95, fail_init_buy at 0x152 and
   * play_store_not_installed at 0x251, are separate entries from billing_msg_error_buy_fail,
   * billing_msg_error_fail_init_buy and billing_msg_error_play_store_not_installed. Changing one
   * text does not change its look-alike.
   */
  public static final int billing_msg_error_buy_fail = 0x7f150088;
  public static final int billing_msg_error_cancel = 0x7f150089;
  public static final int billing_msg_error_fail_init_buy = 0x7f15008a;
  public static final int billing_msg_error_play_store_not_installed = 0x7f15008b;
  public static final int billing_msg_error_title = 0x7f15008c;
  public static final int billing_msg_error_try_soon = 0x7f15008d;
  public static final int bottom_sheet_behavior = 0x7f15008e;
  public static final int bottomsheet_action_collapse = 0x7f15008f;
  public static final int bottomsheet_action_expand = 0x7f150090;
  public static final int bottomsheet_action_expand_halfway = 0x7f150091;
  public static final int bottomsheet_drag_handle_clicked = 0x7f150092;
  public static final int bottomsheet_drag_handle_content_description = 0x7f150093;
  public static final int buy = 0x7f150094;
  public static final int buy_fail = 0x7f150095;
  /**
   * The call_notification_ fields hold seven consecutive entries, 0x96 through 0x9c (150 to 156),
   * one per declaration in this run.
   */
  public static final int call_notification_answer_action = 0x7f150096;
  public static final int call_notification_answer_video_action = 0x7f150097;
  public static final int call_notification_decline_action = 0x7f150098;
  public static final int call_notification_hang_up_action = 0x7f150099;
  public static final int call_notification_incoming_text = 0x7f15009a;
  public static final int call_notification_ongoing_text = 0x7f15009b;
  public static final int call_notification_screening_text = 0x7f15009c;
  public static final int campaign_appName = 0x7f15009d;
  public static final int campaign_iconUrl = 0x7f15009e;
  public static final int campaign_imageUrl = 0x7f15009f;
  /**
   * This lowercase cancel (entry 0xa0) is one of several cancel-like fields in the class: Cancel
   * at 0x05, mtrl_picker_cancel at 0x204, mtrl_timepicker_cancel at 0x22c and tt_cancel at 0x2c8.
   * They are all separate resource entries, so picking the field also picks which stored text
   * appears.
   */
  public static final int cancel = 0x7f1500a0;
  public static final int character_counter_content_description = 0x7f1500a1;
  public static final int character_counter_overflowed_content_description = 0x7f1500a2;
  public static final int character_counter_pattern = 0x7f1500a3;
  public static final int choose_photo = 0x7f1500a4;
  public static final int clear = 0x7f1500a5;
  public static final int clear_text_end_icon_content_description = 0x7f1500a6;
  public static final int close = 0x7f1500a7;
  public static final int close_card_votes = 0x7f1500a8;
  public static final int coloring = 0x7f1500a9;
  public static final int coloring_loading = 0x7f1500aa;
  public static final int com_crashlytics_android_build_id = 0x7f1500ab;
  /**
   * The common_google_play_services_ fields run from entry 0xac to 0xba (172 to 186), which is 15
   * values for 15 declarations with no gaps.
   */
  public static final int common_google_play_services_enable_button = 0x7f1500ac;
  public static final int common_google_play_services_enable_text = 0x7f1500ad;
  public static final int common_google_play_services_enable_title = 0x7f1500ae;
  public static final int common_google_play_services_install_button = 0x7f1500af;
  public static final int common_google_play_services_install_text = 0x7f1500b0;
  public static final int common_google_play_services_install_title = 0x7f1500b1;
  public static final int common_google_play_services_notification_channel_name = 0x7f1500b2;
  public static final int common_google_play_services_notification_ticker = 0x7f1500b3;
  public static final int common_google_play_services_unknown_issue = 0x7f1500b4;
  public static final int common_google_play_services_unsupported_text = 0x7f1500b5;
  public static final int common_google_play_services_update_button = 0x7f1500b6;
  public static final int common_google_play_services_update_text = 0x7f1500b7;
  public static final int common_google_play_services_update_title = 0x7f1500b8;
  public static final int common_google_play_services_updating_text = 0x7f1500b9;
  public static final int common_google_play_services_wear_update_text = 0x7f1500ba;
  public static final int common_open_on_phone = 0x7f1500bb;
  public static final int common_signin_button_text = 0x7f1500bc;
  public static final int common_signin_button_text_long = 0x7f1500bd;
  public static final int confirm_delete_msg = 0x7f1500be;
  public static final int confirm_save = 0x7f1500bf;
  public static final int content_info_icon = 0x7f1500c0;
  public static final int copy_toast_msg = 0x7f1500c1;
  public static final int custom_cta_ad_customisation_label = 0x7f1500c2;
  public static final int custom_cta_button = 0x7f1500c3;
  public static final int custom_cta_label = 0x7f1500c4;
  public static final int customize_colors = 0x7f1500c5;
  /**
   * default_web_client_id is just an int key like every other field. Whatever text the entry holds
   * is read from the packaged resources only when the ID is resolved at runtime, and none of it
   * lives in this class.
   */
  public static final int default_web_client_id = 0x7f1500c6;
  public static final int defaults = 0x7f1500c7;
  public static final int delete = 0x7f1500c8;
  public static final int draw_in_pic = 0x7f1500c9;
  public static final int dream = 0x7f1500ca;
  public static final int dummy_string = 0x7f1500cb;
  /**
   * The dyAction_, dyEffect_ and dyStrategy_ fields cover entries 0xcc through 0xdc (204 to 220):
   * 5, then 4, then 8 declarations, 17 in all, each one value above the last.
   */
  public static final int dyAction_getClick = 0x7f1500cc;
  public static final int dyAction_getLogicClick = 0x7f1500cd;
  public static final int dyAction_getLongClick = 0x7f1500ce;
  public static final int dyAction_getMove = 0x7f1500cf;
  public static final int dyAction_getWobble = 0x7f1500d0;
  public static final int dyEffect_getCountDown = 0x7f1500d1;
  public static final int dyEffect_getVisible = 0x7f1500d2;
  public static final int dyEffect_getVisibleParam = 0x7f1500d3;
  public static final int dyEffect_getWobble = 0x7f1500d4;
  public static final int dyStrategy_feedback = 0x7f1500d5;
  public static final int dyStrategy_getActivity = 0x7f1500d6;
  public static final int dyStrategy_getClose = 0x7f1500d7;
  public static final int dyStrategy_getDeeplink = 0x7f1500d8;
  public static final int dyStrategy_getDownload = 0x7f1500d9;
  public static final int dyStrategy_notice = 0x7f1500da;
  public static final int dyStrategy_permissionInfo = 0x7f1500db;
  public static final int dyStrategy_privateAddress = 0x7f1500dc;
  public static final int edit = 0x7f1500dd;
  public static final int error_a11y_label = 0x7f1500de;
  public static final int error_icon_content_description = 0x7f1500df;
  public static final int error_resouces = 0x7f1500e0;
  public static final int evaluate_app = 0x7f1500e1;
  /**
   * The ew_policy_ fields fill entries 0xe2 through 0x110 (226 to 272), 47 values for 47
   * declarations. Where a name also exists with a _gp suffix, the suffixed entry comes right after
   * the base one. For example, ew_policy_back is 0x7f1500e5 and ew_policy_back_gp is 0x7f1500e6,
   * so choosing between the two texts means choosing between two fields.
   */
  public static final int ew_policy_accept = 0x7f1500e2;
  public static final int ew_policy_auth_failed = 0x7f1500e3;
  public static final int ew_policy_auth_succeed = 0x7f1500e4;
  public static final int ew_policy_back = 0x7f1500e5;
  public static final int ew_policy_back_gp = 0x7f1500e6;
  public static final int ew_policy_continue = 0x7f1500e7;
  public static final int ew_policy_disagree = 0x7f1500e8;
  public static final int ew_policy_exit = 0x7f1500e9;
  public static final int ew_policy_exit_auth_confirm_msg = 0x7f1500ea;
  public static final int ew_policy_exit_auth_confirm_title = 0x7f1500eb;
  /**
   * ew_policy_exit_game (0xec) and ew_policy_exit_game_gp (0xed) are another adjacent pair. The
   * base name sorts first because it is a prefix of the suffixed one.
   */
  public static final int ew_policy_exit_game = 0x7f1500ec;
  public static final int ew_policy_exit_game_gp = 0x7f1500ed;
  public static final int ew_policy_exit_policy_confirm_msg = 0x7f1500ee;
  public static final int ew_policy_exit_policy_confirm_msg_gp = 0x7f1500ef;
  public static final int ew_policy_exit_policy_confirm_title = 0x7f1500f0;
  public static final int ew_policy_exit_policy_confirm_title_gp = 0x7f1500f1;
  public static final int ew_policy_exit_policy_tip = 0x7f1500f2;
  public static final int ew_policy_goto_setting = 0x7f1500f3;
  public static final int ew_policy_health_system_msg = 0x7f1500f4;
  public static final int ew_policy_health_system_title = 0x7f1500f5;
  public static final int ew_policy_health_tips_msg = 0x7f1500f6;
  public static final int ew_policy_health_tips_title = 0x7f1500f7;
  public static final int ew_policy_i_know = 0x7f1500f8;
  public static final int ew_policy_i_know_it = 0x7f1500f9;
  public static final int ew_policy_network_error_msg = 0x7f1500fa;
  public static final int ew_policy_network_error_title = 0x7f1500fb;
  public static final int ew_policy_pp_accept = 0x7f1500fc;
  public static final int ew_policy_pp_close = 0x7f1500fd;
  public static final int ew_policy_pp_footer = 0x7f1500fe;
  public static final int ew_policy_pp_title = 0x7f1500ff;
  public static final int ew_policy_pp_welcome = 0x7f150100;
  public static final int ew_policy_private_policy_checkbox_text = 0x7f150101;
  public static final int ew_policy_private_policy_checkbox_toast = 0x7f150102;
  public static final int ew_policy_private_policy_msg = 0x7f150103;
  public static final int ew_policy_private_policy_title1 = 0x7f150104;
  public static final int ew_policy_private_policy_title2 = 0x7f150105;
  public static final int ew_policy_real_name_auth_id_card = 0x7f150106;
  public static final int ew_policy_real_name_auth_id_card_hint = 0x7f150107;
  public static final int ew_policy_real_name_auth_msg = 0x7f150108;
  public static final int ew_policy_real_name_auth_name = 0x7f150109;
  public static final int ew_policy_real_name_auth_name_hint = 0x7f15010a;
  public static final int ew_policy_real_name_auth_title = 0x7f15010b;
  public static final int ew_policy_school_age_msg = 0x7f15010c;
  public static final int ew_policy_school_age_msg_iap = 0x7f15010d;
  public static final int ew_policy_school_age_title = 0x7f15010e;
  public static final int ew_policy_submit = 0x7f15010f;
  public static final int ew_policy_submitting = 0x7f150110;
  public static final int exit = 0x7f150111;
  public static final int exit_confirm = 0x7f150112;
  /**
   * The exo_ fields run from entry 0x113 to 0x147 (275 to 327), 53 values. For a shared suffix the
   * exo_ ID is 0xd3 (211) above the al_exo_ ID up to playback_speed, for example 0x113 - 0x40 =
   * 0xd3. After that the gap shrinks to 0xd2 (210), for example 0x147 - 0x75 = 0xd2, because the
   * al_exo_ run has one extra entry. The IDs cannot be converted by a fixed offset.
   */
  public static final int exo_controls_cc_disabled_description = 0x7f150113;
  public static final int exo_controls_cc_enabled_description = 0x7f150114;
  public static final int exo_controls_custom_playback_speed = 0x7f150115;
  public static final int exo_controls_fastforward_description = 0x7f150116;
  public static final int exo_controls_fullscreen_enter_description = 0x7f150117;
  public static final int exo_controls_fullscreen_exit_description = 0x7f150118;
  public static final int exo_controls_hide = 0x7f150119;
  public static final int exo_controls_next_description = 0x7f15011a;
  public static final int exo_controls_overflow_hide_description = 0x7f15011b;
  public static final int exo_controls_overflow_show_description = 0x7f15011c;
  public static final int exo_controls_pause_description = 0x7f15011d;
  public static final int exo_controls_play_description = 0x7f15011e;
  public static final int exo_controls_playback_speed = 0x7f15011f;
  public static final int exo_controls_previous_description = 0x7f150120;
  public static final int exo_controls_repeat_all_description = 0x7f150121;
  public static final int exo_controls_repeat_off_description = 0x7f150122;
  public static final int exo_controls_repeat_one_description = 0x7f150123;
  public static final int exo_controls_rewind_description = 0x7f150124;
  public static final int exo_controls_seek_bar_description = 0x7f150125;
  public static final int exo_controls_settings_description = 0x7f150126;
  public static final int exo_controls_show = 0x7f150127;
  public static final int exo_controls_shuffle_off_description = 0x7f150128;
  public static final int exo_controls_shuffle_on_description = 0x7f150129;
  public static final int exo_controls_stop_description = 0x7f15012a;
  public static final int exo_controls_time_placeholder = 0x7f15012b;
  public static final int exo_controls_vr_description = 0x7f15012c;
  public static final int exo_download_completed = 0x7f15012d;
  public static final int exo_download_description = 0x7f15012e;
  public static final int exo_download_downloading = 0x7f15012f;
  public static final int exo_download_failed = 0x7f150130;
  public static final int exo_download_notification_channel_name = 0x7f150131;
  public static final int exo_download_paused = 0x7f150132;
  public static final int exo_download_paused_for_network = 0x7f150133;
  public static final int exo_download_paused_for_wifi = 0x7f150134;
  public static final int exo_download_removing = 0x7f150135;
  public static final int exo_item_list = 0x7f150136;
  public static final int exo_track_bitrate = 0x7f150137;
  public static final int exo_track_mono = 0x7f150138;
  public static final int exo_track_resolution = 0x7f150139;
  public static final int exo_track_role_alternate = 0x7f15013a;
  public static final int exo_track_role_closed_captions = 0x7f15013b;
  public static final int exo_track_role_commentary = 0x7f15013c;
  public static final int exo_track_role_supplementary = 0x7f15013d;
  public static final int exo_track_selection_auto = 0x7f15013e;
  public static final int exo_track_selection_none = 0x7f15013f;
  public static final int exo_track_selection_title_audio = 0x7f150140;
  public static final int exo_track_selection_title_text = 0x7f150141;
  public static final int exo_track_selection_title_video = 0x7f150142;
  public static final int exo_track_stereo = 0x7f150143;
  public static final int exo_track_surround = 0x7f150144;
  public static final int exo_track_surround_5_point_1 = 0x7f150145;
  public static final int exo_track_surround_7_point_1 = 0x7f150146;
  public static final int exo_track_unknown = 0x7f150147;
  public static final int exposed_dropdown_menu_content_description = 0x7f150148;
  /**
   * The three ixtafen_lib_rate_ fields take entries 0x149 to 0x14b, between
   * exposed_dropdown_menu_content_description at 0x148 and fab_transformation_scrim_behavior at
   * 0x14c. Here, as with sdkX_ixtafen_app_id further down, declaration order follows the numbers
   * rather than the spelling of the names, so a lookup must not assume name order.
   */
  public static final int ixtafen_lib_rate_bt = 0x7f150149;
  public static final int ixtafen_lib_rate_tip = 0x7f15014a;
  public static final int ixtafen_lib_rate_title = 0x7f15014b;
  public static final int fab_transformation_scrim_behavior = 0x7f15014c;
  public static final int fab_transformation_sheet_behavior = 0x7f15014d;
  public static final int facebook = 0x7f15014e;
  public static final int facebook_app_id = 0x7f15014f;
  public static final int facebook_not_install = 0x7f150150;
  /**
   * The four fail_ fields take entries 0x151 to 0x154 (337 to 340). fail_SD comes before
   * fail_init_buy in ASCII order, because 'S' (0x53) is below 'i' (0x69).
   */
  public static final int fail_SD = 0x7f150151;
  public static final int fail_init_buy = 0x7f150152;
  public static final int fail_open_photo = 0x7f150153;
  public static final int fail_save = 0x7f150154;
  public static final int fairy = 0x7f150155;
  public static final int fallback_menu_item_copy_link = 0x7f150156;
  public static final int fallback_menu_item_open_in_browser = 0x7f150157;
  public static final int fallback_menu_item_share_link = 0x7f150158;
  /**
   * feedback and the feedback_ fields after it hold entries 0x159 through 0x17d (345 to 381), 37
   * consecutive values. format_feedback_info, at 0x180, lies outside this run despite the shared
   * word.
   */
  public static final int feedback = 0x7f150159;
  public static final int feedback_continue = 0x7f15015a;
  public static final int feedback_dear_user = 0x7f15015b;
  public static final int feedback_description_empty = 0x7f15015c;
  public static final int feedback_form = 0x7f15015d;
  public static final int feedback_hint = 0x7f15015e;
  public static final int feedback_hint_contact = 0x7f15015f;
  public static final int feedback_hint_question = 0x7f150160;
  public static final int feedback_import = 0x7f150161;
  public static final int feedback_in_app = 0x7f150162;
  public static final int feedback_in_app_hint_text = 0x7f150163;
  public static final int feedback_in_app_hint_title = 0x7f150164;
  public static final int feedback_in_app_link = 0x7f150165;
  public static final int feedback_in_app_screenshot = 0x7f150166;
  public static final int feedback_in_app_tint = 0x7f150167;
  public static final int feedback_ok = 0x7f150168;
  public static final int feedback_option_general = 0x7f150169;
  public static final int feedback_option_select = 0x7f15016a;
  public static final int feedback_option_submit = 0x7f15016b;
  public static final int feedback_permission_denied = 0x7f15016c;
  public static final int feedback_prev = 0x7f15016d;
  public static final int feedback_recreate = 0x7f15016e;
  public static final int feedback_scene = 0x7f15016f;
  public static final int feedback_submit = 0x7f150170;
  public static final int feedback_submit_failed = 0x7f150171;
  public static final int feedback_subtype = 0x7f150172;
  /**
   * feedback_thanks_text (0x173) and tt_feedback_thank_text (0x2f2) are separate entries despite
   * similar wording. Each field resolves only to its own stored text.
   */
  public static final int feedback_thanks_text = 0x7f150173;
  public static final int feedback_tint = 0x7f150174;
  public static final int feedback_tint_message = 0x7f150175;
  public static final int feedback_tip = 0x7f150176;
  public static final int feedback_tips_sub_title = 0x7f150177;
  public static final int feedback_tips_title = 0x7f150178;
  public static final int feedback_tit = 0x7f150179;
  public static final int feedback_title = 0x7f15017a;
  public static final int feedback_title_contact = 0x7f15017b;
  public static final int feedback_title_question = 0x7f15017c;
  public static final int feedback_title_screenshot = 0x7f15017d;
  public static final int first_fragment_label = 0x7f15017e;
  public static final int flower = 0x7f15017f;
  public static final int format_feedback_info = 0x7f150180;
  public static final int free_paint_g = 0x7f150181;
  public static final int free_paint_k = 0x7f150182;
  /**
   * gcm_defaultSenderId and the google_ fields that follow it, through google_storage_bucket at
   * 0x189, are plain int keys. The strings they name are read from the resource table at runtime,
   * and nothing in this class holds their text.
   */
  public static final int gcm_defaultSenderId = 0x7f150183;
  public static final int geometric = 0x7f150184;
  public static final int glitter = 0x7f150185;
  public static final int google_api_key = 0x7f150186;
  public static final int google_app_id = 0x7f150187;
  public static final int google_crash_reporting_api_key = 0x7f150188;
  public static final int google_storage_bucket = 0x7f150189;
  public static final int grainy = 0x7f15018a;
  public static final int guide = 0x7f15018b;
  public static final int hello_first_fragment = 0x7f15018c;
  public static final int hello_second_fragment = 0x7f15018d;
  public static final int hide_bottom_view_on_scroll_behavior = 0x7f15018e;
  public static final int home = 0x7f15018f;
  /**
   * The ia_ fields take six entries, 0x190 through 0x195 (400 to 405).
   */
  public static final int ia_str_video_error = 0x7f150190;
  public static final int ia_video_app_info_text = 0x7f150191;
  public static final int ia_video_before_skip_format = 0x7f150192;
  public static final int ia_video_install_now_text = 0x7f150193;
  public static final int ia_video_instant_install_text = 0x7f150194;
  public static final int ia_video_skip_text = 0x7f150195;
  public static final int icon_content_description = 0x7f150196;
  public static final int import_bg = 0x7f150197;
  public static final int ins = 0x7f150198;
  public static final int ins_not_install = 0x7f150199;
  public static final int item_view_role_description = 0x7f15019a;
  public static final int learn_more = 0x7f15019b;
  public static final int leather = 0x7f15019c;
  public static final int level_locked = 0x7f15019d;
  public static final int level_start_desc = 0x7f15019e;
  public static final int level_title = 0x7f15019f;
  public static final int levels = 0x7f1501a0;
  public static final int like = 0x7f1501a1;
  public static final int like_game = 0x7f1501a2;
  public static final int line = 0x7f1501a3;
  public static final int load_bg_img = 0x7f1501a4;
  public static final int loading = 0x7f1501a5;
  /**
   * The m3_ fields hold entries 0x1a6 through 0x1b5 (422 to 437), 16 consecutive values.
   */
  public static final int m3_exceed_max_badge_text_suffix = 0x7f1501a6;
  public static final int m3_ref_typeface_brand_medium = 0x7f1501a7;
  public static final int m3_ref_typeface_brand_regular = 0x7f1501a8;
  public static final int m3_ref_typeface_plain_medium = 0x7f1501a9;
  public static final int m3_ref_typeface_plain_regular = 0x7f1501aa;
  public static final int m3_sys_motion_easing_emphasized = 0x7f1501ab;
  public static final int m3_sys_motion_easing_emphasized_accelerate = 0x7f1501ac;
  public static final int m3_sys_motion_easing_emphasized_decelerate = 0x7f1501ad;
  public static final int m3_sys_motion_easing_emphasized_path_data = 0x7f1501ae;
  public static final int m3_sys_motion_easing_legacy = 0x7f1501af;
  public static final int m3_sys_motion_easing_legacy_accelerate = 0x7f1501b0;
  public static final int m3_sys_motion_easing_legacy_decelerate = 0x7f1501b1;
  public static final int m3_sys_motion_easing_linear = 0x7f1501b2;
  public static final int m3_sys_motion_easing_standard = 0x7f1501b3;
  public static final int m3_sys_motion_easing_standard_accelerate = 0x7f1501b4;
  public static final int m3_sys_motion_easing_standard_decelerate = 0x7f1501b5;
  /**
   * The mSplashData_ fields take entries 0x1b6 to 0x1bb (438 to 443). Their position between the
   * m3_ run and main_home agrees with ASCII order, because capital 'S' (0x53) is below 'a' (0x61),
   * which puts mS ahead of ma.
   */
  public static final int mSplashData_setAdClickText = 0x7f1501b6;
  public static final int mSplashData_setAppInfo = 0x7f1501b7;
  public static final int mSplashData_setCountDownText = 0x7f1501b8;
  public static final int mSplashData_setLogoImage = 0x7f1501b9;
  public static final int mSplashData_setLogoText = 0x7f1501ba;
  public static final int mSplashData_setNoticeImage = 0x7f1501bb;
  public static final int main_home = 0x7f1501bc;
  /**
   * The material_ fields run from entry 0x1bd to 0x1d2 (445 to 466), which is 22 values for 22
   * declarations.
   */
  public static final int material_clock_display_divider = 0x7f1501bd;
  public static final int material_clock_toggle_content_description = 0x7f1501be;
  public static final int material_hour_24h_suffix = 0x7f1501bf;
  public static final int material_hour_selection = 0x7f1501c0;
  public static final int material_hour_suffix = 0x7f1501c1;
  public static final int material_minute_selection = 0x7f1501c2;
  public static final int material_minute_suffix = 0x7f1501c3;
  public static final int material_motion_easing_accelerated = 0x7f1501c4;
  public static final int material_motion_easing_decelerated = 0x7f1501c5;
  public static final int material_motion_easing_emphasized = 0x7f1501c6;
  public static final int material_motion_easing_linear = 0x7f1501c7;
  public static final int material_motion_easing_standard = 0x7f1501c8;
  public static final int material_slider_range_end = 0x7f1501c9;
  public static final int material_slider_range_start = 0x7f1501ca;
  public static final int material_slider_value = 0x7f1501cb;
  public static final int material_timepicker_am = 0x7f1501cc;
  public static final int material_timepicker_clock_mode_description = 0x7f1501cd;
  public static final int material_timepicker_hour = 0x7f1501ce;
  public static final int material_timepicker_minute = 0x7f1501cf;
  public static final int material_timepicker_pm = 0x7f1501d0;
  public static final int material_timepicker_select_time = 0x7f1501d1;
  public static final int material_timepicker_text_input_mode_description = 0x7f1501d2;
  /**
   * The mbridge_ fields run from entry 0x1d3 to 0x1ec (467 to 492), 26 consecutive values.
   */
  public static final int mbridge_cm_feedback_btn_text = 0x7f1501d3;
  public static final int mbridge_cm_feedback_dialog_close_close = 0x7f1501d4;
  public static final int mbridge_cm_feedback_dialog_close_submit = 0x7f1501d5;
  public static final int mbridge_cm_feedback_dialog_content_fraud = 0x7f1501d6;
  public static final int mbridge_cm_feedback_dialog_content_misleading = 0x7f1501d7;
  public static final int mbridge_cm_feedback_dialog_content_not_play = 0x7f1501d8;
  public static final int mbridge_cm_feedback_dialog_content_other = 0x7f1501d9;
  public static final int mbridge_cm_feedback_dialog_content_por_violence = 0x7f1501da;
  public static final int mbridge_cm_feedback_dialog_content_sound_problems = 0x7f1501db;
  public static final int mbridge_cm_feedback_dialog_privacy_des = 0x7f1501dc;
  public static final int mbridge_cm_feedback_dialog_submit_notice = 0x7f1501dd;
  public static final int mbridge_cm_feedback_dialog_title = 0x7f1501de;
  public static final int mbridge_reward_appdesc = 0x7f1501df;
  public static final int mbridge_reward_apptitle = 0x7f1501e0;
  public static final int mbridge_reward_clickable_cta_btntext = 0x7f1501e1;
  public static final int mbridge_reward_endcard_ad = 0x7f1501e2;
  public static final int mbridge_reward_endcard_vast_notice = 0x7f1501e3;
  public static final int mbridge_reward_heat_count_unit = 0x7f1501e4;
  public static final int mbridge_reward_install = 0x7f1501e5;
  public static final int mbridge_reward_video_view_reward_time_complete = 0x7f1501e6;
  public static final int mbridge_reward_video_view_reward_time_left = 0x7f1501e7;
  public static final int mbridge_reward_video_view_reward_time_left_skip_time = 0x7f1501e8;
  public static final int mbridge_reward_viewed_text_str = 0x7f1501e9;
  public static final int mbridge_splash_count_time_can_skip = 0x7f1501ea;
  public static final int mbridge_splash_count_time_can_skip_not = 0x7f1501eb;
  public static final int mbridge_splash_count_time_can_skip_s = 0x7f1501ec;
  public static final int modern = 0x7f1501ed;
  public static final int more = 0x7f1501ee;
  public static final int more_game = 0x7f1501ef;
  /**
   * The mtrl_ fields hold entries 0x1f0 through 0x22d (496 to 557), 62 values with none skipped.
   */
  public static final int mtrl_badge_numberless_content_description = 0x7f1501f0;
  public static final int mtrl_checkbox_button_icon_path_checked = 0x7f1501f1;
  public static final int mtrl_checkbox_button_icon_path_group_name = 0x7f1501f2;
  public static final int mtrl_checkbox_button_icon_path_indeterminate = 0x7f1501f3;
  public static final int mtrl_checkbox_button_icon_path_name = 0x7f1501f4;
  public static final int mtrl_checkbox_button_path_checked = 0x7f1501f5;
  public static final int mtrl_checkbox_button_path_group_name = 0x7f1501f6;
  public static final int mtrl_checkbox_button_path_name = 0x7f1501f7;
  public static final int mtrl_checkbox_button_path_unchecked = 0x7f1501f8;
  public static final int mtrl_checkbox_state_description_checked = 0x7f1501f9;
  public static final int mtrl_checkbox_state_description_indeterminate = 0x7f1501fa;
  public static final int mtrl_checkbox_state_description_unchecked = 0x7f1501fb;
  public static final int mtrl_chip_close_icon_content_description = 0x7f1501fc;
  public static final int mtrl_exceed_max_badge_number_content_description = 0x7f1501fd;
  public static final int mtrl_exceed_max_badge_number_suffix = 0x7f1501fe;
  public static final int mtrl_picker_a11y_next_month = 0x7f1501ff;
  public static final int mtrl_picker_a11y_prev_month = 0x7f150200;
  public static final int mtrl_picker_announce_current_range_selection = 0x7f150201;
  public static final int mtrl_picker_announce_current_selection = 0x7f150202;
  public static final int mtrl_picker_announce_current_selection_none = 0x7f150203;
  public static final int mtrl_picker_cancel = 0x7f150204;
  public static final int mtrl_picker_confirm = 0x7f150205;
  public static final int mtrl_picker_date_header_selected = 0x7f150206;
  public static final int mtrl_picker_date_header_title = 0x7f150207;
  public static final int mtrl_picker_date_header_unselected = 0x7f150208;
  public static final int mtrl_picker_day_of_week_column_header = 0x7f150209;
  public static final int mtrl_picker_end_date_description = 0x7f15020a;
  public static final int mtrl_picker_invalid_format = 0x7f15020b;
  public static final int mtrl_picker_invalid_format_example = 0x7f15020c;
  public static final int mtrl_picker_invalid_format_use = 0x7f15020d;
  public static final int mtrl_picker_invalid_range = 0x7f15020e;
  public static final int mtrl_picker_navigate_to_current_year_description = 0x7f15020f;
  public static final int mtrl_picker_navigate_to_year_description = 0x7f150210;
  public static final int mtrl_picker_out_of_range = 0x7f150211;
  public static final int mtrl_picker_range_header_only_end_selected = 0x7f150212;
  public static final int mtrl_picker_range_header_only_start_selected = 0x7f150213;
  public static final int mtrl_picker_range_header_selected = 0x7f150214;
  public static final int mtrl_picker_range_header_title = 0x7f150215;
  public static final int mtrl_picker_range_header_unselected = 0x7f150216;
  public static final int mtrl_picker_save = 0x7f150217;
  public static final int mtrl_picker_start_date_description = 0x7f150218;
  public static final int mtrl_picker_text_input_date_hint = 0x7f150219;
  public static final int mtrl_picker_text_input_date_range_end_hint = 0x7f15021a;
  public static final int mtrl_picker_text_input_date_range_start_hint = 0x7f15021b;
  public static final int mtrl_picker_text_input_day_abbr = 0x7f15021c;
  public static final int mtrl_picker_text_input_month_abbr = 0x7f15021d;
  public static final int mtrl_picker_text_input_year_abbr = 0x7f15021e;
  public static final int mtrl_picker_today_description = 0x7f15021f;
  public static final int mtrl_picker_toggle_to_calendar_input_mode = 0x7f150220;
  public static final int mtrl_picker_toggle_to_day_selection = 0x7f150221;
  public static final int mtrl_picker_toggle_to_text_input_mode = 0x7f150222;
  public static final int mtrl_picker_toggle_to_year_selection = 0x7f150223;
  public static final int mtrl_switch_thumb_group_name = 0x7f150224;
  public static final int mtrl_switch_thumb_path_checked = 0x7f150225;
  public static final int mtrl_switch_thumb_path_morphing = 0x7f150226;
  public static final int mtrl_switch_thumb_path_name = 0x7f150227;
  public static final int mtrl_switch_thumb_path_pressed = 0x7f150228;
  public static final int mtrl_switch_thumb_path_unchecked = 0x7f150229;
  public static final int mtrl_switch_track_decoration_path = 0x7f15022a;
  public static final int mtrl_switch_track_path = 0x7f15022b;
  public static final int mtrl_timepicker_cancel = 0x7f15022c;
  public static final int mtrl_timepicker_confirm = 0x7f15022d;
  /**
   * mute_button (0x22e) and unmute_button (0x358) are far apart in value. Code that switches a
   * label between the two states has to swap fields; it cannot step from one ID to the other.
   */
  public static final int mute_button = 0x7f15022e;
  public static final int my_work = 0x7f15022f;
  public static final int native_body = 0x7f150230;
  public static final int native_headline = 0x7f150231;
  public static final int native_media_view = 0x7f150232;
  public static final int nav_app_bar_navigate_up_description = 0x7f150233;
  public static final int nav_app_bar_open_drawer_description = 0x7f150234;
  public static final int new_canvas_save = 0x7f150235;
  public static final int new_work = 0x7f150236;
  public static final int next = 0x7f150237;
  public static final int no = 0x7f150238;
  public static final int no_painting_found = 0x7f150239;
  public static final int not_installed_mailbox = 0x7f15023a;
  public static final int not_installed_play_store = 0x7f15023b;
  public static final int not_preparing = 0x7f15023c;
  public static final int not_save = 0x7f15023d;
  /**
   * The notifications_permission_ fields are three adjacent entries, 0x23e to 0x240.
   */
  public static final int notifications_permission_confirm = 0x7f15023e;
  public static final int notifications_permission_decline = 0x7f15023f;
  public static final int notifications_permission_title = 0x7f150240;
  /**
   * The offline_ fields fill seven entries, 0x241 through 0x247 (577 to 583).
   */
  public static final int offline_notification_text = 0x7f150241;
  public static final int offline_notification_title = 0x7f150242;
  public static final int offline_opt_in_confirm = 0x7f150243;
  public static final int offline_opt_in_confirmation = 0x7f150244;
  public static final int offline_opt_in_decline = 0x7f150245;
  public static final int offline_opt_in_message = 0x7f150246;
  public static final int offline_opt_in_title = 0x7f150247;
  public static final int original = 0x7f150248;
  public static final int paper = 0x7f150249;
  public static final int password_toggle_content_description = 0x7f15024a;
  public static final int path_password_eye = 0x7f15024b;
  public static final int path_password_eye_mask_strike_through = 0x7f15024c;
  public static final int path_password_eye_mask_visible = 0x7f15024d;
  public static final int path_password_strike_through = 0x7f15024e;
  public static final int permission_setting = 0x7f15024f;
  public static final int pic_no_ad = 0x7f150250;
  public static final int play_store_not_installed = 0x7f150251;
  public static final int policy_title = 0x7f150252;
  public static final int premium = 0x7f150253;
  public static final int premium_unlocked = 0x7f150254;
  public static final int previous = 0x7f150255;
  public static final int proceed = 0x7f150256;
  public static final int project_id = 0x7f150257;
  public static final int quit = 0x7f150258;
  public static final int quit_tip = 0x7f150259;
  public static final int rate = 0x7f15025a;
  public static final int rate_5_stars = 0x7f15025b;
  /**
   * redraw_msg (0x25c) and redraw_msg_1 (0x25d) are consecutive but separate entries. The numeric
   * suffix is part of the identifier, not an index that can be added to the first ID.
   */
  public static final int redraw_msg = 0x7f15025c;
  public static final int redraw_msg_1 = 0x7f15025d;
  public static final int redraw_title = 0x7f15025e;
  public static final int remove_ads = 0x7f15025f;
  public static final int remove_adv = 0x7f150260;
  public static final int replay = 0x7f150261;
  public static final int reset = 0x7f150262;
  public static final int reset_title = 0x7f150263;
  public static final int s1 = 0x7f150264;
  public static final int s2 = 0x7f150265;
  public static final int s3 = 0x7f150266;
  public static final int s4 = 0x7f150267;
  public static final int s5 = 0x7f150268;
  public static final int s6 = 0x7f150269;
  public static final int s7 = 0x7f15026a;
  public static final int sand = 0x7f15026b;
  public static final int save = 0x7f15026c;
  public static final int save_painting = 0x7f15026d;
  public static final int save_video = 0x7f15026e;
  public static final int score = 0x7f15026f;
  public static final int score_text = 0x7f150270;
  public static final int score_tip = 0x7f150271;
  /**
   * The sdkX_ fields fill entries 0x272 through 0x298 (626 to 664), which is 39 values. Like every
   * field here, each holds only the resource key; the configured text is read at runtime.
   */
  public static final int sdkX_account = 0x7f150272;
  public static final int sdkX_adLtvKey = 0x7f150273;
  public static final int sdkX_adjustId = 0x7f150274;
  public static final int sdkX_admobId = 0x7f150275;
  public static final int sdkX_amazon_appId = 0x7f150276;
  public static final int sdkX_amazon_bannerId = 0x7f150277;
  public static final int sdkX_amazon_bannerId2 = 0x7f150278;
  public static final int sdkX_appId = 0x7f150279;
  public static final int sdkX_appKey = 0x7f15027a;
  public static final int sdkX_appSecret = 0x7f15027b;
  public static final int sdkX_bannerBizId = 0x7f15027c;
  public static final int sdkX_bannerId = 0x7f15027d;
  public static final int sdkX_custom_account = 0x7f15027e;
  public static final int sdkX_custom_email = 0x7f15027f;
  public static final int sdkX_easId = 0x7f150280;
  public static final int sdkX_ixtafen_app_id = 0x7f150281;
  public static final int sdkX_ixtafen_app_secret = 0x7f150282;
  public static final int sdkX_facebookId = 0x7f150283;
  public static final int sdkX_facebookToken = 0x7f150284;
  public static final int sdkX_hotInterstitialId = 0x7f150285;
  public static final int sdkX_interstitialBizId = 0x7f150286;
  public static final int sdkX_interstitialId = 0x7f150287;
  public static final int sdkX_max_cmp = 0x7f150288;
  public static final int sdkX_mediaId = 0x7f150289;
  public static final int sdkX_mintegral_appId = 0x7f15028a;
  public static final int sdkX_mintegral_appKey = 0x7f15028b;
  public static final int sdkX_nativeId = 0x7f15028c;
  public static final int sdkX_pangle_appId = 0x7f15028d;
  public static final int sdkX_policy_url = 0x7f15028e;
  public static final int sdkX_single_activity = 0x7f15028f;
  public static final int sdkX_splashBizId = 0x7f150290;
  public static final int sdkX_splashDesc = 0x7f150291;
  public static final int sdkX_splashId = 0x7f150292;
  public static final int sdkX_splashTitle = 0x7f150293;
  public static final int sdkX_terms_url = 0x7f150294;
  public static final int sdkX_umengId = 0x7f150295;
  public static final int sdkX_umengPushSecret = 0x7f150296;
  public static final int sdkX_videoBizId = 0x7f150297;
  public static final int sdkX_videoId = 0x7f150298;
  /**
   * sdkx_plugin_version differs from the sdkX_ names only by the case of one letter, and Java
   * treats the two spellings as unrelated identifiers. It takes entry 0x299 (665), right after
   * sdkX_videoId, which agrees with ASCII order because 'X' (0x58) is below 'x' (0x78).
   */
  public static final int sdkx_plugin_version = 0x7f150299;
  public static final int search_menu_title = 0x7f15029a;
  public static final int searchbar_scrolling_view_behavior = 0x7f15029b;
  public static final int searchview_clear_text_content_description = 0x7f15029c;
  public static final int searchview_navigation_content_description = 0x7f15029d;
  public static final int second_fragment_label = 0x7f15029e;
  public static final int select_bg = 0x7f15029f;
  public static final int share = 0x7f1502a0;
  public static final int share_msg = 0x7f1502a1;
  public static final int shine_btn = 0x7f1502a2;
  public static final int shine_guide = 0x7f1502a3;
  public static final int shiny = 0x7f1502a4;
  public static final int side_sheet_accessibility_pane_title = 0x7f1502a5;
  public static final int side_sheet_behavior = 0x7f1502a6;
  public static final int skip_ad = 0x7f1502a7;
  /**
   * The skip_rewarded_dialog_ fields take four adjacent entries, 0x2a8 to 0x2ab (680 to 683).
   */
  public static final int skip_rewarded_dialog_close_button = 0x7f1502a8;
  public static final int skip_rewarded_dialog_keep_watching = 0x7f1502a9;
  public static final int skip_rewarded_dialog_sub_title = 0x7f1502aa;
  public static final int skip_rewarded_dialog_title = 0x7f1502ab;
  public static final int solid_color = 0x7f1502ac;
  public static final int sp_tag = 0x7f1502ad;
  public static final int sprio = 0x7f1502ae;
  public static final int square = 0x7f1502af;
  public static final int starry = 0x7f1502b0;
  public static final int status_bar_notification_info_overflow = 0x7f1502b1;
  public static final int success_save = 0x7f1502b2;
  public static final int sure = 0x7f1502b3;
  public static final int terms_title = 0x7f1502b4;
  /**
   * The title_activity_ fields are four consecutive entries, 0x2b5 through 0x2b8.
   */
  public static final int title_activity_coloring = 0x7f1502b5;
  public static final int title_activity_my_work = 0x7f1502b6;
  public static final int title_activity_new_work = 0x7f1502b7;
  public static final int title_activity_save_dialog = 0x7f1502b8;
  /**
   * The tt_ fields run from entry 0x2b9 (697) to 0x34f (847), a span of 151 numbers, but only 148
   * fields are declared in it. Code that walks this range by incrementing an ID will reach values
   * no field here names.
   */
  public static final int tt_00_00 = 0x7f1502b9;
  public static final int tt_ad_clicked_text = 0x7f1502ba;
  public static final int tt_ad_close_text = 0x7f1502bb;
  public static final int tt_ad_data_error = 0x7f1502bc;
  public static final int tt_ad_is_closed = 0x7f1502bd;
  public static final int tt_ad_logo_txt = 0x7f1502be;
  public static final int tt_ad_showed_text = 0x7f1502bf;
  public static final int tt_adslot_empty = 0x7f1502c0;
  public static final int tt_adslot_id_error = 0x7f1502c1;
  public static final int tt_adslot_size_empty = 0x7f1502c2;
  public static final int tt_adtype_not_match_rit = 0x7f1502c3;
  public static final int tt_app_empty = 0x7f1502c4;
  public static final int tt_app_name = 0x7f1502c5;
  public static final int tt_auto_play_cancel_text = 0x7f1502c6;
  public static final int tt_banner_ad_load_image_error = 0x7f1502c7;
  public static final int tt_cancel = 0x7f1502c8;
  public static final int tt_choose_language = 0x7f1502c9;
  public static final int tt_click_to_replay = 0x7f1502ca;
  public static final int tt_comment_num = 0x7f1502cb;
  public static final int tt_comment_num_backup = 0x7f1502cc;
  public static final int tt_comment_score = 0x7f1502cd;
  public static final int tt_confirm_download = 0x7f1502ce;
  public static final int tt_confirm_download_have_app_name = 0x7f1502cf;
  public static final int tt_content_type = 0x7f1502d0;
  public static final int tt_count_down_view = 0x7f1502d1;
  public static final int tt_dislike_header_tv_back = 0x7f1502d2;
  public static final int tt_dislike_header_tv_title = 0x7f1502d3;
  public static final int tt_display_error = 0x7f1502d4;
  public static final int tt_error_access_method_pass = 0x7f1502d5;
  public static final int tt_error_ad_able_false_msg = 0x7f1502d6;
  public static final int tt_error_ad_sec_false_msg = 0x7f1502d7;
  public static final int tt_error_ad_type = 0x7f1502d8;
  public static final int tt_error_adtype_differ = 0x7f1502d9;
  public static final int tt_error_apk_sign_check_error = 0x7f1502da;
  public static final int tt_error_bidding_type = 0x7f1502db;
  public static final int tt_error_code_adcount_error = 0x7f1502dc;
  public static final int tt_error_code_click_event_error = 0x7f1502dd;
  public static final int tt_error_device_ip = 0x7f1502de;
  public static final int tt_error_empty_content = 0x7f1502df;
  public static final int tt_error_image_size = 0x7f1502e0;
  public static final int tt_error_interstitial_version = 0x7f1502e1;
  public static final int tt_error_media_id = 0x7f1502e2;
  public static final int tt_error_media_type = 0x7f1502e3;
  public static final int tt_error_new_register_limit = 0x7f1502e4;
  public static final int tt_error_origin_ad_error = 0x7f1502e5;
  public static final int tt_error_package_name = 0x7f1502e6;
  public static final int tt_error_redirect = 0x7f1502e7;
  public static final int tt_error_request_invalid = 0x7f1502e8;
  public static final int tt_error_slot_id_app_id_differ = 0x7f1502e9;
  public static final int tt_error_splash_ad_type = 0x7f1502ea;
  public static final int tt_error_union_os_error = 0x7f1502eb;
  public static final int tt_error_union_sdk_too_old = 0x7f1502ec;
  public static final int tt_error_unknow = 0x7f1502ed;
  public static final int tt_error_update_version = 0x7f1502ee;
  public static final int tt_error_verify_reward = 0x7f1502ef;
  public static final int tt_feedback_experience_text = 0x7f1502f0;
  public static final int tt_feedback_submit_text = 0x7f1502f1;
  public static final int tt_feedback_thank_text = 0x7f1502f2;
  public static final int tt_frequent_call_erroe = 0x7f1502f3;
  public static final int tt_full_screen_skip_tx = 0x7f1502f4;
  public static final int tt_get_reward = 0x7f1502f5;
  public static final int tt_init_setting_config_not_complete = 0x7f1502f6;
  public static final int tt_insert_ad_load_image_error = 0x7f1502f7;
  public static final int tt_label_cancel = 0x7f1502f8;
  public static final int tt_label_ok = 0x7f1502f9;
  public static final int tt_lack_android_manifest_configuration = 0x7f1502fa;
  public static final int tt_load_creative_icon_error = 0x7f1502fb;
  public static final int tt_load_creative_icon_response_error = 0x7f1502fc;
  public static final int tt_load_failed_text = 0x7f1502fd;
  public static final int tt_load_success_text = 0x7f1502fe;
  public static final int tt_loading_language = 0x7f1502ff;
  public static final int tt_logo_cn = 0x7f150300;
  public static final int tt_logo_en = 0x7f150301;
  public static final int tt_msgPlayable = 0x7f150302;
  public static final int tt_negtiveBtnBtnText = 0x7f150303;
  public static final int tt_negtive_txt = 0x7f150304;
  public static final int tt_net_error = 0x7f150305;
  public static final int tt_no_ad = 0x7f150306;
  public static final int tt_no_ad_parse = 0x7f150307;
  public static final int tt_no_network = 0x7f150308;
  public static final int tt_no_thank_you = 0x7f150309;
  public static final int tt_parse_fail = 0x7f15030a;
  public static final int tt_permission_denied = 0x7f15030b;
  public static final int tt_playable_btn_play = 0x7f15030c;
  public static final int tt_postiveBtnText = 0x7f15030d;
  public static final int tt_postiveBtnTextPlayable = 0x7f15030e;
  public static final int tt_postive_txt = 0x7f15030f;
  public static final int tt_privacy_title = 0x7f150310;
  public static final int tt_reder_ad_load_timeout = 0x7f150311;
  public static final int tt_render_diff_template_invalid = 0x7f150312;
  public static final int tt_render_fail_meta_invalid = 0x7f150313;
  public static final int tt_render_fail_template_parse_error = 0x7f150314;
  public static final int tt_render_fail_timeout = 0x7f150315;
  public static final int tt_render_fail_unknown = 0x7f150316;
  public static final int tt_render_main_template_invalid = 0x7f150317;
  public static final int tt_render_render_parse_error = 0x7f150318;
  public static final int tt_request_body_error = 0x7f150319;
  public static final int tt_request_pb_error = 0x7f15031a;
  /**
   * tt_reward_feedback is 0x7f15031e, while the field before it, tt_request_pb_error, is
   * 0x7f15031a. This is the one place where consecutive declarations differ by 4 instead of 1, so
   * the values here are not dense.
   */
  public static final int tt_reward_feedback = 0x7f15031e;
  public static final int tt_reward_full_skip = 0x7f15031f;
  public static final int tt_reward_msg = 0x7f150320;
  public static final int tt_reward_screen_skip_tx = 0x7f150321;
  public static final int tt_reward_video_show_error = 0x7f150322;
  public static final int tt_ror_code_show_event_error = 0x7f150323;
  public static final int tt_skip_ad_time_text = 0x7f150324;
  public static final int tt_slide_up_3d = 0x7f150325;
  public static final int tt_splash_ad_load_image_error = 0x7f150326;
  public static final int tt_splash_brush_mask_hint = 0x7f150327;
  public static final int tt_splash_brush_mask_title = 0x7f150328;
  public static final int tt_splash_cache_expired_error = 0x7f150329;
  public static final int tt_splash_cache_parse_error = 0x7f15032a;
  public static final int tt_splash_default_click_shake = 0x7f15032b;
  public static final int tt_splash_not_have_cache_error = 0x7f15032c;
  public static final int tt_splash_rock_text = 0x7f15032d;
  public static final int tt_splash_rock_top_text = 0x7f15032e;
  public static final int tt_splash_skip_tv = 0x7f15032f;
  public static final int tt_splash_wriggle_text = 0x7f150330;
  public static final int tt_splash_wriggle_top_text = 0x7f150331;
  public static final int tt_splash_wriggle_top_text_style_17 = 0x7f150332;
  public static final int tt_suggestion_commit = 0x7f150333;
  public static final int tt_suggestion_description = 0x7f150334;
  public static final int tt_sys_error = 0x7f150335;
  public static final int tt_template_load_fail = 0x7f150336;
  public static final int tt_text_privacy_app_version = 0x7f150337;
  public static final int tt_text_privacy_development = 0x7f150338;
  public static final int tt_tip = 0x7f150339;
  public static final int tt_toast_ad_on_rewarded = 0x7f15033a;
  public static final int tt_toast_later_download = 0x7f15033b;
  public static final int tt_toast_no_ad = 0x7f15033c;
  public static final int tt_toast_start_loading = 0x7f15033d;
  public static final int tt_toast_tiktok_ad_failed = 0x7f15033e;
  public static final int tt_try_now = 0x7f15033f;
  public static final int tt_txt_skip = 0x7f150340;
  public static final int tt_unlike = 0x7f150341;
  public static final int tt_video_bytesize = 0x7f150342;
  public static final int tt_video_bytesize_M = 0x7f150343;
  public static final int tt_video_bytesize_MB = 0x7f150344;
  public static final int tt_video_continue_play = 0x7f150345;
  public static final int tt_video_dial_phone = 0x7f150346;
  public static final int tt_video_download_apk = 0x7f150347;
  public static final int tt_video_mobile_go_detail = 0x7f150348;
  public static final int tt_video_retry_des = 0x7f150349;
  public static final int tt_video_retry_des_txt = 0x7f15034a;
  public static final int tt_video_without_wifi_tips = 0x7f15034b;
  public static final int tt_wap_empty = 0x7f15034c;
  public static final int tt_web_title_default = 0x7f15034d;
  public static final int tt_will_play = 0x7f15034e;
  public static final int tt_yes_i_agree = 0x7f15034f;
  public static final int twi = 0x7f150350;
  public static final int twi_not_install = 0x7f150351;
  /**
   * The unlock_ fields take entries 0x352 through 0x357. unlock_brush, unlock_brush_content and
   * unlock_brushe come in that order because '_' (0x5f) sorts below 'e' (0x65). That order gives
   * unlock_brush 0x352 and unlock_brushe 0x354, two separate entries.
   */
  public static final int unlock_brush = 0x7f150352;
  public static final int unlock_brush_content = 0x7f150353;
  public static final int unlock_brushe = 0x7f150354;
  public static final int unlock_filter = 0x7f150355;
  public static final int unlock_patterns = 0x7f150356;
  public static final int unlock_pics = 0x7f150357;
  public static final int unmute_button = 0x7f150358;
  public static final int wall = 0x7f150359;
  public static final int watermark_label_prefix = 0x7f15035a;
  public static final int wood = 0x7f15035b;
  /**
   * yes is the highest value at 0x7f15035c, entry 0x35c (860). Entries 0 through 860 allow 861
   * values, but 858 fields are declared, because of the step of four in the tt_ run.
   */
  public static final int yes = 0x7f15035c;

  /**
   * The private no-argument constructor suppresses the default public one, so outside code cannot
   * create instances. The class has no instance state, and the constants are reached only through
   * the class name.
   */
  private R$string() {}
}
