/*
 * Checks that encryptParams of an empty parameter map gives the empty string.
 */
package com.game.gp.utils;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;

import org.junit.Test;

public class AppUtilsTest {

    @Test
    public void encryptParamsOfNoParamsIsEmpty() {
        assertEquals("", AppUtils.encryptParams(new HashMap<String, String>()));
    }
}
