/*
 * Checks how CheckResult maps server return codes, given as ints and as strings, to success, to an
 * invalid-token exception, or to an error message.
 */
package com.alvalix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CheckResultTest {

    @Test
    public void successAndOtherCodes() throws TokenException {
        // Each code goes through both overloads: 1 and "1" pass, while -1 and "-1" fail without
        // throwing.
        assertTrue(CheckResult.checkSusscess(APPConfig.REUSLT_SUCCESS));
        assertFalse(CheckResult.checkSusscess(-1));
        assertTrue(CheckResult.checkSusscess(APPConfig.RETURN_SUCCESS));
        assertFalse(CheckResult.checkSusscess("-1"));
    }

    @Test
    public void anInvalidTokenThrows() {
        assertThrows(TokenException.class, () -> CheckResult.checkSusscess(APPConfig.TOKEN_INVALID));
        assertThrows(TokenException.class, () -> CheckResult.checkSusscess(APPConfig.RETURN_TOKEN_INVALID));
    }

    @Test
    public void errorMessages() {
        assertEquals("Error parameter", CheckResult.checkUnSuccess(-1));
        assertEquals("Error database", CheckResult.checkUnSuccess(-2));
        assertEquals("Error internal", CheckResult.checkUnSuccess(-3));
        // Any code outside -1 to -3 falls through to the same text.
        assertEquals("Unknow error", CheckResult.checkUnSuccess(-4));
    }
}
