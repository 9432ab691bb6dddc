/*
 * Classifies the device's mobile carrier into one of four int constants by matching prefixes of
 * the SIM operator code. The operator code from TelephonyManager is used when present, and the
 * subscriber id is the fallback; known prefixes select a constant, any other non-empty code falls
 * back to YUN_YING_SHANG_TYPE_YIDONG, and a null code or any exception leaves
 * YUN_YING_SHANG_TYPE_NONE.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.telephony.TelephonyManager;

public class ProviderController {
    private static ProviderController mInstance = null;
	
	public static final int YUN_YING_SHANG_TYPE_NONE = 0;
	public static final int YUN_YING_SHANG_TYPE_YIDONG = 1;
    public static final int YUN_YING_SHANG_TYPE_LIANTONG = 2;
	public static final int YUN_YING_SHANG_TYPE_DIANXIN = 3;
	
	/**
	 * Private so the single shared instance can only come from getInstance.
	 */
	private ProviderController() {;
    }
    
    public static ProviderController getInstance() {
        if (mInstance == null) {
            mInstance = new ProviderController();
        }
        
        return mInstance;
    }
    
    /**
     * Returns a YUN_YING_SHANG_TYPE_ constant; e.g. "46001..." gives 2, "46003..." gives 3 and an
     * unmatched code such as "99999" gives 1.
     */
    public int getYunyingshangType(AppActivity context) {
    	int yunyingshangId = YUN_YING_SHANG_TYPE_NONE;
        try {
            TelephonyManager tMgr = (TelephonyManager)  context.getSystemService(Context.TELEPHONY_SERVICE);
            String numeric = tMgr.getSimOperator();
            
            // An empty operator string is treated like null, so the subscriber id is tried next;
            // its leading digits begin with the same kind of prefix.
            if (numeric == null || numeric.equals("")) {
            	numeric = tMgr.getSubscriberId();
            }
            
            if (numeric != null) {
        		if (numeric.startsWith("46000") || numeric.startsWith("46002") || numeric.startsWith("46007")) {
        			yunyingshangId = YUN_YING_SHANG_TYPE_YIDONG;
            	} else if (numeric.startsWith("46001")) {  // 联通
            		yunyingshangId = YUN_YING_SHANG_TYPE_LIANTONG;
            	} else if (numeric.startsWith("46003")) {  // 电信
            		yunyingshangId = YUN_YING_SHANG_TYPE_DIANXIN;
            	} else if (numeric.length() > 0) {
            		yunyingshangId = YUN_YING_SHANG_TYPE_YIDONG;
            	}
            }

        } catch (Exception e) {
           // Exceptions such as a missing phone permission are printed and the method returns
           // NONE.
           e.printStackTrace();
        }
        
        return yunyingshangId;
    }
}
