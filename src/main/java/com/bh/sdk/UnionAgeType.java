package com.bh.sdk;

import android.text.TextUtils;

/**
 * Age categories with status codes 1 to 4. get(String) maps "2", "3" and "4" to their constants;
 * any other input, including null, "1" or " 2", gives UnionAgeTypeUnknown.
 */
public enum  UnionAgeType {
    UnionAgeTypeUnknown( 1), // 未知
    UnionAgeTypeMinor( 2), // 未成年
    UnionAgeTypeAdult( 3), // 成人
    UnionTourist( 4); //游客

    private int status;
    private UnionAgeType(int status){
        this.status = status;
    }

    public int getStatus(){
        return this.status;
    }

    public static UnionAgeType get(String s){
        return TextUtils.equals(s,"2")
                ?UnionAgeType.UnionAgeTypeMinor
                : TextUtils.equals(s,"3")
                ?UnionAgeType.UnionAgeTypeAdult :TextUtils.equals(s,"4")
                ?UnionAgeType.UnionTourist:UnionAgeType.UnionAgeTypeUnknown;
    }
}
