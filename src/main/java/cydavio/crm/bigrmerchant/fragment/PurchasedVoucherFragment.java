/*
 * Lists vouchers that members have purchased; each row has a redeem button that opens the QR scan
 * screen. onCreateView reads the login id and merchant id from default shared preferences and
 * calls loadRedeemedVouchers only when both exist. The success callback of that request fills
 * purchasedVouchers and installs the adapter, and only then calls loadBranches. Because of this
 * chaining, the branch request never runs if the voucher request fails or its reply cannot be
 * parsed. loadBranches refills the branches and branchNames fields from its reply, and a tap on a
 * row records its position in selectedPosition.
 */
package cydavio.crm.bigrmerchant.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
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

import cydavio.crm.bigrmerchant.Activity.QrScanActivity;
import cydavio.crm.bigrmerchant.R;
import cydavio.crm.bigrmerchant.model.Branch;
import cydavio.crm.bigrmerchant.model.PurchasedVoucher;
import cydavio.crm.bigrmerchant.util.ClickListener;
import cydavio.crm.bigrmerchant.util.RecyclerTouchListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PurchasedVoucherFragment extends Fragment {

    View view;
    RecyclerView recyclerView;
    PurchasedVoucherAdapter adapter;
    ArrayList<PurchasedVoucher> purchasedVouchers;
    /**
     * Filled only by loadBranches, together with branchNames.
     */
    ArrayList<Branch> branches;
    AppCompatImageView noDataImage;
    String branchId="0";
    /**
     * Index of the last tapped row, written by the touch listener; it stays 0 until the first tap.
     */
    int selectedPosition =0;
    /**
     * Branch names in reply order, kept in step with branches. loadBranches clears both lists and
     * adds to both in the same loop iteration, so index i in each list refers to the same branch.
     */
    ArrayList<String> branchNames = new ArrayList<>();

    public PurchasedVoucherFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_purchased_my_voucher, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_myvoucher_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // Both lists must exist before the requests start, because the success callbacks write
        // into these fields.
        purchasedVouchers = new ArrayList<>();
        branches = new ArrayList<>();
        System.out.println("TRANSSSSSS:::::: "+purchasedVouchers);

        noDataImage = (AppCompatImageView)view.findViewById(R.id.nodataimg);
        // Horizontal divider for the recycler cards (not attached to the list)
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                DividerItemDecoration.HORIZONTAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.horizontal_divider));

        SharedPreferences loginPref =  PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Both keys are needed: the login id goes into the voucher request, and the merchant id is
        // passed on to loadBranches. If either key is missing, no request is made and the list
        // never gets an adapter.
        if (loginPref.contains("userloginid")&&loginPref.contains("merchantid")) {
            String userLoginID = loginPref.getString("userloginid","");
            String merchantId = loginPref.getString("merchantid","");
            loadRedeemedVouchers(userLoginID,merchantId);
        }
        // RecyclerTouchListener reports taps together with the row position. Only the single-tap
        // callback does anything: it records that position.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                selectedPosition = position;
            }

            @Override
            public void onLongClick(View view, int position) {

            }

        }));
        return view;
    }
    /**
     * Adapter over the PurchasedVoucher list shared with the fragment. It inflates one row type
     * and casts holders back to PurchasedVoucherViewHolder, which holds because onCreateViewHolder
     * creates only that type.
     */
    public class PurchasedVoucherAdapter extends RecyclerView.Adapter {

        private ArrayList<PurchasedVoucher> purchasedVouchers;
        private Context context;

        public PurchasedVoucherAdapter(Context context, ArrayList<PurchasedVoucher> items) {
            this.context = context;
            this.purchasedVouchers = items;
            System.out.println("222222");
        }

        @Override
        public int getItemCount() {
            return purchasedVouchers.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            bindVoucher((PurchasedVoucherViewHolder) holder,position);
        }

        /**
         * Each visibility, colour, text and enabled state is set on every bind because holders are
         * recycled between rows. The view held in memberId is given the voucher name, under the
         * Voucher Name caption.
         */
        public void bindVoucher(PurchasedVoucherViewHolder holder, final int position) {
            holder.memberId.setText("Voucher Name : : "+purchasedVouchers.get(position).getVoucherName());
            holder.memberName.setText("Member Name : "+purchasedVouchers.get(position).getMemberName());
            holder.purchasedDate.setText("Purchased Date : "+purchasedVouchers.get(position).getPurchaseDate());
            holder.purchasedPrice.setText("Purchase Amount : "+purchasedVouchers.get(position).getPurchaseAmount());
            // The redeemed date is left blank both when the model value is null and when it is the
            // literal text null, which is what getString yields for a JSON null. Example:
            // redeemed_date: null in the reply shows Redeemed Date : with nothing after it.
            if (purchasedVouchers.get(position).getRedeemedDate()!=null &&!purchasedVouchers.get(position).getRedeemedDate().equalsIgnoreCase("null")){
                holder.redeemedDate.setText("Redeemed Date : "+purchasedVouchers.get(position).getRedeemedDate());
            } else {
                holder.redeemedDate.setText("Redeemed Date : ");
            }

            holder.expiredDate.setText("Expired Date : "+purchasedVouchers.get(position).getExpiredDate());
            // A VRStatus equal to 1 hides the redeem button. Any other value, including an empty
            // string, shows it again.
            if (purchasedVouchers.get(position).getVrStatus().equalsIgnoreCase("1")){
                holder.redeemButton.setVisibility(View.GONE);
            } else {
                holder.redeemButton.setVisibility(View.VISIBLE);
            }
            // "Expired" (any case) greys out and disables the button and relabels it "EXPIRED".
            // Other statuses get the layout's enabled blue button back, as a recycled row may
            // have shown an expired voucher.
            if (purchasedVouchers.get(position).getRedeemExpireStatus().equalsIgnoreCase("Expired")){
                holder.redeemButton.setBackgroundColor(Color.GRAY);
                holder.redeemButton.setText("EXPIRED");
                holder.redeemButton.setTextColor(Color.WHITE);
                holder.redeemButton.setEnabled(false);
            } else {
                holder.redeemButton.setBackgroundColor(Color.parseColor("#1E88E5"));
                holder.redeemButton.setText(R.string.redeem);
                holder.redeemButton.setEnabled(true);
            }
            // A new listener replaces the previous row's listener on every bind. It does not use
            // position, so every row's button starts the same scan.
            holder.redeemButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                 //QR scanner

                    Intent qrIntent = new Intent(PurchasedVoucherFragment.this.getActivity(),QrScanActivity.class);

                    // Started through the fragment rather than the activity, so the result is
                    // delivered to this fragment's onActivityResult with request code 7777.
                    PurchasedVoucherFragment.this.startActivityForResult(qrIntent,7777);
                }
            });
        }

        /**
         * Inflates the fragment_purchased_voucher row layout without attaching it, leaving
         * RecyclerView to add it to the list.
         */
        public PurchasedVoucherViewHolder newViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_purchased_voucher, parent, false);

            System.out.println("myvmyvmyv");
            return new PurchasedVoucherViewHolder(itemView);
        }

        /**
         * Resolves each row view once, in the constructor, so that binds only set values.
         */
        public class PurchasedVoucherViewHolder extends RecyclerView.ViewHolder {

            public AppCompatTextView memberId;
            public AppCompatTextView memberName;
            public AppCompatTextView voucherCode;
            public AppCompatTextView purchasedPrice;
            public AppCompatTextView purchasedDate;
            public AppCompatTextView expiredDate;
            public AppCompatTextView redeemedDate;
            AppCompatButton redeemButton;



            public PurchasedVoucherViewHolder(View itemView) {
                super(itemView);
                System.out.println("mymymymy");
                memberId = (AppCompatTextView) itemView.findViewById(R.id.MemberId);
                memberName = (AppCompatTextView) itemView.findViewById(R.id.membername);
                voucherCode = (AppCompatTextView) itemView.findViewById(R.id.vouchercode);
                purchasedDate = (AppCompatTextView) itemView.findViewById(R.id.purchaseddate);
                purchasedPrice = (AppCompatTextView) itemView.findViewById(R.id.purchasedPrice);
                redeemedDate = (AppCompatTextView) itemView.findViewById(R.id.vredeemdate);
                redeemButton = (AppCompatButton)itemView.findViewById(R.id.redeem);
                expiredDate = (AppCompatTextView) itemView.findViewById(R.id.expireddate);
            }
        }
    }

    /**
     * Posts userlogin_id and an empty search_param as JSON to ListOfRedeemVouchers. merchantId is
     * not sent in this request; it is final so the success callback can pass it on to
     * loadBranches. A non-cancelable progress dialog stays up until a callback dismisses it.
     */
    public void loadRedeemedVouchers(String userLoginId,final String merchantId) {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading....Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        AsyncHttpClient apiClient = new AsyncHttpClient();
        String url = getResources().getString(R.string.bigrurl)+ "ListOfRedeemVouchers";
        JSONObject json = new JSONObject();
        StringEntity entity = null;
        System.out.println("userlogin_id******* "+userLoginId);
        System.out.println("merchantid******* "+merchantId);
        try {
            json.put("userlogin_id",userLoginId);
            json.put("search_param", "");
            entity = new StringEntity(json.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        apiClient.post(getActivity(), url, entity, "application/json", new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                System.out.println(i+" Success Response from server recved is  PURCHASEVOUCHER " + s);
                progressDialog.dismiss();
                try {
                    // The reply must be a JSON array, and every field is read with getString. A
                    // missing key therefore ends the loop, keeps the rows added before it, and
                    // skips both setAdapter and loadBranches. No message is shown, because this
                    // catch only prints the exception.
                    JSONArray items = new JSONArray(s);

                    for (int j = 0; j < items.length(); j++) {
                        JSONObject obj = items.getJSONObject(j);
                        PurchasedVoucher purchasedVoucher = new PurchasedVoucher();
                        // Key names mix cases, such as Memberid, memberName and VRStatus, and must
                        // match the server exactly, because JSONObject lookups are case-sensitive.
                        String memberId  = obj.getString("Memberid");
                        purchasedVoucher.setMemberId(memberId);
                        String memberName = obj.getString("memberName");
                        purchasedVoucher.setMemberName(memberName);
                        String voucherCode = obj.getString("voucherCode");
                        purchasedVoucher.setVoucherCode(voucherCode);
                        String purchaseTotal = obj.getString( "Purchaseamount");
                        purchasedVoucher.setPurchaseAmount(purchaseTotal);
                        String vrStatus = obj.getString("VRStatus");
                        purchasedVoucher.setVrStatus(vrStatus);
                        String expireStatus = obj.getString("redeem_expire_status");

                        purchasedVoucher.setRedeemExpireStatus(expireStatus);

                        // Dates are kept as the server's strings without parsing, so rows show
                        // them in whatever format arrives.
                        String pDate = obj.getString("purchase_date");
                        String rDate = obj.getString("redeemed_date");
                        String exDate = obj.getString("voucher_expired_date");
                        purchasedVoucher.setExpiredDate(exDate);
                        purchasedVoucher.setPurchaseDate(pDate);
                        purchasedVoucher.setRedeemedDate(rDate);
                        String voucherName = obj.getString("voucher_name");
                        purchasedVoucher.setVoucherName(voucherName);
                        purchasedVouchers.add(purchasedVoucher);


                    }


                    // An empty reply hides the list and shows the placeholder, but the adapter is
                    // still set and branches are still requested.
                    if (items.length() <= 0) {
                        noDataImage.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                    adapter = new PurchasedVoucherAdapter(PurchasedVoucherFragment.this.getActivity(), purchasedVouchers);
                    recyclerView.setAdapter(adapter);

                    // Runs only after the voucher list has been shown. Its own progress dialog
                    // appears just after the first one was dismissed, so at most one is visible at
                    // a time.
                    loadBranches(merchantId);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                System.out.println(i+"  Error  Response from server recved is PURCHASEVOUCHER  " + s);
                progressDialog.dismiss();
                Toast.makeText(PurchasedVoucherFragment.this.getActivity(),"Something went wrong",Toast.LENGTH_SHORT).show();
            }
        });

    }
    /**
     * Posts merchant_id as JSON to getbranchdetailbymerchantid and rebuilds branches and
     * branchNames from a reply array of objects holding branch_id and branch_name. Unlike the
     * voucher load, it clears both lists first, so repeated calls replace rows rather than append
     * them.
     */
    public void loadBranches(String merchantId) {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading....Please wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        AsyncHttpClient apiClient = new AsyncHttpClient();
        String url = getResources().getString(R.string.bigrurl) + "getbranchdetailbymerchantid";
        JSONObject json = new JSONObject();
        StringEntity entity = null;
        try {
            json.put("merchant_id", merchantId);
            entity = new StringEntity(json.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        apiClient.post(getActivity(), url, entity, "application/json", new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                System.out.println(i + " Success Response from server recved is   " + s);
                progressDialog.dismiss();
                try {

                    JSONArray details = new JSONArray(s);
                    branchNames.clear();
                    branches.clear();
                    for (int j = 0; j < details.length(); j++) {
                        JSONObject branchObj = details.getJSONObject(j);

                        Branch branch = new Branch();
                        branch.setBranchId(branchObj.getString("branch_id"));
                        branch.setBranchName(branchObj.getString("branch_name"));
                        branchNames.add(branchObj.getString("branch_name"));
                        branches.add(branch);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                System.out.println(i + "  Error  Response from server recved is   " + s);
                progressDialog.dismiss();
                // On failure both lists keep their previous contents, because clearing happens
                // only in onSuccess.
                Toast.makeText(PurchasedVoucherFragment.this.getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
