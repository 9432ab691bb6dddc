package com.obratix.android.buvid;

/**
 * Where the shared buvid files are looked for: the public Documents folder first, then the
 * related apps' folders.
 */
public class EnvSource {

    public static final String ENV_FILE = "env.bin";
    public static final String ENV_FILE_V2 = "env2.bin";

    public static BuvidInfo read() {
        return EnvReader.readEnvFromPaths(ENV_FILE, ENV_FILE_V2);
    }
}
