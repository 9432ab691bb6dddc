package com.obratix.android.buvid;

import java.io.Serializable;

/**
 * The device's buvid values: the current one, the second generation and the one before a
 * migration.
 */
public class BuvidInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String buvid = "";
    public String buvid2 = "";
    public String oldBuvid = "";
    public String curBuvid = "";
}
