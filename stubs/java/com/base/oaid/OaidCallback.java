// Stand-in for the device OAID provider's callback (outside device service).
package com.base.oaid;

public interface OaidCallback {
    /** code 0 = success; msg; the OAID ("" when none); time taken in ms. */
    void onResult(int code, String msg, String oaid, long costMs);
}
