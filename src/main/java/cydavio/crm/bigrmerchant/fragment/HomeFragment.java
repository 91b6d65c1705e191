/*
 * Builds the merchant home screen: a greeting, a short news list, QR scan and pay buttons, and an
 * auto-scrolling banner slider. When a merchant role is saved, onCreateView first checks for the
 * matching name and sends the user to login if it is missing; otherwise it wires the views and
 * calls loadBanners. loadBanners fetches banner image paths over HTTP and, on success, fills
 * bannerUrls and calls setupBannerSlider. That method starts a timer that advances the pager every
 * 3.5 seconds until onDestroyView cancels it. News comes from the fragment arguments and is shown
 * by the inner NewsAdapter.
 */
package cydavio.crm.bigrmerchant.fragment;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.viewpagerindicator.CirclePageIndicator;

import cydavio.crm.bigrmerchant.Activity.LoginActivity;
import cydavio.crm.bigrmerchant.Activity.NewsActivity;
import cydavio.crm.bigrmerchant.Activity.NewsDetails;
import cydavio.crm.bigrmerchant.Activity.QRPayActivity;
import cydavio.crm.bigrmerchant.Activity.QrScanActivity;
import cydavio.crm.bigrmerchant.R;
import cydavio.crm.bigrmerchant.adapter.ImagePagerAdapter;
import cydavio.crm.bigrmerchant.model.NewsItem;
import cydavio.crm.bigrmerchant.util.ExpandableTextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeFragment extends Fragment {
    /**
     * Request code passed to startActivityForResult when the QR scan screen is launched.
     */
    private final int qrScanRequestCode = 7777;
    RecyclerView newsRecyclerView;
    AppCompatTextView userNameView;
    LinearLayout scanQrButton, payQrButton;
    TextView newsDetailsView;
    NewsAdapter newsAdapter;
    ArrayList<NewsItem> newsItems;
    View rootView;
    /**
     * Static, so the pager, position and count are shared by every instance of this fragment;
     * setupBannerSlider sets the pager and count again each time it runs.
     */
    private static ViewPager bannerPager;
    /**
     * Index of the next page the timer shows; onPageSelected overwrites it with the page the user
     * swipes to.
     */
    private static int bannerPosition = 0;
    private ArrayList<String> bannerUrls;
    private static int bannerCount = 0;
    private static final Integer[] placeholderIcons = {};
    private ArrayList<Integer> integerList = new ArrayList<Integer>();
    private Timer swipeTimer;

    /**
     * Needs rootView and a filled bannerUrls, so it runs only from the banner request's success
     * callback.
     */
    private void setupBannerSlider() {
        bannerPager = (ViewPager) rootView.findViewById(R.id.pager);
        bannerPager.setAdapter(new ImagePagerAdapter(getActivity(), bannerUrls));
        CirclePageIndicator indicator = (CirclePageIndicator)rootView.findViewById(R.id.indicator);
        indicator.setViewPager(bannerPager);
        // Set circle indicator radius
        final float density = getResources().getDisplayMetrics().density;
        // Converts 5dp to pixels: at density 2.0 the radius is 10px.
        indicator.setRadius(5 * density);
        // Counted once here, so URLs added to the list later are never reached by the timer.
        bannerCount = bannerUrls.size();
        // Auto start of viewpager
        final Handler handler = new Handler();
        // Wraps before showing: with three banners the position runs 0, 1, 2, and a value of 3
        // resets to 0. The post-increment picks the page first and then moves the position on.
        final Runnable update = new Runnable() {
            public void run() {
                if (bannerPosition == bannerCount) {
                    bannerPosition = 0;
                }
                bannerPager.setCurrentItem(bannerPosition++, true);
            }
        };
        // The Timer runs on its own thread, so each tick posts update to the Handler created above
        // on the main thread, where the ViewPager may be changed. The first tick comes after 3500
        // ms and the rest every 3500 ms.
        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(update);
            }
        }, 3500, 3500);

        // Pager listener over indicator
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pos) {
                // Records a page chosen by swiping, so the timer continues from there.
                bannerPosition = pos;

            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_fragment_home, container, false);
        newsRecyclerView = (RecyclerView) rootView.findViewById(R.id.news_recycler_view);
        userNameView = (AppCompatTextView) rootView.findViewById(R.id.user_name);
        scanQrButton = (LinearLayout) rootView.findViewById(R.id.scanredeemqr);
        payQrButton = (LinearLayout) rootView.findViewById(R.id.payQR);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Role "15" is greeted with the branch name and any other role with the organization name.
        // If that name is missing, the user is sent to LoginActivity, the host activity finishes,
        // and the early return skips news and banners. With no saved role, neither the greeting
        // nor the check happens.
        if (prefs.contains("merchantrole")) {
            if (prefs.getString("merchantrole", "").equalsIgnoreCase("15")) {
                if (!prefs.contains("branchname")) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                    return rootView;
                } else {
                    userNameView.setText("Hi  " + prefs.getString("branchname", ""));
                }
            } else {
                if (!prefs.contains("organizationname")) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                    return rootView;
                } else {
                    userNameView.setText("Hi  " + prefs.getString("organizationname", ""));

                }
            }
        }
        // Each new view gets a fresh list, so banners from an earlier view are not added twice.
        bannerUrls=new ArrayList<>();
        LinearLayoutManager verticalLayoutManager
                = new LinearLayoutManager(this.getActivity());
        newsRecyclerView.setLayoutManager(verticalLayoutManager);
        // The arguments must hold an ArrayList of NewsItem under "newsextra"; an empty list hides
        // the recycler, and no adapter is set.
        newsItems = (ArrayList<NewsItem>) getArguments().getSerializable("newsextra");
        if (newsItems.size() <= 0) {
            newsRecyclerView.setVisibility(View.GONE);
        } else {
            newsAdapter = new NewsAdapter(this.getActivity(), newsItems);
            newsRecyclerView.setAdapter(newsAdapter);
        }
        newsDetailsView = (TextView) rootView.findViewById(R.id.newsDetails);
        newsDetailsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NewsActivity.class);
                startActivity(intent);
            }
        });

        scanQrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), QrScanActivity.class);
                // The scan result comes back to this fragment under qrScanRequestCode.
                startActivityForResult(intent, qrScanRequestCode);
            }


        });
        payQrButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), QRPayActivity.class);
                System.out.println("NNNNNNNNNNN");
                startActivity(intent);
            }
        });
        // Called last, after every view is wired, because its callback builds the slider from
        // rootView.
        loadBanners();

        return rootView;
    }

    // a recreated view starts its own timer once its banners load
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // swipeTimer is null when no banners have loaded or the login redirect returned early;
        // cancel stops any further ticks.
        if (swipeTimer != null) swipeTimer.cancel();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Shows a non-cancelable progress dialog and posts {"content_category_code": "4"} as JSON to
     * the bigrurl resource plus "GetBannerDetailsByCategory". Both callbacks dismiss the dialog.
     */
    public void loadBanners(){
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Loading....Please wait...");
        dialog.setCancelable(false);
        dialog.show();
        AsyncHttpClient client = new AsyncHttpClient();
        String url = this.getResources().getString(R.string.bigrurl)+"GetBannerDetailsByCategory";
        StringEntity entity = null;
        JSONObject obj = new JSONObject();
        try {
            obj.put("content_category_code", "4");
            entity = new StringEntity(obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.post(this.getActivity(), url, entity, "application/json",
                new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          String responseBody) {
                        System.out.println(statusCode
                                + " Success Response from server recved is  BANNER "
                                + responseBody);
                        dialog.dismiss();
                        JSONObject dataObject;
                        JSONArray dataArray;
                        try {
                            // Expects a JSON array of objects with "image_path", and each path is
                            // prefixed with the bigrimgurl resource, so "a.jpg" becomes that base
                            // followed by "a.jpg". A parse error is printed and leaves the slider
                            // unbuilt.
                            dataArray = new JSONArray(responseBody);
                            for(int i = 0; i < dataArray.length(); i++){
                                dataObject = dataArray.getJSONObject(i);
                                bannerUrls.add(HomeFragment.this.getResources().getString(R.string.bigrimgurl) + dataObject.getString("image_path"));
                            }
                            setupBannerSlider();

                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          String responseBody, Throwable error) {
                        System.out.println(statusCode
                                + "  Error  Response from server recved is   "
                                + responseBody);
                        dialog.dismiss();
                        // On failure only a toast appears, and the slider is not built.
                        Toast.makeText(HomeFragment.this.getActivity(), "Something went wrong",
                                Toast.LENGTH_SHORT).show();

                    }

                });

    }

    /**
     * Binds NewsItem entries into news_item cards that show a title, a category and an HTML short
     * description; tapping a card opens NewsDetails.
     */
    public class NewsAdapter extends RecyclerView.Adapter {
        private ArrayList<NewsItem> newsItems;
        private Context context;

        public NewsAdapter(Context context, ArrayList<NewsItem> newsList) {
            this.context = context;
            newsItems = newsList;

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // There is only one view type, so viewType is ignored and onBindViewHolder can safely
            // cast to NewsViewHolder.
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindNewsItem((NewsViewHolder) holder, position);
        }

        public NewsViewHolder inflateViewHolder(ViewGroup viewGroup,
                                               int viewType) {
            View view = LayoutInflater
                    .from(viewGroup.getContext())
                    .inflate(R.layout.news_item,
                            viewGroup, false);

            return new NewsViewHolder(view);

        }

        public void bindNewsItem(NewsViewHolder viewHolder, final int position) {
            viewHolder.titleView.setText(newsItems.get(position).getTitle());
            // The fromHtml overload that takes a flag exists from Android N; older versions use
            // the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                viewHolder.descriptionView.setText(Html.fromHtml(newsItems.get(position).getShortDescription(), Html.FROM_HTML_MODE_COMPACT));

            } else {
                viewHolder.descriptionView.setText(Html.fromHtml(newsItems.get(position).getShortDescription()));
            }
            viewHolder.categoryView.setText(newsItems.get(position).getCategory());
            viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the title and the full description, while the card itself shows only
                    // the short description.
                    Intent intent = new Intent(getActivity(), NewsDetails.class);
                    intent.putExtra("newstitle", newsItems.get(position).getTitle());
                    intent.putExtra("newsdescription", newsItems.get(position).getDescription());
                    startActivity(intent);

                }
            });

        }

        // The home screen shows at most two news items.
        @Override
        public int getItemCount() {
            return Math.min(2, newsItems.size());
        }

        /**
         * Looks up its four views once when it is created, so binding only sets text and
         * listeners.
         */
        public class NewsViewHolder extends RecyclerView.ViewHolder {

            public AppCompatTextView titleView;
            public AppCompatTextView categoryView;
            ExpandableTextView descriptionView;
            LinearLayout cardView;

            public NewsViewHolder(View itemView) {
                super(itemView);

                titleView = (AppCompatTextView) itemView.findViewById(R.id.newstitle);
                descriptionView = (ExpandableTextView) itemView.findViewById(R.id.newsdescription);
                categoryView = (AppCompatTextView) itemView.findViewById(R.id.categorynews);
                cardView = (LinearLayout) itemView.findViewById(R.id.card_view);

            }


        }

    }

}
