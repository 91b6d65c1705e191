/*
 * Checks NotificationService. After a merchant sign-in it opens a socket that onStartCommand
 * keeps, prints the server's reply to its client id update, and saves the socket id as clientId.
 * It shows a connected notification that opens QRPayHistory. A voucher redemption posted to the
 * server replaces that notification, the copy tagged for the outlet user is not shown, and
 * destroying the service disconnects the socket and drops its "test" listeners. Removing the task
 * schedules an alarm that restarts the service a second later.
 */
package cydavio.crm.bigrmerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;

import cydavio.crm.bigrmerchant.Activity.QRPayHistory;
import cydavio.crm.bigrmerchant.Notification.NotificationService;

import io.socket.client.Socket;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

public class PushTest extends StandInTest {
    /**
     * Kept as fields so disconnect can close the socket after a test even when an assertion fails.
     */
    private NotificationService service;
    private ServiceController<NotificationService> started;

    @After
    public void disconnect() {
        // Only the push test assigns service, so the alarm test has nothing to close.
        if (service != null) service.socket.close();
    }

    static String shown(ShadowNotificationManager manager) {
        // Every message shown here is read from notification id 0, so this returns the latest
        // text, or null when none is posted.
        Notification n = manager.getNotification(0);
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void pushMessagesShowNotificationsThatOpenTheHistory() throws Exception {
        signIn(MERCHANT, MERCHANT_PASSWORD);
        Application app = RuntimeEnvironment.getApplication();
        ShadowNotificationManager manager = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // System.out is swapped for a buffer to catch what the app prints; the finally restores it
        // even when the await times out.
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            started = Robolectric.buildService(NotificationService.class).create();
            service = started.get();
            Socket opened = service.socket;
            started.startCommand(0, 1); // startService runs onStartCommand after onCreate
            // onStartCommand after onCreate must reuse the socket opened in onCreate, not open a
            // second one.
            assertSame(opened, service.socket);
            // the app only prints the stand-in's reply to UpdateClientId
            await(() -> out.toString().contains("Client id of merchant1 updated"));
        } finally {
            System.setOut(stdout);
        }
        // The saved clientId must equal the live socket's id.
        assertEquals(service.socket.id(), prefs().getString("clientId", ""));
        assertEquals("Connected to merchant notifications", shown(manager));
        assertEquals(QRPayHistory.class.getName(),
                shadowOf(manager.getNotification(0).contentIntent).getSavedIntent().getComponent().getClassName());

        // The redemption is posted straight to the local server on port 8089, which then pushes
        // the message to the service's socket.
        HttpURLConnection redeem = (HttpURLConnection) new URL("http://127.0.0.1:8089/api/insertVoucherwithvalidation").openConnection();
        redeem.setDoOutput(true);
        redeem.setRequestProperty("Content-Type", "application/json");
        redeem.getOutputStream().write(("{\"merchant_id\":\"11\",\"Voucher_code\":\"V1001\",\"branch_id\":\"31\","
                + "\"user_id\":\"101\",\"order_id\":\"900\"}").getBytes("UTF-8"));
        // 200 means the server accepted the redemption; the notification is checked next.
        assertEquals(200, redeem.getResponseCode());
        String redeemed = "Voucher V1001 (Croissant Breakfast Set) of Jane Tan redeemed at Sunrise Bakery Central";
        await(() -> redeemed.equals(shown(manager)));
        Thread.sleep(300); // the same message tagged for the outlet user (**102) follows and must not show
        assertEquals(redeemed, shown(manager));
        started.destroy();
        // The socket is polled after destroy, since it is not yet disconnected when destroy
        // returns.
        await(() -> !service.socket.connected());
        assertFalse(service.socket.hasListeners("test"));
    }

    @Test
    public void removingTheTaskSchedulesARestart() {
        Application app = RuntimeEnvironment.getApplication();
        // onTaskRemoved is called on a service that was never created, with a null intent.
        Robolectric.buildService(NotificationService.class).get().onTaskRemoved(null);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.getType());
        // Robolectric holds the clock still during the test, so the trigger time is exactly now
        // plus 1000 ms on the elapsed-realtime clock.
        assertEquals(SystemClock.elapsedRealtime() + 1000, alarm.getTriggerAtMs());
        // The alarm's PendingIntent must start a service, NotificationService, rather than an
        // activity.
        assertTrue(shadowOf(alarm.operation).isServiceIntent());
        assertEquals(NotificationService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
