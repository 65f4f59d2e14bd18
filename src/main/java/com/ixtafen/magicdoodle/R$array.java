/*
 * Five int identifiers for array resources, 0x7f030000 to 0x7f030004 in name order; the values are
 * lookup keys, not the arrays themselves, and the private constructor blocks instantiation.
 */
package com.ixtafen.magicdoodle;

public final class R$array {
  public static final int al_exo_playback_speeds = 0x7f030000;

  public static final int al_exo_speed_multiplied_by_100 = 0x7f030001;

  public static final int exo_controls_playback_speeds = 0x7f030002;

  public static final int list_language = 0x7f030003;

  public static final int pool_spinner = 0x7f030004;

  private R$array() {
  }
}
