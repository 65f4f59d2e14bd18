/*
 * Maps 19 raw resource names to IDs from 0x7f140000 to 0x7f140012 under type byte 0x14, one step
 * per declaration. Raw resources are opened as byte streams by ID, so at runtime only the number
 * matters. The field names exist for source code.
 */
package com.ixtafen.magicdoodle;

public final class R$raw {
  public static final int applovin_consent_flow_privacy_policy=0x7f140000;

  public static final int applovin_consent_flow_terms_of_service_and_privacy_policy=0x7f140001;

  public static final int applovin_consent_flow_unified_cmp=0x7f140002;

  public static final int com_android_billingclient_heterodyne_info=0x7f140003;

  public static final int com_android_billingclient_registration_info=0x7f140004;

  public static final int debugger_display=0x7f140005;

  public static final int ew_default_config=0x7f140006;

  public static final int ew_policy_cn_policy=0x7f140007;

  public static final int ew_policy_cn_terms=0x7f140008;

  public static final int ew_policy_gp_policy=0x7f140009;

  public static final int ew_policy_gp_terms=0x7f14000a;

  public static final int firebase_common_keep=0x7f14000b;

  public static final int keep=0x7f14000c;

  public static final int keep_cronet_api=0x7f14000d;

  public static final int mobilefuse_omsdk_license=0x7f14000e;

  public static final int mobilefuse_omsdk_v1=0x7f14000f;

  /**
   * The digits in this name are only part of the identifier. Its ID is entry 0x10 = 16, one after
   * the field above.
   */
  public static final int omsdk_v1_4_12=0x7f140010;

  public static final int pool_value_mapping=0x7f140011;

  public static final int shape_corner=0x7f140012;

  private R$raw() {
  }
}
