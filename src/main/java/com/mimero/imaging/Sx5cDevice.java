package com.mimero.imaging;

/**
 *	Composite SX-5C probe made of an A part and a B part.
 */

public class Sx5cDevice extends DualProbe {
	/**
	 *	Default constructor.
	 */

	protected Sx5cDevice()
	{
	}

	/**
	 *	Constructor for given device name.
	 */

	public Sx5cDevice(String dev)
	{
		super(dev);

		// Only names starting with "SX-5C " get a series and the two parts; any other name leaves
		// the composite without parts.
		if ( !dev.startsWith("SX-5C ") )
			return;

		setSeries("WXP");

		int i = name.indexOf(" ");
		// Inserts the part letter before the first space of name, e.g. "SX-5C 01" gives "SX-5CA
		// 01" and "SX-5CB 01".
		String dev_a = dev.substring(0, i) + "A" + dev.substring(i);
		String dev_b = dev.substring(0, i) + "B" + dev.substring(i);

		probeA = new Sx5cProbeA(dev_a);
		probeB = new Sx5cProbeB(dev_b);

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
	 *	Creates a scan mode that takes over the processing objects of the current probe's scan mode.
	 */

	@Override
	public ScanRenderer createRenderer()
	{
		// Reuses the processing objects of the current part's own scan mode, so a part must
		// already be selected.
		Sx5cScanMode proc = new Sx5cScanMode();
		ScanMode src = (ScanMode) currentProbe.createRenderer();

		proc.frameAssembler = src.frameAssembler;
		proc.flipper = src.flipper;
		proc.compounder = src.compounder;
		proc.filter = src.filter;

		proc.config = this;

		return	proc;
	}

}
