package com.kwai.opensdk.pay.response;

/**
 * A pay gateway answer: its code (SUCCESS or an error name), message and data.
 */
public class PayResponse<T> {
    private final String code;
    private final String msg;
    private final T data;

    public PayResponse(String code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
