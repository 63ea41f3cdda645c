/*
 * Draws a color frame or PDI frame over the base image, with a stretched color bar, a steered scan
 * box and labels for mode, gain, steer, PRF and wall filter, and lets the user drag or resize that
 * box by touch. The single lazily created instance must have bindLayout called first, because
 * every later method uses the views it looks up. setData sends ColorExFrame objects to
 * showColorItem and PdiExFrame objects to showPdiItem, and both render through the touchTracker
 * that updateData assigns. While the current renderer is adjusting its box, the touch listener
 * rewrites the current ColorScanArea from the drag distance.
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

import com.mimero.imaging.ColorExData;
import com.mimero.imaging.ColorExFrame;
import com.mimero.imaging.ColorScanArea;
import com.mimero.imaging.DataFrame;
import com.mimero.imaging.PdiExFrame;
import com.mimero.imaging.ScanManager;
import com.mimero.imaging.ScanRenderer;
import com.mimero.imaging.TouchTracker;
import com.mimero.imaging.TouchTracker.TouchPoint;
import com.mimero.wirelessusgkit.R;
import com.mimero.wirelessusgkit.measure.USMarkView;

import java.text.DecimalFormat;

/**
 * 
 * Color viewer.Drawing color frame Data.Users can observe the status of blood flow.
 *
 */
public class ColorExViewer extends BaseViewer {

	protected static ColorExViewer instance;

	protected ColorExViewer() {
	}

	/**
	 * Creates the viewer on the first call and returns the same object afterwards; synchronized so
	 * two threads calling at once cannot each build one.
	 */
	public static synchronized ColorExViewer getInstance() {
		if (instance == null) {
			instance = new ColorExViewer();
		}
		return instance;
	}

	@Override
	public boolean isAvailable() { return true; }

	/**
	 * Labels owned by this viewer on top of the inherited ones; the show methods fill them for
	 * each frame and setInformationAlpha fades them.
	 */
	TextView gainLabel;
	TextView steerLabel;
	TextView modeLabel;
	TextView prfLabel;
	TextView wfLabel;

	@Override
	protected void setInformationAlpha(int alpha) {
		Log.e("TTTT","setInformationColor: "+alpha);
		super.setInformationAlpha(alpha);
		// The multiply and divide are integer, so alpha 10 gives 255 and alpha 5 gives 1275 / 10 =
		// 127 before the value becomes a float.
		float sat = alpha * 255 / 10;
		// Only the opacity follows alpha; the text colour itself stays white.
		gainLabel.setTextColor(Color.argb((int)sat, 255,255,255));
		steerLabel.setTextColor(Color.argb((int)sat, 255,255,255));
		modeLabel.setTextColor(Color.argb((int)sat, 255,255,255));
		prfLabel.setTextColor(Color.argb((int)sat, 255,255,255));
		wfLabel.setTextColor(Color.argb((int)sat, 255,255,255));
	}
	
	/**
	 * Overlay that receives the colored image, the steered box corners, the origin for convex
	 * boxes and the size-state flag.
	 */
	USColorView colorView;
	
