/*
 * Holds one public static final int per animation resource name, each a fixed identifier, in a
 * class whose private constructor leaves it usable only as a holder of constants. All 82 values
 * share the upper half 0x7f01 and differ only in the low 16 bits. Those low bits run from 0x0000
 * to 0x0051 with no gaps, in the order the fields appear, which is alphabetical by name. Because
 * the fields are compile-time constants, Java copies their values into any class that reads them,
 * so a caller compiled against older values keeps those values until it is rebuilt.
 */
package com.ixtafen.magicdoodle;

public final class R$anim {
  /**
   * The first entry takes low half 0x0000, so abc_fade_in is 0x7f010000, or 2130771968 in decimal.
   * Like every field here it is nonzero, so 0 is a value no constant in this class uses.
   */
  public static final int abc_fade_in = 0x7f010000;

  public static final int abc_fade_out = 0x7f010001;

  public static final int abc_grow_fade_in_from_bottom = 0x7f010002;

  public static final int abc_popup_enter = 0x7f010003;

  public static final int abc_popup_exit = 0x7f010004;

  public static final int abc_shrink_fade_out_from_bottom = 0x7f010005;

  public static final int abc_slide_in_bottom = 0x7f010006;

  public static final int abc_slide_in_top = 0x7f010007;

  public static final int abc_slide_out_bottom = 0x7f010008;

  public static final int abc_slide_out_top = 0x7f010009;

  public static final int abc_tooltip_enter = 0x7f01000a;

  public static final int abc_tooltip_exit = 0x7f01000b;

  public static final int activity_enter_of_in = 0x7f01000c;

  public static final int activity_enter_of_out = 0x7f01000d;

  public static final int activity_exit_of_in = 0x7f01000e;

  public static final int activity_exit_of_out = 0x7f01000f;

  public static final int ad_scale = 0x7f010010;

  public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f010011;

  public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f010012;

  public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f010013;

  public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f010014;

  public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f010015;

  public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f010016;

  public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f010017;

  public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f010018;

  public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f010019;

  public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f01001a;

  public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f01001b;

  public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f01001c;

  public static final int design_bottom_sheet_slide_in = 0x7f01001d;

  public static final int design_bottom_sheet_slide_out = 0x7f01001e;

  public static final int design_snackbar_in = 0x7f01001f;

  public static final int design_snackbar_out = 0x7f010020;

  public static final int floating_left = 0x7f010021;

  public static final int floating_right = 0x7f010022;

  public static final int fragment_fast_out_extra_slow_in = 0x7f010023;

  public static final int linear_indeterminate_line1_head_interpolator = 0x7f010024;

  public static final int linear_indeterminate_line1_tail_interpolator = 0x7f010025;

  public static final int linear_indeterminate_line2_head_interpolator = 0x7f010026;

  public static final int linear_indeterminate_line2_tail_interpolator = 0x7f010027;

  public static final int loading_rotate = 0x7f010028;

  public static final int m3_bottom_sheet_slide_in = 0x7f010029;

  public static final int m3_bottom_sheet_slide_out = 0x7f01002a;

  public static final int m3_motion_fade_enter = 0x7f01002b;

  public static final int m3_motion_fade_exit = 0x7f01002c;

  public static final int m3_side_sheet_enter_from_left = 0x7f01002d;

  public static final int m3_side_sheet_enter_from_right = 0x7f01002e;

  public static final int m3_side_sheet_exit_to_left = 0x7f01002f;

  public static final int m3_side_sheet_exit_to_right = 0x7f010030;

  public static final int main_activity_in_enter = 0x7f010031;

  public static final int main_activity_in_exit = 0x7f010032;

  public static final int main_activity_out_enter = 0x7f010033;

  public static final int main_activity_out_exit = 0x7f010034;

  public static final int mbridge_reward_activity_open = 0x7f010035;

  public static final int mbridge_reward_activity_stay = 0x7f010036;

  public static final int mobilefuse_bounce_edge_bottom = 0x7f010037;

  public static final int mobilefuse_bounce_edge_left = 0x7f010038;

  public static final int mobilefuse_bounce_edge_right = 0x7f010039;

  public static final int mobilefuse_bounce_edge_top = 0x7f01003a;

  public static final int mobilefuse_close_pulltab = 0x7f01003b;

  public static final int mtrl_bottom_sheet_slide_in = 0x7f01003c;

  public static final int mtrl_bottom_sheet_slide_out = 0x7f01003d;

  public static final int mtrl_card_lowers_interpolator = 0x7f01003e;

  /**
   * Shares its name with a field in R$animator, but the values differ: 0x7f01003f here against
   * 0x7f020022 there. Each name must be read through its own class, and the two values are not
   * interchangeable.
   */
  public static final int nav_default_enter_anim = 0x7f01003f;

  public static final int nav_default_exit_anim = 0x7f010040;

  public static final int nav_default_pop_enter_anim = 0x7f010041;

  public static final int nav_default_pop_exit_anim = 0x7f010042;

  /**
   * The low half counts the fields before this one: rotate is 0x43 = 67 because the 67 names from
   * abc_fade_in to nav_default_pop_exit_anim hold indices 0 through 66.
   */
  public static final int rotate = 0x7f010043;

  public static final int scale = 0x7f010044;

  public static final int start_to_main_enter = 0x7f010045;

  public static final int start_to_main_exit = 0x7f010046;

  public static final int toolbar_in = 0x7f010047;

  public static final int toolbar_out = 0x7f010048;

  public static final int tt_dislike_animation_dismiss = 0x7f010049;

  public static final int tt_dislike_animation_show = 0x7f01004a;

  public static final int tt_fade_out = 0x7f01004b;

  public static final int tt_loading_two_icon_scale = 0x7f01004c;

  public static final int tt_text_animation_x_in = 0x7f01004d;

  public static final int tt_text_animation_y_in = 0x7f01004e;

  public static final int tt_text_animation_y_out = 0x7f01004f;

  public static final int up = 0x7f010050;

  /**
   * This is the last entry, at index 0x51 = 81, so counting from zero the class holds 82
   * constants. A new constant needs an index that no other field here already uses.
   */
  public static final int up_s = 0x7f010051;

  /**
   * Private and empty, so no other class can create an instance; every field is static and is read
   * through the class name.
   */
  private R$anim() {
  }
}
