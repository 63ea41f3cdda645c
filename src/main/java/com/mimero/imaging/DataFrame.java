package com.mimero.imaging;

import java.io.Serializable;
import java.util.Date;

/**
 * One received frame with its capture time and source. Every flag query here returns false.
 */
public class DataFrame implements Serializable {
	public byte[]	rawData;

	public Date	timestamp;
	public ScanConfig source;
	public int	slot;
	public int	channel;

	/**
	*	Indicates if this is a pending display entry.
	*/

	public boolean	isPending()
	{
		return	false;
	}

	/**
	*	Indicates if this entry has associated source scan object.
	*/

	public boolean	hasSource()
	{
		// A null source, or one that cannot freeze, counts as no source.
		return	( source != null ) && ( source.supportsFreeze() );
	}

	public boolean	isCalibrated()
	{
		return	false;
	}

	public boolean	isSilent()
	{
		return	false;
	}

	public boolean	isOverrun()
	{
		return	false;
	}

	public boolean isInverted()
	{
		return	false;
	}

	public boolean	isFlagged()
	{
		return	false;
	}

	public boolean isLocked()
	{
		return	false;
	}

	/**
	*	The depth (zoom) slot that the frame shows.
	*/

	public int	getZoomSlot()
	{
		return	slot;
	}
}
