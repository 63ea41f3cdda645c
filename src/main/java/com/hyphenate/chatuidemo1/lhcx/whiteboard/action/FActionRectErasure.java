/*
 * Cuts away the parts of strokes that a square eraser passes over. Each local start or doing point
 * moves the square and stamps it along the move; eraseRect clips every visible path against it
 * through cut and clip, hides the original, and inserts the remaining pieces as new paths at its
 * place in the graphic list. The two lists record what was hidden and what was made, and setErased
 * flips both for undo, redo and invalidate.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.action;

import android.graphics.PointF;
import android.graphics.RectF;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphic;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphicPath;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphicRect;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphicType;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPage;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.thread.FDrawRectErasureData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.thread.FDrawRequestData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.thread.FDrawRequestUpdateData;
import com.jallefen.whiteboard.graphical.data.GraphicPathPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The rectangle eraser: a square centred on the finger (start and doing take PointF) cuts away the
 * parts of strokes it passes over. A stroke it touches is deleted and the pieces left on either
 * side become new strokes. Deleted and created strokes are what undo, redo and the finished
 * message carry. A remote erasure only shows the eraser moving; its result comes with finish.
 */
public class FActionRectErasure extends FAction {

    /** Side of the eraser square, in page coordinates. */
    private static final float ERASER_SIZE = 60;

    private final List<FGraphic> deletedGraphicList = new ArrayList<>();
    private final List<FGraphic> createdGraphicList = new ArrayList<>();
    private volatile PointF lastMovePoint;
    /**
     * The visible square, kept among the page's special graphics on draw layer 2 and taken off at
     * finish or invalidate.
     */
    private FGraphicRect eraserGraphic;

    public FActionRectErasure(String actionId, FPage page) {
        super(FActionType.FACTION_RECTERASURE, actionId, page);
    }

    @Override
    public void start(Object arg) {
        if (arg instanceof PointF) {
            PointF point = (PointF) arg;
            eraserGraphic = (FGraphicRect) page.generateGraphic(getId(), FGraphicType.GRAPHIC_RECT);
            eraserGraphic.setDrawLayerLevel(FDrawRequestData.DRAWLAYER2);
            page.getGraphicManager().addSpecialGraphic(eraserGraphic);
            moveTo(point);
        }
        super.start(arg);
    }

    @Override
    public void doing(Object arg) {
        if (arg instanceof PointF) {
            moveTo((PointF) arg);
        }
        super.doing(arg);
    }

    @Override
    public void finish(Object arg) {
        if (eraserGraphic != null) {
            page.getGraphicManager().removeSpecialGraphic(eraserGraphic);
        }
        page.requestDraw(FDrawRequestData.constructDrawData(FDrawRequestData.ACTION_REQUESTDRALLALL));
        super.finish(arg);
    }

    public PointF getLastMovePoint() {
        return lastMovePoint;
    }

    public List<FGraphic> getDeletedGraphicList() {
        return deletedGraphicList;
    }

    public List<FGraphic> getCreatedGraphicList() {
        return createdGraphicList;
    }

    /**
     * Missing graphics (null) are left out.
     */
    public void setDeletedGraphicList(List<FGraphic> graphics) {
        // Null entries are dropped here because setErased walks both lists without a null check.
        deletedGraphicList.clear();
        for (FGraphic graphic : graphics) {
            if (graphic != null) {
                deletedGraphicList.add(graphic);
            }
        }
    }

    public void setAddedGraphicList(List<FGraphic> graphics) {
        createdGraphicList.clear();
        for (FGraphic graphic : graphics) {
            if (graphic != null) {
                createdGraphicList.add(graphic);
            }
        }
    }

    @Override
    public void unDo() {
        setErased(false);
        super.unDo();
    }

    @Override
    public void reDo() {
        setErased(true);
        super.reDo();
    }

    @Override
    public void remoteUndo() {
        setErased(false);
        super.remoteUndo();
    }

    @Override
    public void remoteRedo() {
        setErased(true);
        super.remoteRedo();
    }

