/*
 * Carries a rectangle-erasure request: ACTION_RECTERASURE plus the target layer and clear depth
 * inherited from FDrawRequestUpdateData, with an extra state value.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.thread;

public class FDrawRectErasureData extends FDrawRequestUpdateData {

    public int state;

    public static FDrawRectErasureData constructRectErasureDrawData(int actionLayer,int need2ClearLayers,int state){
        FDrawRectErasureData data = new FDrawRectErasureData();
        data.action = ACTION_RECTERASURE;
        data.actionLayer = actionLayer;
        data.need2ClearLayers = need2ClearLayers;
        data.state = state;
        return data;
    }
}
