/*
 * Holds integer identifiers for raw resource files as public static final int constants, which
 * code passes to Android resource lookups in place of file names.
 */
package com.ixtafen.ad;

public final class R$raw {
    /**
     * The private constructor means the class is never instantiated and only holds constants.
     */
    private R$raw() { }
    
    /**
     * These are compile-time constants, so Java copies them into referencing classes, which must
     * be recompiled if a value here changes.
     */
    public static final int applovin_consent_flow_privacy_policy = 2132017152;
    public static final int applovin_consent_flow_terms_of_service_and_privacy_policy = 2132017153;
    public static final int debugger_display = 2132017157;
    public static final int ew_default_config = 2132017158;
    public static final int ew_policy_cn_policy = 2132017159;
    public static final int ew_policy_cn_terms = 2132017160;
    public static final int ew_policy_gp_policy = 2132017161;
    public static final int ew_policy_gp_terms = 2132017162;
    public static final int keep = 2132017164;
    public static final int pool_value_mapping = 2132017169;
    public static final int shape_corner = 2132017170;
}
