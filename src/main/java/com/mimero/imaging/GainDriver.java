/*
 * Drives a scan mode that swaps 512-byte command blocks with the probe and turns the returned
 * block data into frames. buildCommand packs the running flag, power, gain scaled to 0..127,
 * B-mode, color and Doppler parameters, a mode code and the 128-byte curve built by configure into
 * one block. It also tells the FrameScanner how many blocks to read and at what period for the
 * current imaging mode. process splits the received data into a primary part and an optional
 * secondary part, flips and compounds the primary part, builds a ScanFrame for the mode, encodes
 * the primary bytes and passes the frame to the listener. setRunning and toggleRunning use the
 * scanner that start creates, so start must come first.
 */
package com.mimero.imaging;

import android.util.Log;

import java.util.Date;

/**
 *	Scan mode that builds 512-byte commands and assembles the received frames.
 */

public class GainDriver extends ScanMode {
	/**
	 * The primary part is primaryBlocks * blockSize bytes, 128 * 512 = 65536 by default;
	 * setBlockSizes can change both counts before buildCommand reports them to the scanner.
	 */
	private int	primaryBlocks = 128;	/* Blocks in the first part of a frame */
	/**
	 * The secondary part is 32 * 512 = 16384 bytes by default and is requested only outside
	 * imaging modes 0 and 1.
	 */
	private int	secondaryBlocks = 32;	/* Blocks in the second part of a frame */
	private	FrameScanner scanner = null;
	boolean running = false;
	/**
	 * increasePower and decreasePower move this within 30..105 one step at a time, but setPower
	 * stores any value; buildCommand sends only its low 8 bits.
	 */
	private int	powerLevel = 2;
	private int gain = 80;
	/**
	 * Stays all zero until configure fills it; buildCommand copies it into bytes 128..255 of every
	 * command.
	 */
	private byte[] curve = new byte[128];	/* Curve sent with each command */
	private int previousSteeringAngle = 0;
	private int currentSteeringAngle = 0;
	final int blockSize = 512;

	public GainDriver()
	{
	}

	@Override
	public void start()
	{
		// stop does not clear this field, so a start after stop neither creates nor starts a
		// scanner.
		if (scanner == null) {
			scanner = new FrameScanner(this);
			scanner.start();
		}
	}

	@Override
	public void stop()
	{
		// The base class stops first, then the scanner thread that feeds process.
		super.stop();
		if (scanner != null) {
			scanner.stop();
		}
	}

	@Override
	public void toggleRunning()
	{
		running = !running;
		scanner.setRunning(running);
		// handleStatus ignores its argument here and only reports the new running state to the
		// listener.
		handleStatus(null);
	}

	@Override
	public boolean isRunning()
	{
		return	running;
	}

	@Override
	public void increasePower()
	{
		if (powerLevel < 105) {
			powerLevel ++;
		}
	}

	@Override
	public void decreasePower()
	{
		if (powerLevel > 30) {
			powerLevel --;
		}
	}

	@Override
	public int getPower()
	{
		return	powerLevel;
	}

	@Override
	public void onConnection(boolean enabled)
	{
		Log.d("DRIVER", "----------------------onCoreConnection: " + enabled);
		super.onConnection(enabled);
	}

