/*
 * Keeps a socket.io connection open in a background service and turns server events into system
 * notifications that open the QR pay history screen. onCreate connects to the socket URL and
 * registers handlers for "clientmessagewithclientid" and "test". onStartCommand reconnects only
 * when no socket exists, and it returns START_STICKY. The handlers read and write the default
 * SharedPreferences: they read ids such as "userid" and "userloginid", and they store a received
 * client id, which is also sent to the server over HTTP when a login id is saved. Each
 * notification uses the channel builder on Android O and later and the older builder below that;
 * onDestroy disconnects and drops all handlers, and onTaskRemoved schedules a restart.
 */
package cydavio.crm.bigrmerchant.Notification;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cydavio.crm.bigrmerchant.Activity.QRPayHistory;
import cydavio.crm.bigrmerchant.R;

import java.net.URISyntaxException;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationService extends Service {
    /**
     * Read once per service instance, from the system property bigr.socket.url if it is set and
     * from the fallback value otherwise.
     */
    public final String serverUrl = System.getProperty("bigr.socket.url", "http://203.0.113.10:3000");
    /**
     * Created in onCreate, or in onStartCommand if it is still null; onDestroy calls disconnect
     * and off on it, so it must be set by then.
     */
    public Socket socket;
    public NotificationService serviceRef = this;
    /**
     * Static, so every instance shares one editor; onCreate and availabilityListener each replace
     * it with a fresh editor and commit right away.
     */
    static SharedPreferences.Editor prefsEditor;

    Context context;
    SharedPreferences prefs;
    /**
     * Holds the last value read from the "userid" preference; testListener overwrites it only when
     * that key exists, so the previous id stays otherwise.
     */
    String userId = "";

    public NotificationService() {
        super();
    }

    /**
     * Posts {"userlogin_id", "client_id"} as JSON to the bigrurl resource plus "UpdateClientId";
     * userlogin_id is included only when the "userloginid" preference exists. The response is only
     * printed, so callers learn nothing of success or failure.
     */
    public void updateClientId(String clientid){
        AsyncHttpClient client = new AsyncHttpClient();
        String url = getResources().getString(R.string.bigrurl)+"UpdateClientId";
        System.out.println(url);
        StringEntity entity = null;
        JSONObject obj = new JSONObject();
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            if(prefs.contains("userloginid")){
                obj.put("userlogin_id",prefs.getString("userloginid",""));
            }
            obj.put("client_id",clientid);
            entity = new StringEntity(obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // AsyncHttpClient sends the request asynchronously; both callbacks only log the status
        // code and body.
        client.post(this, url, entity, "application/json", new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseBody) {
                System.out.println(statusCode + " Success Response from server recved is   " + responseBody);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
                System.out.println(statusCode + "  Error  Response from server recved is   " + responseBody);
            }
        });
    }

    public void readAndroidId(String phone, String id) {
        try{
            Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }catch (Exception e){}
    }
    /**
     * Reads the "ack" field as a string and the saved phone number, then passes both to
     * readAndroidId. A missing ack, or one that getInt cannot read as a number, makes a JSON
     * getter throw, and the empty catch ends the call quietly.
     */
    private Emitter.Listener ackListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject data=(JSONObject) args[0];
            Log.d("inside call","recieved something  "+data);
            try {
                String othersocketId=data.getString("ack");
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(NotificationService.this.getApplicationContext());
                String phone = prefs.getString("phone",null);
                System.out.println("   socket id -----------------------    " + othersocketId);
                readAndroidId(phone,othersocketId);
                Log.d("inside call",""+data.getInt("ack"));
            } catch (JSONException e) {

            }
        }
    };
    /**
     * Shows a notification only for messages tagged with the current user. The tag is "**"
     * followed by userId: with userId "42", "Paid 500 **42" becomes "Paid 500" and is shown, while
     * a message without "**42" is ignored. Any exception, including a missing "message" field, is
     * printed and dropped.
     */
    private Emitter.Listener testListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject data = (JSONObject) args[0];
            Log.d("Inside onOccupied", "got num" + data);
            try {
                String message=data.getString("message");
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(NotificationService.this);
                if(prefs.contains("userid")){
                    userId=prefs.getString("userid","");
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
             if(message.contains("**"+userId)){
                 if(message.contains("**"+userId)){
                     message=message.replace("**"+userId, "").trim();
                 }
                 // Android O and later need a notification channel, which showChannelNotification
                 // creates before posting.
                 if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                 showChannelNotification("  Acme Notification  ",message);
                 }else{
                     showLegacyNotification("  Acme Notification  ",message);
                 }
             }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Handles "clientmessagewithclientid". It emits "join_qr" with "QRPay" on every message, then
     * hands the payload to the main thread. There the "ackClientId" value is saved as "clientId"
     * and sent through updateClientId when a login id is saved, and the "message" text is shown as
     * a notification.
     */
    private Emitter.Listener messageListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            socket.emit("join_qr", "QRPay");
            final JSONObject data = (JSONObject) args[0];
            Log.d("Inside onOccupied", "got num" + data);
            try {

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String clientId=data.getString("ackClientId");
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(NotificationService.this);
                            // commit writes synchronously, so the client id is stored even if
                            // reading "message" below throws.
                            prefs.edit().putString("clientId",clientId).commit();
                            if(prefs.contains("userloginid")){
                               updateClientId(clientId);
                            }
                            String message = data.getString("message");
                            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                                showChannelNotification("  New Message  ",message);
                            }else{
                                showLegacyNotification("  New Message  ",message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
    };
    private Emitter.Listener logListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject data = (JSONObject) args[0];
            Log.d("Inside onOccupied", "got num----------" + data);
        }
    };
    /**
     * Removes the number in "av" from the "occupied" string set: with av 5 and occupied {"3","5"},
     * the set saved back is {"3"}. It uses the prefs field, so onCreate or onStartCommand must
     * have run first; a missing av returns before anything is written.
     */
    private Emitter.Listener availabilityListener = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject jsonObject = (JSONObject) args[0];
            Log.d("onAv", "recieved something" + jsonObject);
            try {
                int jsonData = jsonObject.getInt("av");
                Log.d("onAvailable", "" + jsonData);
                Set<String> occupiedNewList = prefs.getStringSet("occupied",new HashSet<String>());
                if(occupiedNewList.contains(""+jsonData)){
                    Log.d("inside if","" + jsonData);
                    occupiedNewList.remove(""+jsonData);
                }
                prefsEditor = prefs.edit();
                prefsEditor.putStringSet("occupied",occupiedNewList);
                prefsEditor.commit();
                Log.d("inside onAv",prefs.getStringSet("occupied",new HashSet<String>()).toString());

            }
            catch (JSONException e) {
                return;
           }

        }
    };
    /**
     * Builds a notification on channel "1234" whose tap opens QRPayHistory with its parent
     * activities on the back stack. It always posts with id 1, so each call replaces the previous
     * notification of this kind, and auto-cancel removes it once tapped.
     */
    public void showLegacyNotification(String title,String message){
        Intent resultIntent = new Intent(this, QRPayHistory.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntentWithParentStack(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
        // refreshes its contents.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(),"1234")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(message))
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true);
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(1, builder.build());
    }
    /**
     * Works like showLegacyNotification but uses channel "notify_001", maximum priority, a summary
     * line and notification id 0, so it replaces only its own earlier notification and never the
     * id 1 one.
     */
    public void showChannelNotification(String title,String message) {
            Intent intent = new Intent(this, QRPayHistory.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addNextIntentWithParentStack(intent);
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "notify_001");
            NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
            bigText.bigText(message);
            bigText.setBigContentTitle(title);
            bigText.setSummaryText("Notification");
            builder.setContentIntent(pendingIntent);
            builder.setSmallIcon(R.mipmap.ic_launcher_round);
            builder.setContentTitle(title);
            builder.setContentText(message);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setStyle(bigText);
            builder.setAutoCancel(true);

            NotificationManager mNotificationManager =
                    (NotificationManager) this.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

            // Registering a channel id that already exists does not add a second channel, so the
            // channel is registered on every call before notify.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "notify_001";
                NotificationChannel channel = new NotificationChannel(
                        channelId,
                        "notify_001",
                        NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription("Notification Message");
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel);

            }

            mNotificationManager.notify(0, builder.build());
        }

    /**
     * Returning null means no client can bind; the service runs only as a started service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        context = this.getApplicationContext();
        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        Boolean serviceStopped = false;
        Log.d("inside onCreate",""+serviceStopped);
        if(!serviceStopped) {
            try {
                Log.d("inside if","oncreate");
                prefsEditor =  prefs.edit();
                prefsEditor.putBoolean("serviceStopped",false);
                prefsEditor.commit();
                Log.d("connecting to server","inside oncreate");
                // A malformed serverUrl makes IO.socket throw URISyntaxException, which is
                // rethrown unchecked, so service creation fails.
                socket= IO.socket(serverUrl);
                if(!socket.connected())
                socket.connect();
                socket.on("clientmessagewithclientid",messageListener);
                socket.on("test", testListener);

            } catch (URISyntaxException e) {
                throw new RuntimeException(e);
            }
        }
        else{
            Log.d("inside else","oncreate");
            this.onDestroy();
        }
    }
    @Override
    public void onDestroy() {
        Log.d("inside service destroy","destroy service");
        Log.d("service","disconnecting");
        // disconnect closes the connection, and off() with no arguments removes every registered
        // handler.
        socket.disconnect();
        socket.off();
        Log.d("service","disconnected");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        try{
            // onCreate opened the socket; a new one only when there is none
            if(socket == null)
            {   socket= IO.socket(serverUrl);
                socket.connect();
                // Only messageListener is attached on this path; testListener is added only in
                // onCreate.
                socket.on("clientmessagewithclientid",messageListener);
            }
            this.context = this.getApplicationContext();
            prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
            Boolean serviceStopped = false;
            Log.d("inside onStartCommand",""+serviceStopped);
            if(!serviceStopped) {
                Log.d("inside if","onstartCommand");
                Log.d("service started",""+serviceStopped);
            }
            else{
                Log.d("inside else","onstartcommand");
            }

        }
        catch (Exception e){     e.printStackTrace(); }
        // START_STICKY asks the system to recreate the service after it is killed and to call
        // onStartCommand again, possibly with a null intent.
        return START_STICKY;
    }


    // Schedules a restart of this service one second after its task is removed.
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Intent restartServiceIntent = new Intent(getApplicationContext(),
                this.getClass());
        restartServiceIntent.setPackage(getPackageName());
        // FLAG_ONE_SHOT lets this PendingIntent be used only once.
        PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1,
                restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService = (AlarmManager)getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME counts from boot, including sleep, but does not wake the device, so the
        // restart can be delayed until the device is awake.
        alarmService.set(
                AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() +1000,
                restartServicePendingIntent);
    }

}
