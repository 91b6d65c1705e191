/*
 * Shows a scrolling list of news articles fetched from the server. onCreate binds the views,
 * attaches a NewsAdapter to the shared newsItems list and then calls loadNews. loadNews sends an
 * asynchronous GET, parses the JSON array into NewsItem2 objects, appends them to that same list
 * and notifies the adapter. The adapter keeps a reference to the list it was given rather than a
 * copy, so appended items appear without building a new adapter. Tapping a row opens NewsDetails
 * with that article's title and long description.
 */
package cydavio.crm.bigrmerchant.Activity;

import cz.msebera.android.httpclient.Header;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cydavio.crm.bigrmerchant.R;
import cydavio.crm.bigrmerchant.model.NewsItem2;
import cydavio.crm.bigrmerchant.util.ExpandableTextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsActivity extends AppCompatActivity {
    RecyclerView newsList;
    /**
     * Shared with the adapter: loadNews appends to it and NewsAdapter reads from it. It must exist
     * before the adapter is built and must not be replaced afterwards, or the adapter would keep
     * showing the old list.
     */
    ArrayList<NewsItem2> newsItems;
    NewsAdapter adapter;

    /**
     * Hidden, and emptyImage shown instead, only when the server returns an empty array.
     */
    LinearLayout contentLayout;

    LinearLayout backTextLayout;

    ImageView backImage;

    ImageView emptyImage;

//    Loads the news articles from the server into the list
    public void loadNews() {
        // The dialog cannot be cancelled, so the screen stays blocked until one of the two
        // callbacks dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading....Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The endpoint is plain string concatenation of the base URL resource and the action name.
        String url = getResources().getString(R.string.bigrurl) + "GetAllNewsArticlesView";

        AsyncHttpClient apiClient = new AsyncHttpClient();
        // The library runs the request off the main thread and by default delivers the callbacks
        // on the thread that made the call, here the UI thread. That is why the callbacks touch
        // views and show toasts directly.
        apiClient.get(NewsActivity.this, url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                System.out.println(i + " Success Response from server recved is   " + s);
                progressDialog.dismiss();

                try {
                    // An empty body is reported as a server error with a toast. Any exception from
                    // this check lands in the outer catch, which only prints a stack trace.
                    if (!s.isEmpty()) {

                        try {
                            // The body must be a top-level JSON array. A JSON object or malformed
                            // text throws and goes to the inner catch, which shows the "Something
                            // went wrong" toast.
                            JSONArray tempJsonArray = new JSONArray(s);
                            // no articles: hide the content and show the empty image
                            if (tempJsonArray.length() <= 0) {
                                contentLayout.setVisibility(View.GONE);
                                emptyImage.setVisibility(View.VISIBLE);
                            }


                            String contentTitle = "";
                            String contentDescription = "";
                            String contentLongDescription = "";
                            String contentImagePath = "";
                            // Each element must carry all six keys, because getString throws on a
                            // missing one. The exception stops the loop but keeps items already
                            // added; for example, if element 3 lacks "image_path", elements 0 to 2
                            // stay in the list.
                            for (int k = 0; k < tempJsonArray.length(); k++) {

                                JSONObject obj = tempJsonArray.getJSONObject(k);
                                contentTitle = obj.getString("content_title");
                                contentDescription = obj.getString("content_description");
                                contentLongDescription = obj.getString("content_description1");
                                contentImagePath = obj.getString("image_path");
                                String contentId = obj.getString("content_id");
                                String newsCategory = obj.getString("category_name");
                                System.out.print("CONTENTtitle " + obj.getString("content_title"));
                                System.out.print("CONTENTdescription " + obj.getString("content_description"));
                                System.out.print("CONTENTimagepath " + obj.getString("image_path"));
                                System.out.println("RESPONSESESESE : " + obj.toString());
                                // A JSON null reads back from getString as the four-letter text
                                // "null". Both that text and a real null become an empty path.
                                if (contentImagePath == null || contentImagePath.equalsIgnoreCase("null"))
                                    contentImagePath = "";

                                // The constructor takes its arguments in this order: title, short
                                // description, image path, id, category, long description.
                                NewsItem2 item = new NewsItem2(contentTitle, contentDescription, contentImagePath, contentId, newsCategory, contentLongDescription);

                                newsItems.add(item);
                            }

                            // Needed because items were appended straight to the adapter's backing
                            // list with no per-item notifications. Without it the rows would not
                            // appear.
                            adapter.notifyDataSetChanged();


                        } catch (Exception e) {
                            e.printStackTrace();
                            // The adapter is notified even on failure, so rows added before the
                            // exception still become visible.
                            adapter.notifyDataSetChanged();
                            Toast.makeText(NewsActivity.this, "Something went wrong..", Toast.LENGTH_SHORT).show();
                        }


                    } else {
                        Toast.makeText(NewsActivity.this, "Something Error occure.please try after some time.", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }


            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                System.out.println(i + "  Error  Response from server recved is   " + s);
                progressDialog.dismiss();
                // Network errors and non-success statuses end here. The list stays empty and the
                // empty-state image is not shown.
                Toast.makeText(NewsActivity.this, "Something went wrong..", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Reached from the toolbar home item and behaves the same as the system back key.
     */
    public void goBack() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        System.out.println("bbbbbbbbb");
        newsList = (RecyclerView) findViewById(R.id.notifcationlist);
        backImage = (ImageView) findViewById(R.id.backimage);
        // The back image and the back text layout both simply finish this screen.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        backTextLayout = (LinearLayout) findViewById(R.id.backText);
        contentLayout = (LinearLayout) findViewById(R.id.newscontent);
        emptyImage = (ImageView) findViewById(R.id.emptyimage);
        backTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        newsList.setLayoutManager(linearLayoutManager);
        // Created before the adapter and before loadNews, so the response callback always has a
        // list to append to.
        newsItems = new ArrayList<>();

        adapter = new NewsAdapter(this, newsItems);
        newsList.setAdapter(adapter);
        // Called last so that every view and the adapter exist before a response can arrive.
        loadNews();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                goBack();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Turns NewsItem2 entries into news_item_list rows. It holds the list passed to its
     * constructor, so later additions show up once it is notified.
     */
    public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {
        private Context context;
        private ArrayList<NewsItem2> items;

        public NewsAdapter(Context context, ArrayList<NewsItem2> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }


        @Override
        public NewsViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            return createHolder(parent, i);
        }

        @Override
        public void onBindViewHolder(NewsViewHolder holder, int i) {
            bindItem(holder, i);
        }

        /**
         * Looks the item up by position when the row is bound. The click listener captures that
         * same index and reads whatever item sits there at tap time.
         */
        public void bindItem(NewsViewHolder holder, final int position) {
            NewsItem2 newsItem = items.get(position);

            holder.titleText.setText(items.get(position).getTitle());
            // On API 24 and later the overload of fromHtml that takes a flag is used. Older
            // versions fall back to the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.descriptionText.setText(Html.fromHtml(items.get(position).getDescription(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                holder.descriptionText.setText(Html.fromHtml(items.get(position).getDescription()));
            }


            final String content = items.get(position).getContentId();
            System.out.println("contenttttt:::::: " + content);
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The detail screen gets the long description (content_description1), not the
                    // short text shown in the row. NewsDetails reads exactly these two keys.
                    Intent detailsIntent = new Intent(getApplicationContext(), NewsDetails.class);
                    detailsIntent.putExtra("newstitle", items.get(position).getTitle());
                    detailsIntent.putExtra("newsdescription", items.get(position).getLongDescription());


                    startActivity(detailsIntent);
                }
            });

            holder.categoryText.setText(items.get(position).getCategory());


        }

        public NewsViewHolder createHolder(ViewGroup parent, int type) {
            // attachToRoot is false because the RecyclerView attaches the row itself. Attaching it
            // here would make it get added twice.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item_list, parent, false);
            return new NewsViewHolder(view);
        }

        public class NewsViewHolder extends RecyclerView.ViewHolder {
            public TextView titleText;
            public ExpandableTextView descriptionText;
            public TextView categoryText;
            LinearLayout cardView;


            /**
             * Each cast assumes news_item_list declares that id with a matching view type. A
             * mismatch throws ClassCastException when the holder is created.
             */
            public NewsViewHolder(View v) {
                super(v);
                titleText = (TextView) v.findViewById(R.id.newstitle);
                descriptionText = (ExpandableTextView) v.findViewById(R.id.newsdescription);
                categoryText = (TextView) v.findViewById(R.id.categorynews);
                cardView = (LinearLayout) v.findViewById(R.id.card_view);


            }
        }
    }
}
