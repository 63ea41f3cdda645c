/*
 * Shows an attached page (FPage) on a SurfaceView, passes touch input to it and redraws it on
 * worker threads. The page sends draw requests through onDrawMessage, and the thread manager hands
 * them to draw runnables. Each runnable composes a background cache bitmap with layer bitmaps and
 * posts the result to the surface. surfaceChanged builds the scale matrices that the page uses and
 * that map touches back to page space, then creates the draw threads, so nothing is drawn before
 * it runs. Paint, brush and touch settings are kept here and pushed into any page passed to
 * setPage.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FAction;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionDrawPath;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionStateChangeListener;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphic;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.layer.FDrawLayer;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPage;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPageManager;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.thread.FDrawRectErasureData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.thread.FDrawRequestCopyLayerRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.thread.FDrawRequestData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.thread.FDrawRequestUpdateData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.thread.FDrawRunnable;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.thread.FDrawThread;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.thread.FDrawThreadManager;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.drawable.FBackgroundDrawable;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.drawable.FDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as surface lifecycle callback, page draw-request callback, action-state listener and
 * FWhiteboard implementation at once.
 */
public class FSurfaceViewWhiteboard extends SurfaceView implements SurfaceHolder.Callback, FPage.RequestDrawCallback, FActionStateChangeListener, FWhiteboard {
	private static final String TAG = "FSurfaceViewWhiteboard";
	/**
	 * When true, a second runnable owns layer 2 and the surface runnable skips that layer; when
	 * false, one runnable draws layers 0 to 2.
	 */
	private boolean is2UseHWDraw = false;
	
	private FDrawable backgroundDrawable = null;
	/**
	 * Null until setPage attaches a page.
	 */
	FPage whiteboardPage = null;
	private boolean remoteWhiteboardEnable = false;
	/**
	 * 0 scales the page to the view height; any other value scales it to the view width (see
	 * calculateScaleMatrix).
	 */
	private int pageAlignType = 0;
	
	public FSurfaceViewWhiteboard(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		getHolder().setFormat(PixelFormat.RGBA_8888);
		getHolder().addCallback(this);
		this.setZOrderOnTop(true);
		
		String name = this.getClass().getName();
		// Only an instance of exactly this class, not a subclass, is forced to software drawing by
		// this check.
		if (name.equals(FSurfaceViewWhiteboard.class.getName())) {
			is2UseHWDraw = false;
		}
		
		// Takes whichever attribute comes first in the layout's attribute set as an int,
		// defaulting to 0, and uses it as the alignment type.
		pageAlignType = paramAttributeSet.getAttributeIntValue(0, 0);
		
		FDrawable drawable = new FBackgroundDrawable();
		FBackgroundDrawable backgroundDrawable2 = new FBackgroundDrawable();
		backgroundDrawable2.setGridBackgroundColor(Color.parseColor("#BDBDBD"));
		backgroundDrawable2.setGridStep(80);
		backgroundDrawable2.setGridLineColor(Color.parseColor("#55000000"));
		backgroundDrawable2.setGridStrokeSize(1);
		// The plain drawable is replaced by the configured grid one: grey fill, 80-unit grid step,
		// translucent line color, stroke width 1.
		drawable = backgroundDrawable2;
		backgroundDrawable = drawable;
		// Only the manager is created here; its threads are created in surfaceChanged.
		drawThreadManager = new FDrawThreadManager();
	}
	
	/**
	 * Builds the same grid background as the XML constructor; pageAlignType stays 0, so scaling
	 * follows the height.
	 */
	public FSurfaceViewWhiteboard(Context paramContext, boolean paramBoolean) {
		super(paramContext);
		getHolder().setFormat(PixelFormat.RGBA_8888);
		getHolder().addCallback(this);
		this.setZOrderOnTop(true);
		is2UseHWDraw = false;
		FDrawable backgroundDrawable2 = new FBackgroundDrawable();
		FBackgroundDrawable backgroundDrawable = new FBackgroundDrawable();
		backgroundDrawable.setGridBackgroundColor(Color.parseColor("#BDBDBD"));
		backgroundDrawable.setGridStep(80);
		backgroundDrawable.setGridLineColor(Color.parseColor("#55000000"));
		backgroundDrawable.setGridStrokeSize(1);
		backgroundDrawable2 = backgroundDrawable;
		this.backgroundDrawable = backgroundDrawable2;
		drawThreadManager = new FDrawThreadManager();
	}
	
	/**
	 * Bound to the looper of the thread that constructs the view, so gesture switches run there
	 * rather than on a draw thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message paramMessage) {
			// Message 4 is the delayed long-press timer from onTouchEvent: it toggles the active
			// gesture between 0 and 3 and records the new state; any other state is left alone.
			if (4 == paramMessage.what) {
				if (touchActionState == 0) {
					if (whiteboardPage != null) {
						whiteboardPage.getGestureDispacher().setActiveGesture(3, true);
						updateTouchActionState(3);
					}
				} else {
					if (touchActionState == 3) {
						if (whiteboardPage != null) {
							whiteboardPage.getGestureDispacher().setActiveGesture(0, true);
							updateTouchActionState(0);
						}
					}
				}
			} else {
				if (5 == paramMessage.what) {
					if (FSurfaceViewWhiteboard.this.is2UseHWDraw) {
						
					}
				}
			}
			super.handleMessage(paramMessage);
		}
	};
	
	/**
	 * True while a long-press timer from an unconsumed down event may still be pending.
	 */
	private boolean isRemoteDowned = false;
	/**
	 * Opaque red by default; backgroundColor is only derived from it once setPaintColor is called,
	 * so it starts at 0.
	 */
	private int paintColor = 0xFFFF0000;
	private int paintStrokeSize = 12;
	private boolean is2OpenBrush = true;
	private int touchActionState = 0;
	private boolean isTouchEnable = true;
	
