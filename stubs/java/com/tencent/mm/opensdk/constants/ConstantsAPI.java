// Stand-in for the WeChat open SDK's command types (billing is not rebuilt here): the one the pay uses.
package com.tencent.mm.opensdk.constants;

public final class ConstantsAPI {
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
