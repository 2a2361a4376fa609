/*
 * Checks HexUtil's conversions between bytes, hex text, shorts and MAC strings, including short,
 * long and unparsable input.
 */
package com.baidu.trace.log;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HexUtilTest {
    @Test
    public void hexBothWays() {
        assertEquals("0aff7f", HexUtil.toHex(new byte[] {10, -1, 127}));
        assertArrayEquals(new byte[] {10, -1, 127}, HexUtil.hexToBytes("0aFF7f"));
        // The odd trailing digit is dropped.
        assertArrayEquals(new byte[] {10}, HexUtil.hexToBytes("0a1"));
    }

    @Test
    public void bytesToShortReadsFirstTwoBigEndian() {
        assertEquals(258, HexUtil.bytesToShort(new byte[] {1, 2, 3}, 1));
        // Read as a signed short, 0xFF 0xFE is -2.
        assertEquals(-2, HexUtil.bytesToShort(new byte[] {-1, -2}, 0));
        // Fewer than two bytes give 0.
        assertEquals(0, HexUtil.bytesToShort(new byte[] {1}, 0));
    }

    @Test
    public void macToBytesAlwaysGivesSix() {
        assertArrayEquals(new byte[] {1, -85, 0, 0, 0, 0}, HexUtil.macToBytes("01:ab"));
        // Parts past the sixth are ignored.
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6}, HexUtil.macToBytes("1:2:3:4:5:6:7"));
        // Parsing stops at the first bad part, so 03 is not read either.
        assertArrayEquals(new byte[] {1, 0, 0, 0, 0, 0}, HexUtil.macToBytes("01:zz:03"));
        assertEquals(0, HexUtil.stringToBytes(null).length);
    }
}
