/*
 * Blends a straight image with two steered images into one rows-by-columns byte image, and draws a
 * fading band from a rotated copy of an image. The five-argument constructor fixes the geometry
 * and precomputes one Pixel per output position, which compose then reads. rotate fills
 * angledBuffer and applyMask fills mask, and blendMask combines both with a given buffer, so
 * rotate and applyMask must run before blendMask. The output buffers are reused and returned as
 * is, so each call overwrites the last result, and the no-argument constructor leaves them null.
 */
package com.mimero.imaging;

public class ScanConverter {
	/**
	 * lastOffset and lastAngle let applyMask skip repeat calls; since both start at zero, a first
	 * call with offset 0 and angle 0 returns at once.
	 */
	protected float	lastOffset;
	protected int	lastAngle;
	protected int	rows;
	protected int	columns;
	protected float	pixelSpacing;
	/**
	 * buildPixelMap treats this angle as radians, while applyMask and rotate take degrees.
	 */
	protected float	angle;
	protected float	sampleSpacing;
	protected byte[]	output;
	protected Pixel[]	pixelMap;
	protected byte[]	angledBuffer;
	protected byte[]	mask;
	protected byte[]	blended;

	public ScanConverter()
	{
		rows = 0;
		columns = 0;
		pixelSpacing = 0.0f;
		angle = 0.0f;
		sampleSpacing = 0.0f;
	}

	public ScanConverter(int rows, int cols, float step, float sweep, float spacing)
	{
		this.rows = rows;
		columns = cols;
		pixelSpacing = step;
		angle = sweep;
		sampleSpacing = spacing;

		output = new byte[rows*columns];
		pixelMap = new Pixel[rows*columns];

		buildPixelMap();

		angledBuffer = new byte[rows*columns];
		mask = new byte[rows*columns];
		blended = new byte[rows*columns];
	}

	protected void buildPixelMap()
	{
		float x;			// distance along the line
		float z;			// row offset of the steered samples
		float y;
		int u, v, v2;		// source data coordinates
		int basew = 16;
		int pixelIndex = 0;
		Pixel pxl;
		int weight32;

		for ( int row=0; row<rows; row++ ){
			for ( int col=0; col<columns; col++ ){
				x = col * sampleSpacing;
				z = (float) Math.tan(angle) * x / pixelSpacing;
				// Example: row 10 with z = 2.25 gives v = 12 with weight 24 and row 13 with 8, and
				// v2 = int(7.75) = 7 with weightB 8 and row 8 with 24.
				weight32 = 32 - (int) ( (z - (int) z) * 32.0f );
				u = (int) ( x / (float) Math.cos(angle) / sampleSpacing + 0.5f );
				y = row;
				v = (int) ( y + z );
				v2 = (int) ( y - z );

				int t = 3;
				int gain, gain2;

				// v must stay below rows - 1 because compose also reads row v + 1. The gain ramps
				// from 0 to 16 over the first and last 16 rows: with 200 rows, v = 190 gives 9.
				if ( u < columns && u >= 0 ){
					if ( v >= 0 && v < rows-1 )
						gain = v < 16 ? v : v >= rows - 16 ? rows-1-v : 16;
					else {
						// tapCount starts at 3 for the straight image plus both steered ones and
						// drops by one for each steered sample out of range.
						t = 2;
						v = -1;
						gain = 0;
					}

					if ( v2 >= 0 && v2 < rows-1 )
						gain2 = v2 < 16 ? v2 : v2 >= rows - 16 ? rows-1-v2 : 16;
					else {
						t--;
						v2 = -1;
						gain2 = 0;
					}
				}
				else {
					v2 = -1;	/* no alternate point */
					t = 1;
					v = -1;
					gain = 0;
					gain2 = 0;
				}

				pixelMap[pixelIndex] = new Pixel();
				pxl = pixelMap[pixelIndex];

				pxl.rowA = v;
				pxl.colA = u;
				pxl.weightA = weight32;
				pxl.rowB = v2;
				pxl.colB = u;
				pxl.weightB = 32 - weight32;
				pxl.tapCount = t;
				pxl.baseWeight = basew;
				pxl.gainA = gain;
				pxl.gainB = gain2;

				pixelIndex++;
			}
		}
	}

	public void applyMask(float offset, int angle)
	{
		int row, col;
		int startColumn, endColumn;		// ends of the solid part of the mask line
		int index;						// pixel array index
		float y;
		float yVanish;					// column step of the mask line per row
		float startX;
		int gain;

		if ( lastOffset == offset && lastAngle == angle )
			return;

		lastOffset = offset;
		lastAngle = angle;

		// The mask is cleared on every new offset and angle, even when no band is drawn.
		for ( index=0; index<rows*columns; index++)
			mask[index] = 0;

		// Do not draw mask if angle is outside effective scanning range

		if ( angle < -76 || angle > -50 )
			return;

		// yVanish is the band's column step per row, tan(angle + 90 degrees) scaled by
		// pixelSpacing over sampleSpacing: angle -60 gives tan 30 = 0.577 times that ratio.
		y = ( offset + rows / 2.0f * pixelSpacing ) / pixelSpacing;
		yVanish = (float) Math.tan((angle + 90) / 180.0f * 3.1415927f) * pixelSpacing / sampleSpacing;

		startX = (0.0f - y) * yVanish;

		for ( row=0; row<rows; row++ ){
			index = columns * row;

			startColumn = (int) ( startX + 0.5 );

			if ( startColumn >= 0 && startColumn < columns )
				mask[index+startColumn] = 16;

			// Each row gets a solid value of 16 across 24 columns on either side of the rounded
			// band centre, clamped to the image.
			endColumn = startColumn - 24;

			if ( endColumn <= 0 )
				endColumn = 0;

			startColumn = 24 + startColumn;

			if ( startColumn >= columns )
				startColumn = columns - 1;

			for ( col = endColumn; col <= startColumn; col++ )
				mask[index+col] = 16;

			col = endColumn;
			gain = 16;

			// Outside each end the value falls 16, 15 ... 1 over 16 columns.
			while ( col >= 0 && gain > 0 ){
				if ( col < columns )
					mask[index + col] = (byte) (gain & 0xff);

				col--;
				gain--;
			}

			col = startColumn;
			gain = 16;

			while ( col < columns && gain > 0 ){
				if ( col >= 0 )
					mask[index + col] = (byte) (gain & 0xff);

				col++;
				gain--;
			}

			startX += yVanish;
		}
	}

