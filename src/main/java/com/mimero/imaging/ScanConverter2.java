/*
 * Maps a fan-shaped polar sample grid (lines by samples per line) onto an ARGB output bitmap
 * through a bound RenderScript kernel set. Call order matters: bindScript supplies the script,
 * configure derives the geometry and the allocations and fills the unsteered geometry buffer, and
 * initBuffers then fills the four steered buffers. renderRaw scan-converts a whole frame into
 * outputBitmap. The render*AtAngle methods convert a line and range window through one of two
 * pipelines (linear or nonlinear) into resultBitmap. The point helpers map single points between
 * polar indices and output pixels, with and without a steering rotation, and the tile tasks use
 * them to bound the region they draw.
 */
package com.mimero.imaging;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Type;

public class ScanConverter2 {
	/**
	 * A position in polar index space: radius counts samples along a line and angle counts lines
	 * across the fan, both fractional as polarToCartesian reads them.
	 */
	public static class PolarPoint {
		double radius;
		double angle;
	}
	/**
	 * A position in output pixel space, with x growing rightwards along a row and y growing down
	 * the rows.
	 */
	public static class CartesianPoint {
		double posX;
		double posY;
	}
	private RenderScript renderScript;
	private ScanScript scriptField;
	
	/**
	 * Geometry buffer for the unsteered fan; configure recreates it and UploadParamsTask fills it.
	 * The other four buffers are built only by initBuffers, at steer angles -7, 7, -12 and 12.
	 */
	protected ScanBuffer mainBuffer; 
	protected ScanBuffer highBuffer;
	protected ScanBuffer lowBuffer;
	protected ScanBuffer upperBuffer;
	protected ScanBuffer lowerBuffer;
	
	/**
	 * pixelSize is the length one output pixel covers and rangeStep the length one sample covers,
	 * both in the units of depth; dividing by pixelSize turns lengths into pixels.
	 */
	protected double pixelSize;
	protected double rangeStep;
	
	protected Bitmap outputBitmap;
	protected Allocation outputAlloc;
	
	protected Allocation inputAlloc;
	protected Allocation paletteAlloc;

	/**
	 * Allocations for the linear pipeline (signed 8-bit input), created lazily by
	 * renderLinearAtAngle and dropped by configure.
	 */
	protected Allocation inputByteAlloc;
	protected Allocation stridedAllocA;
	protected Allocation stridedAllocB;
	protected Allocation coarseLutAlloc;
	protected Allocation fineLutAlloc;

	/**
	 * Allocations for the nonlinear pipeline (unsigned 8-bit input), created lazily by
	 * renderNonlinearAtAngle and dropped by configure.
	 */
	protected Allocation inputU8Alloc;
	protected Allocation stridedAllocC;
	protected Allocation stridedAllocD;
	protected Allocation wideLutAlloc;
	protected Bitmap resultBitmap;
	protected Allocation resultAlloc;

	
	
	private class UploadParamsTask extends AsyncTask<Integer, Integer, Integer>
	{		
		/**
		 * Sends the geometry to the script as floats, then runs the geometry kernel with
		 * mainBuffer as both input and output so the per-pixel mapping is stored in place.
		 */
		protected Integer uploadParams(Integer... params) {
			scriptField.setGeometry(lineCount, sampleCount, (float) depth, (float) apexAngle, (float) pixelSize, (float) rangeStep, (float) origin.posX, (float) origin.posY);
			scriptField.forEachGeometry(mainBuffer.getAllocation(), mainBuffer.getAllocation());
			return 0;
		}
		
		@Override
		protected Integer doInBackground(Integer... params) {
			return uploadParams(params);
		}
	}
	
	/**
	 * Window bounds for the tile tasks: X is a sample (radius) range and Y a line range. Each
	 * render call stores them before starting a task, and the task reads them on its worker
	 * thread.
	 */
	private int roiX0;
	private int roiX1;
	private int roiY0;
	private int roiY1;
	private UploadParamsTask renderTask = null;
	private CopyOutputTask copyTask = null;
	
	/**
	 * Converts one full frame. uploadBuffer must hold at least lineCount*sampleCount bytes,
	 * because the copy always moves the whole grid.
	 */
	public Bitmap renderRaw(byte uploadBuffer[]) {
		try {
			inputAlloc.copy1DRangeFrom(0, lineCount*sampleCount, uploadBuffer);
			scriptField.setRawInput(inputAlloc);
			scriptField.setLineCount(lineCount);
			scriptField.setSampleCount(sampleCount);
			CopyOutputTask copyOutput = new CopyOutputTask();
			// executeOnExecutor followed by get() runs the kernel off the calling thread but
			// blocks the caller until it finishes, so the bitmap is complete on return.
			copyOutput.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
			copyOutput.get();
		} catch (Exception exc) {
			
		}
		// Any exception, such as a short buffer, is dropped, and the previous bitmap contents are
		// returned unchanged.
		return outputBitmap;
	}

	private class InitAllocationsTask extends AsyncTask<Integer, Integer, Integer>
	{		
		// precompute the buffers for the steered angles
		protected Integer initTables(Integer... params) {
			// Each pair of calls sets an angle in degrees and reruns the steered geometry kernel
			// in place on one buffer. The tile tasks choose among these buffers by the same
			// angles.
			scriptField.setSteerAngle(-7);
			scriptField.forEachSteeredGeometry(lowBuffer.getAllocation(), lowBuffer.getAllocation());
			
			scriptField.setSteerAngle(7);
			scriptField.forEachSteeredGeometry(highBuffer.getAllocation(), highBuffer.getAllocation());

			scriptField.setSteerAngle(-12);
			scriptField.forEachSteeredGeometry(lowerBuffer.getAllocation(), lowerBuffer.getAllocation());
			
			scriptField.setSteerAngle(12);
			scriptField.forEachSteeredGeometry(upperBuffer.getAllocation(), upperBuffer.getAllocation());
			
			return 0;
		}
		
		@Override
		protected Integer doInBackground(Integer... params) {
			return initTables(params);
		}
	}
	