	@Override
	public void bindLayout(Activity activity){
		this.activity = activity;
		// Inflating with a null parent leaves rootView unattached, so it has to be added to a
		// container before it can show.
		rootView = activity.getLayoutInflater().inflate(R.layout.color_ex_viewer,null);
		imageView = (USImageView) rootView.findViewById(R.id.color_ex_image);
		scaleView = (USScaleView) rootView.findViewById(R.id.color_ex_scale);
		grayBars = (ImageView) rootView.findViewById(R.id.color_ex_grayBars);
		colorView = (USColorView)rootView.findViewById(R.id.color_ex_color_ex_image);
		markView = (USMarkView) rootView.findViewById(R.id.color_ex_mark_view);
		timeLabel = (TextView) rootView.findViewById(R.id.color_ex_timelabel);
		gainInfoLabel = (TextView) rootView.findViewById(R.id.color_ex_gainlabel);
		zoomLabel = (TextView) rootView.findViewById(R.id.color_ex_zoomlabel); 
		liveLabel = (TextView) rootView.findViewById(R.id.color_ex_live_label); 

		patientView = (LinearLayout) rootView.findViewById(R.id.color_ex_patient_view);

		enhLabel = (TextView) rootView.findViewById(R.id.color_ex_enh); 
		drLabel = (TextView) rootView.findViewById(R.id.color_ex_dr); 
		frequencyLabel = (TextView) rootView.findViewById(R.id.color_ex_f); 
		gainLabel = (TextView) rootView.findViewById(R.id.color_ex_gain);
		steerLabel = (TextView) rootView.findViewById(R.id.color_ex_steer);
		modeLabel = (TextView) rootView.findViewById(R.id.color_ex_);
		liveLabel = (TextView) rootView.findViewById(R.id.color_ex_live_label);
		countLabel = (TextView) rootView.findViewById(R.id.color_ex_count_label);
		prfLabel = (TextView) rootView.findViewById(R.id.color_ex_prf);
		wfLabel = (TextView) rootView.findViewById(R.id.color_ex_wf);
		colorBar = (ImageView)rootView.findViewById(R.id.color_ex_colorbar);
		topLabel = (TextView) rootView.findViewById(R.id.colorbar_top_label);
		bottomLabel = (TextView) rootView.findViewById(R.id.colorbar_bottom_label);
		informationLayout = (LinearLayout) rootView.findViewById(R.id.color_ex_information);
		fiveButtonsLayout = (RelativeLayout) rootView.findViewById(R.id.color_ex_fivebuttons_layout);


		upButton = (USButton) rootView.findViewById(R.id.color_ex_btn_up);
		leftButton = (USButton) rootView.findViewById(R.id.color_ex_btn_left);
		sureButton = (ImageButton) rootView.findViewById(R.id.color_ex_btn_sure);
		rightButton = (USButton) rootView.findViewById(R.id.color_ex_btn_right);
		downButton = (USButton) rootView.findViewById(R.id.color_ex_btn_down);
		outLeftButton = (USButton) rootView.findViewById(R.id.color_ex_btn_out_left);
		outRightButton = (USButton) rootView.findViewById(R.id.color_ex_btn_out_right);
		cleanButton = (ImageButton) rootView.findViewById(R.id.color_ex_clean);
		annotationEditText = (EditText) rootView.findViewById(R.id.color_ex_annote_editext);
		// Ten millimetres converted to pixels using this display's metrics.
		tenMillimeters =  TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 10.0f, activity.getResources().getDisplayMetrics());

