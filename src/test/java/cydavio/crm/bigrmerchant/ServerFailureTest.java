/*
 * Drives sign-in, news and password reset when the back end fails. The class does not extend
 * StandInTest, so no server process runs; it only borrows StandInTest's static helpers. A test
 * either starts nothing, so every connection is refused, or starts a local HttpServer on the same
 * loopback port that answers each path from a map the test fills. Because the handler thread reads
 * that map while the test writes it, the map is a ConcurrentHashMap, and changes take effect on
 * the next request. Each test stops its server in finally so the next one can bind the port.
 */
package cydavio.crm.bigrmerchant;

import static cydavio.crm.bigrmerchant.StandInTest.awaitToast;
import static cydavio.crm.bigrmerchant.StandInTest.clickSignIn;
import static cydavio.crm.bigrmerchant.StandInTest.start;
import static cydavio.crm.bigrmerchant.StandInTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import cydavio.crm.bigrmerchant.Activity.ForgotPassword;
import cydavio.crm.bigrmerchant.Activity.LoginActivity;
import cydavio.crm.bigrmerchant.Activity.NewsActivity;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** No stand-in runs here: every request is refused, or answered as the test sets. */
@RunWith(RobolectricTestRunner.class)
public class ServerFailureTest {
    /**
     * Sets the replies for the three paths sign-in requests: login info, then merchant details,
     * then news. It then signs in as the merchant and returns the login screen.
     */
    static LoginActivity signInWith(Map<String, String> replies, String login, String merchant, String news) {
        replies.put("/api/GetLoginInfo", login);
        replies.put("/api/ListMerchantDetails", merchant);
        replies.put("/api/GetAllNewsArticlesView", news);
        // Clears earlier toasts, or a message left from the previous attempt would satisfy
        // awaitToast before this attempt's reply arrives.
        ShadowToast.reset();
        return clickSignIn(StandInTest.MERCHANT, StandInTest.MERCHANT_PASSWORD);
    }

    /** Answers each path with its reply in the map, any other with []. */
    static HttpServer serve(Map<String, String> replies) throws Exception {
        // A backlog of 0 lets the system pick the default queue length.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
        server.createContext("/", exchange -> {
            // Any path not in the map gets an empty JSON array, so an empty map makes every list
            // empty. The length sent is that of the UTF-8 bytes, not of the String.
            byte[] body = replies.getOrDefault(exchange.getRequestURI().getPath(), "[]").getBytes("UTF-8");
            // The exact length must be sent before the body is written; every path answers 200, so
            // failures come only from the body's content.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            // Closing ends the exchange, so the client's read completes.
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    public void noNewsShowsTheEmptyImage() throws Exception {
        // With no replies set, the news request gets an empty array.
        HttpServer server = serve(new ConcurrentHashMap<>());
        try {
            NewsActivity news = start(NewsActivity.class, null);
            // The reply reaches the screen through the main looper, so the test runs it until the
            // empty image shows.
            StandInTest.await(() -> news.findViewById(R.id.emptyimage).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, news.findViewById(R.id.newscontent).getVisibility());
        } finally {
            // stop(0) releases the port at once instead of waiting for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void signInStopsWithAMessageOnAReplyItCannotUse() throws Exception {
        Map<String, String> replies = new ConcurrentHashMap<>();
        HttpServer server = serve(replies);
        try {
            // A complete login record, used by the second and third attempts.
            String user = "[{\"role_id\":\"5\",\"user_id\":\"101\",\"email_id\":\"a@b.test\",\"user_name\":\"merchant1\","
                    + "\"mobile_no\":\"1\",\"userlogin_id\":\"201\",\"user_fistname\":\"Aisha\",\"merchant_code\":\"MC1001\","
                    + "\"merchant_id\":\"11\",\"organization_name\":\"Sunrise Bakery\"}]";
            String merchant = "[{\"merchant_number\":\"M1\",\"organization_name\":\"Sunrise Bakery\",\"email\":\"a@b.test\"}]";
            // The first attempt uses a login record that lacks the merchant code, name and id
            // fields. It must end with a message and store no user id.
            signInWith(replies, "[{\"role_id\":\"5\",\"user_id\":\"101\",\"userlogin_id\":\"201\"}]", merchant, "[]");
            awaitToast("Something went wrong..");
            assertFalse(StandInTest.prefs().contains("userid"));
            // A usable user whose merchant list is empty gets a different message and closes the
            // login screen.
            LoginActivity noMerchant = signInWith(replies, user, "[]", "[]");
            awaitToast("Please try again");
            assertTrue(noMerchant.isFinishing());
            // A news item with only a title fails, whichever reply the news fields require.
            // awaitToast compares exactly, so "Something went wrong" without the dots is told
            // apart from the first attempt's text.
            signInWith(replies, user, merchant, "[{\"content_title\":\"Only a title\"}]");
            awaitToast("Something went wrong");
            // neither the merchant-less nor the news-less sign-in went on to Dashboard
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        } finally {
            server.stop(0);
        }
    }

    /**
     * Nothing listens on the port here, so each request fails to connect.
     */
    @Test
    public void anUnreachableServerShowsSomethingWentWrong() {
        clickSignIn(StandInTest.MERCHANT, StandInTest.MERCHANT_PASSWORD);
        awaitToast("Something went wrong..");
        // Password reset is submitted with a filled-in address, so it gets past the blank check
        // and makes its request.
        ForgotPassword forgot = start(ForgotPassword.class, null);
        type(forgot, R.id.email_input_text, "owner@sunrisebakery.test");
        forgot.findViewById(R.id.submit_button).performClick();
        awaitToast("Something went wrong");
        // The news screen requests its list as soon as it is set up, so starting it is enough to
        // trigger the failure.
        start(NewsActivity.class, null);
        awaitToast("Something went wrong..");
        // None of the three failures may have started another screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