	private class CopyOutputTask extends AsyncTask<Integer, Integer, Integer>
	{		
		protected Integer copyResult(Integer... params) {
			// Reads the per-pixel mapping in mainBuffer, writes colours into outputAlloc, and then
			// copies them into the bitmap that backs it.
			scriptField.forEachScanConvert(mainBuffer.getAllocation(), outputAlloc);
			
			outputAlloc.copyTo(outputBitmap);
			
			return 0;
		}
		
		@Override
		protected Integer doInBackground(Integer... params) {
			return copyResult(params);
		}
	}
	
	
	/**
	 * Trig cache for polarToCartesianRotated, keyed by lastAngle. The starting values match angle
	 * 0, so the first call with 0 needs no recompute.
	 */
	private int lastAngle = 0;
	private double sinAngle = Math.sin(0.0);
	private double cosAngle = Math.cos(0.0);
	private int lastRotation = 0;
	private double sinRotation = Math.sin(0.0);
	private double cosRotation = Math.cos(0.0);
	private double tanRotation = Math.tan(0.0);
	
	/**
	 * Converts sample and line indices to output pixels. The range becomes pixels as (depth +
	 * radius*rangeStep)/pixelSize, and the line angle is apexAngle/(lineCount-1) per line,
	 * measured from the centre line (lineCount-1)/2. Example: depth 10, rangeStep 0.5, pixelSize
	 * 0.1 and radius 20 give 200 px, so on the centre line the point is (origin.x, origin.y+200).
	 */
	public CartesianPoint polarToCartesian(PolarPoint inputPoint) {
		assert(inputPoint != null);

		double pxRange = (depth + inputPoint.radius * rangeStep) / pixelSize;
	    // With negative depth the range is negated here and y is mirrored below. Together these
	    // flip x but keep rows growing with the y term measured from origin.
	    if (depth < 0.0)
	        pxRange = -pxRange;

	    double pxAngle = (apexAngle / (lineCount - 1)) * (inputPoint.angle - (lineCount - 1)/2.0);
	    double cartesianX = pxRange * Math.sin(pxAngle);
	    double cartesianY = pxRange * Math.cos(pxAngle);

	    CartesianPoint retval = new CartesianPoint();
	    retval.posX = cartesianX + origin.posX;
	    retval.posY = cartesianY + origin.posY;
	    
	    if (depth < 0.0)
	        retval.posY = -cartesianY + origin.posY;

	    return retval;		
	}
	
	
	/**
	 * Converts a polar point and then applies the steering angle given in degrees. It writes
	 * radius 0 into the caller's inputPoint in the non-shear branches, so the argument cannot be
	 * reused afterwards.
	 */
	public CartesianPoint polarToCartesianRotated(PolarPoint inputPoint, int angle) {
		CartesianPoint tempPoint = polarToCartesian(inputPoint);
		
		// The cached sin and cos are recomputed only when the angle changes, so repeated calls at
		// one angle skip the trig.
		if (angle != lastAngle) {
			lastAngle = angle;
			double radians = 3.141592653589793 * ((double)angle/180.0);
			cosAngle = Math.cos(radians);
			sinAngle = Math.sin(radians);
		}
		// At depth 99999 or more the steer is a shear: x shifts by y*sin and y shrinks by cos,
		// with no rotation centre.
		if (depth >= 99999) {
	        double _angle = angle / 180.0 * 3.141592653589793;
	        tempPoint.posX -= tempPoint.posY * Math.sin(_angle);
	        tempPoint.posY = tempPoint.posY * Math.cos(_angle);
		} else if (depth < 0) {
			// The rotation centre is the same line at radius 0, its first sample. The point is
			// rotated about it by the angle. The two remaining branches compute the same thing.
			inputPoint.radius = 0.0;
			CartesianPoint rotationPoint = polarToCartesian(inputPoint);
			double deltaX = tempPoint.posX - rotationPoint.posX;
			double deltaY = tempPoint.posY - rotationPoint.posY;
			double posX = cosAngle * deltaX - sinAngle * deltaY;
			double posY = sinAngle * deltaX + cosAngle * deltaY;
			tempPoint.posX = posX + rotationPoint.posX;
			tempPoint.posY = posY + rotationPoint.posY;
		} else {
			inputPoint.radius = 0.0;
			CartesianPoint rotationPoint = polarToCartesian(inputPoint);
			double deltaX = tempPoint.posX - rotationPoint.posX;
			double deltaY = tempPoint.posY - rotationPoint.posY;
			double posX = cosAngle * deltaX - sinAngle * deltaY;
			double posY = sinAngle * deltaX + cosAngle * deltaY;
			tempPoint.posX = posX + rotationPoint.posX;
			tempPoint.posY = posY + rotationPoint.posY;
			
		}
		return tempPoint;
	}
	
	/**
	 * Inverse of polarToCartesian. It goes from pixels back to physical offsets from origin, then
	 * to a range and an angle, then to sample and line indices. Because atan of the ratio is used,
	 * the angle stays within (-pi/2, pi/2), and a point level with origin (dy 0) gives plus or
	 * minus pi/2, or NaN when dx is also 0.
	 */
	public PolarPoint cartesianToPolar(CartesianPoint inputPoint) {
		assert(inputPoint != null);
	    
	    double deltaX = (inputPoint.posX - origin.posX) * pixelSize;
	    double deltaY = (inputPoint.posY - origin.posY) * pixelSize;

	    
	    //radius = sqrt(deltaX² + deltaY²)
	    double radius = Math.sqrt(deltaX*deltaX + deltaY*deltaY);

	    //angle = arctan(deltaX/deltaY)
	    double angle = Math.atan(deltaX/deltaY);

	    if (depth < 0.0) {
	        radius = -radius;
	        angle = -angle;
	    }

	    // Reusing the earlier example with dy 20 and dx 0 gives radius 20 and angle 0, so the
	    // range index is (20-10)/0.5 = 20 and the line index is
	    // (apexAngle/2)/(apexAngle/(lineCount-1)) = (lineCount-1)/2.
	    double rangeTemp = (radius - depth) / rangeStep;
	    double angleTemp =	(apexAngle / 2.0 + angle) / (apexAngle / ((double)(lineCount - 1)));

	    PolarPoint retVal = new PolarPoint();
	    retVal.angle = angleTemp;
	    retVal.radius = rangeTemp;
	    
	    return retVal;
	}
	
	
	
