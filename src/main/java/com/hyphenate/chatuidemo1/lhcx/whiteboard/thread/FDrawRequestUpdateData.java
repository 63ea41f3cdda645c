/*
 * Adds a target layer and a count of layers to clear to a draw request. These requests are
 * collapsed on the drawing thread so that only the latest pending request of a given code runs,
 * carrying the largest pending clear depth.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.thread;

public class FDrawRequestUpdateData extends FDrawRequestData{

    public int actionLayer;
    public int need2ClearLayers;
    /**
     * Picks the code from the layer: 2 gives ACTION_DRAWLAYER2 (10), 1 gives ACTION_DRAWLAYER1
     * (9), and anything else, such as BACKGROUNDLAYER 0, gives ACTION_DRAW (0). Separate codes let
     * queued requests for different layers collapse independently.
     */
    public static FDrawRequestData constructDrawRequestDrawData(int actionLayer,int clearDepth){
        FDrawRequestData data = new FDrawRequestUpdateData();
        if(actionLayer == DRAWLAYER2)
            data.action = ACTION_DRAWLAYER2;
        else if(actionLayer == DRAWLAYER1)
            data.action = ACTION_DRAWLAYER1;
        else
            data.action = ACTION_DRAW;
        ((FDrawRequestUpdateData)data).actionLayer = actionLayer;
        ((FDrawRequestUpdateData)data).need2ClearLayers = clearDepth;
        return data;
    }
    /**
     * Always ACTION_REDRW whatever the layer, and FDrawThread does not collapse this code, so
     * every queued redraw runs.
     */
    public static FDrawRequestData constructReDrawRequestDrawData(int actionLayer,int clearDepth){
        FDrawRequestData data = new FDrawRequestUpdateData();
        data.action = ACTION_REDRW;
        ((FDrawRequestUpdateData)data).actionLayer = actionLayer;
        ((FDrawRequestUpdateData)data).need2ClearLayers = clearDepth;
        return data;
    }
    /**
     * Layer fields stay at 0.
     */
    public static FDrawRequestData constructUpdateBackgroundData(){
        FDrawRequestData data = new FDrawRequestUpdateData();
        data.action = ACTION_UPDATEBACKGROUND;
        return data;
    }
    /**
     * need2ClearLayers is left at 0.
     */
    public static FDrawRequestData constructClearLayerData(int actionLayer){
        FDrawRequestData data = new FDrawRequestUpdateData();
        data.action = ACTION_CLEARLAYER;
        ((FDrawRequestUpdateData)data).actionLayer = actionLayer;
        return data;
    }
}
