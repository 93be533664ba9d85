/*
 * Holds the error code, error message and command name of a response, which are filled either
 * through the setters or in one step by readFromBundle from three fixed Bundle keys.
 */
package com.kwai.opensdk.common;

import android.os.Bundle;

public abstract class BaseResponse {

    private int errorCode;
    private String errorMsg;
    private String command;

    public void setErrorCode(int code) {
        errorCode = code;
    }

    public void setErrorMsg(String msg) {
        errorMsg = msg;
    }


    public void setCommand(String command) {
        this.command = command;
    }


    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getCommand() {
        return command;
    }

    /**
     * Each missing key falls back to the Bundle getter's default, so errorCode becomes 0 and
     * errorMsg and command become null.
     */
    public void readFromBundle(Bundle bundle) {
        errorCode = bundle.getInt("kwai_response_error_code");
        errorMsg = bundle.getString("kwai_response_error_msg");
        command = bundle.getString("kwai_command");
    }

}
