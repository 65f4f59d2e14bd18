/*
 * Holds IDs for five plurals resources under type byte 0x13, entries 0 to 4. Android picks the
 * wording within each resource by a quantity passed at lookup.
 */
package com.ixtafen.magicdoodle;

public final class R$plurals {
  public static final int al_exo_controls_fastforward_by_amount_description=0x7f130000;

  public static final int al_exo_controls_rewind_by_amount_description=0x7f130001;

  public static final int exo_controls_fastforward_by_amount_description=0x7f130002;

  public static final int exo_controls_rewind_by_amount_description=0x7f130003;

  public static final int mtrl_badge_content_description=0x7f130004;

  private R$plurals() {
  }
}
