/*
 * Checks Dashboard's Home page. It shows two news cards, and one of them opens NewsDetails with
 * its title and HTML. Its buttons open the news list and QR pay, and start the redeem scan for a
 * result. The banner pager holds two image URLs, and its swipe timer thread ends once Home is
 * left. greeting reads the user_name text of a fresh Dashboard, for an outlet and a merchant
 * account.
 */
package cydavio.crm.bigrmerchant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cydavio.crm.bigrmerchant.Activity.Dashboard;
import cydavio.crm.bigrmerchant.Activity.NewsActivity;
import cydavio.crm.bigrmerchant.Activity.NewsDetails;
import cydavio.crm.bigrmerchant.Activity.QRPayActivity;
import cydavio.crm.bigrmerchant.Activity.QrScanActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Comparator;

import org.junit.Test;

public class HomeTest extends StandInTest {
    /**
     * Signs the account in, starts Dashboard with the returned intent and returns the greeting as
     * a string.
     */
    static String greeting(String user, String password) {
        return ((TextView) start(Dashboard.class, signIn(user, password)).findViewById(R.id.user_name)).getText().toString();
    }

    @Test
    public void homeShowsNewsBannersAndOpensItsScreens() throws Exception {
        Dashboard d = start(Dashboard.class, signIn(MERCHANT, MERCHANT_PASSWORD));
        RecyclerView news = d.findViewById(R.id.news_recycler_view);
        assertEquals(2, news.getAdapter().getItemCount());
        NewsTest.row(news, 1).findViewById(R.id.card_view).performClick();
        Intent details = awaitStarted(NewsDetails.class);
        assertEquals("Year-end voucher campaign", details.getStringExtra("newstitle"));
        assertEquals("<p>Vouchers listed before 1 December are featured in the member app throughout the month.</p>",
                details.getStringExtra("newsdescription"));
        d.findViewById(R.id.newsDetails).performClick();
        awaitStarted(NewsActivity.class);
        d.findViewById(R.id.payQR).performClick();
        awaitStarted(QRPayActivity.class);
        d.findViewById(R.id.scanredeemqr).performClick();
        // The scan is started for a result, so Dashboard gets the scanned text back through
        // onActivityResult.
        assertEquals(QrScanActivity.class.getName(),
                shadowOf(d).getNextStartedActivityForResult().intent.getComponent().getClassName());
        ViewPager pager = d.findViewById(R.id.pager);
        // The pager's adapter is set after the banners load, so it is awaited.
        await(() -> pager.getAdapter() != null);
        PagerAdapter banners = pager.getAdapter();
        // images is a private field of the adapter class, read by reflection; both entries are the
        // same URL.
        Field images = banners.getClass().getDeclaredField("images");
        images.setAccessible(true);
        String banner = "http://127.0.0.1:8089/img/banner.png";
        assertEquals(Arrays.asList(banner, banner), images.get(banners));
        assertEquals(2, banners.getCount());
        // Takes the live thread named "Timer-N" with the largest N as Home's banner timer;
        // substring(6) drops the six characters of "Timer-", so "Timer-3" yields 3.
        Thread swiper = Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().matches("Timer-\\d+"))
                .max(Comparator.comparingInt(t -> Integer.parseInt(t.getName().substring(6)))).get(); // the newest
        d.findViewById(R.id.navigation_myvoucher).performClick(); // Home's view goes
        // Leaving Home must cancel that timer, so its thread ends.
        await(() -> !swiper.isAlive());
    }

    @Test
    public void greetingNamesTheOutletForRole15AndTheOrganisationOtherwise() {
        // The double space after "Hi" is part of the shown text; the outlet account sees its
        // outlet's name, the merchant its organisation's.
        assertEquals("Hi  Sunrise Bakery Central", greeting(OUTLET, OUTLET_PASSWORD));
        assertEquals("Hi  Sunrise Bakery", greeting(MERCHANT, MERCHANT_PASSWORD));
    }
}
