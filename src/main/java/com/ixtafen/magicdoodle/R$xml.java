/*
 * Gives 12 XML resources the IDs 0x7f180000 to 0x7f18000b under type byte 0x18, counting up by one
 * in declaration order. Like the other resource classes here, it is final, has a private
 * constructor and holds no state.
 */
package com.ixtafen.magicdoodle;

public final class R$xml {
  public static final int anythink_bk_gdt_file_path=0x7f180000;

  public static final int anythink_bk_sigmob_file_path=0x7f180001;

  public static final int anythink_bk_tt_file_path=0x7f180002;

  public static final int com_android_billingclient_phenotype=0x7f180003;

  public static final int dummy_paths=0x7f180004;

  public static final int ew_allow_all_network_security_config=0x7f180005;

  public static final int filepaths=0x7f180006;

  public static final int gma_ad_services_config=0x7f180007;

  public static final int image_share_filepaths=0x7f180008;

  public static final int network_security_config=0x7f180009;

  public static final int remote_config_defaults=0x7f18000a;

  public static final int security_config=0x7f18000b;

  private R$xml() {
  }
}
