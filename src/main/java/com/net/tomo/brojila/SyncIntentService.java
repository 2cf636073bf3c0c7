package com.net.tomo.brojila;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.widget.Toast;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class SyncIntentService extends IntentService {

    public static final String ACTION_STAVKE_DELETE = "com.net.tomo.brojila.action.STAVKEDELETE";
    public static final String ACTION_STAVKE_SYNC = "com.net.tomo.brojila.action.STAVKESYNC";
    public static final String ACTION_GET_VERSION = "com.net.tomo.brojila.action.GETVERSION";

    public static final String EXTRA_PARAM2  = "com.net.tomo.brojila.extra.PARAM2";
    public static final String EXTRA_RESULT_RECEIVER = "com.net.tomo.brojila.extra.RRECEIVER";
    public static final String EXTRA_VERSION = "com.net.tomo.brojila.extra.VERSION";

    public static final int VERSION_OK  = 1;
    public static final int VERSION_NOTOK  = 7;

    String rez = "";

    public SyncIntentService() {
        super("SyncIntentService");
    }


    /**
     * Work runs only when the network is available; otherwise the intent is dropped without any
     * result. The sync and delete actions call empty methods.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && InternetChecker.isNetworkAvaliable(this)) {
            final String action = intent.getAction();
            if (ACTION_STAVKE_SYNC.equals(action)) {
                intent.getStringExtra(EXTRA_PARAM2);
                PrepareSyncToNetis();
            } else if(ACTION_STAVKE_DELETE.equals(action)){
                PrepareDeleteFromNetis();
            } else if(ACTION_GET_VERSION.equals(action)){
                ResultReceiver resultReceiver = intent.getParcelableExtra(EXTRA_RESULT_RECEIVER);
                final String appVersion = intent.getStringExtra(EXTRA_VERSION);
                GetVersionOnline(appVersion, resultReceiver);
            }
        }
    }

    private void PrepareSyncToNetis(){

    }
    private void PrepareDeleteFromNetis(){

    }
    /**
     * Asks the server for its version with "#VER". A reply that starts with "#", is empty, or
     * equals appVersion means there is nothing to report. Any other reply goes to the receiver
     * under "newversion" with result code VERSION_NOTOK.
     */
    private void GetVersionOnline(String appVersion, ResultReceiver resultReceiver){
        try {
            RequestServer rserv = new RequestServer();
            rez = rserv.posaljiZahtjev("#VER", "", funkcije.pubWebServerBaza);
            String valRez = rez;
            if (valRez.startsWith("#") || valRez.equals("") || valRez.equals(appVersion)) {
                //ne radi nista
            } else {
                //new ver on server
                Bundle mbundle=new Bundle();
                mbundle.putString("newversion",valRez);
                resultReceiver.send(VERSION_NOTOK,mbundle);
            }
        }catch (Exception ex){
            Toast.makeText(this, ex.toString(), Toast.LENGTH_LONG).show();
        }
    }

}