    @Override
    public void invalidate() {
        if (eraserGraphic != null) {
            page.getGraphicManager().removeSpecialGraphic(eraserGraphic);
        }
        // An undone erasure (state 3) already shows the originals and hides the pieces; in any
        // other state that is done here before the action leaves the manager.
        if (getState() != 3) {
            setErased(false);
        }
        super.invalidate();
    }

    @Override
    public void release() {
    }

    private void moveTo(PointF point) {
        // On the first call, from start, there is no previous point, so the move has zero length
        // and the square is stamped once.
        PointF from = lastMovePoint == null ? point : lastMovePoint;
        lastMovePoint = point;
        float half = ERASER_SIZE / 2;
        eraserGraphic.setFrame(new RectF(point.x - half, point.y - half, point.x + half, point.y + half));
        // A remote erasure only moves the square and cuts nothing here.
        if (!isRemoteAction()) {
            // The square is stepped along the finger's move, half a side at a time, so a quick
            // swipe leaves no gaps.
            float distance = (float) Math.hypot(point.x - from.x, point.y - from.y);
            // Example: half is 30, so a move from (0,0) to (100,0) gives ceil(100 / 30) = 4
            // stamps, centred at x = 25, 50, 75 and 100; a zero-length move still gives one.
            int steps = Math.max(1, (int) Math.ceil(distance / half));
            for (int i = 1; i <= steps; i++) {
                float x = from.x + (point.x - from.x) * i / steps;
                float y = from.y + (point.y - from.y) * i / steps;
                eraseRect(new RectF(x - half, y - half, x + half, y + half));
            }
            page.requestDraw(FDrawRectErasureData.constructRectErasureDrawData(
                    FDrawRequestData.DRAWLAYER1, FDrawRequestData.DRAWLAYER1, 1));
        }
        page.requestDraw(FDrawRequestUpdateData.constructDrawRequestDrawData(
                FDrawRequestData.DRAWLAYER2, FDrawRequestData.DRAWLAYER2));
    }

    private void eraseRect(RectF eraser) {
        List<FGraphic> graphics = page.getGraphicManager().getGraphics();
        for (FGraphic graphic : graphics) {
            // Only visible path graphics are cut; every other graphic and any stroke already
            // hidden is passed over.
            if (graphic.isInvalidate() || !(graphic instanceof FGraphicPath)) {
                continue;
            }
            FGraphicPath path = (FGraphicPath) graphic;
            RectF reach = new RectF(eraser);
            // The reach grows by half the stroke width on each side, so a stroke whose painted
            // edge touches the square is cut: with size 10, a square spanning 70..130 reaches
            // 65..135.
            reach.inset(-path.getStrokeSize() / 2f, -path.getStrokeSize() / 2f);
            List<List<GraphicPathPoint>> pieces = new ArrayList<>();
            if (!cut(path, reach, pieces)) {
                continue;
            }
            // Looked up before any change, so the pieces can be inserted right after the stroke
            // and keep its place in the list.
            int index = graphics.indexOf(path);
            path.setInvalidate(true);
            if (createdGraphicList.remove(path)) {
                // A piece this erasure made is simply dropped again.
                page.getGraphicManager().removeGraphic(path);
                // The stroke's slot is now empty, so stepping back puts the first new piece
                // exactly where it was: a piece at 5 leaves index 4, and the first new one goes to
                // 5.
                index--;
            } else {
                // Strokes that existed before the erasure are only hidden, so undo can show them
                // again.
                deletedGraphicList.add(path);
            }
            for (List<GraphicPathPoint> part : pieces) {
                FGraphicPath created = (FGraphicPath) page.generateGraphic(getId(), FGraphicType.GRAPHIC_PATH);
                created.setUseBrush(path.isUseBrush());
                created.setStrokeSize(path.getStrokeSize());
                created.setPaintColor(path.getPaintColor());
                created.setBackgroundColor(page.getBackgroundColor());
                created.setPointList(part);
                index++;
                page.getGraphicManager().push2Index(created, index);
                createdGraphicList.add(created);
            }
        }
    }

