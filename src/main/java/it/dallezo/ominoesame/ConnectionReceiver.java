/*
 * Reacts to connectivity broadcasts by reducing each one to connected or disconnected. The last
 * state is kept in a static field that isConnected reads, and a sync is started through SyncUtils
 * only when that state differs from the previous one.
 */
package it.dallezo.ominoesame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Log;

import it.dallezo.ominoesame.sync.SyncUtils;

/**
 * Tracks connectivity changes and triggers a sync whenever the network state changes.
 */
public class ConnectionReceiver extends BroadcastReceiver {

    /**
     * Starts as UNKNOWN, which onReceive never produces, so the first broadcast after the class
     * loads always counts as a change and triggers a sync.
     */
    private static NetStatus netStatus = NetStatus.UNKNOWN;

    public static enum NetStatus{
        CONNECTED,
        DISCONNECTED,
        UNKNOWN
    }

    public ConnectionReceiver(){
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean haveNetworkConnection = false;
        boolean noConnectivity =
                intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        boolean isFailover =
                intent.getBooleanExtra(ConnectivityManager.EXTRA_IS_FAILOVER, false);
        // Only a loss with no failover network counts as disconnected; a failover broadcast, or
        // one without the no-connectivity extra, counts as connected.
        if (noConnectivity && !isFailover){
            haveNetworkConnection = false;
        }else{
            haveNetworkConnection = true;
        }
        final NetStatus newStatus = haveNetworkConnection?NetStatus.CONNECTED:NetStatus.DISCONNECTED;
        if (netStatus != newStatus){
            netStatus=newStatus;
            Log.d(ConnectionReceiver.class.getSimpleName(), "Net State: "+netStatus);
            SyncUtils.performSync(context);
        }
    }

    public static boolean isConnected(){
        return netStatus==NetStatus.CONNECTED;
    }
}
