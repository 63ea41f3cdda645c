/*
 * Holds the draw threads it created and sends every request to each of them in list order. The
 * same request object goes to every thread. release and requestStop send a control code and then
 * empty the list, so later dispatches reach no thread until new ones are created.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.thread;

import java.util.ArrayList;
import java.util.List;

public class FDrawThreadManager {

    private List<FDrawThread> drawThreadList = new ArrayList<FDrawThread>();
    /**
     * Control codes are 4096, 4097 and 4098, above every action code from 0 to 10, so they cannot
     * collide with a draw action used as Message.what.
     */
    public static final int HANDLERDRAWMSG_STOP = 1024*4;
    public static final int HANDLERDRAWMSG_START = 1024*4 + 1;
    public static final int HANDLERDRAWMSG_RUNNABLERELEASE = 1024*4 + 2;
    public FDrawThreadManager(){

    }

    /**
     * The returned thread is not started; until start is called on it, handleDrawMessage drops
     * messages because the handler is null.
     */
    public FDrawThread createDrawThread(){
        FDrawThread dt = new FDrawThread();
        drawThreadList.add(dt);
        return dt;
    }

    /**
     * UpdateHandler treats this code like any other non-draw code and passes it to the thread's
     * FDrawRunnable, which decides what release means.
     */
    public void release(){
        FDrawRequestData d = new FDrawRequestData();
        d.action = HANDLERDRAWMSG_RUNNABLERELEASE;
        for(int i = 0; i < drawThreadList.size(); i++){
            drawThreadList.get(i).handleDrawMessage(d);
        }
        drawThreadList.clear();
    }

    /**
     * When a thread collapses queued requests, FDrawThread.superseded writes a copy into its own
     * bundle instead of changing this shared object.
     */
    public void dispatchDrawMessage(FDrawRequestData data){
        for(int i = 0; i < drawThreadList.size(); i++){
            drawThreadList.get(i).handleDrawMessage(data);
        }
    }
    public void requestStop(){
        FDrawRequestData d = new FDrawRequestData();
        d.action = HANDLERDRAWMSG_STOP;
        for(int i = 0; i < drawThreadList.size(); i++){
            drawThreadList.get(i).handleDrawMessage(d);
        }
        drawThreadList.clear();
    }
    /**
     * The list is kept, so unlike the two methods above, the same threads keep receiving later
     * requests.
     */
    public void requestStart(){
        FDrawRequestData d = new FDrawRequestData();
        d.action = HANDLERDRAWMSG_START;
        for(int i = 0; i < drawThreadList.size(); i++){
            drawThreadList.get(i).handleDrawMessage(d);
        }
    }
}