	public byte[] blendMask(byte[] buf)
	{
		int index;
		int gray;

		if ( buf == null )
			return	null;

		// Without buffers, as after the no-argument constructor, nothing is blended.
		if ( mask == null || angledBuffer == null )
			return	null;

		for ( index = 0; index < rows*columns; index++ ){
			if (mask[index] == 0)
				blended[index] = buf[index];
			else {
				gray = mask[index] & 0xff;
				// Mask 16 passes the rotated value whole and 8 halves it: mask 8 with 200 gives
				// 100, and the brighter of that and the source wins.
				gray = ( gray * (angledBuffer[index] & 0xff) ) / 16 & 0xff;

				if ( gray > (buf[index] & 0xff) )
					blended[index] = (byte) gray;
				else
					blended[index] = (byte) ( buf[index] & 0xff );
			}
		}

		return	blended;
	}

	public byte[] rotate(byte[] buf, int angle)
	{
		int u, v;
		float x, y;
		float sx, sy;
		int p, n;
		double rad = angle / 180.0f * 3.1415927f;

		// Each output row walks from column 0 of the same row, stepping sx columns and sy rows per
		// pixel; angle 0 gives sx = 1 and sy = 0, a plain copy, and samples that fall outside the
		// image become 0.
		sx = 1.0f / (float) Math.cos(rad);
		sy = sampleSpacing * (float) Math.tan(rad) / pixelSpacing;

		p = 0;

		for ( int row=0; row<rows; row++ ){
			x = 0;
			y = row;

			for ( int col=0; col<columns; col++ ){
				u = (int)(x + 0.5f);
				v = (int)(0.5f + y);

				if ( u >= 0 && u < columns && v >= 0 && v < rows ){
					n = v * columns + u;
					angledBuffer[p] = buf[n];
				}
				else
					angledBuffer[p] = 0;

				p++;
				x += sx;
				y += sy;
			}
		}

		return	angledBuffer;
	}

	// compose blended image

	byte[] compose(byte[] steeredA, byte[] linear, byte[] steeredB)
	{
		int row, col;
		int index;
		int r1, r2;
		int mixWeight;
		int totalWeight;
		Pixel pxl;

		index = 0;

		for ( row=0; row<rows; row++ ){
			for ( col=0; col<columns; col++ ){
				pxl = pixelMap[index];

				// The straight image always has weight 16, so totalWeight is never zero.
				mixWeight = (linear[index] & 0xff) * pxl.baseWeight;
				totalWeight = pxl.baseWeight;

				if ( pxl.rowA >= 0 ){
					r1 = pxl.rowA * columns + pxl.colA;
					r2 = r1 + columns;

					// vertical interpolation

					r1 = (steeredA[r1]&0xff) * pxl.weightA + (steeredA[r2]&0xff) * (32 - pxl.weightA);
					r1 /= 32;

					if ( r1 > 0xff )
						r1 = 0xff;

					// apply gain component

					r1 *= pxl.gainA;
					mixWeight += r1;
					totalWeight += pxl.gainA;
				}

				if ( pxl.rowB >= 0 ){
					r1 = pxl.rowB * columns + pxl.colB;
					r2 = r1 + columns;

					r1 = (steeredB[r1]&0xff) * pxl.weightB + (steeredB[r2]&0xff) * (32 - pxl.weightB);
					r1 /= 32;

					if ( r1 > 0xff )
						r1 = 0xff;

					r1 *= pxl.gainB;
					mixWeight += r1;
					totalWeight += pxl.gainB;
				}

				// Example: with both gains 16, straight 100, A 200 and B 0 give (1600 + 3200 + 0)
				// / 48 = 100.
				mixWeight /= totalWeight;

				if ( mixWeight > 0xff )
					mixWeight = 0xff;

				output[index] = (byte) (mixWeight&0xff);
				index++;
			}
		}

		return	output;
	}

	/**
	 * Per output position: the A and B source rows (-1 when not used), their shared column,
	 * interpolation weights out of 32, edge gains, weight 16 for the straight image and the count
	 * of images taking part.
	 */
	protected class Pixel {
		int tapCount;
		int	rowA;
		int	colA;
		int weightA;
		int	rowB;
		int colB;
		int weightB;
		int	gainA;
		int	baseWeight;
		int	gainB;
	}

}
