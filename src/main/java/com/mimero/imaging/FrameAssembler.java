/*
 * Reassembles image frames from a byte stream of fixed 525-byte line packets. append buffers
 * incoming bytes, resynchronises on the 8-byte header and checks each packet's frame and line
 * numbers against the expected ones. It copies each packet's 512 samples into imageData and
 * returns a status code the caller acts on: 1 when a frame's first line lands, 2 or 3 when a frame
 * ends. getImage and getSecondaryImage then cut the primary and secondary line blocks out of
 * imageData, optionally flipped or smoothed; no member is synchronised.
 */
package com.mimero.imaging;

import android.util.Log;

import java.util.Date;

public class FrameAssembler {
    /**
     * A frame holds primaryLines lines, followed in imageData by secondaryLines extra lines.
     */
    protected int primaryLines;
    protected int secondaryLines;

    /**
     * Room for five frames of raw packets; buffer holds unparsed bytes, and only its first
     * bufferedBytes are valid.
     */
    protected int bufferCapacity;

    protected byte[] buffer;

    protected int bufferedBytes;

    protected byte frameType;

    /**
     * Frame and line number the next accepted packet must carry; the line advances by one per
     * accepted packet and returns to 0 when a new frame starts.
     */
    protected int expectedFrame = 0;
    protected int expectedLine = 0;

    protected int frameBytes;

    /**
     * Assembled samples, 512 bytes per line, primary lines first; rows are not cleared between
     * frames, only overwritten.
     */
    protected byte[] imageData;

    protected boolean mirrored;
    protected boolean smoothed;

    /**
     * Set when a frame's first line is accepted.
     */
    protected Date timestamp;

    /**
     * 1 selects the packet layout with a 12-bit line number; any other value uses one byte each
     * for frame and line.
     */
    protected int variant;

    protected byte[] scratch;

    /**
     * Allocates no buffers and leaves all sizes at zero.
     */
    protected FrameAssembler() {

    }

    public FrameAssembler(int primaryLines,  int secondaryLines) {
        this.primaryLines = primaryLines;
        this.secondaryLines = secondaryLines;

        bufferedBytes = 0;

        // For 128 primary and 0 secondary lines: bufferCapacity = 327680 and frameBytes = 65536.
        bufferCapacity =  (this.primaryLines + this.secondaryLines) * 512 * 5;
        buffer = new byte[bufferCapacity];

        frameBytes = (this.primaryLines + this.secondaryLines) * 512;
        imageData = new byte[frameBytes];

        scratch = new byte[frameBytes];
    }

    /**
     * Same sizing as the two-argument constructor, plus the packet layout variant.
     */
    public FrameAssembler(int primary_lines, int extra_lines, int variant) {
        this.primaryLines = primary_lines;
        this.secondaryLines = extra_lines;

        bufferedBytes = 0;

        bufferCapacity = (this.primaryLines + this.secondaryLines) * 512 * 5;
        buffer = new byte[bufferCapacity];

        frameBytes = (this.primaryLines + this.secondaryLines) * 512;
        imageData = new byte[frameBytes];

        scratch = new byte[frameBytes];

        this.variant = variant;
    }

    public byte getFrameType() {
        return frameType;
    }

