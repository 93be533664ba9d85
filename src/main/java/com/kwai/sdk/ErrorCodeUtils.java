/*
 * Translates raw error codes and payment error names into the integer codes of the wider SDK, and
 * formats a code and message into one string. Each method is an independent static lookup with no
 * shared state.
 */
package com.kwai.sdk;

public class ErrorCodeUtils {

    /**
     * Maps 1001 to 1005, and 1002 or 1004 to 2004. It passes -100300100 through unchanged and
     * sends every other value, including zero, to 2002.
     */
    public static int toAllInErrorCode(int errorCode) {
        if (errorCode == 1001) {
            return 1005;
        } else if (errorCode == 1002 ||
                errorCode == 1004) {
            return 2004;
        } else if (errorCode == -100300100) {
            return -100300100;
        } else {
            return 2002;
        }
    }

    /**
     * Joins both parts with fixed labels; for code 5 and msg "x" the result is "code:5-msg:x", and
     * a null part prints as "null".
     */
    public static String toAllInMsg(Object code, String msg) {
        return "code:" + code + "-msg:" + msg;
    }

    /**
     * errorName must not be null, because equals is called on it, and matching is case-sensitive.
     * Names that match nothing keep the default 3002, as does "FAILURE" itself, and several names
     * share one code, such as 3004 for four of them.
     */
    public static int toAllInPayErrorCode(String errorName) {
        int code = 3002;
        if (errorName.equals("NOT LOGIN")) {
            code = 3016;
        } else if (errorName.equals("CANCEL")) {
            code = 3003;
        } else if (errorName.equals("FAILURE")) {
            code = 3002;
        } else if (errorName.equals("SYSTEM_ERROR_RETRY_LATER")) {
            code = 3009;
        } else if (errorName.equals("MERCHANT_PERMISSIONS_DENIED")) {
            code = 3018;
        }else if(errorName.equals("INVALID_PARAM")){
            code = 3004;
        }else if (errorName.equals("SIGN_INVALID_TIMESTAMP")){
            code = 3011;
        }else if (errorName.equals("SIGN_INVALID_SIGN")){
            code = 3015;
        }else if (errorName.equals("INVALID_MERCHANT_ID")){
            code = 3019;
        }else if(errorName.equals("MERCHANT_STATUS_ILLEGAL")){
            code = 3019;
        }else if (errorName.equals("SIGN_INVALID_VERSION")){
            code = 3004;
        }else if(errorName.equals("SIGN_INVALID_BIZ_CONTENT")){
            code = 3004;
        }else if(errorName.equals("RETURN_URL_INVALID")){
            code = 3004;
        }
        return code;
    }
}
