/*
 * Shows a single notification. The subject goes into a text view and the HTML summary from the
 * launching intent is rendered in a WebView with JavaScript on. The layout's toolbar becomes the
 * support action bar, and the back arrow closes the screen.
 */
package cydavio.crm.bigrmerchant.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;

import cydavio.crm.bigrmerchant.R;

public class NotificationDetail extends AppCompatActivity {
    AppCompatTextView subjectText;
    WebView detailsWebView;
    /**
     * Overwritten in onCreate. getStringExtra returns null when an extra is absent, so either
     * value can end up null.
     */
    String title="";
    String details="";
    final String mimeType = "text/html";
    final String encoding = "UTF-8";
    ImageButton backButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);
        // Must run after setContentView, because the toolbar is looked up in the inflated layout.
        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
        detailsWebView=(WebView)findViewById(R.id.notification_details_text);
        subjectText=(AppCompatTextView)findViewById(R.id.notificationSubject);
        backButton=(ImageButton) findViewById(R.id.backarrow);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // These keys must match the ones NotificationActivity's adapter puts on the intent.
        title=getIntent().getStringExtra("notificationtitle");
        details=getIntent().getStringExtra("notificationdetails");
        subjectText.setText(title);
        detailsWebView.getSettings().setJavaScriptEnabled(true);
        detailsWebView.getSettings().setUserAgentString("Mozilla/5.0 (iPhone; U; CPU like Mac OS X; en) AppleWebKit/420+ (KHTML, like Gecko) Version/3.0 Mobile/1A543a Safari/419.3");
        // Uses the same WebView setup as the news detail screen: a fixed user agent, JavaScript
        // enabled, and an empty base URL for the inline HTML.
        detailsWebView.loadDataWithBaseURL("", details, mimeType, encoding, "");
    }

}