    public int append(byte[] packet) {
        // On overflow the new packet is discarded and the buffered bytes are left as they are; the
        // >= test keeps at least one byte free.
        if (packet.length + bufferedBytes >= bufferCapacity) {
            Log.d("PKG","Package: ERR 0");
            return 0;
        }

        System.arraycopy(packet, 0, buffer, bufferedBytes, packet.length);

        bufferedBytes += packet.length;

        // each line packet is 525 bytes: 8-byte head, frame, line, 512 samples, trailer
        while (bufferedBytes >= 525) {
            // find head
            boolean found_head = false;
            int index = 0;
            // When no header is found the loop stops at bufferedBytes - 7, so the shift below
            // keeps only the last 7 bytes, which may begin a header split across calls.
            for (index = 0; index <= (bufferedBytes - 8); ++index) {

                if (buffer[index + 0] == 0x5A && buffer[index + 1] == (byte)0xA5 &&
                        buffer[index + 2] == (byte)0xFF && buffer[index + 3] == 0x00 &&
                        buffer[index + 4] == 0x5A && buffer[index + 5] == (byte)0xA5 &&
                        buffer[index + 6] == (byte)0xFF && buffer[index + 7] == 0x00) {
                    found_head = true;
                    break;
                }
            }


            if (index > 0 && found_head) {
                bufferedBytes -= index;
                for (int i = 0; i < bufferedBytes; ++i) {
                    buffer[i] = buffer[i + index];
                }
                Log.d("PKG","Drop data in finding head SUCCESS: " + index);
            }

            if (!found_head) {
                bufferedBytes -= index;
                for (int i = 0; i < bufferedBytes; ++i) {
                    buffer[i] = buffer[i + index];
                }
                Log.d("PKG","Drop data in finding head FAILED: " + index);
            }

            // A header without a full packet behind it stays at the front until more bytes arrive.
            if (bufferedBytes < 525) {
                return 0;
            }

            int frame = buffer[8] & 0xFF;
            int line = buffer[9] & 0xFF;
            if (variant == 1) {
                line = ((frame & 0x0F) << 8) | line;
                frame = frame & 0xF0;
            }

            // A packet that breaks the sequence after enough lines ends the frame: the counters
            // reset to the packet's frame and the call returns without consuming it, so it is
            // examined again on the next call.
            if (expectedLine != line || expectedFrame != frame) {
                if (secondaryLines > 0) {
                    // With 100 primary and 28 secondary lines, expectedLine 128 returns 3 and 100
                    // to 127 return 2; below 100 the packet falls through to the checks below.
                    if (expectedLine >= (primaryLines + secondaryLines)) {
                        expectedLine = 0;
                        expectedFrame = frame;
                        return 3;
                    }
                    else if (expectedLine >= primaryLines) {
                        expectedLine = 0;
                        expectedFrame = frame;
                        return 2;
                    }
                }
                else {
                    if (expectedLine >= primaryLines) {
                        expectedLine = 0;
                        expectedFrame = frame;
                        return 2;
                    }
                }
            }

            if (line == 0) {
                expectedLine = 0;
                expectedFrame = frame;
            }

            if (expectedFrame != frame) {
                bufferedBytes -= 525;
                for (int i = 0; i < bufferedBytes; ++i) {
                    buffer[i] = buffer[i + 525];
                }
                Log.d("PKG","Drop data for frame error: NEED: " + expectedFrame + "  CUR: " + frame);
                continue;
            }

            if (expectedLine != line) {
                bufferedBytes -= 525;
                for (int i = 0; i < bufferedBytes; ++i) {
                    buffer[i] = buffer[i + 525];
                }
                Log.d("PKG","Drop data for line error : NEED:" + expectedLine + "  CUR: " + line);
                continue;
            }

            if (expectedFrame == frame && expectedLine == line) {
                // Lines beyond imageData's capacity are consumed and counted but not stored.
                if (expectedLine < imageData.length / 512) {
                    System.arraycopy(buffer, 10, imageData, expectedLine * 512, 512);
                }

                bufferedBytes -= 525;
                for (int i = 0; i < bufferedBytes; ++i) {
                    buffer[i] = buffer[i + 525];
                }

                expectedLine = expectedLine + 1;

                // Only a frame's first line returns at once; later lines keep the loop going.
                if (expectedLine == 1) {
                    frameType = (byte)(frame & 0xFF);
                    timestamp = new Date();
                    if (variant == 1) {
                        frameType = (byte) (frame & 0xF0);
                    }
                    return 1;
                }
            }
        }

        return 0;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    /**
     * Returns a new array with row i moved to row nrows - i - 1; the input array is not changed.
     */
    protected byte[] reverseRows(byte[] rows, int nrows, int ncols) {
        byte[] flipped = new byte[nrows * ncols];
        for (int i = 0; i < nrows; ++i) {
            System.arraycopy(rows, i * ncols, flipped, (nrows - i - 1) * ncols, ncols);
        }
        return flipped;
    }

    public void setSmoothed(boolean smoothed) {
        this.smoothed = smoothed;
    }

    /**
     * Returns a fresh copy of the primary lines, so the caller's array is unaffected by later
     * appends.
     */
    public byte[] getImage() {
        byte[] image = new byte[primaryLines * 512];
        System.arraycopy(imageData, 0, image, 0, primaryLines * 512);
        if (mirrored) {
            image = reverseRows(image, primaryLines, 512);
        }

        if (smoothed) {
            byte[] prev = new byte[primaryLines * 512];
            System.arraycopy(image, 0, prev, 0, primaryLines * 512);

            // Each row becomes the average of itself and the next row, read from the unsmoothed
            // copy; the last row stays as is. Example: 100 and 201 give 150.
            for (int i = 0; i < primaryLines - 1; ++i) {
                for (int j = 0; j < 512; ++j) {
                    int value = prev[i * 512 + j] & 0xff;
                    value += prev[(i + 1) * 512 + j] & 0xff;
                    value /= 2;
                    image[i * 512 + j] = (byte) (value & 0xFF);
                }
            }
        }

        return image;
    }

    /**
     * Returns null without secondary lines; otherwise a copy, row-flipped when mirrored but never
     * smoothed.
     */
    public byte[] getSecondaryImage() {
        if (secondaryLines <= 0) {
            return null;
        }

        byte[] image = new byte[secondaryLines * 512];
        System.arraycopy(imageData, primaryLines * 512, image, 0, secondaryLines * 512);
        if (mirrored) {
            return reverseRows(image, secondaryLines, 512);
        }

        return image;
    }

    /**
     * Same block as getSecondaryImage, ignoring the mirror flag.
     */
    public byte[] getSecondaryRaw()
    {
        if (secondaryLines <= 0) {
            return null;
        }

        byte[] rawData = new byte[secondaryLines * 512];
        System.arraycopy(imageData, primaryLines * 512, rawData, 0, secondaryLines * 512);

        return rawData;
    }

}