    /**
     * Cuts the part of the stroke inside the rectangle away. Segments are clipped at the
     * rectangle's edges, so the pieces end where the eraser began. Returns false when the stroke
     * does not meet the rectangle; pieces shorter than two points are left out.
     */
    private boolean cut(FGraphicPath path, RectF rect, List<List<GraphicPathPoint>> pieces) {
        // Clipping runs on the placed points, while each kept point is cloned from the source
        // point at the same index, so the two lists must run in step.
        List<GraphicPathPoint> sources = path.getSourcePointList();
        List<PointF> placed = path.getDrawPoints();
        if (placed.isEmpty()) {
            return false;
        }
        boolean touched = false;
        List<GraphicPathPoint> piece = new ArrayList<>();
        // A stroke that starts inside the square loses its first point; otherwise that point opens
        // the first piece.
        if (rect.contains(placed.get(0).x, placed.get(0).y)) {
            touched = true;
        } else {
            piece.add(placedPoint(sources.get(0), placed.get(0)));
        }
        for (int i = 1; i < placed.size(); i++) {
            PointF a = placed.get(i - 1);
            PointF b = placed.get(i);
            float[] inside = clip(a, b, rect);
            if (inside == null) {
                piece.add(placedPoint(sources.get(i), b));
                continue;
            }
            touched = true;
            // The segment entered from outside, so the current piece ends at the entry point.
            if (inside[0] > 0) {
                piece.add(placedPoint(sources.get(i), lerp(a, b, inside[0])));
            }
            // A piece closed with a single point would draw nothing and is dropped.
            if (piece.size() >= 2) {
                pieces.add(piece);
            }
            piece = new ArrayList<>();
            // The segment leaves the square, so a new piece starts at the exit point and runs on
            // to b; a segment wholly inside adds nothing, and that part vanishes.
            if (inside[1] < 1) {
                piece.add(placedPoint(sources.get(i), lerp(a, b, inside[1])));
                piece.add(placedPoint(sources.get(i), b));
            }
        }
        if (piece.size() >= 2) {
            pieces.add(piece);
        }
        return touched;
    }

    /**
     * Liang-Barsky clipping: the part of a-b inside the rectangle as {tEnter, tExit}, or null.
     */
    private static float[] clip(PointF a, PointF b, RectF rect) {
        float dx = b.x - a.x;
        float dy = b.y - a.y;
        // For a segment from (-10,5) to (20,5) and a square spanning 0..10 on both axes, p is
        // {-30, 30, 0, 0} and q is {-10, 20, 5, 5}.
        float[] p = {-dx, dx, -dy, dy};
        float[] q = {a.x - rect.left, rect.right - a.x, a.y - rect.top, rect.bottom - a.y};
        float enter = 0;
        float exit = 1;
        for (int i = 0; i < 4; i++) {
            if (p[i] == 0) {
                if (q[i] < 0) {
                    return null;
                }
            } else {
                // In that example t is 1/3 at the left edge (entering) and 2/3 at the right edge
                // (leaving), giving {1/3, 2/3}: entry at (0,5), exit at (10,5).
                float t = q[i] / p[i];
                if (p[i] < 0) {
                    enter = Math.max(enter, t);
                } else {
                    exit = Math.min(exit, t);
                }
            }
        }
        // Entering after leaving means the segment misses the square; equal values, a corner
        // touch, still count as a hit.
        return enter > exit ? null : new float[]{enter, exit};
    }

    private static PointF lerp(PointF a, PointF b, float t) {
        return new PointF(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t);
    }

    private static GraphicPathPoint placedPoint(GraphicPathPoint source, PointF at) {
        // The clone keeps the source point's other data and only its position is replaced, so the
        // original stroke's points stay as they were.
        GraphicPathPoint point = source.clone();
        point.point = new PointF(at.x, at.y);
        return point;
    }

    /**
     * erased true: deleted strokes hidden and pieces shown; false the other way round.
     */
    private void setErased(boolean erased) {
        for (FGraphic graphic : deletedGraphicList) {
            graphic.setInvalidate(erased);
        }
        for (FGraphic graphic : createdGraphicList) {
            graphic.setInvalidate(!erased);
        }
        page.requestDraw(FDrawRequestData.constructDrawData(FDrawRequestData.ACTION_REQUESTDRALLALL));
    }
}
