/*
 * Receives authentication results forwarded by UnionSDKInterface.UnionSDKAuthenticationCallBack.
 */
package com.bh.sdk;

public interface UnionSDKLightEngineListener {

	void LTUnionSDKAuthenticationCallBack(int errorcode, String msg);
 
}
