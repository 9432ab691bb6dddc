package com.obratix.android.session;

/**
 * The name GSCPubCommon imports for the legacy session helper; the one implementation is
 * com.obratix.android.auth.SessionHelper, whose static methods this name reaches.
 */
public class SessionHelper extends com.obratix.android.auth.SessionHelper {
}
