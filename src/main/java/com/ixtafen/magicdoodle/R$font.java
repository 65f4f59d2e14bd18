/*
 * A single identifier, 0x7f090000, for the font resource its field names, in a class that cannot
 * be instantiated.
 */
package com.ixtafen.magicdoodle;

public final class R$font {
  public static final int roboto_medium_numbers = 0x7f090000;

  private R$font() {
  }
}
