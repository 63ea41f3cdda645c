/*
 * Shows the local camera stream and each remote signal's stream as tiles in a three-column grid.
 * onCreate inflates the layout, and initViews wires the exit button and hands the adapter the
 * remote signal list from MediaServerConnector's receiver. While isContainSelf is true, the
 * adapter keeps position 0 for the local push signal and shifts remote signals one slot later.
 * Streams are looked up through MediaMessageHandlers only when a row is bound, so a stream that
 * arrives later appears only once that row is bound again.
 */
package com.hyphenate.chatuidemo1.lhcx.demo.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.demo.mediahandlers.MediaMessageHandlers;
import com.hyphenate.chatuidemo1.lhcx.demo.ws.MediaServerConnector;
import com.hyphenate.chatuidemo1.lhcx.media.ws.media.WebRTCReceptor;
import com.hyphenate.chatuidemo1.lhcx.media.ws.media.WebRTCSignal;
import com.hyphenate.chatuidemo1.lhcx.media.ws.media.data.Signal;
import com.hyphenate.chatuidemo1.lhcx.webrtc.view.WebRTCView;

import java.util.List;

public class GridVideoActivity extends Activity implements View.OnClickListener{


    private RecyclerView recyclerView;

    private VidesAdapter videosAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_demogridvideos);

        initViews();
    }


    private void initViews(){

        findViewById(R.id.exit_btb).setOnClickListener(this);

        recyclerView = findViewById(R.id.video_recyclerview);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,3);

        recyclerView.setLayoutManager(gridLayoutManager);

        videosAdapter = new VidesAdapter();

        // setSignalList stores this list and calls notifyDataSetChanged; item count and binding
        // read the stored list each time the grid asks for them.
        videosAdapter.setSignalList(MediaServerConnector.getInstance().getMediaMessageReceiver().getRemoteSignals());

        recyclerView.setAdapter(videosAdapter);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){

            case R.id.exit_btb:
                finish();
                break;
        }

    }

    private class VidesAdapter extends RecyclerView.Adapter {

        private static final int TYPE_SELF = 0;

        private static final int TYPE_OTHERS = 1;

        /**
         * 数据源中是否包含自身信令
         */
        private boolean isContainSelf = true;

        private List<Signal> signalList;

        public void setSignalList(List<Signal> signalList){

            this.signalList = signalList;

            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {

            // Every view type inflates the same item layout, and the holder finds the WebRTCView
            // inside it. Inflating with a null parent means the layout parameters of the item root
            // are not resolved against the RecyclerView.
            View rootView = getLayoutInflater().inflate(R.layout.item_webrtcview,null);
            return new BaseViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int i) {

            int type = getItemViewType(i);

            BaseViewHolder baseViewHolder = (BaseViewHolder) vh;

            // The self tile binds the local camera stream from the push signal, which stays null
            // until onJoinHub has been handled. If the signal or its stream is missing, no stream
            // is set on this tile.
            if (type == TYPE_SELF){

                WebRTCSignal webRTCSignal = MediaMessageHandlers.getInstance().getWebRTCPushSignal();

                if (webRTCSignal != null && webRTCSignal.getWebRTCMediaStream() != null) {

                    baseViewHolder.webRTCView.setStream(webRTCSignal.getWebRTCMediaStream().getMediaStream());
                }
            }else{

                Signal signal;

                // Remote tiles map their grid position back to a list index. Example: with
                // isContainSelf true and two remote signals the count is 3, position 1 reads index
                // 0 and position 2 reads index 1.
                if (isContainSelf) {
                    signal = signalList.get(i - 1);
                }else{
                    signal = signalList.get(i);
                }

                // Receptors are looked up by signal id. A signal with no receptor or stream yet
                // clears the tile's stream.
                WebRTCReceptor receptor = MediaMessageHandlers.getInstance().getReceptorBySignalId(signal.id);

                if (receptor != null && receptor.getWebRTCMediaStream() != null){

                    baseViewHolder.webRTCView.setStream(receptor.getWebRTCMediaStream().getMediaStream());
                }else{

                    baseViewHolder.webRTCView.setStream(null);
                }
            }

        }

        @Override
        public int getItemViewType(int position) {

            // Only position 0 is TYPE_SELF, and only while isContainSelf is true; every other
            // position is a remote tile.
            if (isContainSelf) {

                if (position == 0) {
                    return TYPE_SELF;
                }else{
                    return TYPE_OTHERS;
                }
            }else{
                return TYPE_OTHERS;
            }
        }

        @Override
        public int getItemCount() {

            // A null list counts as empty, so with isContainSelf true the grid still shows the
            // single self tile.
            int size = signalList == null ? 0 : signalList.size();

            return isContainSelf ? size + 1 : size;

        }

        /**
         * Caches the WebRTCView found in the item layout so that binding does not search the view
         * tree again.
         */
        private class BaseViewHolder extends RecyclerView.ViewHolder{

            public WebRTCView webRTCView;

            public BaseViewHolder(@NonNull View itemView) {
                super(itemView);

                webRTCView = itemView.findViewById(R.id.webrtcview);
            }
        }
    }
}
