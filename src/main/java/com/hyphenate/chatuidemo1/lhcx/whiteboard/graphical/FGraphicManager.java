package com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A page's graphics in drawing order (first drawn first), plus the special graphics: overlays such
 * as the eraser outline, the selection loop or the selection frame, which are drawn on top and are
 * never part of the page's content. The lists may be read by the draw thread while the UI or the
 * socket thread changes them, so both are copy-on-write.
 */
public class FGraphicManager implements IFGraphicManager {

    private final List<FGraphic> graphics = new CopyOnWriteArrayList<>();
    private final List<FGraphic> specialGraphics = new CopyOnWriteArrayList<>();

    @Override
    public FGraphic getGraphic(String sid) {
        if (sid == null) {
            return null;
        }
        for (FGraphic graphic : graphics) {
            if (sid.equals(graphic.getId())) {
                return graphic;
            }
        }
        return null;
    }

    @Override
    public void addGraphic(FGraphic graphic) {
        if (graphic != null) {
            graphics.add(graphic);
        }
    }

    /**
     * Inserts at the given drawing position; a position past the end (or below 0) appends.
     */
    @Override
    public synchronized void push2Index(FGraphic graphic, int index) {
        if (graphic == null) {
            return;
        }
        if (index < 0 || index > graphics.size()) {
            graphics.add(graphic);
        } else {
            try {
                graphics.add(index, graphic);
            } catch (IndexOutOfBoundsException e) {
                // the list shrank meanwhile; the position is now past the end, so append
                graphics.add(graphic);
            }
        }
    }

    @Override
    public FGraphic removeGraphic(String sid) {
        FGraphic graphic = getGraphic(sid);
        if (graphic != null) {
            graphics.remove(graphic);
        }
        return graphic;
    }

    @Override
    public void removeGraphic(FGraphic graphic) {
        graphics.remove(graphic);
    }

    @Override
    public void addGraphics(FGraphic[] newGraphics) {
        for (FGraphic graphic : newGraphics) {
            addGraphic(graphic);
        }
    }

    /**
     * The live list; iterating it is safe while it changes.
     */
    @Override
    public List<FGraphic> getGraphics() {
        return graphics;
    }

    @Override
    public void clean() {
        graphics.clear();
        specialGraphics.clear();
    }

    @Override
    public void addSpecialGraphic(FGraphic graphic) {
        if (graphic != null && !specialGraphics.contains(graphic)) {
            specialGraphics.add(graphic);
        }
    }

    @Override
    public void removeSpecialGraphic(FGraphic graphic) {
        specialGraphics.remove(graphic);
    }

    @Override
    public List<FGraphic> getSpecialGraphics() {
        return specialGraphics;
    }
}
