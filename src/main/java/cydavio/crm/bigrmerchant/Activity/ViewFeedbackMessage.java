/*
 * Displays a single feedback exchange from the launching intent, and a back arrow in the header
 * closes the screen.
 */
package cydavio.crm.bigrmerchant.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import cydavio.crm.bigrmerchant.R;

/**
 * Shows one replied feedback item: the user's subject, message and date, then the reply and its
 * date, all from the string extras FeedBackActivity puts on the intent.
 */
public class ViewFeedbackMessage extends AppCompatActivity {
    /**
     * Each view is looked up once in onCreate and then shows one of the five string extras.
     */
    AppCompatTextView subjectText, messageText, dateText, replyMessageText, replyDateText;
    ImageButton backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_feedback_message);
        // Makes the layout's toolbar the support action bar for this screen.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        backButton = (ImageButton) findViewById(R.id.backarrow);
        // The back arrow only finishes the activity, without setting a result.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        subjectText = (AppCompatTextView) findViewById(R.id.usersubject);
        messageText = (AppCompatTextView) findViewById(R.id.usermessage);
        dateText = (AppCompatTextView) findViewById(R.id.userdate);
        replyMessageText = (AppCompatTextView) findViewById(R.id.replymessage);
        replyDateText = (AppCompatTextView) findViewById(R.id.replydate);

        // Extras are read by these exact keys. A missing key gives null, which the text view shows
        // as empty text, so a field such as reply_date that was never sent leaves a blank line
        // rather than an error.
        subjectText.setText(getIntent().getStringExtra("user_subject"));
        messageText.setText(getIntent().getStringExtra("user_message"));
        dateText.setText(getIntent().getStringExtra("user_date"));
        replyMessageText.setText(getIntent().getStringExtra("reply_message"));
        replyDateText.setText(getIntent().getStringExtra("reply_date"));
    }
}
