/*
 * Feeds FrameAssembler raw line packets and checks what each append returns, which frame type it
 * reports and the image bytes it hands back. A frame is reported complete when a packet of the
 * next frame arrives. The tests also cover mirrored and smoothed output, noise ahead of a packet's
 * head, a skipped line and a secondary image.
 */
package com.mimero.imaging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;

import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameAssemblerTest {

    /** One 525-byte line packet: head, frame, line, 512 samples of one value, 3 trailer bytes. */
    static byte[] packet(int frame, int line, int value) {
        // 525 bytes = 8 head bytes + frame number + line number + 512 samples + 3 trailer bytes,
        // which stay zero.
        byte[] p = new byte[525];
        byte[] head = {0x5A, (byte) 0xA5, (byte) 0xFF, 0x00, 0x5A, (byte) 0xA5, (byte) 0xFF, 0x00};
        System.arraycopy(head, 0, p, 0, 8);
        p[8] = (byte) frame;
        p[9] = (byte) line;
        for (int i = 10; i < 522; i++) p[i] = (byte) value;
        return p;
    }

    static byte[] rows(int... values) {
        byte[] r = new byte[values.length * 512];
        // Byte i takes values[i / 512], so rows(10, 21) is 512 bytes of 10 followed by 512 bytes
        // of 21.
        for (int i = 0; i < r.length; i++) r[i] = (byte) values[i / 512];
        return r;
    }

    @Test
    public void linePacketsMakeAFrameThatTheNextFrameCompletes() {
        FrameAssembler assembler = new FrameAssembler(2, 0);
        assertEquals(1, assembler.append(packet(4, 0, 10)));
        assertEquals(4, assembler.getFrameType());
        assertEquals(0, assembler.append(packet(4, 1, 21)));
        assertEquals(2, assembler.append(packet(5, 0, 99)));
        assertArrayEquals(rows(10, 21), assembler.getImage());

        assembler.setMirrored(true);
        assertArrayEquals(rows(21, 10), assembler.getImage());
        assembler.setMirrored(false);
        assembler.setSmoothed(true);
        // Smoothing is expected to turn the first row into the mean of both rows, (10 + 21) / 2 =
        // 15 with the half dropped, and to leave the last row as it is.
        assertArrayEquals(rows(15, 21), assembler.getImage());
    }

    @Test
    public void noiseBeforeTheHeadAndOutOfSequenceLinesAreDropped() {
        FrameAssembler assembler = new FrameAssembler(2, 1);
        byte[] first = packet(0, 0, 1);
        // The three extra bytes ahead of the head are zeros, which the assembler has to skip to
        // find the packet.
        byte[] noisy = new byte[first.length + 3];
        System.arraycopy(first, 0, noisy, 3, first.length);
        assertEquals(1, assembler.append(noisy));
        assertEquals(0, assembler.append(packet(0, 2, 7)));   // line 1 missing: dropped
        assertEquals(0, assembler.append(packet(0, 1, 2)));
        assertEquals(0, assembler.append(packet(0, 2, 3)));
        assertEquals(3, assembler.append(packet(1, 0, 9)));   // primary and secondary lines done
        assertArrayEquals(rows(1, 2), assembler.getImage());
        assertArrayEquals(rows(3), assembler.getSecondaryImage());
    }
}
