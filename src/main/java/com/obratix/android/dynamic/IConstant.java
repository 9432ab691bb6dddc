/*
 * Lets an SDK implementation report its name, two version strings and a boolean flag.
 */
package com.obratix.android.dynamic;

public interface IConstant {

    String getSDK_NAME();

    String getSDK_Version();

    boolean isBiliSDK();

    String getVersion();
}
