/*
 * Holds constant IDs for six mipmap images, 0x7f110000 to 0x7f110005, one per field in declaration
 * order.
 */
package com.ixtafen.magicdoodle;

public final class R$mipmap {
  public static final int close=0x7f110000;

  public static final int ic_launcher=0x7f110001;

  public static final int mute=0x7f110002;

  public static final int replay=0x7f110003;

  public static final int skip=0x7f110004;

  public static final int unmute=0x7f110005;

  private R$mipmap() {
  }
}
