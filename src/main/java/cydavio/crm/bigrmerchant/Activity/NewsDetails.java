/*
 * Shows one news article full screen. The title from the launching intent goes into a TextView,
 * and the long description is rendered as HTML in a WebView with JavaScript enabled. The back
 * button just finishes the activity.
 */
package cydavio.crm.bigrmerchant.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import cydavio.crm.bigrmerchant.R;

public class NewsDetails extends AppCompatActivity {
    TextView titleText;
    WebView detailsWebView;
    ImageButton backButton;
    final String mimeType = "text/html";
    final String encoding = "UTF-8";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);

        Intent i = getIntent();
        // getExtras() is null when the activity is started with no extras, so this line needs the
        // launcher to supply "newsdescription" and "newstitle".
        String newsDescription = i.getExtras().getString("newsdescription");
        String newsTitle = i.getExtras().getString("newstitle");
        titleText = (TextView) findViewById(R.id.newstitle);
        titleText.setText(newsTitle);
        backButton = (ImageButton) findViewById(R.id.news_back_img);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        detailsWebView = (WebView) findViewById(R.id.news_details_text);
        detailsWebView.getSettings().setJavaScriptEnabled(true);
        // A fixed user-agent string is sent with any request the loaded page makes.
        detailsWebView.getSettings().setUserAgentString("Mozilla/5.0 (iPhone; U; CPU like Mac OS X; en) AppleWebKit/420+ (KHTML, like Gecko) Version/3.0 Mobile/1A543a Safari/419.3");
        // The HTML string is loaded inline with an empty base URL and an empty history URL. The
        // mime type and encoding come from the constant fields.
        detailsWebView.loadDataWithBaseURL("", newsDescription, mimeType, encoding, "");

    }
}
