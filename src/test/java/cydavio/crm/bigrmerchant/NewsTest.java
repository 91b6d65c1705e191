/*
 * Opens NewsActivity without signing in and waits for three articles. Tapping the second article
 * opens NewsDetails, and the test checks its title and the HTML loaded into its WebView. The back
 * image must then finish the list. row lays out a RecyclerView so a row's view exists, and the
 * other tests reuse it.
 */
package cydavio.crm.bigrmerchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cydavio.crm.bigrmerchant.Activity.NewsActivity;
import cydavio.crm.bigrmerchant.Activity.NewsDetails;

import org.junit.Test;

public class NewsTest extends StandInTest {
    @Test
    public void newsListsArticlesOpensOneAndGoesBack() {
        NewsActivity news = start(NewsActivity.class, null);
        RecyclerView list = news.findViewById(R.id.notifcationlist);
        await(() -> list.getAdapter().getItemCount() == 3);
        row(list, 1).findViewById(R.id.card_view).performClick();
        NewsDetails details = start(NewsDetails.class, awaitStarted(NewsDetails.class));
        assertEquals("Year-end voucher campaign", ((TextView) details.findViewById(R.id.newstitle)).getText().toString());
        WebView html = details.findViewById(R.id.news_details_text);
        // The body goes in through loadDataWithBaseURL, so the shadow's last load holds the
        // article HTML.
        assertTrue(shadowOf(html).getLastLoadDataWithBaseURL().data.contains("featured in the member app"));
        news.findViewById(R.id.backimage).performClick();
        assertTrue(news.isFinishing());
    }

    /**
     * A RecyclerView has no view holders until it is measured and laid out; a fixed 1080 by 8000
     * box gives room for every row these tests read, so findViewHolderForAdapterPosition(i) finds
     * one.
     */
    static View row(RecyclerView list, int i) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }
}
