package cydavio.crm.bigrmerchant;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cydavio.crm.bigrmerchant.model.NewsItem;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SignInTest extends StandInTest {
    @Test
    public void signInStoresTheUserAndOpensDashboardWithTheNews() {
        Intent dashboard = signIn(MERCHANT, MERCHANT_PASSWORD);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals("201", prefs.getString("sessionid", ""));
        assertEquals("MC1001", prefs.getString("merchantcode", ""));
        assertEquals(3, ((ArrayList<NewsItem>) dashboard.getSerializableExtra("newsextra")).size());
    }
}
