/*
 * Shows the logged-in merchant's vouchers as a list of cards. onCreateView reads the merchant code
 * from default shared preferences and calls loadVouchers only when that code is present.
 * loadVouchers posts a JSON request; its success callback parses the reply into the vouchers field
 * and only then creates the adapter. Until a reply arrives, the RecyclerView has a layout manager
 * but no adapter and draws nothing. When the reply is an empty array, the no-data image takes the
 * place of the list.
 */
package cydavio.crm.bigrmerchant.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import cydavio.crm.bigrmerchant.R;
import cydavio.crm.bigrmerchant.model.MyVoucher;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyVoucherFragment extends Fragment {

    View view;
    RecyclerView recyclerView;
    MyVoucherAdapter adapter;
    /**
     * Backing list for the adapter. It is created in onCreateView and appended to by the success
     * callback of loadVouchers. The adapter stores this same reference, so both read one list.
     */
    ArrayList<MyVoucher> vouchers;
    /**
     * Made visible, with the list hidden, only when the server returns an empty array.
     */
    AppCompatImageView noDataImage;

    public MyVoucherFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_my_voucher, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_myvoucher_list);
        noDataImage = (AppCompatImageView)view.findViewById(R.id.nodataimg);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Must exist before loadVouchers runs, because the success callback adds rows to this
        // field rather than to a local list.
        vouchers = new ArrayList<>();
        System.out.println("TRANSSSSSS:::::: "+vouchers);

        // Horizontal divider for the recycler cards (not attached to the list)
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                DividerItemDecoration.HORIZONTAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.horizontal_divider));

        // Without a stored merchantcode key nothing is requested and the RecyclerView never gets
        // an adapter.
        SharedPreferences loginPref =  PreferenceManager.getDefaultSharedPreferences(getActivity());
        if (loginPref.contains("merchantcode")) {
            String merchantCode = loginPref.getString("merchantcode","");
            loadVouchers(merchantCode);
        }

        return view;
    }
    /**
     * Adapter over the MyVoucher list it shares with the fragment; each row inflates
     * myvoucher_frag and shows seven labelled fields. It extends the raw RecyclerView.Adapter
     * type, so onBindViewHolder casts the holder back to MyVoucherViewHolder. The cast holds
     * because onCreateViewHolder only ever creates that type.
     */
    public class MyVoucherAdapter extends RecyclerView.Adapter {

        private ArrayList<MyVoucher> vouchers;
        private Context context;

        public MyVoucherAdapter(Context context, ArrayList<MyVoucher> items) {
            this.context = context;
            this.vouchers = items;
            System.out.println("222222");
        }

        @Override
        public int getItemCount() {
            // Reads the shared list's size on each call, so the row count is whatever the list
            // holds when RecyclerView asks.
            return vouchers.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            bindVoucher((MyVoucherViewHolder) holder,position);
        }

        /**
         * Each label is plain concatenation of a caption and a getter, with no formatting. A JSON
         * null reaches the model through getString as the text null and is shown as such. Example:
         * a discount price of 80 shows as Discount Price :80, with no space after the colon, while
         * the last five captions put a space on each side.
         */
        public void bindVoucher(MyVoucherViewHolder holder, final int position) {
            holder.availableQty.setText("Available Quantity :"+vouchers.get(position).getQtyAvailable());
            holder.discountPrice.setText("Discount Price :"+vouchers.get(position).getDiscountPrice());
            holder.originalPrice.setText("Original Price : "+vouchers.get(position).getOriginalPrice());
            holder.totalQty.setText("Total Quantity : "+vouchers.get(position).getQty());
            holder.voucherFee.setText("Voucher fee : "+vouchers.get(position).getVoucherFee());
            holder.voucherName.setText("Voucher Name : "+vouchers.get(position).getVoucherName());
            holder.voucherSold.setText("Voucher Sold : "+vouchers.get(position).getQtySold());
        }

        /**
         * attachToRoot is false because RecyclerView attaches the row itself; viewType is ignored
         * since there is one row type.
         */
        public MyVoucherViewHolder newViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.myvoucher_frag, parent, false);

            System.out.println("myvmyvmyv");
            return new MyVoucherViewHolder(itemView);
        }

        /**
         * Looks up the seven text views of one row once, so that bindVoucher can reuse them each
         * time the holder is recycled.
         */
        public class MyVoucherViewHolder extends RecyclerView.ViewHolder {

            public AppCompatTextView voucherName;
            public AppCompatTextView originalPrice;
            public AppCompatTextView discountPrice;
            public AppCompatTextView availableQty;
            public AppCompatTextView totalQty;
            public AppCompatTextView voucherFee;
            public AppCompatTextView voucherSold;


            public MyVoucherViewHolder(View itemView) {
                super(itemView);
                System.out.println("mymymymy");
                voucherName = (AppCompatTextView) itemView.findViewById(R.id.voucherName);
                totalQty = (AppCompatTextView) itemView.findViewById(R.id.totalQTY);
                availableQty = (AppCompatTextView) itemView.findViewById(R.id.availableQTY);
                voucherSold = (AppCompatTextView) itemView.findViewById(R.id.voucherSold);
                originalPrice = (AppCompatTextView) itemView.findViewById(R.id.originalPrice);
                discountPrice = (AppCompatTextView) itemView.findViewById(R.id.discountPrice);
                voucherFee = (AppCompatTextView) itemView.findViewById(R.id.voucherFee);
            }
        }
    }

    /**
     * Posts merchant_code and an empty search_param as JSON to the FetchVoucherListDetails
     * endpoint. A non-cancelable progress dialog covers the screen until either callback dismisses
     * it. Each successful call appends parsed rows to vouchers and installs a new adapter over
     * that list.
     */
    public void loadVouchers(String merchantCode){
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading....Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        AsyncHttpClient apiClient = new AsyncHttpClient();
        // The endpoint name is appended directly to the bigrurl string resource, so that resource
        // has to end with a path separator.
        String url = getResources().getString(R.string.bigrurl)+ "FetchVoucherListDetails";
        JSONObject json = new JSONObject();
        StringEntity entity = null;
        System.out.println("merchantcode******* "+merchantCode);
        try {
            json.put("merchant_code",merchantCode);
            json.put("search_param", "");
            entity = new StringEntity(json.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        apiClient.post(getActivity(), url, entity, "application/json", new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                System.out.println(i+" Success Response from server recved is MYVOUCHER  " + s);
                // Dismissed before parsing, so a parse error below cannot leave the dialog
                // blocking the screen.
                progressDialog.dismiss();
                try {
                    // The response must be a JSON array of objects. Every key below is read with
                    // getString, so a missing key throws and jumps past setAdapter to a toast. Rows
                    // parsed before that stay in the list.
                    JSONArray items = new JSONArray(s);
                    for (int j = 0; j < items.length(); j++) {
                        JSONObject obj = items.getJSONObject(j);
                        MyVoucher myVoucher = new MyVoucher();
                        myVoucher.setMerchantId(obj.getString("merchant_id"));
                        myVoucher.setCreatedDate(obj.getString("createddate"));
                        myVoucher.setVoucherName(obj.getString("voucher_name"));
                        String voucherId = obj.getString("voucher_id");
                        myVoucher.setVoucherId(voucherId);
                         myVoucher.setDiscountPrice(obj.getString("discount_price"));
                         myVoucher.setOriginalPrice(obj.getString("original_price"));
                         myVoucher.setVoucherFee(obj.getString("voucher_fee"));
                         myVoucher.setQtyAvailable(obj.getString("qtyavailable"));
                         myVoucher.setQtySold(obj.getString("qty_sold"));
                         myVoucher.setQty(obj.getString("qty"));
                        vouchers.add(myVoucher);
                    }



                    // Only the empty case switches views; a non-empty reply keeps whatever
                    // visibility the layout gives the list and the image.
                    if (items.length() <= 0) {
                        noDataImage.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    // A new adapter is built over the filled list. setAdapter makes RecyclerView
                    // read the data afresh, so no notify call is needed.
                    adapter = new MyVoucherAdapter(MyVoucherFragment.this.getActivity(), vouchers);
                    recyclerView.setAdapter(adapter);

                } catch (Exception e){
                    e.printStackTrace();
                    // A body that is not a JSON array, such as a single object, also lands here
                    // and shows the toast.
                    Toast.makeText(MyVoucherFragment.this.getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                System.out.println(i+"  Error  Response from server recved is MYVOUCHER  " + s);
                progressDialog.dismiss();
                Toast.makeText(MyVoucherFragment.this.getActivity(),"Something went wrong",Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Unlike the sibling fragments, this override calls getArguments() after the superclass call.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