	/**
	 * Inverse of polarToCartesianRotated. It undoes the steering in pixel space, then hands the
	 * unsteered point to cartesianToPolar. It keeps its own trig cache, keyed by lastRotation,
	 * which includes tan for the shear case.
	 */
	public PolarPoint cartesianToPolarRotated(CartesianPoint point, int angle) {
		if (angle != lastRotation) {
			lastRotation = angle;
			double radians = 3.141592653589793 * ((double)angle/180.0);
			sinRotation = Math.sin(radians);
			cosRotation = Math.cos(radians);
			tanRotation = Math.tan(radians);
		}

		CartesianPoint normalizedPoint = new CartesianPoint();

		// This undoes the shear in polarToCartesianRotated: y is divided by cos, and x gets y*tan
		// added back. This test matches the forward test (>=), so both use the same branch at
		// exactly 99999.
		if (depth >= 99999.0) {
			normalizedPoint.posY = point.posY / cosRotation;
			normalizedPoint.posX = point.posX + point.posY * tanRotation;
		} else {
			double beta;
			double rcs;
			double phi;
			CartesianPoint rnPoint;
			CartesianPoint rotCenterPoint;
			double deltaX, deltaY;
			if (depth < 0.0) {
                // rcs is the pixel distance from origin to the rotation centre, which is the first
                // sample of each line. beta is rcs*sin(rotation).
                rcs = -depth / pixelSize;
                beta = sinRotation * rcs;

                // rnxr is the point's pixel distance from origin. Where it is 0, or where
                // |beta/rnxr| exceeds 1, the acos and asin below yield NaN and so does the result.
                double rnxr = Math.sqrt((point.posX - origin.posX) * (point.posX - origin.posX) + (point.posY - origin.posY) * (point.posY - origin.posY));
                
                double radians = 3.141592653589793 * ((double)angle/180.0);
                // Recovers the direction of the unsteered line from the rotated point. acos is
                // used for negative depth, and the sign of the angle picks the matching form.
                phi = radians >= 0 ? 1.5707963267948966 - radians - Math.acos(beta / rnxr) : -(1.5707963267948966 - -radians - Math.acos(-beta / rnxr));
                
                deltaX = point.posX - origin.posX;
                deltaY = point.posY - origin.posY;
                rnPoint = new CartesianPoint();
                rnPoint.posX = deltaX * Math.cos(phi) - deltaY * Math.sin(phi);
                rnPoint.posY = deltaX * Math.sin(phi) + deltaY * Math.cos(phi);
                
                rotCenterPoint = new CartesianPoint();
                // The rotation centre lies at distance rcs from origin along the recovered
                // direction: the unit vector rnPoint/rnxr scaled by rcs.
                rotCenterPoint.posX = rcs * rnPoint.posX / rnxr + origin.posX;
                rotCenterPoint.posY = rcs * rnPoint.posY / rnxr + origin.posY;
                
                deltaX = point.posX - rotCenterPoint.posX;
                deltaY = point.posY - rotCenterPoint.posY;
                
                // rotate back around the rotation center
                normalizedPoint.posX = cosRotation * deltaX - deltaY * -sinRotation + rotCenterPoint.posX;
                normalizedPoint.posY = deltaX * -sinRotation + cosRotation * deltaY + rotCenterPoint.posY;
			} else {
                // For positive depth the law of sines in the triangle formed by origin, rotation
                // centre and point gives the angle at the point as asin(rcs*sin(rotation)/rnxr).
                // phi removes it from the steering angle.
                rcs = depth / pixelSize;
                beta = sinRotation * rcs;

                double rnxr = Math.sqrt((point.posX - origin.posX) * (point.posX - origin.posX) + (point.posY - origin.posY) * (point.posY - origin.posY));

                double radians = 3.141592653589793 * ((double)angle/180.0);
                double theta = radians;
                // Since asin(-x) is -asin(x), both arms evaluate radians - asin(beta/rnxr).
                if (radians >= 0)
                		theta = radians - Math.asin(beta / rnxr);
                else
            			theta = radians + Math.asin(-beta / rnxr);
                phi = theta;
                
                deltaX = point.posX - origin.posX;
                deltaY = point.posY - origin.posY;
                rnPoint = new CartesianPoint();
                // Rotating by -phi turns the point's direction back onto the unsteered line, whose
                // rotation centre is then found below.
                rnPoint.posX = deltaX * Math.cos(-phi) - deltaY * Math.sin(-phi);
                rnPoint.posY = deltaX * Math.sin(-phi) + deltaY * Math.cos(-phi);
                
                rotCenterPoint = new CartesianPoint();
                rotCenterPoint.posX = rcs * rnPoint.posX / rnxr + origin.posX;
                rotCenterPoint.posY = rcs * rnPoint.posY / rnxr + origin.posY;
                
                deltaX = point.posX - rotCenterPoint.posX;
                deltaY = point.posY - rotCenterPoint.posY;
                
                // rotate back around the rotation center
                normalizedPoint.posX = cosRotation * deltaX - deltaY * -sinRotation + rotCenterPoint.posX;
                normalizedPoint.posY = deltaX * -sinRotation + cosRotation * deltaY + rotCenterPoint.posY;
			}
		}
		return cartesianToPolar(normalizedPoint);
	}
	
	/**
	 * Must be called before configure or initBuffers, which both call into scriptField and
	 * allocate with renderScript.
	 */
	public void bindScript(RenderScript newScript, ScanScript newField) {
		renderScript = newScript;
		scriptField = newField;
	}
	
