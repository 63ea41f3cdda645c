package com.mimero.imaging;

/**
 *	Encapsulates flipping/inverting operations on image data.
 */

public class ImageFlipper {

	/* Control variables */

	protected boolean	flipEnabled = false;
	protected boolean	sliceEnabled = false;
	protected boolean	halfScale = false;
	protected int		chunkSize = 512;
	protected int		lineBytes = 256;

	/**
	 *	Reverses the order of the chunks of a byte array of image data, as set by flipEnabled flag.
	 */

	public byte[]	flipChunks(byte[] data)
	{
		if ( !flipEnabled )
			return	data;

		if ( data == null )
			return	null;

		int	ruler = chunkSize;

		// Data of one chunk or less has nothing to reorder and is returned unchanged.
		if ( data.length <= ruler )
			return	data;

		// Only whole chunks move; bytes past the last whole chunk stay zero, e.g. 1300 bytes with
		// chunk 512 swaps two chunks and leaves 276 zero bytes.
		int n = data.length / ruler;
		byte[] dst = new byte[data.length];

		for ( int k=0; k<n; k++ )
			System.arraycopy(data, ruler*k, dst, ruler*(n-1-k), ruler);

		return	dst;
	}

	/**
	 *	Reverses the order of the lines of the span from top to bottom, as set by sliceEnabled flag.
	 */

	public byte[]	reverseSpan(byte[] src, int top, int bottom)
	{
		if ( !sliceEnabled )
			return	src;

		int n = src.length / lineBytes;

		if ( halfScale ) {
			// Under half scale the span bounds are halved to line indices.
			top /= 2;
			bottom /= 2;
		}

		int k = bottom - top + 1;

		if ( k <= 0 )
			return	src;

		// A span reaching past the whole lines in the source returns the source unchanged.
		if ( n < top + k )
			return	src;

		// The result holds only the span's k lines, e.g. top 10 and bottom 19 give 10 lines.
		byte[] dst = new byte[lineBytes * k];

		for ( int i=0; i<k; i++ ) {
			System.arraycopy(src, lineBytes*(top+k-1-i), dst, lineBytes*i, lineBytes);
		}

		return	dst;
	}
}
