package com.obratix.android.dc.buvid.file;

import java.io.Serializable;

/**
 * The buvid values read from the data collector's id files.
 */
public class BuvidRecord implements Serializable {
    private static final long serialVersionUID = 1L;

    public String buvid = "";
    public String buvid2 = "";
    public String oldBuvid = "";
    public String curBuvid = "";
}