		// These run last because setupTouch builds its detector from activity and registers on
		// rootView, and both are set above.
		setupFreezeText();
		setupTouch();
	}

	/**
	 * Written by updateRangeLabels as +value and -value; shown for color frames and hidden for PDI
	 * frames.
	 */
	TextView topLabel, bottomLabel;
	
	/** The bar showing color mapping ranges. */
	ImageView colorBar;

	/**
	 * Box edges copied from the latest frame's params; steering is applied to them only
	 * afterwards.
	 */
	float left,right,top,bottom;
	
	/**
	 * Source data of the latest frame; updateData reads its scale value by the frame's scaleIndex.
	 */
	ColorExData viewData;

	/**
	 * After either show method runs, exactly one of colorItem and pdiItem is non-null, which tells
	 * which kind of frame is on screen.
	 */
	ColorExFrame colorItem;

	PdiExFrame pdiItem;
	
	/**
	 * Turns the frame's prf and frequency into one symmetric value for the bar ends. Example: prf
	 * 4000 and frequency 3 give 4000*154000 / (3e6*4*0.5) / 4 + 0.05 = 25.72, shown as 25.7 and
	 * -25.7.
	 */
	private void updateRangeLabels(ColorExFrame item)
	{
		float prf =
				item.params.prf
				* 154000.0f
				/ (item.params.frequency * 1e6f * 4.0f * (float) Math.cos(1.0471976f))/4 + 0.05f;

		// This pattern always prints at least one integer digit and exactly one decimal.
		DecimalFormat dc = new DecimalFormat("##0.0");
		topLabel.setText(""+dc.format(prf));
		bottomLabel.setText(""+dc.format(-prf));
	}
	

	/**
	 * After the base class has the frame, dispatches on its concrete type; a frame of neither type
	 * leaves the overlay and labels as they were.
	 */
	@Override
	public void setData(DataFrame data) {

		super.setData(data);

		if(data instanceof ColorExFrame){
			showColorItem((ColorExFrame)data);
		}else if(data instanceof PdiExFrame){
			showPdiItem((PdiExFrame)data);
		}
		
	}
	
	private void showPdiItem(PdiExFrame data){
		pdiItem = data;
		// Clearing the other field keeps only the PDI frame recorded as current.
		colorItem = null;

		viewData = (ColorExData)pdiItem.source;
		
		// Image, scale, color map, steering and origin all come from touchTracker, the field that
		// updateData assigns.
		float cs = touchTracker.getImageScale();
		colorView.setImage(touchTracker.getPdiExImage(pdiItem), cs, cs);
		// PDI has no signed range, so the range labels are hidden; showColorItem makes them
		// visible again.
		topLabel.setVisibility(View.INVISIBLE);
		bottomLabel.setVisibility(View.INVISIBLE);
		
		Matrix matrix = new Matrix(); 
        // Scaling with filtering turns, for example, a 2x256 map into a 30x384 bitmap.
        matrix.postScale(15f, 1.5f); //长和宽放大缩小的比例
        Bitmap bitmap1  = Bitmap.createBitmap(touchTracker.getPdiColorMap(null),0,0,touchTracker.getPdiColorMap(null).getWidth(),  
        		touchTracker.getPdiColorMap(null).getHeight(),matrix,true);  
        
        colorBar.setImageBitmap(bitmap1);
		
		left = data.params.left;
		right = data.params.right;
		top = data.params.top;
		bottom = data.params.bottom;

		int steeringDirection = data.params.steer;

		TouchPoint leftTop = new TouchPoint(left, top);
		TouchPoint rightTop = new TouchPoint(right, top);
		TouchPoint leftBottom = new TouchPoint(left, bottom);
		TouchPoint rightBottom = new TouchPoint(right, bottom);

		// Each corner is steered on its own, so a steered box is drawn as a slanted four-point
		// shape rather than a rectangle.
		TouchPoint lt = touchTracker.applySteer(
				leftTop, steeringDirection);
		TouchPoint rt = touchTracker.applySteer(
				rightTop, steeringDirection);
		TouchPoint lb = touchTracker.applySteer(
				leftBottom, steeringDirection);
		TouchPoint rb = touchTracker.applySteer(
				rightBottom, steeringDirection);

		// Linear sources get a four-point box; other sources get a convex box drawn around the
		// tracker's origin, which is passed in first.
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

		// Shown in thousands as a float, so a prf of 4000 reads "PRF: 4.0K".
		float prf = (float) data.params.prf / 1000;
		prfLabel.setText("PRF: " + prf + "K");

		wfLabel.setText("WF: " + pdiItem.params.wallFilter);
		
	}
	
	
	/**
	 * Same steps as showPdiItem, but it uses the ColorEx image and color map, shows the range
	 * labels and sets their values.
	 */
	private void showColorItem(ColorExFrame data){
		colorItem = data;
		pdiItem = null;

		viewData = (ColorExData)colorItem.source;
		
		colorView.setImage(touchTracker.getColorExImage(colorItem), touchTracker.getImageScale(), touchTracker.getImageScale());
		topLabel.setVisibility(View.VISIBLE);
		bottomLabel.setVisibility(View.VISIBLE);
		
		Matrix matrix = new Matrix(); 
        matrix.postScale(15f, 1.5f); //长和宽放大缩小的比例  
        Bitmap bitmap1  = Bitmap.createBitmap(touchTracker.getColorMap(null), 0, 0, touchTracker.getColorMap(null).getWidth(),  
        		touchTracker.getColorMap(null).getHeight(), matrix, true);  
        
        colorBar.setImageBitmap(bitmap1);//设置放大缩小后的图片  
		
        updateRangeLabels(colorItem);

        Log.d("test","putImage: "+colorView.getWidth()+"-"+colorView.getHeight());
		
		left = data.params.left;
		right = data.params.right;
		top = data.params.top;
		bottom = data.params.bottom;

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

		float prf = (float) data.params.prf / 1000;
		prfLabel.setText("PRF: " + prf + "K");

		wfLabel.setText("WF: " + colorItem.params.wallFilter);
		
	}
	/**
	 * Refreshes the depth scale from the tracker and draws a single mark at the scale value chosen
	 * by the frame's scaleIndex, in the given ARGB color.
	 */
	@Override
	protected void updateData(DataFrame data) {
		// The show methods use this tracker afterwards, and the touch listener fetches the same
		// name on its own.
		touchTracker = TouchTracker.get("GENERAL_VIEW_DSCOR");
		this.scaleView.setScale(touchTracker.getScale(), false);
		
		viewData = (ColorExData) data.source;
		float[] aliases = null;
		// A pending frame is cast to ColorExFrame and any other frame to PdiExFrame; a cast to the
		// wrong type throws ClassCastException.
		if(data.isPending()){

			colorItem = (ColorExFrame) data;
			aliases = new float[]{viewData.getScaleValue(colorItem.params.scaleIndex)};
		}else{
			pdiItem = (PdiExFrame) data;
			aliases = new float[]{viewData.getScaleValue(pdiItem.params.scaleIndex)};
		}

		scaleView.setMarks(aliases, 0xFF009966);
	}


	/**
	 * True makes a drag resize the box and false makes it move the box; colorView is told too, so
	 * bindLayout must have run.
	 */
	public void setSizeState(boolean sizeState) {
		this.sizeState = sizeState;
		colorView.setSizeState(this.sizeState);
	}


	public boolean isSizeState() {
		return sizeState;
	}
	
	
	protected boolean sizeState = false;
	
	/**
	 * While the current renderer is adjusting its box, touches edit that box; otherwise they go to
	 * the gesture detector.
	 */
	@Override
	protected void setupTouch() {

		rootView.setClickable(true);
		
		gestureDetector = new GestureDetector(activity, new TouchGestures.TouchGestureListener());

		rootView.setOnTouchListener(new View.OnTouchListener() {
			// Box and touch position captured at ACTION_DOWN; each move is measured from these and
			// not from the previous move, so rounding does not build up during a drag.
			private int initialStartLine = 0, initialEndLine = 0, initialStartDepth = 0, initialDepthSize = 0;
			private float downX = 0, downY = 0;
			private boolean dragging = false;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Looked up on every event, so a change of renderer takes effect at the next
				// touch.
				ScanRenderer scanRenderer = ScanManager.getInstance(activity).getCurrent();

				if (scanRenderer != null && scanRenderer.isAdjustingBox()) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// The current renderer must be a ScanArea here.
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
						// Both points go through the tracker first, so the deltas are in image
						// units, not screen pixels.
						TouchPoint p0 = t.toImagePoint(new TouchPoint(downX, downY));
						TouchPoint p1 = t.toImagePoint(new TouchPoint(currentX, currentY));

						int deltaX = (int) (p1.x - p0.x);
						int deltaY = (int) (p1.y - p0.y);

						ColorScanArea area = (ColorScanArea) ScanManager.getInstance(
								null).getCurrent();
						
						if(sizeState){
							area.setLines(initialStartLine - deltaX/2, initialEndLine
									+ deltaX/2);
							
							// Depth changes only while the new size stays above 20; start 100,
							// size 50 and deltaY 10 give start 95, size 60, so the box grows by 5
							// at each end.
							if(initialDepthSize+deltaY > 20){
								
								area.setDepthRange(initialStartDepth - deltaY / 2, initialDepthSize
										+ deltaY);
							}
							
						}else{
							// Moving shifts the lines and the start depth by the full delta and
							// keeps the depth size, so the box slides without changing shape.
							area.setLines(initialStartLine + deltaX, initialEndLine
									+ deltaX);
							area.setDepthRange(initialStartDepth + deltaY, initialDepthSize);
						}


						break;
					}

					// Returning false leaves the event unconsumed in both branches, so the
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
