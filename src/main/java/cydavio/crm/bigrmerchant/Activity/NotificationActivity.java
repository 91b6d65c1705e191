/*
 * Lists notifications for the role stored under "merchantrole" in the default shared preferences.
 * onCreate sets up the back button and the RecyclerView with a divider, then calls
 * loadNotifications. loadNotifications POSTs a JSON body and, on success, parses the returned
 * array into NotificationItem objects. Unlike the news screen, each successful load builds a new
 * NotificationAdapter over a fresh list and sets it on the view. Tapping a row opens
 * NotificationDetail with the title and the summary.
 */
package cydavio.crm.bigrmerchant.Activity;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.squareup.picasso.Picasso;

import cydavio.crm.bigrmerchant.R;
import cydavio.crm.bigrmerchant.model.NotificationItem;
import cydavio.crm.bigrmerchant.util.ExpandableTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity {
    RecyclerView notificationList;
    ArrayList<NotificationItem> notifications;
    /**
     * Replaced on every successful load. It stays null until the first response arrives, so the
     * RecyclerView has no adapter before then.
     */
    NotificationAdapter adapter;
    ImageButton backButton;

    public void loadNotifications() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading....Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The POST endpoint is the base URL resource with the action name appended.
        String url = getResources().getString(R.string.bigrurl) + "GetemailblastingList";
        AsyncHttpClient apiClient = new AsyncHttpClient();
        System.out.println(url);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(NotificationActivity.this);
        StringEntity entity = null;

        // Stays empty when the preference is missing, and the request is still sent with an empty
        // role_id.
        String role = "";
        try {

            if (preferences.contains("merchantrole")) {
                role = preferences.getString("merchantrole", "");
            }

            // Every body field is sent as a string: role_id comes from preferences, then fixed
            // values "0" for notification_id, "9" for id and an empty search_param.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("role_id", role);
            jsonObject.put("notification_id", "0");
            jsonObject.put("id", "9");
            jsonObject.put("search_param", "");

            // If anything above throws, entity stays null and the post below is still made with
            // it.
            entity = new StringEntity(jsonObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The content type is passed separately as application/json. The callbacks arrive on the
        // UI thread, so the adapter can be set directly.
        apiClient.post(NotificationActivity.this, url, entity, "application/json", new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                System.out.println(i + " Success Response from server recved is   " + s);
                progressDialog.dismiss();
                System.out.println(i + " Success Response from server recved is  add to cart ********* " + s);
                progressDialog.dismiss();
                try {
                    // A fresh list is built for each response, so a reload replaces the shown rows
                    // instead of appending to them.
                    ArrayList<NotificationItem> listData = new ArrayList<NotificationItem>();
                    JSONArray jsonArray = new JSONArray(s);
                    // Each element needs all five keys. A missing key throws before the adapter is
                    // set, so the whole response is dropped; for example, a 10-element array whose
                    // fourth element lacks "created_date" shows no rows and raises the toast.
                    for (int cnt = 0; cnt < jsonArray.length(); cnt++) {
                        JSONObject dataObj = jsonArray.getJSONObject(cnt);
                        NotificationItem dataItem = new NotificationItem();
                        dataItem.setNotificationId(dataObj.getString("notification_id"));
                        dataItem.setTitle(dataObj.getString("notification_title"));
                        dataItem.setCreatedDate(dataObj.getString("created_date"));
                        dataItem.setSummary(dataObj.getString("notification_summary"));
                        dataItem.setUserCategory(dataObj.getString("notification_user_category"));
                        listData.add(dataItem);
                    }
                    adapter = new NotificationAdapter(NotificationActivity.this, listData);
                    notificationList.setAdapter(adapter);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(NotificationActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                System.out.println(i + "  Error  Response from server recved is   " + s);
                progressDialog.dismiss();
                // Network errors and non-success statuses end here and leave any earlier adapter
                // in place.
                Toast.makeText(NotificationActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        backButton = (ImageButton) findViewById(R.id.backimg);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        notificationList = (RecyclerView) findViewById(R.id.notifcationlist);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // The divider orientation matches the LinearLayoutManager's default vertical layout, and
        // the line uses a custom drawable.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.black_horizontal_divider));
        notificationList.addItemDecoration(dividerItemDecoration);
        notificationList.setLayoutManager(linearLayoutManager);
        notifications = new ArrayList<>();
        // Called after the RecyclerView is fully configured, so the adapter set in the callback
        // lands on a ready view.
        loadNotifications();


    }

    /**
     * Binds NotificationItem entries into notification_item rows over the list it is given. A new
     * instance is created for each load.
     */
    public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {
        private Context context;
        private ArrayList<NotificationItem> items;

        public NotificationAdapter(Context context, ArrayList<NotificationItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            return createHolder(parent, i);
        }

        @Override
        public void onBindViewHolder(NotificationViewHolder holder, int i) {
            bindItem(holder, i);
        }

        /**
         * The title is set as plain text, while the summary is parsed as HTML, using the flag
         * overload on API 24 and later.
         */
        public void bindItem(NotificationViewHolder holder,final int position) {
            holder.subjectText.setText(items.get(position).getTitle());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.descriptionText.setText(Html.fromHtml(items.get(position).getSummary(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                holder.descriptionText.setText(Html.fromHtml(items.get(position).getSummary()));
            }
            // Every row gets the same bundled placeholder drawable through Picasso. No image field
            // from the item is loaded.
            Picasso.with(NotificationActivity.this).load(R.drawable.noimage).into(holder.image);
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Passes the raw summary, still HTML, which NotificationDetail renders in a
                    // WebView instead of through fromHtml.
                    Intent detailsIntent = new Intent(NotificationActivity.this, NotificationDetail.class);
                    detailsIntent.putExtra("notificationtitle", items.get(position).getTitle());
                    detailsIntent.putExtra("notificationdetails", items.get(position).getSummary());
                    startActivity(detailsIntent);
                }
            });

        }

        public NotificationViewHolder createHolder(ViewGroup parent, int type) {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item, parent, false);
            return new NotificationViewHolder(view);
        }

        public class NotificationViewHolder extends RecyclerView.ViewHolder {
            public TextView subjectText;
            ExpandableTextView descriptionText;
            LinearLayout mainLayout;
            AppCompatImageView image;
            CardView cardView;

            /**
             * Each cast assumes notification_item declares that id with a matching view type. A
             * mismatch throws when the holder is created.
             */
            public NotificationViewHolder(View view) {
                super(view);
                subjectText = (TextView) view.findViewById(R.id.Nsub);
                descriptionText = (ExpandableTextView) view.findViewById(R.id.NsortDes);
                image = (AppCompatImageView) view.findViewById(R.id.notification_image);
                mainLayout = (LinearLayout) view.findViewById(R.id.main);
                cardView = (CardView) view.findViewById(R.id.card_view_noti);

            }
        }
    }
}