	/**
	 * Call after configure: the buffers are sized from outputWidth and outputHeight, which are 0
	 * until configure sets them.
	 */
	public boolean initBuffers() {
		try {
			lowBuffer = ScanBuffer.create(renderScript, outputWidth, outputHeight);
			highBuffer = ScanBuffer.create(renderScript, outputWidth, outputHeight);
			lowerBuffer = ScanBuffer.create(renderScript, outputWidth, outputHeight);
			upperBuffer = ScanBuffer.create(renderScript, outputWidth, outputHeight);
			
			InitAllocationsTask initTables = new InitAllocationsTask();
			initTables.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
			// get() blocks until all four steered buffers are filled, so tile renders that follow
			// see complete tables.
			initTables.get();
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		// Returns true even when an exception was printed above.
		return true;
	}
	
	/**
	 * Geometry inputs stored by configure. apexAngle is in radians, since configure passes it
	 * straight to Math.cos and Math.sin.
	 */
	protected double depth = 0.0;
	protected double apexAngle = 0.0;
	protected double soundSpeed = 0.0;
	protected int lineCount = 0;
	protected int sampleCount = 0;
	protected int outputWidth = 0;
	protected int outputHeight = 0;
	protected int modeCode = 0;
	protected int bytesPerPixel = 0;
	protected int palette[] = null;
	protected CartesianPoint origin = new CartesianPoint();
	
	/**
	 * Stores the scan geometry, derives rangeStep, pixelSize and origin, and (re)creates the
	 * output allocations, palette and mainBuffer, then fills mainBuffer with the unsteered
	 * mapping. It returns false if any allocation, copy or kernel step throws.
	 */
	public boolean configure(
			double newDepth, 
			double newAngle,
			double newSpeed,
			int newLines,
			int newSamples,
			int newWidth,
			int newHeight,
			int newMode,
			int newPalette[],
			int aspect) {
		depth = newDepth;
		apexAngle = newAngle;
		soundSpeed = newSpeed;
		lineCount = newLines;
		sampleCount = newSamples;
		outputWidth = newWidth;
		outputHeight = newHeight;
		modeCode = newMode;
		scriptField.setOutputWidth(outputWidth);
		scriptField.setOutputHeight(outputHeight);
		
		bytesPerPixel = 4;
		
		// Example: soundSpeed 1560 gives rangeStep 500. A soundSpeed of 0 gives an infinite step.
		rangeStep = 780000.0 / soundSpeed;
		
		// The image height covers the fan's sag depth*(1-cos(apex/2)) plus rangeStep*modeCode.
		// Example: depth 0, rangeStep 500, modeCode 2 and outputHeight 500 give pixelSize 2.
		pixelSize = depth * (1.0 - Math.cos(apexAngle/2.0)) + rangeStep * modeCode;
		if (depth < 0)
			pixelSize = rangeStep * modeCode + (-depth - rangeStep * modeCode) * (1.0 - Math.cos(apexAngle/2.0));
		pixelSize /= outputHeight;
		
		// When aspect is 1, pixelSize grows if needed so that the chord across the fan at depth,
		// 2*depth*sin(apex/2), fits in outputWidth.
		if (aspect == 1) {
			double chordDistance = depth * Math.sin(apexAngle / 2) * 2.0;
			if (chordDistance > pixelSize * outputWidth)
				pixelSize = chordDistance / (double)outputWidth;
		}
		
		// x is centred: width 640 gives 319.5. For positive depth, y is set so that the outer
		// lines' first samples land on row 0, which puts origin above the image. For negative
		// depth, the centre line's first sample lands on row 0.
		origin.posX = (outputWidth-1)/2.0;
		origin.posY = -depth * Math.cos(apexAngle/2.0) / pixelSize;
		if (depth < 0)
			origin.posY = -depth / pixelSize;
		// Setting these to null makes the next render in each pipeline rebuild its allocations at
		// the new sizes.
		inputByteAlloc = null;
		inputU8Alloc = null;
		
		
		try {
			// The bitmaps and the allocations bound to them are rebuilt only when missing or
			// resized, so same-size reconfigures keep the same Bitmap objects.
			if (outputBitmap == null) {
		        outputBitmap = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
		        outputAlloc = Allocation.createFromBitmap(renderScript, outputBitmap);
			        resultBitmap = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
			        resultAlloc = Allocation.createFromBitmap(renderScript, resultBitmap);
		    } else if (outputBitmap.getWidth() != outputWidth || outputBitmap.getHeight() != outputHeight) {
		        outputBitmap = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
		        outputAlloc = Allocation.createFromBitmap(renderScript, outputBitmap);
			        resultBitmap = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888);
			        resultAlloc = Allocation.createFromBitmap(renderScript, resultBitmap);
		    }
			
	        // Sized for the full grid. Its length is what renderRaw copies.
	        inputAlloc = Allocation.createSized(renderScript, Element.U8(renderScript), lineCount*sampleCount);
	        scriptField.setRawInput(inputAlloc);
			
			// The palette has 256 32-bit entries. newPalette needs at least 256 ints, or the copy
			// throws and configure returns false.
			paletteAlloc = Allocation.createSized(renderScript, Element.U32(renderScript), 256);
			paletteAlloc.copy1DRangeFrom(0, 256, newPalette);
			scriptField.setPalette(paletteAlloc);
			
			mainBuffer = ScanBuffer.create(renderScript, outputWidth, outputHeight);
			
			// Runs synchronously through get(), so mainBuffer holds the new mapping before
			// configure returns.
			renderTask = new UploadParamsTask();
			renderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
			renderTask.get();
		} catch (Exception exc) {
			return false;
		}
		return true;
	}

	private ReversePassTask forwardTask = null;
	private ForwardPassTask reverseTask = null;

