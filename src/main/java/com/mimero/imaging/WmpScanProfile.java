/*
 * Sets up the WMP convex probe: 128 lines of 512 samples over an 80-degree fan (about 1.396 rad,
 * so isLinear is false), with its slice widths, thresholds, lookup table and built-in exam
 * presets, and a renderer with colour off.
 */
package com.mimero.imaging;

public class WmpScanProfile extends ScanSession {
    protected WmpScanProfile() {
        super();
    }

    public WmpScanProfile(String code) {
        super(code);

        setDisplayName("WMP");

        settings.focusDepth = 16.0f;
        settings.scanAngle = (float) (80.0 / 180.0 * Math.PI);

        settings.inverted = false;
        settings.offset = 0.0f;

        settings.lineCount = 128;
        settings.sampleCount = 512;

        settings.sliceWidths[0] = 280;
        settings.sliceWidths[1] = 392;
        settings.sliceWidths[2] = 450;
        settings.sliceWidths[3] = 512;

        settings.thresholds[0] = 100;
        settings.thresholds[1] = 140;
        settings.thresholds[2] = 160;
        settings.thresholds[3] = 180;

        settings.lookupTable = ScanCurveTable.getInstance().build(-0.026, 1.00, 70.0 / 255.0, 1.05);

        settings.gainScale = 2.222222e6f;

        // With every divisor 1, frequencyFor gives 780000 / 2.222222e6 = 0.351 for each slot.
        settings.lineDivisors[0] = 1;
        settings.lineDivisors[1] = 1;
        settings.lineDivisors[2] = 1;
        settings.lineDivisors[3] = 1;

        // Single-quoted JSON, which the org.json parser accepts; loadPresets may use user presets
        // instead when a non-default exam type is set.
        String defaultPresets = "{" +
                "'abdomen':{'gain':80,'zoom':3}," +
                "'gynecology':{'gain':60,'zoom':2}," +
                "'obstetric':{'gain':60,'zoom':2}," +
                "'cardiac':{'gain':60,'zoom':2}," +
                "'urology':{'gain':60,'zoom':2}," +
                "'kidney':{'gain':40,'zoom':1}}";

        loadPresets(defaultPresets);
    }

    @Override
    public ScanRenderer createRenderer() {
        WmpRenderer renderer = new WmpRenderer();
        renderer.setColorEnabled(false);

        renderer.frameAssembler = new FrameAssembler(settings.lineCount, 0);
        renderer.config = this;
        // Centre line is 128 / 2 = 64.
        renderer.setCenterLine(settings.lineCount/2);
        return renderer;
    }

}
