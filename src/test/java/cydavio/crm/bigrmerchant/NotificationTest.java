/*
 * Lists notifications for each kind of account. Both accounts get the same welcome item first,
 * while the second item differs between a merchant and an outlet. A merchant's statement item
 * opens NotificationDetail with its subject, and its body is loaded as the WebView's data. titles
 * waits for exactly two rows and joins their Nsub texts with "|".
 */
package cydavio.crm.bigrmerchant;

import static cydavio.crm.bigrmerchant.FeedbackTest.content;
import static cydavio.crm.bigrmerchant.FeedbackTest.count;
import static cydavio.crm.bigrmerchant.FeedbackTest.row;
import static cydavio.crm.bigrmerchant.FeedbackTest.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import cydavio.crm.bigrmerchant.Activity.NotificationActivity;
import cydavio.crm.bigrmerchant.Activity.NotificationDetail;

import org.junit.Test;

public class NotificationTest extends StandInTest {
    static String titles(NotificationActivity list) {
        await(() -> count(list, R.id.notifcationlist) == 2);
        // texts is called once per row, so each row's subject is read from that row's own view.
        return texts(row(list, R.id.notifcationlist, 0), R.id.Nsub) + "|" + texts(row(list, R.id.notifcationlist, 1), R.id.Nsub);
    }

    @Test
    public void merchantNotificationsOpenTheirDetail() {
        signIn(MERCHANT, MERCHANT_PASSWORD);
        NotificationActivity list = start(NotificationActivity.class, null);
        assertEquals("Welcome to the merchant app|Monthly statement ready", titles(list));
        // The card_view_noti of row 1, not the row itself, carries the click.
        row(list, R.id.notifcationlist, 1).findViewById(R.id.card_view_noti).performClick();
        NotificationDetail detail = start(NotificationDetail.class, awaitStarted(NotificationDetail.class));
        assertEquals("Monthly statement ready", texts(content(detail), R.id.notificationSubject));
        WebView details = (WebView) detail.findViewById(R.id.notification_details_text);
        // The loaded data is compared whole, so the body is passed to the WebView as received,
        // with nothing wrapped around it.
        assertEquals("Your February statement is available from the web portal.",
                shadowOf(details).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void anOutletGetsTheOutletNotifications() {
        signIn(OUTLET, OUTLET_PASSWORD);
        assertEquals("Welcome to the merchant app|Outlet checklist", titles(start(NotificationActivity.class, null)));
    }
}
