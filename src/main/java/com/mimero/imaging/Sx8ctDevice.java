package com.mimero.imaging;

/**
 *	Composite SX-8CT probe made of an A part and an SX-1CB part.
 */

public class Sx8ctDevice extends DualProbe {
	/**
	 *	Default constructor.
	 */

	protected Sx8ctDevice()
	{
	}

	/**
	 *	Constructor for given device name.
	 */

	public Sx8ctDevice(String dev)
	{
		super(dev);

		if ( !dev.startsWith("SX-8CT ") )
			return;

		setSeries("WXP");

		int i = name.indexOf(" ");
		String dev_a = dev.substring(0, i) + "A" + dev.substring(i);
		// Part B replaces the three characters before the space, e.g. "SX-8CT 01" gives "SX-1CB
		// 01", while part A gives "SX-8CTA 01".
		String dev_b = dev.substring(0, i - 3) + "1CB" + dev.substring(i);

		probeA = new Sx8ctProbeA(dev_a);
		probeB = new Sx1cbProbe(dev_b);

		selectProbe(0);
	}

	/**
	 *	Returns capability of Doppler imaging.
	 */

	@Override
	public boolean supportsDoppler()
	{
		return true;
	}

	/**
	 *	Returns capability of capture operation.
	 */

	@Override
	public boolean supportsCapture()
	{
		return true;
	}

	/**
	 * Wraps the current part's scan mode, keeping its processing objects and smoothing but
	 * reporting this device as the probe.
	 */
	@Override
	public ScanRenderer createRenderer()
	{
		Sx8ctScanMode proc = new Sx8ctScanMode();
		ScanMode src = (ScanMode) currentProbe.createRenderer();

		proc.frameAssembler = src.frameAssembler;
		proc.flipper = src.flipper;
		proc.compounder = src.compounder;
		proc.filter = src.filter;

		proc.setSmoothing(src.getSmoothing());

		proc.config = this;
		// The center line comes from the current part's width, e.g. width 128 gives 64.
		proc.setCenterLine(currentProbe.settings.lineCount / 2);

		return	proc;
	}

	@Override
	public Probe snapshot()
	{
		// Builds a fresh device from the same name, then copies the part index and part A's
		// selection. It selects again so the copy's current part matches.
		Sx8ctDevice dev = new Sx8ctDevice(name);

		dev.probeIndex = probeIndex;

		((Sx8ctProbeA)(dev.probeA)).setSelection(((Sx8ctProbeA)probeA).selection);

		dev.selectProbe(probeIndex);

		return dev;
	}
}
