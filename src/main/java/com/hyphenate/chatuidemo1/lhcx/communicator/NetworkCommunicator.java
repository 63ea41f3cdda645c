/*
 * Adds network-connectivity tracking to Communicator. connect registers a broadcast receiver for
 * connectivity changes. On each broadcast the receiver sets isNetworkOK from whether an active
 * network exists and passes that value to onNetworkChange, a hook that subclasses override.
 * disconnect unregisters the receiver.
 */
package com.hyphenate.chatuidemo1.lhcx.communicator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Communicator that tracks network connectivity changes
 */
public abstract class NetworkCommunicator extends Communicator {

    private Context context;
    /**
     * Starts true so that work gated on it can proceed before any connectivity broadcast has
     * arrived.
     */
    protected boolean isNetworkOK = true;
    private ConnectionReceiver connectionReceiver = null;

    public NetworkCommunicator(Context context){
        this.context = context;

    }

    @Override
    public void connect(CommunicatorCallback msgCallback){
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // A new receiver is registered on each connect(); any earlier one is unregistered first.
        if (connectionReceiver != null) {
            context.unregisterReceiver(connectionReceiver);
        }
        connectionReceiver = new ConnectionReceiver();
        context.registerReceiver(connectionReceiver, intentFilter);

    }

    @Override
    public void disconnect(){
        // disconnect can be called repeatedly or before connect; only a registered receiver is
        // unregistered, and nulling the field keeps a second call from unregistering it again.
        if(context != null && connectionReceiver != null){
            context.unregisterReceiver(connectionReceiver);
            connectionReceiver = null;
        }
    }

    /**
     * Default hook does nothing; it is called on every connectivity broadcast, not only when the
     * value changes.
     */
    protected void onNetworkChange(boolean isOK){

    }

    private class ConnectionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connMgr =  (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            // Only a null active network counts as no connectivity; any non-null NetworkInfo sets
            // isNetworkOK to true.
            if (networkInfo == null) {
                isNetworkOK = false;
                onNetworkChange(isNetworkOK);

            }else{
                isNetworkOK = true;
                onNetworkChange(isNetworkOK);
            }
        }
    }




}