	/**
	 * Always returns true, so the view consumes every event even when touch is disabled or no page
	 * is attached.
	 */
	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		if (!this.isTouchEnable) {
			return true;
		} else {
			if (whiteboardPage != null) {
				// transform rewrites the event in place from view to page coordinates. Example:
				// alignment 0 and view height 540 give scale 0.5 and reverse 2, so a touch at
				// (100, 200) reaches the page as (200, 400).
				paramMotionEvent.transform(this.reverseScaleMatrix);
				boolean bool = whiteboardPage.onTouchEvent(paramMotionEvent);
				if ((0xFF & paramMotionEvent.getAction()) == MotionEvent.ACTION_DOWN) {
					if (!bool) {
						// A down the page did not consume starts a 700 ms timer; the next event of
						// any kind, including a move, cancels it, so the gesture toggle fires only
						// if nothing else arrives within that time.
						handler.sendEmptyMessageDelayed(4, 700);
						isRemoteDowned = true;
					}
				} else {
					if (isRemoteDowned) {
						if (handler.hasMessages(4)) {
							handler.removeMessages(4);
						}
						isRemoteDowned = false;
					}
				}
			}
		}
		return true;
	}
	
	@Override
	public void onActionStart(FAction paramFAction, Object paramObject) {
		if (paramFAction instanceof FActionDrawPath) {
			
		}
	}
	
	public void onActionDoing(FAction paramFAction, Object paramObject) {

	}
	
	public void onActionFinish(FAction paramFAction, Object paramObject) {
		this.whiteboardPage.getActionManager().isContainAction(2, 1);
	}
	
	public void onActionRedo(FAction paramFAction, Object paramObject) {

	}
	
	public void onActionRemoteRedo(FAction paramFAction, Object paramObject) {

	}
	
	public void onActionRemoteUndo(FAction paramFAction, Object paramObject) {

	}
	
	public void onActionUnDo(FAction paramFAction, Object paramObject) {

	}
	
	@Override
	public void surfaceCreated(SurfaceHolder paramSurfaceHolder) {
	
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder paramSurfaceHolder, int paramInt1, int width, int height) {
		Log.d(TAG, "surfaceChanged:::::::::::::::::::::" + width + ":" + height);
		if (width <= 0) return;
		if (height <= 0) return;
		
		// Computed first because the page receives this matrix in the next steps.
		calculateScaleMatrix();
		
		//通知Page大小有变化
		if (whiteboardPage != null) {
			whiteboardPage.setPageScaleMatrix(this.scaleMatrix);
			whiteboardPage.setSize(width, height);
			whiteboardPage.resetTransformMatrix();
		}
		
		// A runnable from an earlier call means threads already exist; they are stopped and
		// released before new ones are made, because each runnable holds a cache bitmap sized to
		// the old view.
		if (this.surfaceViewDrawRunnable != null) {
			this.drawThreadManager.requestStop();
			this.drawThreadManager.release();
		}
		
		// Software mode runs one draw thread; hardware mode adds a second thread running
		// HwSpeedUpDrawRunnable.
		if (!this.is2UseHWDraw) {
			FDrawThread drawThread = this.drawThreadManager.createDrawThread();
			this.surfaceViewDrawRunnable = new SurfaceViewDrawRunnable();
			drawThread.setDrawRunnable(this.surfaceViewDrawRunnable);
			drawThread.start();
		} else {
			FDrawThread drawThread = this.drawThreadManager.createDrawThread();
			this.surfaceViewDrawRunnable = new SurfaceViewDrawRunnable();
			drawThread.setDrawRunnable(this.surfaceViewDrawRunnable);
			drawThread.start();
			
			FDrawThread drawThread2 = this.drawThreadManager.createDrawThread();
			this.hwSpeedUpDrawRunnable = new HwSpeedUpDrawRunnable();
			drawThread2.setDrawRunnable(this.hwSpeedUpDrawRunnable);
			drawThread2.start();
		}
		
		// Threads are started only after their runnables are set, then a full redraw fills the
		// new, empty cache.
		this.drawThreadManager.requestStart();
		if (whiteboardPage != null) {
			whiteboardPage.requestDraw(FDrawRequestData.constructDrawData(FDrawRequestData.ACTION_REQUESTDRALLALL));
		}
	}
	
	private Matrix scaleMatrix = new Matrix();
	private Matrix reverseScaleMatrix = new Matrix();
	
	/**
	 * Maps a 1920x1080 page space onto the view, with the reverse matrix mapping touches back.
	 * Example: alignment 0 and view height 720 give scale 0.667 and reverse 1.5; any other
	 * alignment with width 960 gives scale 0.5 and reverse 2. It uses the view's own size, not the
	 * sizes passed to surfaceChanged.
	 */
	private void calculateScaleMatrix() {
		//通过设备适配方式，计算一个缩放矩阵，可将大尺寸的图形绘制成小尺寸
		int wWidth = this.getWidth();
		int wHeight = this.getHeight();
		int maxWidth = 1920;
		int maxHeight = 1080;
		
		float scale = 1.0f;
		this.scaleMatrix.reset();
		this.reverseScaleMatrix.reset();
		if (this.pageAlignType == 0) {
			scale = wHeight * 1.0f / maxHeight;
			this.scaleMatrix.postScale(scale, scale);
			this.reverseScaleMatrix.postScale(1.0f / scale, 1.0f / scale);
		} else {
			scale = wWidth * 1.0f / maxWidth;
			this.scaleMatrix.postScale(scale, scale);
			this.reverseScaleMatrix.postScale(1.0f / scale, 1.0f / scale);
		}
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder paramSurfaceHolder) {
		Log.d(TAG, "surfaceDestroyed:::::::::::::::::::::");
		if (this.drawThreadManager != null) {
			this.drawThreadManager.requestStop();
		}
	}
	
	/**
	 * Fill used when erasing layer bitmaps: the paint color's RGB with alpha 0, which makes it
	 * fully transparent.
	 */
	private int backgroundColor;
	/**
	 * Index 0 never holds graphics, since the runnables draw the page background straight into the
	 * cache; indices 1 and 2 hold graphics layers. Stays null until action 4097 runs on the draw
	 * thread.
	 */
	private FDrawLayer[] drawLayers;
	
	/*
	 Returns the color's RGB with its alpha replaced by the given fraction.
	 */
	public static int alphaEvaluator(float fraction, int value) {
		int startR = (value >> 16) & 0xFF;
		int startG = (value >> 8) & 0xFF;
		int startB = value & 0xFF;
		return (int) (fraction * 256.0f) << 24 |
				startR << 16 |
				startG << 8 |
				startB;
	}
	
	/**
	 * Allocates three full-size layers at the given size; the draw runnable calls it with the
	 * view's current size on action 4097.
	 */
	private void initBitmapCanvas(int width, int height) {
		this.drawLayers = new FDrawLayer[3];
		this.drawLayers[0] = new FDrawLayer(width, height);
		this.drawLayers[1] = new FDrawLayer(width, height);
		this.drawLayers[2] = new FDrawLayer(width, height);
	}
	
	/*
	  1.get a surface draw Canvas
	  2.draw the background
	  3.draw bitmap caching
	 */
	private class SurfaceViewDrawRunnable extends FDrawRunnable {
		/**
		 * Holds the page background plus every graphics layer below the one being drawn, so a
		 * frame only redraws the active layer over it. cachedLayers records the highest layer
		 * baked in: -1 none, 0 background only, n background plus layers 1 to n.
		 */
		private Bitmap cachedBitmap;
		private Canvas cachedCanvas;
		private int cachedLayers;
		
		public SurfaceViewDrawRunnable() {
			this.cachedLayers = -1;
			// Sized to the view when created in surfaceChanged, so it matches the latest view
			// size.
			this.cachedBitmap = Bitmap.createBitmap(FSurfaceViewWhiteboard.this.getWidth(),
					FSurfaceViewWhiteboard.this.getHeight(), Bitmap.Config.ARGB_8888);
			this.cachedCanvas = new Canvas(this.cachedBitmap);
		}
		
		/**
		 * The locked buffer is cleared to transparent before anything is composed. Returns null
		 * when the surface cannot be locked, and each non-null canvas must reach postDrawCanvas.
		 */
		private Canvas getDrawCanvas() {
			Canvas c = getHolder().lockCanvas();
			if (c != null) {
				c.drawColor(0, PorterDuff.Mode.CLEAR);
			}
			return c;
		}
		
		private void postDrawCanvas(Canvas canvas) {
			getHolder().unlockCanvasAndPost(canvas);
		}
		
		@Override
		public void release() {
			Log.e(TAG, "surface view runnable release::::::");
			if (this.cachedBitmap != null) {
				this.cachedBitmap.recycle();
				this.cachedBitmap = null;
			}
		}
		
		@Override
		public void handlerMessage(Message paramMessage) {
			// The request travels in the message bundle under the key "value". The first chain
			// handles actions 4097, 4096, 4098 and the checks that every drawing action needs; the
			// second chain does the drawing.
			FDrawRequestData drawData = (FDrawRequestData) paramMessage.getData().get("value");
			FPage localFPage = whiteboardPage;
			// Must arrive before any drawing action, because those return while drawLayers is
			// null.
			if (drawData.action == 4097) {
				initBitmapCanvas(FSurfaceViewWhiteboard.this.getWidth(), FSurfaceViewWhiteboard.this.getHeight());
				return;
			}
			if (drawData.action == 4096) {
				if (this.cachedBitmap == null) {
					return;
				}
				// In hardware mode only layers 0 and 1 are released here, because layer 2 belongs
				// to the other runnable, which releases it on its own 4096; only software mode
				// drops the array.
				int layerCount = 3;
				if (FSurfaceViewWhiteboard.this.is2UseHWDraw) {
					layerCount--;
				}
				if (drawLayers != null) {
					for (int index = 0; index < layerCount; index++) {
						if (drawLayers == null) {
							return;
						}
						if (drawLayers[index] != null) {
							drawLayers[index].release();
							drawLayers[index] = null;
						}
					}
				}
				if (!FSurfaceViewWhiteboard.this.is2UseHWDraw) {
					drawLayers = null;
				}
				release();
				return;
			} else if (drawData.action == 4098) {
				release();
				return;
			} else if (drawData.action == FDrawRequestData.ACTION_COPYLAYER) {
				if (drawLayers == null || cachedBitmap == null || cachedBitmap.isRecycled()) {
					FDrawRequestCopyLayerRequest copyRequest = (FDrawRequestCopyLayerRequest) drawData;
					FGraphic graphic = localFPage.getGraphicManager().getGraphic(copyRequest.graphicId);
					if (graphic == null) {
						return;
					}
					graphic.setDrawLayerLevel(copyRequest.toLayer);
					return;
				}
			} else if (drawLayers == null) {
				return;
			} else {
				if (cachedBitmap == null) {
					return;
				}
				if (cachedBitmap.isRecycled()) {
					return;
				}
			}
			// Incremental draw of one layer. Example: actionLayer 2 with cachedLayers 0 rebuilds
			// the cache as background plus layer 1 and sets cachedLayers to 1; a second draw on
			// layer 2 then skips the rebuild.
			if (drawData.action == FDrawRequestData.ACTION_DRAW
					|| drawData.action == FDrawRequestData.ACTION_DRAWLAYER1
					|| drawData.action == FDrawRequestData.ACTION_DRAWLAYER2) {
				FDrawRequestUpdateData updateData = (FDrawRequestUpdateData) drawData;
				// In hardware mode layer 2 is drawn by HwSpeedUpDrawRunnable.
				if (FSurfaceViewWhiteboard.this.is2UseHWDraw &&
						updateData.actionLayer == FDrawRequestUpdateData.DRAWLAYER2) {
					return;
				}
				int delayDrawLayer = updateData.actionLayer;
				boolean needEraseBitmapCanvas = false;
				// A clear request erases the layer bitmap and force-redraws its graphics; the
				// frame then draws those graphics directly instead of copying the layer bitmap.
				if (updateData.need2ClearLayers > 0) {
					needEraseBitmapCanvas = true;
				}
				if (cachedLayers != delayDrawLayer - 1) {
					for (int layerIndex = 0; layerIndex <= delayDrawLayer - 1; layerIndex++) {
						if (layerIndex != 0) {
							localFPage.drawGraphics(drawLayers[layerIndex].getCanvas(), layerIndex);
							cachedCanvas.drawBitmap(drawLayers[layerIndex].getBitmap(), 0.0F, 0.0F, null);
						} else {
							if (layerIndex == 0) {
								cachedCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
								localFPage.drawBackground(cachedCanvas);
							}
						}
					}
				}
				if (needEraseBitmapCanvas) {
					drawLayers[updateData.actionLayer].getBitmap().eraseColor(backgroundColor);
					localFPage.forceDrawGraphics(drawLayers[updateData.actionLayer].getCanvas(), updateData.actionLayer);
				} else {
					localFPage.drawGraphics(drawLayers[updateData.actionLayer].getCanvas(), updateData.actionLayer);
				}
				// Only the cache and the active layer reach the surface in this frame.
				Canvas drawCanvas = getDrawCanvas();
				if (drawCanvas == null) {
					return;
				} else {
					if (drawCanvas != null) {
						drawCanvas.drawBitmap(cachedBitmap, 0.0F, 0.0F, null);
						if (needEraseBitmapCanvas) {
							localFPage.forceDrawGraphics(drawCanvas, updateData.actionLayer);
						} else {
							Bitmap drawBitmap = drawLayers[updateData.actionLayer].getBitmap();
							drawCanvas.drawBitmap(drawBitmap, 0.0F, 0.0F, null);
						}
						postDrawCanvas(drawCanvas);
						// Updated only after a successful post; if the lock fails, the counter
						// stays and the cache is rebuilt on the next request.
						cachedLayers = delayDrawLayer - 1;
					}
				}
			} else {
				// Copies one graphic into toLayer. In software mode it also moves the graphic's
				// level and wipes layer 2's pixels; layer 2 is then redrawn straight onto the
				// surface.
				if (drawData.action == FDrawRequestData.ACTION_COPYLAYER) {
					FDrawRequestCopyLayerRequest copyRequest = (FDrawRequestCopyLayerRequest) drawData;
					FGraphic graphic = localFPage.getGraphicManager().getGraphic(copyRequest.graphicId);
					if (graphic == null) {
						return;
					}
					if (!FSurfaceViewWhiteboard.this.is2UseHWDraw) {
						graphic.setDrawLayerLevel(copyRequest.toLayer);
						drawLayers[FDrawRequestData.DRAWLAYER2].getBitmap().eraseColor(backgroundColor);
					}
					// If the cache already holds the layer numbered DRAWLAYER1, the graphic is
					// drawn into the cache too, and that layer's bitmap is not drawn again when
					// the frame is composed.
					if (cachedLayers == FDrawRequestData.DRAWLAYER1) {
						localFPage.forceDrawGraphicWithoutLayerLevel(graphic, cachedCanvas);
					}
					localFPage.forceDrawGraphicWithoutLayerLevel(graphic, drawLayers[copyRequest.toLayer].getCanvas());
					Canvas drawCanvas = getDrawCanvas();
					if (drawCanvas != null) {
						drawCanvas.drawBitmap(cachedBitmap, 0.0F, 0.0F, null);
						if (cachedLayers != FDrawRequestData.DRAWLAYER1) {
							drawCanvas.drawBitmap(drawLayers[FDrawRequestData.DRAWLAYER1].getBitmap(), 0.0F, 0.0F, null);
						}
						if (!FSurfaceViewWhiteboard.this.is2UseHWDraw) {
							localFPage.forceDrawGraphics(drawCanvas, FDrawRequestData.DRAWLAYER2);
						}
						postDrawCanvas(drawCanvas);
					}
				} else {
					if (drawData.action == FDrawRequestData.ACTION_RECTERASURE) {
						FDrawRectErasureData rectErasureData = (FDrawRectErasureData) drawData;
						// State 0 rebuilds the background plus pictures, state 1 the background
						// only, and other states keep the cache unless it holds a graphics layer,
						// which is then rebuilt with the background only. Either way the cache
						// then holds no graphics layers, hence cachedLayers = 0.
						if (rectErasureData.state == 0) {
							cachedCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
							localFPage.drawBackground(cachedCanvas);
							localFPage.forceDrawPics(cachedCanvas);
						} else {
							if (rectErasureData.state == 1 || cachedLayers > 0) {
								cachedCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
								localFPage.drawBackground(cachedCanvas);
							}
						}
						// After the cache step, the active layer is erased and force-redrawn; the
						// frame shows the cache, layer 1 and, in software mode, layer 2.
						drawLayers[rectErasureData.actionLayer].getBitmap().eraseColor(backgroundColor);
						localFPage.forceDrawGraphics(drawLayers[rectErasureData.actionLayer].getCanvas(), rectErasureData.actionLayer);
						Canvas drawCanvas = getDrawCanvas();
						if (drawCanvas == null) {
							return;
						}
						drawCanvas.drawBitmap(cachedBitmap, 0.0F, 0.0F, null);
						drawCanvas.drawBitmap(drawLayers[1].getBitmap(), 0.0F, 0.0F, null);
						if (!FSurfaceViewWhiteboard.this.is2UseHWDraw) {
							drawCanvas.drawBitmap(drawLayers[2].getBitmap(), 0.0F, 0.0F, null);
						}
						postDrawCanvas(drawCanvas);
						cachedLayers = 0;
					} else {
						// Full rebuild: the cache becomes background only, and each graphics layer
						// is erased and force-redrawn before all of them are composed.
						// cachedLayers 0 means the cache holds no graphics layer.
						if (drawData.action == FDrawRequestData.ACTION_REQUESTDRALLALL) {
							if (drawLayers == null) {
								return;
							}
							Log.d(TAG, "ACTION_REQUESTDRALLALL::::::::::::::::::::::::");
							for (int layerIndex = 0; layerIndex < drawLayers.length; layerIndex++) {
								if (layerIndex == 0) {
									cachedCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
									localFPage.drawBackground(cachedCanvas);
								} else {
									if (FSurfaceViewWhiteboard.this.is2UseHWDraw &&
											layerIndex == 2) {
										continue;
									}
									drawLayers[layerIndex].getBitmap().eraseColor(backgroundColor);
									localFPage.forceDrawGraphics(drawLayers[layerIndex].getCanvas(), layerIndex);
								}
							}
							Canvas drawCanvas = getDrawCanvas();
							if (drawCanvas == null) {
								Log.d(TAG, "ACTION_REQUESTDRALLALL lockCanvas is null::::::::::::::::::::::::");
								return;
							}
							drawCanvas.drawBitmap(cachedBitmap, 0.0F, 0.0F, null);
							for (int layerIndex = 1; layerIndex < drawLayers.length; layerIndex++) {
								if (FSurfaceViewWhiteboard.this.is2UseHWDraw &&
										layerIndex == 2) {
									break;
								}
								Bitmap drawBitmap = drawLayers[layerIndex].getBitmap();
								drawCanvas.drawBitmap(drawBitmap, 0.0F, 0.0F, null);
							}
							postDrawCanvas(drawCanvas);
							cachedLayers = 0;
						} else {
							if (drawData.action == FDrawRequestData.ACTION_UPDATEBACKGROUND) {
								// Draws the bitmap at index BACKGROUNDLAYER over the existing
								// cache without clearing it first, then paints the page background
								// on top.
								cachedCanvas.drawBitmap(drawLayers[FDrawRequestData.BACKGROUNDLAYER].getBitmap(), 0.0F, 0.0F, null);
								localFPage.drawBackground(cachedCanvas);
								Canvas drawCanvas = getDrawCanvas();
								if (drawCanvas == null) {
									return;
								}
								drawCanvas.drawBitmap(cachedBitmap, 0.0F, 0.0F, null);
								drawCanvas.drawBitmap(drawLayers[1].getBitmap(), 0.0F, 0.0F, null);
								if (!is2UseHWDraw) {
									drawCanvas.drawBitmap(drawLayers[2].getBitmap(), 0.0F, 0.0F, null);
								}
								postDrawCanvas(drawCanvas);
								cachedLayers = 0;
							} else {
								// Like the incremental draw, but the surface is locked before the
								// active layer is redrawn, layer 2 is left out of the cache in
								// hardware mode, and the layer bitmap is always composed, even
								// after a clear.
								if (drawData.action == FDrawRequestData.ACTION_REDRW) {
									FDrawRequestUpdateData redrawData = (FDrawRequestUpdateData) drawData;
									if (cachedLayers != redrawData.actionLayer - 1) {
										int layerIndex = 0;
										while (layerIndex <= redrawData.actionLayer - 1) {
											if (layerIndex != 0) {
												if (is2UseHWDraw &&
														layerIndex == 2) {

												} else {
													localFPage.drawGraphics(drawLayers[layerIndex].getCanvas(), layerIndex);
													Bitmap drawBitmap = drawLayers[layerIndex].getBitmap();
													cachedCanvas.drawBitmap(drawBitmap, 0.0F, 0.0F, null);
												}
											} else {
												cachedCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
												localFPage.drawBackground(cachedCanvas);
											}
											layerIndex++;
										}
									}
									Canvas drawCanvas = getDrawCanvas();
									if (drawCanvas == null) {
										return;
									}
									if (redrawData.need2ClearLayers > 0) {
										drawLayers[redrawData.actionLayer].getBitmap().eraseColor(backgroundColor);
										localFPage.forceDrawGraphics(drawLayers[redrawData.actionLayer].getCanvas(),
												redrawData.actionLayer);
									} else {
										localFPage.drawGraphics(drawLayers[redrawData.actionLayer].getCanvas(),
												redrawData.actionLayer);
									}
									drawCanvas.drawBitmap(cachedBitmap, 0.0F, 0.0F, null);
									drawCanvas.drawBitmap(drawLayers[redrawData.actionLayer].getBitmap(), 0.0F, 0.0F, null);
									postDrawCanvas(drawCanvas);
									cachedLayers = redrawData.actionLayer - 1;
								}
							}
						}
					}
				}
			}
			return;
		}
	}
	
	/**
	 * Used only in hardware mode; it draws layer 2 but never posts to the surface. After a graphic
	 * is copied to another layer, it sends a remove request back through the page; when that
	 * arrives, the graphic drops to DRAWLAYER1, and layer 2 is rebuilt once no copies are pending.
	 */
	private class HwSpeedUpDrawRunnable extends FDrawRunnable {
		/**
		 * Ids of copied graphics whose remove request has not yet arrived; the same id may appear
		 * more than once.
		 */
		private List<String> lastDrawedGraphicId = new ArrayList<>();

		@Override
		public void release() {
		}

		@Override
		public void handlerMessage(Message paramMessage) {
			// Layer 2 must exist with a live bitmap, otherwise every action is ignored, 4096
			// included.
			if (drawLayers != null
					&& drawLayers[2] != null) {
				if (drawLayers[2].getBitmap() != null) {
					if (!drawLayers[2].getBitmap().isRecycled()) {
					} else {
						return;
					}
				} else {
					return;
				}
			} else {
				return;
			}
			FPage localFPage = whiteboardPage;
			FDrawRequestData drawData = (FDrawRequestData) paramMessage.getData().get("value");
			if (!FSurfaceViewWhiteboard.this.is2UseHWDraw) {
				return;
			}
			if (localFPage == null) {
				return;
			}
			if (drawData.action != FDrawRequestData.ACTION_DRAW &&
					drawData.action != FDrawRequestData.ACTION_DRAWLAYER1 &&
					drawData.action != FDrawRequestData.ACTION_DRAWLAYER2) {
				if (drawData.action == FDrawRequestData.ACTION_COPYLAYER) {
					FDrawRequestCopyLayerRequest copyRequest = (FDrawRequestCopyLayerRequest) drawData;
					// The remove request carries a delayTime of 120 and goes through the page's
					// requestDraw, so it comes back to this runnable as ACTION_REMOVEHWGRAPHIC.
					FDrawRequestCopyLayerRequest removeRequest = FDrawRequestCopyLayerRequest.constructRemoveHWGraphicData(copyRequest.graphicId);
					FGraphic graphic = localFPage.getGraphicManager().getGraphic(copyRequest.graphicId);
					if (graphic == null) {
						return;
					}
					lastDrawedGraphicId.add(copyRequest.graphicId);
					removeRequest.delayTime = 120;
					localFPage.requestDraw(removeRequest);
				} else {
					// A full redraw only wipes layer 2 here; its graphics are redrawn by later
					// draw requests.
					if (drawData.action == FDrawRequestData.ACTION_REQUESTDRALLALL) {
						if (drawLayers[FDrawRequestData.DRAWLAYER2] != null) {
							drawLayers[FDrawRequestData.DRAWLAYER2].getBitmap().eraseColor(backgroundColor);
						}
					} else {
						if (drawData.action == FDrawRequestData.ACTION_REMOVEHWGRAPHIC) {
							FDrawRequestCopyLayerRequest request = (FDrawRequestCopyLayerRequest) drawData;
							// Removes only the first matching id. Example: [a, b, a] becomes [b,
							// a] on a remove for a, and layer 2 is not rebuilt because the list is
							// not empty.
							for (int i = 0; i < lastDrawedGraphicId.size(); i++) {
								String graphicId = lastDrawedGraphicId.get(i);
								if (graphicId.equals(request.graphicId)) {
									lastDrawedGraphicId.remove(i);
									FGraphic g = localFPage.getGraphicManager().getGraphic(graphicId);
									if (g != null) {
										g.setDrawLayerLevel(FDrawRequestData.DRAWLAYER1);
									}
									break;
								}
							}
							if (lastDrawedGraphicId.size() == 0) {
								drawLayers[FDrawRequestData.DRAWLAYER2].getBitmap().eraseColor(backgroundColor);
								localFPage.forceDrawGraphics(drawLayers[FDrawRequestData.DRAWLAYER2].getCanvas(), FDrawRequestData.DRAWLAYER2);
							}
							return;
						}
						if (drawData.action == FDrawRequestData.ACTION_CLEARLAYER) {
							FDrawRequestUpdateData updataData = (FDrawRequestUpdateData) drawData;
							if (updataData.actionLayer == FDrawRequestData.DRAWLAYER2) {
								// Erases to 0, fully transparent, instead of backgroundColor.
								drawLayers[FDrawRequestData.DRAWLAYER2].getBitmap().eraseColor(0);
							}
						} else {
							// Frees layer 2, moves every graphic at layer 2 down to DRAWLAYER1 and
							// forgets pending copies, so none of them points at the freed layer.
							if (drawData.action == 4096) {
								if (drawLayers != null && drawLayers[FDrawRequestData.DRAWLAYER2] != null) {
									drawLayers[FDrawRequestData.DRAWLAYER2].release();
								}
								List<FGraphic> graphics = localFPage.getGraphicManager().getGraphics();
								FGraphic graphic;
								for (int index = 0; index < graphics.size(); index++) {
									graphic = graphics.get(index);
									if (graphic != null
											&& graphic.getDrawLayerLevel() == FDrawRequestUpdateData.DRAWLAYER2) {
										graphic.setDrawLayerLevel(FDrawRequestData.DRAWLAYER1);
									}
								}
								lastDrawedGraphicId.clear();
							}
						}
					}
				}
			} else {
				FDrawRequestUpdateData updateData = (FDrawRequestUpdateData) drawData;
				if (!FSurfaceViewWhiteboard.this.is2UseHWDraw) {
					return;
				}
				// Only layer 2 is drawn here. On a clear, graphics with pending removals are
				// force-drawn onto layer 2 again at their own level.
				if (updateData.actionLayer == FDrawRequestUpdateData.DRAWLAYER2) {
					if (updateData.need2ClearLayers > 0) {
						drawLayers[updateData.actionLayer].getBitmap().eraseColor(backgroundColor);
						localFPage.forceDrawGraphics(drawLayers[updateData.actionLayer].getCanvas(), updateData.actionLayer);
						for (int index = 0; index < lastDrawedGraphicId.size(); index++) {
							String graphicId = lastDrawedGraphicId.get(index);
							FGraphic graphic = localFPage.getGraphicManager().getGraphic(graphicId);
							if (graphic != null) {
								graphic.forceDraw(drawLayers[updateData.actionLayer].getCanvas(), graphic.getDrawLayerLevel());
							}
						}
					} else {
						localFPage.drawGraphics(drawLayers[updateData.actionLayer].getCanvas(), updateData.actionLayer);
					}
				}
			}
		}
	}
	
	@Override
	public void onDrawMessage(FDrawRequestData paramFDrawRequestData) {
		if (this.drawThreadManager != null) {
			this.drawThreadManager.dispatchDrawMessage(paramFDrawRequestData);
		}
	}
	
	/*
	 线程管理器
	  */
	private FDrawThreadManager drawThreadManager;
	
	/*
	展示在surfaceview上的绘制线程
	 */
	private SurfaceViewDrawRunnable surfaceViewDrawRunnable;
	
	/*
	硬件加速线程
	 */
	private HwSpeedUpDrawRunnable hwSpeedUpDrawRunnable;
	
	@Override
	public void setPage(FPage fPage) {
		// A different page is attached only after the old one loses its listener, draw callback
		// and gestures. Before layout the view reports size 0; surfaceChanged sends the real size
		// and matrix later.
		if (this.whiteboardPage != fPage) {
			if (this.whiteboardPage != null) {
				this.whiteboardPage.getActionManager().removeActionStateChangeListener(this);
				this.whiteboardPage.setRequestDrawCallback(null);
				this.whiteboardPage.getGestureDispacher().stopActiveGesture();
				this.whiteboardPage.getGestureDispacher().stop();
			}
			this.whiteboardPage = fPage;
			this.whiteboardPage.setSize(getWidth(), getHeight());
			this.whiteboardPage.setPageScaleMatrix(this.scaleMatrix);
			this.whiteboardPage.resetTransformMatrix();
		}
		// The page background color comes from the grid fill, and only for an FBackgroundDrawable.
		if (this.backgroundDrawable != null && this.backgroundDrawable instanceof FBackgroundDrawable) {
			FBackgroundDrawable backgroundDrawable = (FBackgroundDrawable) this.backgroundDrawable;
			this.whiteboardPage.setBackgroundColor(backgroundDrawable.getGridBackgroundColor());
		}
		// Stored settings are pushed on every call, even with the same page, and a full redraw is
		// requested last.
		this.whiteboardPage.setTouchState(touchActionState);
		fPage.getActionManager().addActionStateChangeListener(this);
		this.whiteboardPage.setPaintColor(this.paintColor);
		this.whiteboardPage.setPaintStrokeSize(this.paintStrokeSize);
		this.whiteboardPage.setOpenBrush(is2OpenBrush);
		this.whiteboardPage.setRequestDrawCallback(this);
		this.whiteboardPage.getGestureDispacher().start();
		this.whiteboardPage.requestDraw(FDrawRequestData.constructDrawData(FDrawRequestData.ACTION_REQUESTDRALLALL));
	}
	
	@Override
	public FPage getPage() {
		return this.whiteboardPage;
	}
	
	@Override
	public void setPaintColor(int color) {
		// backgroundColor keeps the RGB with alpha 0, so 0xFFFF0000 gives 0x00FF0000. Works before
		// a page is attached; setPage pushes the color later.
		this.paintColor = color;
		this.backgroundColor = alphaEvaluator(0f, this.paintColor);
		if (this.whiteboardPage != null) {
			this.whiteboardPage.setPaintColor(this.paintColor);
		}
	}
	
	@Override
	public void setPaintStrokeSize(int size) {
		this.paintStrokeSize = size;
		if (this.whiteboardPage != null) {
			this.whiteboardPage.setPaintStrokeSize(this.paintStrokeSize);
		}
	}
	
	@Override
	public void setOpenBush(boolean flag) {
		this.is2OpenBrush = flag;
		if (this.whiteboardPage != null) {
			this.whiteboardPage.setOpenBrush(this.is2OpenBrush);
		}
	}
	
	@Override
	public void setTouch2ActionState(int i) {
		// With no page attached the call is ignored and touchActionState keeps its old value.
		if (this.whiteboardPage != null) {
			this.touchActionState = i;
			this.whiteboardPage.setTouchState(i);
		}
	}
	
	@Override
	public int getTouchState() {
		return touchActionState;
	}
	
	@Override
	public void updateTouchActionState(int i) {
		// Records the state here only; the page is not told, since callers such as the handler
		// have already set the gesture.
		this.touchActionState = i;
	}
	
	@Override
	public void stopTouchActions() {
		if (this.whiteboardPage != null) {
			this.whiteboardPage.getGestureDispacher().stopActiveGesture();
		}
	}
	
	@Override
	public void setBackgroundDrawable(FDrawable paramFDrawable) {
		this.backgroundDrawable = paramFDrawable;
		// Any drawable is stored and triggers a redraw, but only an FBackgroundDrawable changes
		// the page's background color.
		if (this.whiteboardPage != null && paramFDrawable instanceof FBackgroundDrawable) {
			FBackgroundDrawable backgroundDrawable = (FBackgroundDrawable) paramFDrawable;
			this.whiteboardPage.setBackgroundColor(backgroundDrawable.getGridBackgroundColor());
		}
		if (this.whiteboardPage != null) {
			this.whiteboardPage.requestDraw(FDrawRequestData.constructDrawData(FDrawRequestData.ACTION_REQUESTDRALLALL));
		}
	}
	
	@Override
	public FDrawable getBackgroundDrawable() {
		return backgroundDrawable;
	}
	
	public void setIsRemoteWhiteboardEnable(boolean isRemoteWhiteboardEnable) {
		this.remoteWhiteboardEnable = isRemoteWhiteboardEnable;
	}
	
	private FPageManager pageManager;
	
	@Override
	public FPageManager getPageManager() {
		return pageManager;
	}
	
	@Override
	public void setPageManager(FPageManager fPageManager) {
		pageManager = fPageManager;
	}
	
	@Override
	public void setTouchEnable(boolean b) {
		// Disabling stops the page's gestures, and re-enabling restarts them.
		if (this.isTouchEnable != b) {
			if (!b && this.whiteboardPage != null) {
				this.whiteboardPage.getGestureDispacher().stop();
			} else if (b && this.whiteboardPage != null) {
				this.whiteboardPage.getGestureDispacher().start();
			}
		}
		// setPage starts gestures whatever this flag says, but onTouchEvent still drops events
		// while it is false.
		this.isTouchEnable = b;
	}
	
	@Override
	public boolean isTouchEnable() {
		return this.isTouchEnable;
	}
}
