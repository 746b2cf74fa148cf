package com.icbc.mims.thirdparty.filter.util;

import static org.junit.Assert.*;

import org.junit.Test;

/** The plain-Java parts of OneTwo and MimsDes (their native-dispatched parts are hidden and not run). */
public class IcbcUtilsTest {

    @Test
    public void concatenatesBytesAndConvertsHex() {
        assertArrayEquals(new byte[]{1, 2, (byte) 0xff}, OneTwo.bytesConcat(new byte[]{1, 2}, new byte[]{(byte) 0xff}));
        assertEquals("0aff", MimsDes.getHexString(new byte[]{0x0a, (byte) 0xff}));
        assertArrayEquals(new byte[]{0x0a, (byte) 0xff}, new MimsDes().getBytesFromHex("0AfF"));
    }
}
