/*
 * Two int keys, 0x7f0a0000 and 0x7f0a0001, for fraction resources; the fields hold identifiers,
 * not percentages.
 */
package com.ixtafen.magicdoodle;

public final class R$fraction {
  public static final int ewpolicy_dialog_width_percent = 0x7f0a0000;

  public static final int sdk_dialog_width_percent = 0x7f0a0001;

  private R$fraction() {
  }
}
