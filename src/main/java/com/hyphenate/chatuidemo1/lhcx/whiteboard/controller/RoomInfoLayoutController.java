/*
 * Shows room details and a connection-quality indicator inside the activity's room-info layout.
 * The constructor caches the views and pairs each entry of the signal_state string array with a
 * drawable by index. onQutlityState, the WebRTCSignal quality listener callback, uses a single
 * state number to pick both the label and the icon. The show methods fill their text from the
 * conference's openRoomData in GlobalDatas, while hide removes the whole panel and hideSignalState
 * removes only the quality part.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.controller;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.media.ws.media.WebRTCSignal;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.GlobalDatas;

public class RoomInfoLayoutController implements WebRTCSignal.SignalQualityListener {
    private static final String TAG = "RoomInfoLayoutController";

    private Activity activity;
    private View contentView;
    private View viewIwbRoomInfo;
    private View viewConferenceRoomInfo;
    private TextView textViewIwbName;
    private TextView textViewRoomNumber;
    private TextView textViewRoomName;
    private TextView textViewInfo;
    private View imageViewSignalState;
    private TextView textViewSignalState;
    private View viewSignalState;
    /**
     * Parallel to signalStateArray: the drawable at index i goes with label i.
     */
    private int[] signalBackgroundArray;
    private String[] signalStateArray;

    public RoomInfoLayoutController(Activity activity) {
        this.activity = activity;
        contentView = this.activity.findViewById(R.id.layout_roominfo);
        viewIwbRoomInfo = this.activity.findViewById(R.id.layout_iwbroominfo);
        viewConferenceRoomInfo = this.activity.findViewById(R.id.layout_conferenceroominfo);
        textViewIwbName = (TextView) contentView.findViewById(R.id.textview_iwbname);
        textViewRoomNumber = (TextView) contentView.findViewById(R.id.textview_roomnumber);
        textViewRoomName = (TextView) contentView.findViewById(R.id.textview_roomname);
        textViewInfo = (TextView) contentView.findViewById(R.id.textview_tips);
        imageViewSignalState = contentView.findViewById(R.id.imageview_signalstate);
        textViewSignalState = (TextView) contentView.findViewById(R.id.textview_signalstate);
        viewSignalState = contentView.findViewById(R.id.view_signalstate);

        signalStateArray = this.activity.getResources().getStringArray(R.array.signal_state);
        // Sized from the string array, but only indices 0 to 3 are filled, so the resource needs
        // at least four entries; any extra slots stay 0.
        signalBackgroundArray = new int[signalStateArray.length];
        signalBackgroundArray[0] = R.drawable.signal_state0;
        signalBackgroundArray[1] = R.drawable.signal_state1;
        signalBackgroundArray[2] = R.drawable.signal_state2;
        signalBackgroundArray[3] = R.drawable.signal_state3;
    }

    /**
     * Reads conference.openRoomData from GlobalDatas, so a conference must already be open; only
     * the whiteboard name is shown.
     */
    public void showIwbRoomInfo() {
        contentView.setVisibility(View.VISIBLE);
        viewConferenceRoomInfo.setVisibility(View.GONE);
        viewIwbRoomInfo.setVisibility(View.VISIBLE);
        textViewIwbName.setText(GlobalDatas.getInstance().conference.openRoomData.wbName);
    }

    public void showConferenceRoom() {
        contentView.setVisibility(View.VISIBLE);
        viewConferenceRoomInfo.setVisibility(View.VISIBLE);
        viewIwbRoomInfo.setVisibility(View.GONE);

        textViewRoomNumber.setText(GlobalDatas.getInstance().conference.openRoomData.roomCode);
        textViewRoomName.setText(GlobalDatas.getInstance().conference.openRoomData.roomName);
    }

    public void hide() {
        viewSignalState.setVisibility(View.GONE);
        imageViewSignalState.setVisibility(View.GONE);
        textViewSignalState.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the panel's space reserved in the layout while it is
        // hidden.
        contentView.setVisibility(View.INVISIBLE);
    }

    public void hideSignalState() {
        // Changes the view directly on the main thread and posts the change otherwise, so it can
        // be called from any thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            viewSignalState.setVisibility(View.GONE);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    viewSignalState.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Sets the text directly without switching threads, so it must be called on the UI thread.
     */
    public void updateText(String text) {
        textViewInfo.setText(text);
    }

    @Override
    public void onQutlityState(final int state) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (viewSignalState.getVisibility() != View.VISIBLE)
                    viewSignalState.setVisibility(View.VISIBLE);
                if (textViewSignalState.getVisibility() != View.VISIBLE)
                    textViewSignalState.setVisibility(View.VISIBLE);
                textViewSignalState.setText(signalStateArray[state]);
                if (imageViewSignalState.getVisibility() != View.VISIBLE)
                    imageViewSignalState.setVisibility(View.VISIBLE);
                imageViewSignalState.setBackgroundResource(signalBackgroundArray[state]);
            }
        });

    }

}