	/**
	 * Colour rows of three ints each. renderLinearAtAngle flattens the 64 rows row by row and
	 * uploads them to the script.
	 */
	public static int[][] coarseLut = {
			{0,2,159},
			{0,8,160},
			{0,14,160},
			{0,20,161},
			{0,27,162},
			{0,33,163},
			{0,40,164},
			{0,47,165},
			{0,54,166},
			{0,61,167},
			{0,67,168},
			{0,72,168},
			{0,77,169},
			{0,82,170},
			{0,87,171},
			{0,92,172},
			{0,97,173},
			{0,102,173},
			{0,107,173},
			{0,112,173},
			{0,117,173},
			{0,121,173},
			{0,126,173},
			{0,131,173},
			{0,136,173},
			{0,141,173},
			{0,145,173},
			{0,150,173},
			{0,155,173},
			{0,160,173},
			{0,165,173},
			{0,169,173},
			{0,172,171},
			{0,173,167},
			{0,173,162},
			{0,173,157},
			{0,173,152},
			{0,173,148},
			{0,173,143},
			{0,173,138},
			{0,173,133},
			{0,173,128},
			{0,173,124},
			{0,173,119},
			{0,173,114},
			{0,173,109},
			{0,173,104},
			{0,173,100},
			{0,173,95},
			{0,173,90},
			{0,173,85},
			{0,173,80},
			{0,173,76},
			{0,173,71},
			{0,173,66},
			{0,173,61},
			{0,173,56},
			{0,173,52},
			{0,173,47},
			{0,173,43},
			{1,173,39},
			{3,173,35},
			{5,173,32},
			{6,173,31}};

	/**
	 * A second 64-row, three-int table, uploaded as the linear pipeline's fine table.
	 */
	public static int[][] fineLut = {
			{132,2,0},
			{134,4,0},
			{139,8,0},
			{144,12,0},
			{148,17,0},
			{150,22,0},
			{151,27,0},
			{152,32,0},
			{153,37,0},
			{154,42,0},
			{155,46,0},
			{156,49,0},
			{157,51,0},
			{158,53,0},
			{159,55,0},
			{160,57,0},
			{161,59,0},
			{162,62,0},
			{163,64,0},
			{164,66,0},
			{165,68,0},
			{166,70,0},
			{167,72,0},
			{168,74,0},
			{169,76,0},
			{170,79,0},
			{171,81,0},
			{172,84,1},
			{172,87,3},
			{173,90,4},
			{174,92,5},
			{175,95,6},
			{176,98,8},
			{177,101,9},
			{178,103,10},
			{179,106,12},
			{180,109,13},
			{181,112,14},
			{182,114,16},
			{183,117,17},
			{184,120,18},
			{185,123,20},
			{186,125,21},
			{187,128,22},
			{188,131,24},
			{189,133,25},
			{190,136,27},
			{191,139,28},
			{192,141,30},
			{193,144,31},
			{194,146,33},
			{195,149,34},
			{196,151,36},
			{197,154,37},
			{198,157,39},
			{199,159,40},
			{200,162,42},
			{201,164,43},
			{202,167,45},
			{203,169,46},
			{204,171,48},
			{205,174,50},
			{206,176,51},
			{207,179,53}};

	/**
	 * A 128-row, three-int table, uploaded by renderNonlinearAtAngle as the nonlinear pipeline's
	 * table.
	 */
	public static int[][] wideLut = {
			{145,13,0},
			{146,13,0},
			{147,14,0},
			{149,14,0},
			{151,15,0},
			{152,16,0},
			{154,16,0},
			{155,17,0},
			{157,17,0},
			{159,18,0},
			{160,19,0},
			{162,19,0},
			{164,21,0},
			{166,22,0},
			{168,22,0},
			{169,24,0},
			{171,25,0},
			{172,26,0},
			{174,26,0},
			{176,28,0},
			{178,29,0},
			{180,30,0},
			{181,32,0},
			{183,32,0},
			{185,34,0},
			{187,34,0},
			{189,36,0},
			{191,38,0},
			{193,39,0},
			{195,40,0},
			{197,41,0},
			{198,43,0},
			{199,44,0},
			{200,46,0},
			{201,47,0},
			{202,48,0},
			{203,50,0},
			{204,52,0},
			{205,54,0},
			{206,56,0},
			{207,58,0},
			{207,60,0},
			{208,62,0},
			{209,64,0},
			{209,66,0},
			{210,68,0},
			{211,70,0},
			{211,72,0},
			{212,74,0},
			{212,76,0},
			{213,78,0},
			{214,80,0},
			{214,82,0},
			{215,84,0},
			{216,86,0},
			{216,88,0},
			{217,90,0},
			{217,92,0},
			{217,94,0},
			{218,96,0},
			{219,98,0},
			{220,100,0},
			{220,102,0},
			{221,104,0},
			{221,106,0},
			{222,108,0},
			{222,110,0},
			{223,112,0},
			{224,114,0},
			{225,116,0},
			{225,118,0},
			{225,120,0},
			{226,122,0},
			{227,124,0},
			{227,126,0},
			{228,128,0},
			{228,130,0},
			{229,132,0},
			{229,134,0},
			{229,136,0},
			{230,138,0},
			{230,140,0},
			{231,142,0},
			{231,144,0},
			{231,146,0},
			{232,148,0},
			{232,150,0},
			{233,152,0},
			{233,154,0},
			{233,156,0},
			{233,159,0},
			{234,163,0},
			{235,167,0},
			{235,170,0},
			{236,174,0},
			{237,178,0},
			{237,182,0},
			{238,186,0},
			{239,191,0},
			{239,195,0},
			{240,199,0},
			{241,203,0},
			{241,207,0},
			{241,211,0},
			{241,216,0},
			{241,220,0},
			{241,224,0},
			{241,228,0},
			{241,233,0},
			{241,233,0},
			{242,235,0},
			{242,237,0},
			{243,241,0},
			{243,243,0},
			{243,243,0},
			{244,244,0},
			{244,244,0},
			{245,245,0},
			{245,245,0},
			{246,246,0},
			{246,246,5},
			{247,247,10},
			{247,247,16},
			{247,247,22},
			{248,248,30},
			{249,249,36},
			{250,250,42},
			{251,251,48}};
	
