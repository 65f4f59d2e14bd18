/*
 * Holds integer identifiers for XML resource files as compile-time int constants.
 */
package com.ixtafen.ad;

public final class R$xml {
    /**
     * The private constructor means the class is never instantiated and only holds constants.
     */
    private R$xml() { }
    
    public static final int anythink_bk_gdt_file_path = 2132279296;
    public static final int anythink_bk_sigmob_file_path = 2132279297;
    public static final int anythink_bk_tt_file_path = 2132279298;
    public static final int dummy_paths = 2132279300;
    public static final int image_share_filepaths = 2132279304;
    public static final int network_security_config = 2132279305;
}
