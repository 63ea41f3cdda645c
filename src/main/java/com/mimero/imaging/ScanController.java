/*
 * Controls a scanning device over a socket link and turns its data into frames. Status packets
 * from the device update the freeze, zoom and channel state. Each outgoing command joins an
 * optional one-shot queued command to a four-byte control packet that carries hold, zoom and gain.
 * Incoming data is assembled into frames only while the device is live or an unfreeze is being
 * repeated, then optionally filtered and passed to the listener. The gain and zoom setters clamp
 * their input and write it through to the config, and setHold starts an eight-packet repeat of the
 * requested hold state.
 */
package com.mimero.imaging;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanController extends ScanRenderer {
    protected SocketLinkBase poller;
    protected boolean frozen;
    protected int frequency;
    protected int zoomStatus;
    protected boolean hold;
    protected int holdCount;
    protected int gain;
    protected int zoom;
    protected int pendingCommand;
    protected int reserved = 0;

    /**
     * Builds the queued command as 5C C5 code code, so a queued 5 gives 5C C5 05 05; the last byte
     * is zeroed when the config supports extended commands. Clearing pendingCommand means each
     * queued code is sent only once, and null is returned when nothing is queued.
     */
    protected byte[] takePendingCommand(int mode) {
        if(pendingCommand > 0) {
            byte[] cmd = new byte[]{0x5C, (byte)0xc5, (byte)pendingCommand, (byte)pendingCommand};
            if(config != null && config.supportsExtendedCommands()) {
                cmd[3] = 0;
            }

            pendingCommand = 0;
            return cmd;
        }

        return null;
    }

    @Override
    public void start() {
        if(this.poller == null) {
            this.poller = new SocketScanLink(this);
            this.poller.start();
        }

    }

    @Override
    public void stop() {
        super.stop();
        if(this.poller != null) {
            this.poller.stop();
            this.poller = null;
        }
    }

    @Override
    public void toggleFreeze() {
        this.setHold(!this.frozen);
    }

    @Override
    public boolean isFrozen() {
        return this.frozen;
    }

    @Override
    public void zoomIn() {
        this.setZoomLevel(this.zoomStatus + 1);
    }

    @Override
    public void zoomOut() {
        this.setZoomLevel(this.zoomStatus - 1);
    }

    @Override
    public int getZoomStatus() {
        return this.zoomStatus;
    }

    protected boolean shouldSendCommand() {
        // Data is assembled only while this is true, that is, while the device reports live or an
        // unfreeze request is still being repeated.
        return !this.frozen || this.holdCount > 0 && !this.hold;
    }

    @Override
    public void applySettings(JSONObject item) {
        try {
            // Only JSONException is caught here, so a value that is not a numeric string lets
            // NumberFormatException from parseInt escape.
            if(!item.isNull("gain")) {
                this.setGainLevel(Integer.parseInt(item.getString("gain")));
            }

            if(!item.isNull("zoom")) {
                this.setZoomLevel(Integer.parseInt(item.getString("zoom")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActiveChanged(boolean active) {
        super.onActiveChanged(active);
        // On activation the stored gain and zoom are restored and a live (unfrozen) request starts
        // its eight-packet repeat.
        if(active) {
            int gain = this.config.getGain();
            int zoom = this.config.getZoom();
            this.setGainLevel(gain);
            this.setZoomLevel(zoom);
            this.setHold(false);
        }

    }

    @Override
    public void onData(byte[] data) {
        // A frame is built only when append returns at least 2; slot is the zoom reported by the
        // device and channel is the decoded frequency.
        if(this.shouldSendCommand() && this.frameAssembler.append(data) >= 2) {
            DataFrame frame = new DataFrame();
            frame.timestamp = this.frameAssembler.timestamp;
            frame.source = this.config;
            frame.rawData = this.frameAssembler.getImage();
            frame.slot = this.getZoomStatus();
            frame.channel = this.getChannel();
            if(this.mode == 1) {
                frame = this.filter.process(frame, this.getSlotIndex());
            }

            if(this.listener != null) {
                this.listener.onFrame(frame);
            }

        }
    }

    protected void onFrozenChanged(boolean frozen) {
    }

    @Override
    public void setGainLevel(int level) {
        // Clamps to 30..105, so 120 becomes 105 and 10 becomes 30.
        if(level > 105) {
            level = 105;
        } else if(level < 30) {
            level = 30;
        }

        this.gain = level;
        this.config.setGain(this.gain);
    }

    @Override
    public void setZoomLevel(int level) {
        // Clamps to 0..3 because zoom occupies only the two low bits of control byte 2.
        if(level < 0) {
            level = 0;
        } else if(level > 3) {
            level = 3;
        }

        this.zoom = level;
        this.config.setZoom(this.zoom);
    }

    @Override
    public void gainUp() {
        if(this.gain < 105) {
            ++this.gain;
        }

        this.config.setGain(this.gain);
    }

    @Override
    public void setHold(boolean hold) {
        this.hold = hold;
        // For the next eight control packets, hold stays as requested instead of following the
        // device's reported freeze state.
        this.holdCount = 8;
    }

    @Override
    public int getChannel() {
        return this.frequency;
    }

    @Override
    public void gainDown() {
        if(this.gain > 30) {
            --this.gain;
        }

        this.config.setGain(this.gain);
    }

    @Override
    public void parseStatus(byte[] data) {
        // The header is 0x5A 0xA5, where -91 is 0xA5 as a signed byte. Byte 3 maps 0 to 30 and 127
        // to 105, and 64 gives 64/127*75+30+0.5 = 68.3, truncated to 68.
        if(data.length >= 4 && data[0] == 90 && data[1] == -91) {
            boolean wasFrozen = this.frozen;
            if((data[2] & 128) != 0) {
                this.frozen = true;
            } else {
                this.frozen = false;
            }

            this.zoomStatus = data[2] & 3;
            // map the 7-bit value back to the 30..105 range
            this.frequency = (int)((data[3] & 127) / 127.0 * 75.0 + 30.0 + 0.5);
            // The listener hears about freeze only on a change, not on every status packet.
            if(wasFrozen != this.frozen) {
                this.onFrozenChanged(this.frozen);
                if(this.listener != null) {
                    this.listener.onFreezeChanged(this.frozen);
                }
            }

        }
    }

    @Override
    public byte[] nextCommand(int mode) {
        // The pending part may be null, in which case only the control bytes are expected to go
        // out.
        return append(takePendingCommand(mode), buildControlBytes(mode));
    }

    protected byte[] buildControlBytes(int mode) {
        byte[] buffer = new byte[]{90, -91, 0, 0};
        // Once the repeat count is used up, hold follows the device's frozen state again and bit
        // 0x20 is set in byte 2.
        if(this.holdCount > 0) {
            --this.holdCount;
        } else {
            this.hold = this.frozen;
            buffer[2] = (byte)(buffer[2] | 32);
        }

        if(this.hold) {
            buffer[2] = (byte)(buffer[2] | 128);
        }

        // Byte 2 uses the status layout, with bit 7 for hold and the low two bits for zoom. For
        // byte 3, gain 60 gives 30/75*127+0.5 = 51.3, stored as 51.
        buffer[2] = (byte)(buffer[2] | this.zoom & 3);
        // scale the 30..105 gain into 7 bits
        buffer[3] = (byte)(buffer[3] | (int)((this.gain - 30.0) / 75.0 * 127.0 + 0.5) & 127);
        return buffer;
    }

    @Override
    public void queueCommand(int cmd) {
        if(this.config == null) {
            return;
        }

        // Codes outside 1..13 and the extended set are ignored, and any earlier pending command is
        // left in place.
        if(cmd > 0 && cmd <= 13 || this.config.supportsExtendedCommands() && (cmd == 40 || cmd == 44 || cmd == 48 || cmd == 149 || cmd == 153 || cmd == 157 || cmd == 161 || cmd == 165)) {
            this.pendingCommand = cmd;
        }

    }
}