	/**
	 * Renders the current window through the nonlinear kernels into resultBitmap. It first derives
	 * a pixel bounding box for the window so the render kernel can be limited to it.
	 */
	private class ForwardPassTask extends AsyncTask<Integer, Integer, Integer>
	{		
		protected Integer processTile(Integer... params) {
			// Four corners of the window in polar indices, plus the far edge on the centre line.
			PolarPoint upLeft = new PolarPoint();
			upLeft.radius = roiX0;
			upLeft.angle = roiY1;
			
			PolarPoint dnRight = new PolarPoint();
			dnRight.radius = roiX1;
			dnRight.angle = roiY0;

			PolarPoint dnLeft = new PolarPoint();
			dnLeft.radius = roiX0;
			dnLeft.angle = roiY0;

			PolarPoint upRight = new PolarPoint();
			upRight.radius = roiX1;
			upRight.angle = roiY1;
			
			PolarPoint middleRight = new PolarPoint();
			middleRight.radius = roiX1;
			middleRight.angle = lineCount/2;

			// Each call also writes radius 0 into its argument, but only the returned Cartesian
			// points are used below.
			CartesianPoint outUpLeft = polarToCartesianRotated(upLeft, angleDeg);
			CartesianPoint outUpRight = polarToCartesianRotated(upRight, angleDeg);
			CartesianPoint outDnLeft = polarToCartesianRotated(dnLeft, angleDeg);
			CartesianPoint outDnRight = polarToCartesianRotated(dnRight, angleDeg);
			CartesianPoint outMidRight = polarToCartesianRotated(middleRight, angleDeg);

			// Bounding box from the corner images: left and top take the minima, right and bottom
			// the maxima, over the pairs that can hold them.
			double outLeft = outDnLeft.posX < outDnRight.posX ? outDnLeft.posX : outDnRight.posX;
			double outRight = outUpLeft.posX > outUpRight.posX ? outUpLeft.posX : outUpRight.posX;
			double outTop = outDnLeft.posY < outUpLeft.posY ? outDnLeft.posY : outUpLeft.posY;
			double outBot = outDnRight.posY > outUpRight.posY ? outDnRight.posY : outUpRight.posY;

			// When the window spans the centre line, the far arc reaches lowest there, so the
			// bottom edge is pushed out to that point.
			if (roiY0 <= lineCount/2 && roiY1 >= lineCount/2 && !(outBot > outMidRight.posY))
				outBot = outMidRight.posY;
			
			// round the left and top edges up
			int x0 = (int)(outLeft + 0.9999999);
			// The left and top edges round up and the right and bottom edges truncate. Example:
			// left 12.3 becomes 13 and right 40.8 becomes 40, keeping only pixels wholly inside.
			int x1 = (int)outRight;
			int y0 = (int)(outTop + 0.9999999);
			int y1 = (int)outBot;


			// Clamping keeps a one-pixel border: x stays within [1, outputWidth-2] and y within
			// [1, outputHeight-2].
			if (x0 < 1) x0 = 1;
			if (y0 < 1) y0 = 1;
			if (x1 > outputWidth - 1 - 1) x1 = outputWidth - 1 - 1;
			if (y1 > outputHeight - 1 - 1) y1 = outputHeight - 1 - 1;
			
			scriptField.setRegion(roiX0, roiX1, roiY0, roiY1, angleDeg, sampleCount);
			// Clears the image allocation before mapping. The chain below then picks the geometry
			// buffer: 0 uses mainBuffer, plus or minus 7 use the low and high buffers, and any
			// other negative or positive angle uses the buffer built at -12 or 12.
			scriptField.forEachNonlinearClear(stridedAllocD, stridedAllocD);
			
			if (angleDeg == 0)
				scriptField.forEachNonlinearMap(mainBuffer.getAllocation(), stridedAllocC);
			else if (angleDeg == -7)
				scriptField.forEachNonlinearMap(lowBuffer.getAllocation(), stridedAllocC);
			else if (angleDeg < 0)
				scriptField.forEachNonlinearMap(lowerBuffer.getAllocation(), stridedAllocC);
			else if (angleDeg == 7)
				scriptField.forEachNonlinearMap(highBuffer.getAllocation(), stridedAllocC);
			else if (angleDeg > 0)
				scriptField.forEachNonlinearMap(upperBuffer.getAllocation(), stridedAllocC);
			
			if ( x0 < 1 ) x0 = 1;
			if ( y0 < 1 ) y0 = 1;
			if ( x1 > outputWidth - 1 - 1 ) x1 = outputWidth - 1 - 1;
			if ( y1 > outputHeight - 1 - 1 ) y1 = outputHeight - 1 - 1;
			
			// Only passKind reaches the script, and the last argument is always 1.
			scriptField.setNonlinearBounds(x0, x1, y0, y1, passKind, 1);
			scriptField.forEachNonlinearRender(stridedAllocD, resultAlloc);
			// The result is copied into the bitmap on the worker thread, before get() returns to
			// the caller.
			resultAlloc.copyTo(resultBitmap);

			return 0;
		}
		
		/**
		 * Defaults apply only if setPassMode is not called. Both render paths call it.
		 */
		private int passKind = 2;
		private int passCount = 2;
		
		/**
		 * Mapping: 0 gives kind 0 and count 1, 1 gives kind 1 and count 1, 2 gives kind 1 and
		 * count 2, 3 gives kind 2 and count 1, and any other value, such as 4, gives kind 2 and
		 * count 2.
		 */
		public void setPassMode(int passMode) {
			switch (passMode) {
			case 0:
				passKind = 0;
				passCount = 1;
				break;
			case 1:
				passKind = 1;
				passCount = 1;
				break;
			case 2:
				passKind = 1;
				passCount = 2;
				break;
			case 3:
				passKind = 2;
				passCount = 1;
				break;
			default:
				passKind = 2;
				passCount = 2;
				break;
			}
		}
		
		@Override
		protected Integer doInBackground(Integer... params) {
			return processTile(params);
		}
	}

