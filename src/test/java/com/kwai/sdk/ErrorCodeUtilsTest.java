/*
 * Checks that ErrorCodeUtils maps login codes and pay result strings to all-in codes. The unknown
 * code 42 falls back to 2002 and the unknown string to 3002, while -100300100 passes through
 * unchanged. toAllInMsg is expected to give "code:<code>-msg:<message>".
 */
package com.kwai.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ErrorCodeUtilsTest {

    @Test
    public void mapsLoginAndPayCodesAndMessages() {
        assertEquals(1005, ErrorCodeUtils.toAllInErrorCode(1001));
        assertEquals(2004, ErrorCodeUtils.toAllInErrorCode(1002));
        assertEquals(-100300100, ErrorCodeUtils.toAllInErrorCode(-100300100));
        assertEquals(2002, ErrorCodeUtils.toAllInErrorCode(42));
        assertEquals(3016, ErrorCodeUtils.toAllInPayErrorCode("NOT LOGIN"));
        assertEquals(3003, ErrorCodeUtils.toAllInPayErrorCode("CANCEL"));
        assertEquals(3015, ErrorCodeUtils.toAllInPayErrorCode("SIGN_INVALID_SIGN"));
        assertEquals(3002, ErrorCodeUtils.toAllInPayErrorCode("SOMETHING_ELSE"));
        assertEquals("code:1002-msg:timeout", ErrorCodeUtils.toAllInMsg(1002, "timeout"));
    }
}
