/*
 * Extends a scan mode with a colour flag: setColorEnabled writes the flag into the
 * ColorModeSettings config and reloads assembler, buffer size, offset and timing from it, and
 * buildPacket stamps the flag into each packet.
 */
package com.mimero.imaging;

import org.json.JSONObject;

public class ColorMode extends ScanMode {

    protected boolean colorEnabled;

    @Override
    public void loadFromJson(JSONObject node) {
        super.loadFromJson(node);
    }

    public void setColorEnabled(boolean enabled) {
        colorEnabled = enabled;

        // config must be a ColorModeSettings, or this cast throws ClassCastException.
        ColorModeSettings settings = (ColorModeSettings)config;

        settings.colorEnabled = colorEnabled;

        frameAssembler = settings.getFrameAssembler();
        bufferSize = settings.getBufferSize();
        offset = settings.getOffset();

        super.setTiming(settings.getTiming());
    }

    @Override
    protected byte[] buildPacket(int frame) {
        byte[] packet = super.buildPacket(frame);
        if (packet != null) {
            // Only byte 2 is overwritten; a null packet from the parent passes through unchanged.
            packet[2] = (byte)(colorEnabled ? 0x40 : 0x00);
        }
        return packet;
    }
}
