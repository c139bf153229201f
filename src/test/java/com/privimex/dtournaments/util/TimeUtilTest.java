package com.privimex.dtournaments.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TimeUtilTest {

    @Test
    void formatsFromLargestUnitAndNegativeAsZero() {
        assertEquals("0s", TimeUtil.format(0));
        assertEquals("45s", TimeUtil.format(45));
        assertEquals("1m 5s", TimeUtil.format(65));
        assertEquals("2h 0m 4s", TimeUtil.format(7204));
        assertEquals("1d 2h 3m 4s", TimeUtil.format(93784));
        assertEquals("0s", TimeUtil.format(-30));
    }
}
