package com.mimero.imaging;

/**
 *	Scan mode that controls its probe with 4-byte commands and reads 12-byte status reports.
 */

public class ProbeSettings extends ControlScanMode {
	protected int	holdFrames;
	protected boolean	wideView;
	protected int	lineRate;
	protected int	depth;

	protected boolean	polarity;
	protected boolean	pendingPolarity;
	protected boolean	polarityPending;

	protected int	pendingStep;
	protected int	requestedStep;
	protected boolean	stepPending;

	protected int	pendingDepth;
	protected int	requestedDepth;
	protected boolean	depthPending;

	@Override
	public void setStep(int step)
	{
		// Setting the same step twice sends step+1 first and queues the request. nextCommand
		// resends it after one command, so the device always sees a change.
		if ( step != pendingStep ){
			super.setStep(step);

			pendingStep = step;
		}
		else {
			stepPending = true;
			requestedStep = step;

			pendingStep++;
			super.setStep(pendingStep);
		}
	}

	@Override
	public void setDepth(int depth)
	{
		if ( depth != pendingDepth ){
			super.setDepth(depth);

			pendingDepth = depth;
		}
		else {
			depthPending = true;
			requestedDepth = depth;

			// Depth is nudged one lower instead, or to 1 when it is 0.
			if ( depth > 0 )
				pendingDepth = depth - 1;
			else
				pendingDepth = 1;

			super.setDepth(pendingDepth);
		}
	}

	/**
	 *	Resends values that were set twice in a row once a command has been produced.
	 */

	@Override
	protected byte[] nextCommand(int timeout)
	{
		// Queued values are resent only after a command was produced; a null command leaves them
		// queued.
		byte[] cmd = super.nextCommand(timeout);

		if ( cmd == null )
			return	cmd;

		if ( polarityPending ){
			setPolarity(pendingPolarity);

			polarityPending = false;
		}

		if ( depthPending ){
			// The resend differs from the nudged value, so it takes the direct branch and queues
			// nothing new.
			setDepth(requestedDepth);

			depthPending = false;
		}

		if ( stepPending ){
			setStep(requestedStep);

			stepPending = false;
		}

		return	cmd;
	}

	/**
	 * Toggles running state.
	 */

	@Override
	public void toggleRunning()
	{
		setRunning(!running);
	}

	/**
	 * Returns running state.
	 */

	@Override
	public boolean isRunning()
	{
		return	running;
	}

	/**
	 * Changes power setting.
	 */

	@Override
	public void increasePower()
	{
		setPower(power + 1);
	}

	/**
	 * Changes power setting.
	 */

	@Override
	public void decreasePower()
	{
		setPower(power - 1);
	}

	/**
	 * Returns power setting.
	 */

	@Override
	public int getPower()
	{
		return	power;
	}

	@Override
	public int getLineRate()
	{
		return	lineRate;
	}

	@Override
	public boolean isWideView()
	{
		return	wideView;
	}

	@Override
	public int getReportedDepth()
	{
		return	depth;
	}

	@Override
	protected boolean isStoppedOrStopping()
	{
		// Counts as stopping while a stop request is still being held.
		return	running == false || ( requestedRunning == false && runningHold > 0 );
	}

	/**
	 * Copies device data to variables.
	 */

	@Override
	public void handleStatus(byte[] buf)
	{
		boolean wasRunning = running;

		/* Find 0xAB 0xBA sync byte sequence which precedes the status data */

		int len = 12;

		// Scans backward from the last offset where a full 12-byte report fits, so the latest
		// report in the buffer wins.
		if ( buf.length >= len ) {
			int i, k;

			for ( k = buf.length-len; k >= 0; k-- ) {
				if ( buf[k] == (byte)0xAB && buf[k+1] == (byte)0xBA )
					break;
			}

			i = k;

			// When no sync pair is found, k ends at -1 and all status values keep their old
			// values.
			if ( i >= 0 && i <= buf.length-len ) {
				if ( (buf[i+2] & 0x80) != 0 )
					running = true;
				else
					running = false;

				// Maps 0..126 onto 30..105, e.g. 63 gives 67 and 0 gives 30.
				gain = (int)((buf[i+4] & 0x7F) / 126.0 * 75.0 + 30.0);

				power = buf[i+5] & 0x03;

				if ( (buf[i+6] & 0xFF) != 0 )
					wideView = true;
				else
					wideView = false;

				lineRate = buf[i + 7] & 0xFF;
				depth = buf[i + 8] & 0xFF;
			}
		}

		// The listener hears only real changes of the running state.
		if ( wasRunning != running && listener != null )
			listener.onRunningChanged(running);
	}

	@Override
	protected byte[] buildControlBytes(int bytes)
	{
		int k;
		// Byte 2 carries running (0x80), apply-running (0x20) and power (bits 0..1); byte 3
		// carries one gain step.
		byte[] buf = {0x5A, (byte)0xA5, 0, 0};

		// While a running request is held, 0x20 is left off and the request is kept. Afterwards
		// the request follows the reported state.
		if ( runningHold > 0 ){
			--runningHold;
		}
		else {
			requestedRunning = running;
			buf[2] |= 0x20;
		}

		if ( requestedRunning )
			buf[2] |= 0x80;

		if ( holdFrames > 0 ){
			--holdFrames;
		}
		else {
			// After the hold, the requested power follows the reported power.
			requestedPower = power;
		}

		buf[2] |= (requestedPower & 0x03);

		if ( gainSteps != 0 ) {
			// At most one gain step goes out per command: 0x5A steps up and 0x55 steps down.
			if ( gainSteps > 0 )
				{ k = 0x5A; gainSteps--; }
			else
				{ k = 0x55; gainSteps++; }

			buf[3] |= (byte) (k & 0x7F);
		}

		return	buf;
	}

	/**
	 * Sets the requested power, clamped to 0..3, and keeps it for 12 commands.
	 */

	@Override
	public void setPower(int n)
	{
		if ( n < 0 )
			n = 0;
		else if ( n > 3 )
			n = 3;

		requestedPower = n;

		holdFrames = 12;
	}

	@Override
	public void setGain(int n)
	{
	}

	/**
	 * Requests a running state and keeps it for 12 commands.
	 */

	@Override
	public void setRunning(boolean v)
	{
		requestedRunning = v;
		runningHold = 12;
	}

	/**
	 * Requests one gain step up.
	 */

	@Override
	public void increaseGain()
	{
		gainSteps++;
	}

	/**
	 * Returns gain setting.
	 */

	@Override
	public int getGain()
	{
		return	gain;
	}

	@Override
	public void onConnection(boolean flag)
	{
		if ( listener != null )
			listener.onConnectionChanged(flag);
	}

	/**
	 * Requests one gain step down.
	 */

	@Override
	public void decreaseGain()
	{
		gainSteps--;
	}

	/**
	 * Sets polarity; setting the same value twice sends the opposite value first.
	 */

	@Override
	public void setPolarity(boolean flag)
	{
		if ( flag != polarity ){
			super.setPolarity(flag);

			polarity = flag;
		}
		else {
			// Sends the opposite polarity now and queues the requested one for nextCommand.
			polarityPending = true;
			pendingPolarity = flag;

			polarity = !polarity;
			super.setPolarity(polarity);
		}
	}
}
