/*
 * Draws a color frame or PDI frame over the base image, with a stretched color bar, a steered scan
 * box and gain, steer and mode labels, and lets the user move or resize the box by dragging. The
 * single instance must have bindLayout called first, because every later method uses the views it
 * looks up. setData picks the frame kind from the frame's silent and locked flags rather than its
 * class. showColorItem or showPdiItem then renders it through the touchTracker that updateData
 * assigns. Range labels use a per-line prf value from the source data, and updateData marks every
 * scale value the frame reports.
 */
package com.mimero.wirelessusgkit.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimero.imaging.ColorData;
import com.mimero.imaging.ColorFrame;
import com.mimero.imaging.ColorScanArea;
import com.mimero.imaging.DataFrame;
import com.mimero.imaging.PdiFrame;
import com.mimero.imaging.ScanManager;
import com.mimero.imaging.ScanRenderer;
import com.mimero.imaging.TouchTracker;
import com.mimero.imaging.TouchTracker.TouchPoint;
import com.mimero.wirelessusgkit.R;
import com.mimero.wirelessusgkit.measure.USMarkView;

import java.text.DecimalFormat;

public class ColorViewer extends BaseViewer {

	protected static ColorViewer instance;

	protected ColorViewer() {
	}

	/**
	 * Creates the viewer on the first call and then always returns it; synchronized so concurrent
	 * first calls cannot build two.
	 */
	public static synchronized ColorViewer getInstance() {
		if (instance == null) {
			instance = new ColorViewer();
		}
		return instance;
	}

	@Override
	public boolean isAvailable() { return true; }

	/**
	 * Labels owned by this viewer on top of the inherited ones, filled by the show methods and
	 * faded by setInformationAlpha.
	 */
	TextView gainLabel;
	TextView steerLabel;
	TextView modeLabel;

	@Override
	protected void setInformationAlpha(int alpha) {
		super.setInformationAlpha(alpha);
		// Integer arithmetic happens first: alpha 10 gives 255, and alpha 3 gives 765 / 10 = 76.
		float sat = alpha * 255 / 10;
		gainLabel.setTextColor(Color.argb((int)sat, 255,255,255));
		steerLabel.setTextColor(Color.argb((int)sat, 255,255,255));
		modeLabel.setTextColor(Color.argb((int)sat, 255,255,255));
	}
	
	/**
	 * Overlay that receives the colored image, the steered box corners, the origin for convex
	 * boxes and the size-state flag.
	 */
	USColorView colorView;
	
	@Override
	public void bindLayout(Activity activity){
		this.activity = activity;
		// A null parent leaves rootView unattached until it is added to a container.
		rootView = activity.getLayoutInflater().inflate(R.layout.color_viewer,null);
		imageView = (USImageView) rootView.findViewById(R.id.color_image);
		scaleView = (USScaleView) rootView.findViewById(R.id.color_scale);
		grayBars = (ImageView) rootView.findViewById(R.id.color_grayBars);
		colorView = (USColorView)rootView.findViewById(R.id.color_color_image);
		markView = (USMarkView) rootView.findViewById(R.id.color_mark_view);
		timeLabel = (TextView) rootView.findViewById(R.id.color_timelabel);
		gainInfoLabel = (TextView) rootView.findViewById(R.id.color_gainlabel);
		zoomLabel = (TextView) rootView.findViewById(R.id.color_zoomlabel); 

		patientView = (LinearLayout) rootView.findViewById(R.id.color_patient_view);

		enhLabel = (TextView) rootView.findViewById(R.id.color_enh); 
		drLabel = (TextView) rootView.findViewById(R.id.color_dr); 
		frequencyLabel = (TextView) rootView.findViewById(R.id.color_f); 
		liveLabel = (TextView) rootView.findViewById(R.id.color_live_label);
		countLabel = (TextView) rootView.findViewById(R.id.color_count_label);
		gainLabel = (TextView) rootView.findViewById(R.id.color_gain);
		steerLabel = (TextView) rootView.findViewById(R.id.color_steer);
		modeLabel = (TextView) rootView.findViewById(R.id.color_);
		colorBar = (ImageView)rootView.findViewById(R.id.color_colorbar);
		topLabel = (TextView) rootView.findViewById(R.id.colorbar_top_label);
		bottomLabel = (TextView) rootView.findViewById(R.id.colorbar_bottom_label);
		informationLayout = (LinearLayout) rootView.findViewById(R.id.color_information);
		fiveButtonsLayout = (RelativeLayout) rootView.findViewById(R.id.color_fivebuttons_layout);

		upButton = (USButton) rootView.findViewById(R.id.color_btn_up);
		leftButton = (USButton) rootView.findViewById(R.id.color_btn_left);
		sureButton = (ImageButton) rootView.findViewById(R.id.color_btn_sure);
		rightButton = (USButton) rootView.findViewById(R.id.color_btn_right);
		downButton = (USButton) rootView.findViewById(R.id.color_btn_down);
		outLeftButton = (USButton) rootView.findViewById(R.id.color_btn_out_left);
		outRightButton = (USButton) rootView.findViewById(R.id.color_btn_out_right);
		cleanButton = (ImageButton) rootView.findViewById(R.id.color_clean);
		annotationEditText = (EditText) rootView.findViewById(R.id.color_annote_editext);
		tenMillimeters =  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 10.0f, activity.getResources().getDisplayMetrics());