	/**
	 * Returns the live field, so changes made by a caller alter the origin every conversion uses.
	 */
	public CartesianPoint getOrigin() { return origin; }

	/**
	 * The same bounding and buffer selection as ForwardPassTask, but driven through the linear
	 * kernels and stridedAllocA and stridedAllocB.
	 */
	private class ReversePassTask extends AsyncTask<Integer, Integer, Integer>
	{		
		protected Integer processTile(Integer... params) {
			PolarPoint upLeft = new PolarPoint();
			upLeft.radius = roiX0;
			upLeft.angle = roiY1;
			
			PolarPoint dnRight = new PolarPoint();
			dnRight.radius = roiX1;
			dnRight.angle = roiY0;

			PolarPoint dnLeft = new PolarPoint();
			dnLeft.radius = roiX0;
			dnLeft.angle = roiY0;

			PolarPoint upRight = new PolarPoint();
			upRight.radius = roiX1;
			upRight.angle = roiY1;

			PolarPoint middleRight = new PolarPoint();
			middleRight.radius = roiX1;
			middleRight.angle = lineCount/2;

			CartesianPoint outUpLeft = polarToCartesianRotated(upLeft, angleDeg);
			CartesianPoint outUpRight = polarToCartesianRotated(upRight, angleDeg);
			CartesianPoint outDnLeft = polarToCartesianRotated(dnLeft, angleDeg);
			CartesianPoint outDnRight = polarToCartesianRotated(dnRight, angleDeg);
			CartesianPoint outMidRight = polarToCartesianRotated(middleRight, angleDeg);

			double outLeft = outDnLeft.posX < outDnRight.posX ? outDnLeft.posX : outDnRight.posX;
			double outRight = outUpLeft.posX > outUpRight.posX ? outUpLeft.posX : outUpRight.posX;
			double outTop = outDnLeft.posY < outUpLeft.posY ? outDnLeft.posY : outUpLeft.posY;
			double outBot = outDnRight.posY > outUpRight.posY ? outDnRight.posY : outUpRight.posY;

			if (roiY0 <= lineCount/2 && roiY1 >= lineCount/2 && !(outBot > outMidRight.posY))
				outBot = outMidRight.posY;
			
			// round the left and top edges up
			int x0 = (int)(outLeft + 0.9999999);
			int x1 = (int)outRight;
			int y0 = (int)(outTop + 0.9999999);
			int y1 = (int)outBot;

			if (x0 < 1) x0 = 1;
			if (y0 < 1) y0 = 1;
			if (x1 > outputWidth - 1 - 1) x1 = outputWidth - 1 - 1;
			if (y1 > outputHeight - 1 - 1) y1 = outputHeight - 1 - 1;

			scriptField.setRegion(roiX0, roiX1, roiY0, roiY1, angleDeg, sampleCount);
			// Clears the linear image allocation before the map kernel writes into stridedAllocA.
			scriptField.forEachLinearClear(stridedAllocB, stridedAllocB);

			if (angleDeg == 0)
				scriptField.forEachLinearMap(mainBuffer.getAllocation(), stridedAllocA);
			else if (angleDeg == -7)
				scriptField.forEachLinearMap(lowBuffer.getAllocation(), stridedAllocA);
			else if (angleDeg < 0)
				scriptField.forEachLinearMap(lowerBuffer.getAllocation(), stridedAllocA);
			else if (angleDeg == 7)
				scriptField.forEachLinearMap(highBuffer.getAllocation(), stridedAllocA);
			else if (angleDeg > 0)
				scriptField.forEachLinearMap(upperBuffer.getAllocation(), stridedAllocA);

			if ( x0 < 1 ) x0 = 1;
			if ( y0 < 1 ) y0 = 1;
			if ( x1 > outputWidth - 1 - 1 ) x1 = outputWidth - 1 - 1;
			if ( y1 > outputHeight - 1 - 1 ) y1 = outputHeight - 1 - 1;

			// As in the nonlinear task, only passKind reaches the script.
			scriptField.setLinearBounds(x0, x1, y0, y1, passKind, 1);
			scriptField.forEachLinearRender(stridedAllocB, resultAlloc);
			resultAlloc.copyTo(resultBitmap);

			return 0;
		}

		private int passKind = 2;
		private int passCount = 2;
		
		/**
		 * The same pass-mode mapping as ForwardPassTask.setPassMode.
		 */
		public void setPassMode(int passMode) {
			switch (passMode) {
			case 0:
				passKind = 0;
				passCount = 1;
				break;
			case 1:
				passKind = 1;
				passCount = 1;
				break;
			case 2:
				passKind = 1;
				passCount = 2;
				break;
			case 3:
				passKind = 2;
				passCount = 1;
				break;
			default:
				passKind = 2;
				passCount = 2;
				break;
			}
		}
		
		@Override
		protected Integer doInBackground(Integer... params) {
			return processTile(params);
		}
	}
	
	/**
	 * Linear pipeline with pass mode 1, which means passKind 1.
	 */
	public Bitmap renderLinear(byte uploadBuffer[], int leftRange, int rightRange, int topLine, int bottomLine, int whichScreen) {
		return renderLinearAtAngle(uploadBuffer, leftRange, rightRange, topLine, bottomLine, whichScreen, 1);
	}
	
