/*
 * Shows the signed-in user's feedback entries as a list and lets them open the ones that have a
 * reply, or move on to the screen for writing new feedback. onCreate binds the views, gives the
 * RecyclerView a layout manager, then calls loadFeedback. loadFeedback posts the stored "userid"
 * to GetFeedBackListByUser and parses the returned JSON array into FeedbackItem objects. A fresh
 * FeedbackAdapter receives those items, and its view holders show the subject, message, date and a
 * reply label. Tapping a card whose reply status is not "0" starts ViewFeedbackMessage with that
 * item's fields as extras.
 */
package cydavio.crm.bigrmerchant.Activity;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cydavio.crm.bigrmerchant.R;
import cydavio.crm.bigrmerchant.model.FeedbackItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedBackActivity extends AppCompatActivity {
    /**
     * Used by both onCreate, which gives it a layout manager, and the response handler, which sets
     * its adapter or hides it. Inside onSuccess a local list of the same name shadows this field,
     * which is why the handler writes FeedBackActivity.this.feedbackList.
     */
    RecyclerView feedbackList;
    AppCompatButton submitButton;
    ImageButton backButton;
    /**
     * Shown only when the server answers with an empty array; it takes the list's place on screen.
     */
    AppCompatImageView noDataImage;

    /**
     * A non-cancelable progress dialog blocks the screen until one of the two callbacks dismisses
     * it. The request body is {"user_id": id}. If building the entity throws, entity stays null
     * and the post is still sent.
     */
    public void loadFeedback() {
        final ProgressDialog progressDialog = new ProgressDialog(FeedBackActivity.this);
        progressDialog.setMessage("Loading....Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        AsyncHttpClient apiClient = new AsyncHttpClient();
        String url = getResources().getString(R.string.bigrurl) + "GetFeedBackListByUser";
        System.out.println(url);
        StringEntity entity = null;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        String userId = "";
        // With no stored "userid", userId stays the empty string and is sent as such.
        if (preferences.contains("userid")) {
            userId = preferences.getString("userid", "");
        }

        try {
            JSONObject userproduct = new JSONObject();
            userproduct.put("user_id", userId);
            entity = new StringEntity(userproduct.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // onSuccess receives the body as text; onFailure covers non-2xx replies and transport
        // errors.
        apiClient.post(FeedBackActivity.this, url, entity, "application/json", new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                System.out.println(statusCode + " Success Response from server recved is   " + response);
                progressDialog.dismiss();
                System.out.println(statusCode + " Success Response from server recved is  add to cart ********* " + response);
                progressDialog.dismiss();
                try {
                    ArrayList<FeedbackItem> feedbackList = new ArrayList<FeedbackItem>();
                    // The body must be a JSON array. A parse error, or any element missing
                    // subject, message, create_date, reply_status or reply_msg, jumps to the
                    // catch, and no adapter is set.
                    JSONArray jArray = new JSONArray(response);
                    for (int i = 0; i < jArray.length(); i++) {
                        FeedbackItem feedback = new FeedbackItem();
                        JSONObject jsonObject = jArray.getJSONObject(i);
                        String subject = jsonObject.getString("subject");
                        String feedback_desc = jsonObject.getString("message");
                        String create_Date = jsonObject.getString("create_date");
                        String reply_status = jsonObject.getString("reply_status");
                        String reply_message = jsonObject.getString("reply_msg");
                        String reply_date = "";
                        // reply_date is the only optional key. Unreplied entries may lack it, and
                        // they fall back to "".
                        if (jsonObject.has("reply_date"))
                            reply_date = jsonObject.getString("reply_date");

                        feedback.setReplyDate(reply_date);
                        feedback.setSubject(subject);
                        feedback.setMessage(feedback_desc);
                        feedback.setUserDate(create_Date);
                        feedback.setReplyStatus(reply_status);
                        feedback.setReplyMessage(reply_message);
                        feedbackList.add(feedback);
                    }

                    // For an empty array the list is swapped for the no-data image. The adapter
                    // below is still attached, with zero items.
                    if (jArray.length() <= 0) {
                        noDataImage.setVisibility(View.VISIBLE);
                        FeedBackActivity.this.feedbackList.setVisibility(View.GONE);
                    }
                    // A new adapter is built on every load, and its items field is replaced
                    // directly instead of being passed to the constructor.
                    FeedbackAdapter adapter = new FeedbackAdapter(FeedBackActivity.this);
                    adapter.items = feedbackList;
                    FeedBackActivity.this.feedbackList.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                System.out.println(statusCode + "  Error  Response from server recved is   " + response);
                progressDialog.dismiss();
                // On failure the dialog closes and a toast appears; the list keeps whatever
                // adapter it already had.
                Toast.makeText(FeedBackActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        feedbackList = (RecyclerView) findViewById(R.id.feedbackrecyclerlist);
        backButton = (ImageButton) findViewById(R.id.backarrow);
        submitButton = (AppCompatButton) findViewById(R.id.submitfeedback);
        noDataImage = (AppCompatImageView) findViewById(R.id.nodataimg);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        // finish() removes this screen from the back stack once AddFeedback opens.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myIntent = new Intent(FeedBackActivity.this, AddFeedback.class);
                startActivity(myIntent);
                finish();
            }
        });
        // The layout manager is set before loadFeedback, so the adapter attached later in the
        // callback can lay out rows straight away.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        feedbackList.setLayoutManager(layoutManager);
        loadFeedback();
    }

    /**
     * A non-static inner class, so its click listeners start activities through the enclosing
     * FeedBackActivity. getItemCount reads the items list that loadFeedback assigned.
     */
    public class FeedbackAdapter extends RecyclerView.Adapter {
        ArrayList<FeedbackItem> items = new ArrayList<>();
        private Context context;

        public FeedbackAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
            return inflateItemHolder(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            // The cast holds because onCreateViewHolder only ever returns FeedbackViewHolder
            // instances.
            bindFeedback((FeedbackViewHolder) viewHolder, position);
        }


        public void bindFeedback(final FeedbackViewHolder holder, final int position) {
            holder.titleText.setText(items.get(position).getSubject());
            holder.descriptionText.setText(items.get(position).getMessage());
            holder.dateText.setText(items.get(position).getUserDate());
            // A reply status of "0" means no reply yet. Any other value, including an empty
            // string, is labelled "Replied".
            if (items.get(position).getReplyStatus().equalsIgnoreCase("0"))
                holder.statusText.setText("Feed Back Status  :Not Reply");
            else holder.statusText.setText("Replied");

            // The listener is set again on each bind, so a recycled card always acts on the item
            // at its current position. Clicks on unreplied items do nothing; otherwise the
            // subject, message, both dates and the reply are passed as five extras.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!items.get(position).getReplyStatus().equalsIgnoreCase("0")) {
                        Intent intent = new Intent(FeedBackActivity.this, ViewFeedbackMessage.class);
                        intent.putExtra("user_subject", items.get(position).getSubject());
                        intent.putExtra("user_message", items.get(position).getMessage());
                        intent.putExtra("user_date", items.get(position).getUserDate());
                        intent.putExtra("reply_message", items.get(position).getReplyMessage());
                        intent.putExtra("reply_date", items.get(position).getReplyDate());
                        FeedBackActivity.this.startActivity(intent);

                    }
                }
            });

        }

        /**
         * attachToRoot is false because RecyclerView attaches the row to the parent itself.
         */
        public FeedbackViewHolder inflateItemHolder(ViewGroup viewGroup, final int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.content_feedback_item, viewGroup, false);
            return new FeedbackViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Looks up the row's text views and card once, when the holder is created, so bindFeedback
         * only sets text and listeners.
         */
        public class FeedbackViewHolder extends RecyclerView.ViewHolder {
            AppCompatTextView titleText, descriptionText, dateText, statusText;
            CardView cardView;

            public FeedbackViewHolder(View raw) {
                super(raw);

                titleText = (AppCompatTextView) raw.findViewById(R.id.feedbacktitle);
                descriptionText = (AppCompatTextView) raw.findViewById(R.id.feedbackdescription);
                dateText = (AppCompatTextView) raw.findViewById(R.id.feedbackdate);

                statusText = (AppCompatTextView) raw.findViewById(R.id.feedbackstatus);

                cardView = (CardView) raw.findViewById(R.id.card_view);


            }
        }
    }
}
