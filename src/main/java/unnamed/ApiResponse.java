/*
 * Gson-mapped reply wrapper: the JSON keys code, data and msg fill the fields, and the getters
 * return them unchanged.
 */
package unnamed;

import copy.google.json.annotations.SerializedName;

/**
 * 通用网络返回结构
 */
public class ApiResponse<T> {
    public T getData() {
        return data;
    }
    @SerializedName("code")
    public String code;
    @SerializedName("data")
    public T data;
    @SerializedName("msg")
    public String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