	@Override
	public void process(byte[] data)
	{
		// Data that arrives while not running is dropped whole.
		if (!running) {
			return;
		}

		// The data must hold at least primaryBlocks * blockSize bytes, or arraycopy throws.
		byte[] buf1 = new byte[primaryBlocks * blockSize];

		System.arraycopy(data, 0, buf1, 0, buf1.length);

		byte[] buf2 = null;

		// Any bytes beyond the primary part mean a secondary part, read at its fixed size: with
		// defaults, 81920 bytes split into 65536 + 16384.
		if (data.length > buf1.length) {
			buf2 = new byte[secondaryBlocks * blockSize];
			System.arraycopy(data, buf1.length, buf2, 0, buf2.length);
		}

		// Only the primary part is flipped; the secondary part goes to the mode decoders
		// unchanged.
		if (flipper != null) {
			buf1 = flipper.flipChunks(buf1);
		}

		int s_mode = getImagingMode();
		if (compounder != null)
		{
			if (bModeParams.getCompound() != 0) {

				// Compounds with the steering angle of the command before the last; buildCommand
				// keeps it in previousSteeringAngle.
				buf1 = compounder.compound(buf1, previousSteeringAngle, getPower());
			}
			// A null result from the compounder drops this frame.
			if (buf1 == null) {
				return;
			}
		}

		if (s_mode == 7) {
			modeContext.getIndicator().setActive(true);
		} else {
			modeContext.getIndicator().setActive(false);
		}

		DataFrame frame;
		ScanFrame scanFrame;


		// Modes 0 and 1 accept only primary data, and the other modes need a secondary part to
		// decode, so a frame shaped for the wrong mode is dropped.
		if ((s_mode == 0) || (s_mode == 1)) {
			if (buf2 != null) {
				return;
			}

			scanFrame = new ScanFrame();
			frame = scanFrame;
		} else {
			if (buf2 == null) {
				return;
			}

			if (5 == getImagingMode()) {

				scanFrame = decodeFlowFrame(buf2);
				frame = scanFrame;

			} else if (6 == getImagingMode()) {

				scanFrame = decodeEnergyFrame(buf2);
				frame = scanFrame;

			} else if (7 == getImagingMode()) {

				scanFrame = decodeTraceFrame(buf2);
				frame = scanFrame;

			} else {
				assert (false);
				return;
			}
		}

		// The frame carries the probe's snapshot, or the live config when snapshot returns null.
		ScanConfig source = ((Probe) config).snapshot();

		if (source == null) {
			source = config;
		}

		scanFrame.timestamp = new Date();
		scanFrame.source = source;
		// slot and channel hold power and gain, so getZoomSlot on these frames returns the power
		// level.
		scanFrame.slot = getPower();
		scanFrame.channel = getGain();

		scanFrame.lineRate = getLineRate();
		scanFrame.wideView = isWideView();
		scanFrame.depth = getReportedDepth();
		scanFrame.encoding = getEncoding();

		// Frames are encoded and delivered only when lines times samples equals the primary
		// length, for example 256 * 256 = 65536 with the default block count.
		if ((source.settings.lineCount > 0) &&
			(source.settings.sampleCount > 0) &&
			(source.settings.lineCount * source.settings.sampleCount == buf1.length)) {
			DataEncoder delta = DataEncoder.getInstance();
			delta.setEncoding(scanFrame.encoding);
			delta.setSmoothing(getSmoothing());
			scanFrame.rawData = delta.encode(buf1, source.settings.lineCount, source.settings.sampleCount);

			// This tests the mode field, not the imaging mode: mode 1 routes the frame through the
			// filter, and a null result drops it.
			if (this.mode == 1) {
				frame = filter.process(frame, getProcessingLevel());
				if ((frame == null) || (listener == null)) {
					return;
				}
			} else if (listener == null) {
				return;
			}
			listener.onFrame(frame);
		}
	}

	@Override
	public void setGain(int ndx)
	{
		// Values outside 30..104 are ignored, although increaseGain can still reach 105.
		if ((ndx >= 30) && (ndx < 105)) {
			gain = ndx;
		}
		Log.d("DRIVER", "SET Gain");
	}

	@Override
	public void setPower(int lev)
	{
		// No range check is made here.
		powerLevel = lev;
	}

	@Override
	public void increaseGain()
	{
		if (gain < 105) {
			gain ++;
		}
		Log.d("DRIVER", "inc Gain");
	}

	@Override
	public void setRunning(boolean w)
	{
		running = w;
		scanner.setRunning(running);
		handleStatus(null);
	}

	@Override
	public int getGain()
	{
		return	gain;
	}

	@Override
	public void decreaseGain() {
		if (gain > 30) {
			gain --;
		}
		Log.d("DRIVER", "dec Gain");
	}

	@Override
	public void handleStatus(byte[] data)
	{
		if (listener != null) {
			listener.onRunningChanged(running);
		}
	}

	/**
	 *	Rebuilds the curve: 18 interpolated values between each pair of the 8 control points,
	 *	padded with the last point and smoothed twice with a 3-tap average.
	 */

	@Override
	public void configure(int width, int height)
	{
		super.configure(width, height);

		int k = 0;

		// Holds curve.length = 128 values: 7 segments of 18 fill slots 0..125, and the padding
		// loop fills 126 and 127.
		float[] t = new float[curve.length];

		for (int n = 0; n < 7; n++) {
			float ly = curveSettings.points[n];
			// Example: points 0 and 36 give dy = 2, so the first segment is 0, 2, 4, ... 34; the
			// next point's own value starts the next segment.
			float dy = (curveSettings.points[n+1] - ly) / 18f;

			for (int m =0; m < 18; m++) {
				float y = m * dy + ly;
				if (y > 255.0f) {
					y = 255.0f;
				}
				else if (y < 0.0f) {
					y = 0.0f;
				}

				t[k] = y;
				k++;
			}
		}

		for (int i = k; i < t.length; i++) {
			t[i] = curveSettings.points[7];
		}

		for (int i = 0; i < 2; i++)
		{
			// Each pass averages from this copy, so every value uses its neighbours from before
			// the pass, not ones already smoothed.
			float[] s = new float[t.length];
			for (int j = 0; j < t.length; j++) {
				s[j] = t[j];
			}

			// The first and last values are never averaged, which keeps the curve's ends fixed.
			for (int j = 1; j < t.length-1; j++) {
				t[j] = (s[j-1] + s[j] + s[j+1]) / 3;
			}
		}

		for (int i=0; i<curve.length; i++) {
			// The cast truncates, so 12.9 becomes 12.
			curve[i] = (byte)((int)(t[i])&0xff);
		}
	}

	public void setBlockSizes(int primaryBlocks, int secondaryBlocks)
	{
		this.primaryBlocks = primaryBlocks;
		this.secondaryBlocks = secondaryBlocks;
	}

