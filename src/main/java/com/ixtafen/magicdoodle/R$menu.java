/*
 * Gives the two menu resources fixed int IDs under type byte 0x10, entries 0x0000 and 0x0001.
 */
package com.ixtafen.magicdoodle;

public final class R$menu {
  public static final int creative_debugger_displayed_ad_activity_menu=0x7f100000;

  public static final int mediation_debugger_activity_menu=0x7f100001;

  private R$menu() {
  }
}
