/*
 * Holds the single navigation-graph ID, 0x7f120000, entry 0 of type byte 0x12.
 */
package com.ixtafen.magicdoodle;

public final class R$navigation {
  public static final int nav_graph=0x7f120000;

  private R$navigation() {
  }
}