	@Override
	public byte[] buildCommand(int n)
	{
		int	code;
		int s_mode = getImagingMode();
		// The block count matches what process expects: modes 0 and 1 read 128 blocks at period
		// 30, and the others read 160 blocks at period 80 with the defaults.
		if ((s_mode == 0) || (s_mode == 1)) {
			scanner.setBlockCount(primaryBlocks);
			scanner.setPeriod(30);
		} else {
			scanner.setBlockCount(primaryBlocks + secondaryBlocks);
			scanner.setPeriod(80);
		}
		byte[] buf = new byte[blockSize];
		int i = 0;
		// Sections at offsets 0, 8, 32 and 64 each open with the 0x55 0xAA pair.
		buf[i++] = (byte) 0x55;
		buf[i++] = (byte) 0xAA;
		if (isRunning()) {
			buf[i++] = 1;
		} else {
			buf[i++] = 0;
		}
		buf[i++] = (byte)(getPower() & 0xff);
		int level = getGain();
		level = Math.max(Math.min(level, 105), 30);
		// Maps 30..105 onto 0..127 with rounding: gain 80 gives 50 / 75 * 127 + 0.5 = 85.17, sent
		// as 85.
		level = (int)((level - 30) / 75f * 127 + 0.5f);
		level = Math.min(level, 127);
		level = Math.max(level, 0);
		buf[i++] = (byte) (level & 0xff);
		buf[i++] = (byte) 0;
		buf[i++] = (byte) 0x00;
		buf[i++] = (byte) 0x00;
		// Bytes 5..7 are zero; the reset keeps the next section at a fixed offset.
		i = 8;
		buf[i++] = 0x55;
		buf[i++] = (byte) 0xaa;
		buf[i++] = bModeParams.getFrequency();
		buf[i++] = (byte) 0x00;
		buf[i++] = (byte) (bModeParams.getFocus() & 0xff);
		buf[i++] = bModeParams.getTransmitPulse();
		buf[i++] = bModeParams.getCompound();
		buf[i++] = bModeParams.getDynamicRange();
		buf[i++] = bModeParams.getEnhancement();
		buf[i++] = bModeParams.getNoiseFilter();
		buf[i++] = bModeParams.getHarmonic();
		if (bModeParams.getCompound() != 0) {
			// cycle through three steering settings
			int steer = n % 3;
			// The steering code goes into byte 19, cycling 0, 1, 3 with the command number.
			// previousSteeringAngle keeps the prior command's angle for process().
			buf[i] = new byte[]{0, 1, 3}[steer];
			// Example: after commands 0, 1 and 2, previousSteeringAngle holds the angle for steer
			// 1.
			previousSteeringAngle = currentSteeringAngle;
			currentSteeringAngle = getSteering().getAngle(steer);
		} else {
			buf[i] = 0;
			// With compounding off, byte 19 is zero and process gets angle 0, while
			// currentSteeringAngle keeps its last value.
			previousSteeringAngle = 0;
		}
		i = 20;
		buf[i++] = (byte) 0x00;
		buf[i++] = (byte) 0x00;
		buf[i++] = (byte) 0x00;
		buf[i++] = (byte) 0x00;
		// The mode code is 0 for modes 0 and 1, 2 for mode 7 and 1 for the rest, repeated in bytes
		// 60..63, which the color section ending at byte 43 does not overlap.
		if ((s_mode == 0) || (s_mode == 1)) {
			code = 0;
		} else if (s_mode == 7) {
			code = 2;
		} else {
			code = 1;
		}
		for (i = 60; i < 64; i++) {
			buf[i] = (byte) code;
		}

		i = 32;
		buf[i++] = 0x55;
		buf[i++] = (byte) 0xaa;
		buf[i++] = colorParams.getScale();
		buf[i++] = colorParams.getBaseline();
		buf[i++] = colorParams.getWallFilter();
		buf[i++] = colorParams.getPriority();
		buf[i++] = colorParams.getReceiveFrequency();
		// Color and Doppler depth are sent offset by 30.
		buf[i++] = (byte) (colorParams.getDepth() + 30);
		buf[i++] = colorParams.getGain();
		buf[i++] = colorParams.getMap();
		buf[i++] = colorParams.getReject();
		buf[i++] = colorParams.getPersistence();

		i = 64;
		buf[i++] = 0x55;
		buf[i++] = (byte) 0xaa;
		buf[i++] = dopplerParams.getReceiveFrequency();
		buf[i++] = dopplerParams.getInvert();
		buf[i++] = dopplerParams.getDistribution();
		buf[i++] = dopplerParams.getVelocityRange();
		buf[i++] = dopplerParams.getWallFilter();
		buf[i++] = dopplerParams.getPriority();
		buf[i++] = (byte) (dopplerParams.getDepth() + 30);
		buf[i++] = dopplerParams.getSweepSpeed();

		// The curve fills bytes 128..255; the bytes between the sections stay zero.
		for (int j = 0; j < 128; j++) {
			buf[j + 128] = curve[j];
		}
		return	buf;
	}
}