	/**
	 * Stores the window and angle, builds the linear allocations on first use, uploads the
	 * window's samples, and runs ReversePassTask synchronously. It returns resultBitmap, or the
	 * previous contents if the task throws.
	 */
	public Bitmap renderLinearAtAngle(byte uploadBuffer[], int leftRange, int rightRange, int topLine, int bottomLine, int whichScreen, int passMode) {
		roiX0 = leftRange;
		roiX1 = rightRange;
		roiY0 = topLine;
		roiY1 = bottomLine;
		angleDeg = whichScreen;
		
		// These are allocated on the first call after each configure, using the sizes current at
		// that time.
		if (inputByteAlloc == null) {
			inputByteAlloc = Allocation.createSized(renderScript, Element.I8(renderScript), lineCount*sampleCount);
			// Flattens the 64x3 table row by row: row i occupies indices 3i to 3i+2.
			int coarseLutData[] = new int[64*3];
			for (int i = 0; i < 64; ++i) {
				int k = i * 3;
				coarseLutData[k + 0] = coarseLut[i][0];
				coarseLutData[k + 1] = coarseLut[i][1];
				coarseLutData[k + 2] = coarseLut[i][2];
			}
			coarseLutAlloc = Allocation.createSized(renderScript, Element.I32(renderScript), 64*3);
			coarseLutAlloc.copy1DRangeFrom(0, 64*3, coarseLutData);
			scriptField.setCoarseLut(coarseLutAlloc);
			
			// The same array is refilled with fineLut. This is possible because coarseLutAlloc
			// already holds its own copy.
			for (int i = 0; i < 64; ++i) {
				int k = i * 3;
				coarseLutData[k + 0] = fineLut[i][0];
				coarseLutData[k + 1] = fineLut[i][1];
				coarseLutData[k + 2] = fineLut[i][2];
			}
			fineLutAlloc = Allocation.createSized(renderScript, Element.I32(renderScript), 64*3);
			fineLutAlloc.copy1DRangeFrom(0, 64*3, coarseLutData);
			scriptField.setFineLut(fineLutAlloc);
			
			// Both strided allocations share one width x height type, so the stride taken from A
			// also holds for B.
			Type stridedType = Type.createXY(renderScript, Element.I8(renderScript), outputWidth, outputHeight);
			stridedAllocA = Allocation.createTyped(renderScript, stridedType);
			scriptField.setStride((int)stridedAllocA.getStride());
			stridedAllocB = Allocation.createTyped(renderScript, stridedType);
		}
		inputByteAlloc.copy1DRangeFrom(0, (roiY1-roiY0+1)*sampleCount, uploadBuffer);
		scriptField.setLinearInput(inputByteAlloc);
		
		scriptField.setLinearMap(stridedAllocA);
		scriptField.setLinearImage(stridedAllocB);
		try {
			ReversePassTask linearTask = new ReversePassTask();
			linearTask.setPassMode(passMode);
			linearTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
			linearTask.get();
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		
		return resultBitmap;
	}
	
	/**
	 * Calls the linear pipeline with pass mode 4, which setPassMode maps to passKind 2.
	 */
	public Bitmap renderNonlinear(byte uploadBuffer[], int leftRange, int rightRange, int topLine, int bottomLine, int whichScreen) {
		return renderLinearAtAngle(uploadBuffer, leftRange, rightRange, topLine, bottomLine, whichScreen, 4);
	}
	
	/**
	 * The nonlinear counterpart of renderLinearAtAngle: unsigned 8-bit input, the 128-row table
	 * and stridedAllocC and stridedAllocD, run through ForwardPassTask.
	 */
	public Bitmap renderNonlinearAtAngle(byte uploadBuffer[], int leftRange, int rightRange, int topLine, int bottomLine, int whichScreen, int passMode) {
		roiX0 = leftRange;
		roiX1 = rightRange;
		roiY0 = topLine;
		roiY1 = bottomLine;
		angleDeg = whichScreen;
		
		if (inputU8Alloc == null) {
			inputU8Alloc = Allocation.createSized(renderScript, Element.U8(renderScript), lineCount*sampleCount);
			wideLutAlloc = Allocation.createSized(renderScript, Element.I32(renderScript), 128*3);
			int lutBuffer[] = new int[128*3];
			for (int i = 0; i < 128; ++i) {
				int j = i * 3;
				lutBuffer[j + 0] = wideLut[i][0];
				lutBuffer[j + 1] = wideLut[i][1];
				lutBuffer[j + 2] = wideLut[i][2];
			}
			wideLutAlloc = Allocation.createSized(renderScript, Element.I32(renderScript), 128*3);
			wideLutAlloc.copy1DRangeFrom(0, 128*3, lutBuffer);
			scriptField.setWideLut(wideLutAlloc);
			
			// As in the linear path, C and D share this type, so C's stride serves both.
			Type stridedType = Type.createXY(renderScript, Element.U8(renderScript), outputWidth, outputHeight);
			stridedAllocC = Allocation.createTyped(renderScript, stridedType);
			scriptField.setStride((int)stridedAllocC.getStride());
			stridedAllocD = Allocation.createTyped(renderScript, stridedType);
		}
		// The same per-line byte count rule as renderLinearAtAngle.
		inputU8Alloc.copy1DRangeFrom(0, (roiY1-roiY0+1)*sampleCount, uploadBuffer);
		scriptField.setNonlinearInput(inputU8Alloc);
		
		scriptField.setNonlinearMap(stridedAllocC);
		scriptField.setNonlinearImage(stridedAllocD);
		try {
			ForwardPassTask nonlinearTask = new ForwardPassTask();
			nonlinearTask.setPassMode(passMode);
			nonlinearTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 0);
			nonlinearTask.get();
		} catch (Exception exc) {
			exc.printStackTrace();
		}
		
		return resultBitmap;
	}
	
	/**
	 * Nonlinear pipeline with pass mode 1, which means passKind 1.
	 */
	public Bitmap renderFastLinear(byte uploadBuffer[], int leftRange, int rightRange, int topLine, int bottomLine, int whichScreen) {
		return renderNonlinearAtAngle(uploadBuffer, leftRange, rightRange, topLine, bottomLine, whichScreen, 1);
	}
	
	/**
	 * Nonlinear pipeline with pass mode 4, which means passKind 2.
	 */
	public Bitmap renderFastNonlinear(byte uploadBuffer[], int leftRange, int rightRange, int topLine, int bottomLine, int whichScreen) {
		return renderNonlinearAtAngle(uploadBuffer, leftRange, rightRange, topLine, bottomLine, whichScreen, 4);
	}
	
	
	/**
	 * Steering angle in degrees for the current tile render, set by the render*AtAngle methods and
	 * read by the tasks to pick a geometry buffer and rotate corners.
	 */
	private int angleDeg = 0;
}
