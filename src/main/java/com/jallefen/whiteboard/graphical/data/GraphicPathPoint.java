/*
 * Holds one pen input point with position, event time and nullable pressure; clone copies point
 * and pressure into new objects and needs a non-null point.
 */
package com.jallefen.whiteboard.graphical.data;

import android.graphics.PointF;

public class GraphicPathPoint {	
	public PointF point;
	public long eventTime = 0;
	public Float pressure;
	
	@Override
	public GraphicPathPoint clone(){
		GraphicPathPoint p = new GraphicPathPoint();
		p.point=new PointF(point.x,point.y);
		p.eventTime=eventTime;
		if (pressure!=null)
		    p.pressure=new Float(pressure);
		return p;
	}
}
