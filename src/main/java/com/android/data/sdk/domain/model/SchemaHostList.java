package com.android.data.sdk.domain.model;

/**
 * The data SDK's host lists; the same class as com.base.gsc_data.model.SchemaHostList.
 */
public class SchemaHostList extends com.base.gsc_data.model.SchemaHostList {

    public SchemaHostList(String[] httpHost, String[] httpsHost, String[] httpFreeHost, String[] httpsFreeHost) {
        super(httpHost, httpsHost, httpFreeHost, httpsFreeHost);
    }
}
