/*
 * Builds requests that refer to a graphic by its id, for copying between layers or handling the
 * graphic identified by graphicId.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.thread;

public class FDrawRequestCopyLayerRequest extends FDrawRequestData {

    public int fromLayer;
    public int toLayer;
    public String graphicId = "";
    /**
     * Returns the base type, so callers must cast to read fromLayer, toLayer or graphicId.
     */
    public static FDrawRequestData constructCopyRequestDrawData(int fromLayer,int toLayer,String graphicId){
        FDrawRequestCopyLayerRequest data = new FDrawRequestCopyLayerRequest();
        data.action = ACTION_COPYLAYER;
        data.fromLayer = fromLayer;
        data.toLayer = toLayer;
        data.graphicId = graphicId;
        return data;
    }

    /**
     * Only the action and graphicId are set, so fromLayer and toLayer stay 0, which equals
     * BACKGROUNDLAYER.
     */
    public static FDrawRequestCopyLayerRequest constructRemoveHWGraphicData(String graphicId){
        FDrawRequestCopyLayerRequest data = new FDrawRequestCopyLayerRequest();
        data.action = ACTION_REMOVEHWGRAPHIC;
        data.graphicId = graphicId;
        return data;
    }
    public static FDrawRequestCopyLayerRequest constructFromHwGraphicData(String graphicId){
        FDrawRequestCopyLayerRequest data = new FDrawRequestCopyLayerRequest();
        data.action = ACTION_COPYFROMHW;
        data.graphicId = graphicId;
        return data;
    }
}