		// Placed last because setupTouch needs activity and rootView, which are set above.
		setupFreezeText();
		setupTouch();
	}

	/**
	 * Filled by updateRangeLabels; visible for color frames and hidden for PDI frames.
	 */
	TextView topLabel, bottomLabel;
	
	/** The bar showing color mapping ranges. */
	ImageView colorBar;

	/**
	 * Box edges from the latest frame, before steering.
	 */
	float left,right,top,bottom;
	
	ColorData viewData;

	/**
	 * After a show method runs, only one of colorItem and pdiItem is non-null, which marks the
	 * kind on screen.
	 */
	ColorFrame colorItem;
	
	PdiFrame pdiItem;
	
	/**
	 * Reads the prf for this frame's line from the source data's prfValues, so lineIndex must be a
	 * valid index there. Example: prf 4000 and frequency 3 give 4000*154000 / (3e6*4*0.5) / 4 +
	 * 0.05 = 25.72, shown as 25.7 and -25.7.
	 */
	private void updateRangeLabels(ColorFrame item)
	{
		ColorData data = (ColorData)item.source;
		int lineIndex = item.lineIndex;
		
		float prf =
				data.params.prfValues[lineIndex]
				* 154000.0f
				/ (data.params.frequency * 1e6f * 4.0f * (float) Math.cos(1.0471976f))/4 + 0.05f;

		DecimalFormat dc = new DecimalFormat("##0.0");
		topLabel.setText(""+dc.format(prf));
		bottomLabel.setText(""+dc.format(-prf));
	}
	

	/**
	 * After the base class has the frame, dispatches on its flags and then casts; a silent frame
	 * must be a ColorFrame and a locked one a PdiFrame, otherwise the cast throws. A frame with
	 * neither flag changes nothing here.
	 */
	@Override
	public void setData(DataFrame data) {

		super.setData(data);

		if(data.isSilent()){
			showColorItem((ColorFrame)data);
		}else if(data.isLocked()){
			showPdiItem((PdiFrame)data);
		}

	}

	private void showPdiItem(PdiFrame data){
		pdiItem = data;
		colorItem = null;

		viewData = (ColorData)pdiItem.source;

		// Image, scale, color map, steering and origin come from the touchTracker that updateData
		// assigns.
		float cs = touchTracker.getImageScale();
		colorView.setImage(touchTracker.getPdiImage(pdiItem), cs, cs);
		// Hidden because PDI has no signed range; showColorItem shows them again.
		topLabel.setVisibility(View.INVISIBLE);
		bottomLabel.setVisibility(View.INVISIBLE);

		Matrix matrix = new Matrix(); 
        // Unlike the Ex viewer, the color maps here are looked up with viewData, so it has to be
        // set first, as it is above.
        matrix.postScale(15f, 1.5f); //长和宽放大缩小的比例
        Bitmap bitmap1  = Bitmap.createBitmap(touchTracker.getPdiColorMap(viewData),0,0,touchTracker.getPdiColorMap(viewData).getWidth(),  
        		touchTracker.getPdiColorMap(viewData).getHeight(),matrix,true);  
        
        colorBar.setImageBitmap(bitmap1);
        Log.d("test","putImage: "+colorView.getWidth()+"-"+colorView.getHeight());
		
        left = pdiItem.params.left;
 		right = pdiItem.params.right;
 		top = pdiItem.params.top;
 		bottom = pdiItem.params.bottom;

		int steeringDirection = pdiItem.params.steer;

		TouchPoint leftTop = new TouchPoint(left, top);
		TouchPoint rightTop = new TouchPoint(right, top);
		TouchPoint leftBottom = new TouchPoint(left, bottom);
		TouchPoint rightBottom = new TouchPoint(right, bottom);

		// Each corner is steered separately, so a steered box becomes a slanted four-point shape.
		TouchPoint lt = touchTracker.applySteer(
				leftTop, steeringDirection);
		TouchPoint rt = touchTracker.applySteer(
				rightTop, steeringDirection);
		TouchPoint lb = touchTracker.applySteer(
				leftBottom, steeringDirection);
		TouchPoint rb = touchTracker.applySteer(
				rightBottom, steeringDirection);

		// Linear sources get a four-point box; other sources get a convex box around the tracker's
		// origin, which is passed first.
		if (data.source.isLinear()) {
			colorView.setLinearBox(lt, rt, lb, rb);
		} else {
			TouchPoint c = touchTracker.getOrigin();
			colorView.setOrigin(c);

			colorView.setConvexBox(lt, rt, lb, rb, false);
		}

		
		modeLabel.setText("PDI");

		gainLabel.setText("GN: " + data.params.gain);
		steerLabel.setText("Steer: " + data.params.steer);

	}
	
	
	/**
	 * Same steps as showPdiItem, but with the color image and color map, visible range labels and
	 * their values.
	 */
	private void showColorItem(ColorFrame data){
		colorItem = data;
		pdiItem = null;

		viewData = (ColorData)colorItem.source;
		
		colorView.setImage(touchTracker.getColorImage(colorItem), touchTracker.getImageScale(), touchTracker.getImageScale());
		topLabel.setVisibility(View.VISIBLE);
		bottomLabel.setVisibility(View.VISIBLE);
		
		Matrix matrix = new Matrix(); 
        matrix.postScale(15f, 1.5f); //长和宽放大缩小的比例  
        Bitmap bitmap1  = Bitmap.createBitmap(touchTracker.getColorMap(viewData), 0, 0, touchTracker.getColorMap(viewData).getWidth(),  
        		touchTracker.getColorMap(viewData).getHeight(), matrix, true);  
        
        colorBar.setImageBitmap(bitmap1);//设置放大缩小后的图片  
		
        updateRangeLabels(colorItem);
        
        Log.d("test","putImage: "+colorView.getWidth()+"-"+colorView.getHeight());
		
		left = colorItem.params.left;
		right = colorItem.params.right;
		top = colorItem.params.top;
		bottom = colorItem.params.bottom;

		TouchPoint leftTop = new TouchPoint(left, top);
		TouchPoint rightTop = new TouchPoint(right, top);
		TouchPoint leftBottom = new TouchPoint(left, bottom);
		TouchPoint rightBottom = new TouchPoint(right, bottom);

		int steeringDirection = data.params.steer;

		TouchPoint lt = touchTracker.applySteer(
				leftTop, steeringDirection);
		TouchPoint rt = touchTracker.applySteer(
				rightTop, steeringDirection);
		TouchPoint lb = touchTracker.applySteer(
				leftBottom, steeringDirection);
		TouchPoint rb = touchTracker.applySteer(
				rightBottom, steeringDirection);

		if (data.source.isLinear()) {
			colorView.setLinearBox(lt, rt, lb, rb);
		} else {
			TouchPoint c = touchTracker.getOrigin();
			colorView.setOrigin(c);
			colorView.setConvexBox(lt, rt, lb, rb, false);
		}

		modeLabel.setText("Color");

		gainLabel.setText("GN: " + data.params.gain);
		steerLabel.setText("Steer: " + data.params.steer);
	}

	/**
	 * Refreshes the scale and marks every value returned by the frame's getScaleValues, in the
	 * given ARGB color.
	 */
	@Override
	protected void updateData(DataFrame data) {
		touchTracker = TouchTracker.get("GENERAL_VIEW_DSCOR");
		this.scaleView.setScale(touchTracker.getScale(), false);
		float[] aliases = null;
		// The same silent flag that setData uses decides whether the frame is cast to ColorFrame
		// or to PdiFrame.
		if(data.isSilent()){

			colorItem = (ColorFrame) data;
			aliases = colorItem.getScaleValues();
		}else{
			pdiItem = (PdiFrame) data;
			aliases = pdiItem.getScaleValues();
		}

		scaleView.setMarks(aliases, 0xFF009966);
	}



	/**
	 * Chooses whether a drag resizes (true) or moves (false) the box, and forwards the choice to
	 * colorView, which bindLayout sets.
	 */
	public void setSizeState(boolean sizeState) {
		this.sizeState = sizeState;
		colorView.setSizeState(this.sizeState);
	}

	public boolean isSizeState() {
		return sizeState;
	}
	
	protected boolean sizeState = false;  
	
	@Override
	protected void setupTouch() {

		rootView.setClickable(true);
		
		gestureDetector = new GestureDetector(activity, new TouchGestures.TouchGestureListener());

		rootView.setOnTouchListener(new View.OnTouchListener() {
			// State captured at ACTION_DOWN; every move is measured from it, so rounding does not
			// build up across moves.
			private int initialStartLine = 0, initialEndLine = 0, initialStartDepth = 0, initialDepthSize = 0;
			private float downX = 0, downY = 0;
			private boolean dragging = false;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ScanRenderer scanRenderer = ScanManager.getInstance(activity).getCurrent();

				// Box editing happens only while the current renderer reports that it is
				// adjusting; otherwise touches go to the gesture detector.
				if (scanRenderer != null && scanRenderer.isAdjustingBox()) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// The current renderer must be a ColorScanArea.
						ColorScanArea currentModeConfig = (ColorScanArea) ScanManager.getInstance(null).getCurrent();

						initialStartLine = currentModeConfig.getStartLine();
						initialEndLine = currentModeConfig.getEndLine();
						initialStartDepth = currentModeConfig.getStartDepth();
						initialDepthSize = currentModeConfig.getDepthSize();
						
						downX = event.getX();
						downY = event.getY();

						dragging = true;

						break;

					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						dragging = false;

						break;

					case MotionEvent.ACTION_MOVE:
						float currentX = event.getX();
						float currentY = event.getY();

						TouchTracker t = TouchTracker.get("GENERAL_VIEW_DSCOR");
						// Converting both points first gives deltas in image units rather than
						// pixels.
						TouchPoint p0 = t.toImagePoint(new TouchPoint(downX, downY));
						TouchPoint p1 = t.toImagePoint(new TouchPoint(currentX, currentY));

						int deltaX = (int) (p1.x - p0.x);
						int deltaY = (int) (p1.y - p0.y);

						ColorScanArea area = (ColorScanArea) ScanManager.getInstance(
								null).getCurrent();
						
						if(sizeState){
							area.setLines(initialStartLine - deltaX/2, initialEndLine
									+ deltaX/2);
							
							// The depth size must stay above 20; start 100, size 50 and deltaY -40
							// give size 10, so the depth is left unchanged.
							if(initialDepthSize+deltaY > 20){
								
								area.setDepthRange(initialStartDepth - deltaY / 2, initialDepthSize
										+ deltaY);
							}
							
						}else{
							// Move mode slides the whole box by the delta and keeps its depth
							// size.
							area.setLines(initialStartLine + deltaX, initialEndLine
									+ deltaX);
							area.setDepthRange(initialStartDepth + deltaY, initialDepthSize);
						}


						break;
					}

					// False in both branches, so the event is never consumed here and the
					// clickable rootView still handles it.
					return false;
				} else {
					gestureDetector.onTouchEvent(event);

					return false;
				}
			}
		});
	}
}
