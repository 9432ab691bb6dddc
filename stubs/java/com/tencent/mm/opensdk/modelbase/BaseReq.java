// Stand-in for the WeChat open SDK's request base type (billing is not rebuilt here).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
