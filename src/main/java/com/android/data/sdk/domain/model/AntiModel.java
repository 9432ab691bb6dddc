package com.android.data.sdk.domain.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * An anti-addiction event of the time-sync reply (action, view), or a list of them.
 */
public class AntiModel implements Serializable {
    public String action;
    public String view;
    public List<AntiModel> mAntiModelList = new ArrayList<>();
}
