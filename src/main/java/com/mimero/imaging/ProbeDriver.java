package com.mimero.imaging;

/**
*	Probe whose scan modes are ProbeSettings objects.
*/

public class ProbeDriver extends SimpleProbe {
	protected ProbeDriver()
	{
	}

	/**
	 *	Constructor for given device name.
	 */

	public ProbeDriver(String n)
	{
		super(n);
	}

	@Override
	public ScanRenderer createRenderer()
	{
		ProbeSettings proc = new ProbeSettings();

		// Frame assembler sized to the probe's width.
		proc.frameAssembler = new FrameAssembler(settings.lineCount, 0);

		proc.config = this;
		// Center line is half the width, e.g. 128 gives 64.
		proc.setCenterLine(settings.lineCount / 2);

		return	proc;
	}
}
