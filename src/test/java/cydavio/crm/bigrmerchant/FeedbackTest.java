/*
 * Covers the feedback screens. A merchant's list holds two items, and only the replied one opens
 * ViewFeedbackMessage. An outlet with no feedback sees the no-data image instead of the list. The
 * AddFeedback form refuses any blank field and, once sent, adds the new item at the top of the
 * list. The static helpers count, row, texts and content are also imported by NotificationTest and
 * QrPayTest.
 */
package cydavio.crm.bigrmerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cydavio.crm.bigrmerchant.Activity.AddFeedback;
import cydavio.crm.bigrmerchant.Activity.FeedBackActivity;
import cydavio.crm.bigrmerchant.Activity.ViewFeedbackMessage;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

// sendFeedback... adds an item to the stand-in this class shares, so it runs last
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FeedbackTest extends StandInTest {
    /**
     * Returns -1 while the list has no adapter, so an await for 0 means loaded and empty, not
     * still loading.
     */
    static int count(Activity a, int list) {
        RecyclerView.Adapter adapter = ((RecyclerView) a.findViewById(list)).getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }

    static View row(Activity a, int list, int i) {
        return NewsTest.row((RecyclerView) a.findViewById(list), i);
    }

    /**
     * Joins the texts of the given ids under root with "|", with no bar before the first; ids
     * whose texts are "x" and "" give "x|", which is how blank form fields show up as trailing
     * bars.
     */
    static String texts(View root, int... ids) {
        StringBuilder out = new StringBuilder();
        for (int id : ids) out.append(out.length() > 0 ? "|" : "").append(((TextView) root.findViewById(id)).getText());
        return out.toString();
    }

    /**
     * The activity's content root, so texts can find any id in its layout.
     */
    static View content(Activity a) {
        return a.findViewById(android.R.id.content);
    }

    @Test
    public void feedbackListOpensRepliedItemsAndTheForm() {
        signIn(MERCHANT, MERCHANT_PASSWORD);
        FeedBackActivity list = start(FeedBackActivity.class, null);
        await(() -> count(list, R.id.feedbackrecyclerlist) == 2);
        // Row 0 has no reply, so tapping its card must start no activity.
        row(list, R.id.feedbackrecyclerlist, 0).findViewById(R.id.card_view).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        View replied = row(list, R.id.feedbackrecyclerlist, 1);
        assertEquals("Payout date|Replied", texts(replied, R.id.feedbacktitle, R.id.feedbackstatus));
        replied.findViewById(R.id.card_view).performClick();
        // The intent the click started is used to build the message screen, so the extras it
        // carries are what the screen shows.
        ViewFeedbackMessage message = start(ViewFeedbackMessage.class, awaitStarted(ViewFeedbackMessage.class));
        assertEquals("Payout date|When are the March payouts made?|2025-03-03 10:00:00|Payouts are made on the 5th of the "
                + "following month.|2025-03-04 09:30:00", texts(content(message), R.id.usersubject, R.id.usermessage,
                R.id.userdate, R.id.replymessage, R.id.replydate));
        list.findViewById(R.id.submitfeedback).performClick();
        awaitStarted(AddFeedback.class);
    }

    @Test
    public void anEmptyListShowsTheNoDataImage() {
        signIn(OUTLET, OUTLET_PASSWORD);
        FeedBackActivity list = start(FeedBackActivity.class, null);
        // count returns 0 only once an adapter is set, so this waits for the empty result, not for
        // the start of loading.
        await(() -> count(list, R.id.feedbackrecyclerlist) == 0);
        assertEquals(View.VISIBLE, list.findViewById(R.id.nodataimg).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.feedbackrecyclerlist).getVisibility());
    }

    @Test
    public void sendFeedbackNeedsAllFiveFieldsThenListsTheNewItem() {
        signIn(MERCHANT, MERCHANT_PASSWORD);
        AddFeedback form = start(AddFeedback.class, null);
        int[] ids = {R.id.sendername, R.id.senderemail, R.id.sendermobile, R.id.feedbacksubj, R.id.feedbackdescription};
        String[] values = {"Aisha", "owner@sunrisebakery.test", "0121110001", "Card terminal", "Send a second one."};
        // Name, email and mobile are prefilled from the signed-in account; subject and description
        // open blank, giving the two trailing bars.
        assertEquals("Aisha|owner@sunrisebakery.test|0121110001||", texts(content(form), ids));
        // The three prefilled fields are disabled.
        for (int i = 0; i < 3; i++) assertFalse(form.findViewById(ids[i]).isEnabled());
        for (int i = 0; i <= 5; i++) { // field i left empty is refused; i == 5 fills all five and sends
            for (int j = 0; j < 5; j++) type(form, ids[j], j == i ? "" : values[j]);
            // Clearing earlier toasts makes the check below read this click's toast, not one left
            // from a previous round.
            ShadowToast.reset();
            form.findViewById(R.id.submitfeedback).performClick();
            if (i < 5) assertEquals("Field can't be empty", ShadowToast.getTextOfLatestToast());
        }
        awaitToast("Thank you, your feedback \"Card terminal\" has been submitted");
        FeedBackActivity list = start(FeedBackActivity.class, awaitStarted(FeedBackActivity.class));
        // Three items now, the merchant's two plus the new one, and the new one shows in row 0.
        await(() -> count(list, R.id.feedbackrecyclerlist) == 3);
        assertEquals("Card terminal|Send a second one.|Feed Back Status  :Not Reply", texts(
                row(list, R.id.feedbackrecyclerlist, 0), R.id.feedbacktitle, R.id.feedbackdescription, R.id.feedbackstatus));
    }
}
