package com.hyphenate.chatuidemo1.lhcx.whiteboard.action;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.Log;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphicPic;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphicType;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPage;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.thread.FDrawRequestData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.thread.FDrawRequestUpdateData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.drawable.FBackgroundBitmapDrawable;

/**
 * Inserts a picture. start puts an empty picture graphic on the page (a remote one gets its graphic
 * attached instead); finish takes the picture's address (as its argument, or set before) and
 * places the picture at its position and size. A local insert that gave neither is read at once:
 * it keeps its proportions, fits into half the page and is centred. An empty address means the
 * insert failed, and the picture is dropped.
 */
public class FActionDrawPic extends FAction {

    private static final String TAG = "FActionDrawPic";
    /** Page space the pictures are placed in. */
    private static final float PAGE_WIDTH = 1920f;
    private static final float PAGE_HEIGHT = 1080f;
    /** Size a picture that cannot be read is given. */
    private static final int DEFAULT_WIDTH = 480;
    private static final int DEFAULT_HEIGHT = 270;

    private volatile FGraphicPic graphicPic;
    private PointF position;
    private int bitmapWidth;
    private int bitmapHeight;
    private String picUrl;

    public FActionDrawPic(String actionId, FPage page) {
        super(FActionType.FACTION_DRAWPIC, actionId, page);
    }

    public void attachGraphicPic(FGraphicPic graphicPic) {
        this.graphicPic = graphicPic;
    }

    public FGraphicPic getGraphicPic() {
        return graphicPic;
    }

    /**
     * Top left corner on the page.
     */
    public void setPosition(int x, int y) {
        position = new PointF(x, y);
    }

    public PointF getPosition() {
        return position == null ? new PointF() : position;
    }

    public void setBitmapSize(int width, int height) {
        bitmapWidth = width;
        bitmapHeight = height;
        if (graphicPic != null) {
            graphicPic.setSize(width, height);
        }
    }

    public int getBitmapWidth() {
        return bitmapWidth;
    }

    public int getBitmapHeight() {
        return bitmapHeight;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        setPicUrl(picUrl, false);
    }

    /**
     * With is2Load the picture graphic takes the address and reads it now; otherwise only the
     * action keeps it until finish.
     */
    public void setPicUrl(String picUrl, boolean is2Load) {
        this.picUrl = picUrl;
        if (is2Load && graphicPic != null) {
            graphicPic.setUrl(picUrl, true);
        }
    }

    @Override
    public void start(Object arg) {
        if (graphicPic == null) {
            FGraphicPic graphic = (FGraphicPic) page.generateGraphic(getId(), FGraphicType.GRAPHIC_PICTURE);
            page.getGraphicManager().addGraphic(graphic);
            graphicPic = graphic;
        }
        graphicPic.attachPage(page);
        super.start(arg);
    }

    /**
     * arg, when a String, is the picture's address.
     */
    @Override
    public void finish(Object arg) {
        if (arg instanceof String) {
            picUrl = (String) arg;
        }
        if (graphicPic != null) {
            if (picUrl == null || picUrl.equals("")) {
                graphicPic.setInvalidate(true);
            } else {
                place();
            }
            page.requestDraw(FDrawRequestUpdateData.constructDrawRequestDrawData(
                    FDrawRequestData.DRAWLAYER1, FDrawRequestData.DRAWLAYER1));
        }
        super.finish(arg);
    }

    private void place() {
        Bitmap bitmap = null;
        if (bitmapWidth <= 0 || bitmapHeight <= 0) {
            try {
                bitmap = FBackgroundBitmapDrawable.loadBitmap(picUrl);
                float scale = Math.min(1f, Math.min(PAGE_WIDTH / 2 / bitmap.getWidth(),
                        PAGE_HEIGHT / 2 / bitmap.getHeight()));
                bitmapWidth = Math.max(1, Math.round(bitmap.getWidth() * scale));
                bitmapHeight = Math.max(1, Math.round(bitmap.getHeight() * scale));
            } catch (Exception e) {
                Log.e(TAG, "picture not read: " + picUrl + " " + e.getMessage());
                bitmapWidth = DEFAULT_WIDTH;
                bitmapHeight = DEFAULT_HEIGHT;
            }
        }
        if (position == null) {
            position = new PointF((PAGE_WIDTH - bitmapWidth) / 2, (PAGE_HEIGHT - bitmapHeight) / 2);
        }
        graphicPic.setSize(bitmapWidth, bitmapHeight);
        Matrix placement = new Matrix();
        placement.setTranslate(position.x, position.y);
        graphicPic.setTransform(placement);
        if (bitmap != null) {
            graphicPic.setUrl(picUrl, false);
            graphicPic.setBitmap(bitmap);
        } else if (!picUrl.equals(graphicPic.getUrl()) || graphicPic.getBitmap() == null) {
            graphicPic.setUrl(picUrl, true);
        }
    }

    @Override
    public void unDo() {
        setGraphicValid(false);
        super.unDo();
    }

    @Override
    public void reDo() {
        setGraphicValid(true);
        super.reDo();
    }

    @Override
    public void remoteUndo() {
        setGraphicValid(false);
        super.remoteUndo();
    }

    @Override
    public void remoteRedo() {
        setGraphicValid(true);
        super.remoteRedo();
    }

    @Override
    public void invalidate() {
        if (graphicPic != null) {
            graphicPic.setInvalidate(true);
        }
        super.invalidate();
    }

    @Override
    public void release() {
        if (graphicPic != null && graphicPic.isInvalidate()) {
            page.getGraphicManager().removeGraphic(graphicPic);
        }
    }

    private void setGraphicValid(boolean valid) {
        if (graphicPic != null) {
            graphicPic.setInvalidate(!valid);
        }
        page.requestDraw(FDrawRequestData.constructDrawData(FDrawRequestData.ACTION_REQUESTDRALLALL));
    }
}
