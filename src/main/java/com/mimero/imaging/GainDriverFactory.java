/*
 * Builds GainDriver scan modes for this probe, linking each driver back to the probe as config,
 * centring it on half the line count and giving it the assembler, compounder, flipper, processor
 * and default smoothing from the probe's factory methods.
 */
package com.mimero.imaging;

/**
 *	Probe whose scan modes are GainDriver objects.
 */

public class GainDriverFactory extends Probe {
	protected GainDriverFactory()
	{
	}

	public GainDriverFactory(String dev)
	{
		super(dev);
	}

	@Override
	public ScanRenderer createRenderer()
	{
		GainDriver proc = new GainDriver();

		proc.config = this;
		proc.setCenterLine(settings.lineCount / 2);

		proc.frameAssembler = createFrameAssembler();
		proc.compounder = createCompounder();
		proc.flipper = createFlipper();
		proc.filter = createProcessor();

		proc.setSmoothing(getDefaultSmoothing());

		return	proc;
	}
}
