package com.ixnovex.clickcounter;

/**
 * The free build's constants, as the Android build would generate them: its FLAVOR is not "paid",
 * so ads run through the ads stand-in.
 */
public final class BuildConfig {
    public static final String FLAVOR = "free";
    public static final String VERSION_NAME = "1.0";
}
