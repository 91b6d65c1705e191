/*
 * Lists the QR payment transactions of one outlet and opens a detail screen when a row is tapped.
 * onCreate picks the outlet. A stored branchid loads its transactions straight away. Otherwise a
 * stored merchantid fetches the merchant's branches and shows a chooser, and its submit button
 * loads the transactions of the picked branch. loadTransactions parses the reply into
 * TransactionRecord objects in the transactions list and gives that same list to a new
 * TransactionAdapter. The adapter binds three fields per row and passes all eight to
 * QRPayHistoryDetails as intent extras.
 */
package cydavio.crm.bigrmerchant.Activity;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.orhanobut.dialogplus.DialogPlus;

import cydavio.crm.bigrmerchant.R;
import cydavio.crm.bigrmerchant.adapter.OutletChooserHolder;
import cydavio.crm.bigrmerchant.model.Branch;
import cydavio.crm.bigrmerchant.model.TransactionRecord;

import java.util.ArrayList;

import org.angmarch.views.NiceSpinner;
import org.json.JSONArray;
import org.json.JSONObject;

public class QRPayHistory extends AppCompatActivity
{
    ImageButton backButton;
    private RecyclerView historyList;
    private TransactionAdapter adapter;

    /**
     * Every loadTransactions call adds its rows here. The adapter holds this same list object, not
     * a copy of it.
     */
    private ArrayList<TransactionRecord> transactions=new ArrayList<TransactionRecord>();
    /**
     * Spinner labels, index-aligned with outlets because both lists are filled in one loop.
     */
    ArrayList<String> outletNames=new ArrayList<String>();
    ArrayList<Branch> outlets=new ArrayList<Branch>();
    /**
     * Branch id that submit will load. It stays empty when no outlet was ever selected, and submit
     * reports that with a toast.
     */
    String selectedBranchId="";

    /**
     * Shows the outlet chooser over the loaded branches and, on submit, calls loadTransactions for
     * the chosen branch. It relies on loadBranches having filled outlets and outletNames first.
     */
    private void showOutletChooser()
    {
        // bottom dialog holding the outlet picker
        final DialogPlus dialog = OutletChooserHolder.newDialog(this);
        final AppCompatButton submitbtn = (AppCompatButton) dialog.findViewById(R.id.submit);
        final AppCompatButton clearbtn = (AppCompatButton)dialog.findViewById(R.id.clearbutton);

        final NiceSpinner chooseoutlet = (NiceSpinner) dialog.findViewById(R.id.chooseoutlet);

        ArrayAdapter<String> outletAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,outletNames);
        outletAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        chooseoutlet.setAdapter(outletAdapter);
        // Preselects the first outlet so submit works without a spinner change. With no outlets,
        // selectedBranchId keeps its earlier value, which is empty the first time.
        if(outlets.size()>0)
        {
            selectedBranchId=outlets.get(0).getBranchId();

        }

        chooseoutlet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i maps into outlets because both lists were built together in
                // loadBranches.
                selectedBranchId=outlets.get(i).getBranchId();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        clearbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submitbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // The dialog is already dismissed, so an empty id only produces a toast and the
                // list stays as it was.
                if(!selectedBranchId.isEmpty())
                {
                    loadTransactions(selectedBranchId);
                }
                else
                {
                    Toast.makeText(QRPayHistory.this,"outlet is empty selection",Toast.LENGTH_SHORT).show();
                }
            }
        });

        clearbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Posts branch_id, together with fixed date and status values, to the QR pay report endpoint
     * under memberappurl_payment, then fills the list from the JSON array reply. A non-cancelable
     * progress dialog blocks input until a callback dismisses it.
     */
    public void loadTransactions(String outletId)
    {
        final ProgressDialog progressdialog=new ProgressDialog(this);
        progressdialog.setMessage("Loading....Please wait...");
        progressdialog.setCancelable(false);
        progressdialog.show();
        AsyncHttpClient apiClient = new AsyncHttpClient();

        String url = getResources().getString(R.string.memberappurl_payment) + "GetMerchantOutletUserQRPayReport";
        System.out.println(url);

        StringEntity entity = null;
        JSONObject obj = new JSONObject();
        try {
            obj.put("branch_id",outletId);
            // Both dates carry the same fixed string and the status filter is an empty string.
            // Along with branch_id, these are the only fields sent.
            obj.put("FromDate","1900-01-01");
            obj.put("ToDate","1900-01-01");
            obj.put("transaction_status","");


            // If building the body throws, entity stays null and the request is still made.
            entity = new StringEntity(obj.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        apiClient.post(this, url, entity, "application/json", new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {

                System.out.println(i + " Success Response from server recved is   " + s);
                progressdialog.dismiss();
                try {
                    // Every element must carry all eight string keys. A missing key throws, and
                    // the catch shows a toast. Rows parsed before the bad element stay in
                    // transactions, but no new adapter is set.
                    JSONArray array=new JSONArray(s);

                    {
                        for(int j=0;j<array.length();j++)
                        {
                            TransactionRecord transactionRecord=new TransactionRecord();
                            transactionRecord.setTransactionDate(array.getJSONObject(j).getString("transaction_date"));
                            transactionRecord.setTransactionId(array.getJSONObject(j).getString("transaction_id"));
                            transactionRecord.setTransAmount(array.getJSONObject(j).getString("trans_amount"));
                            transactionRecord.setTransactionStatus(array.getJSONObject(j).getString("transaction_status"));
                            transactionRecord.setBranchName(array.getJSONObject(j).getString("branch_name"));
                            transactionRecord.setMemberName(array.getJSONObject(j).getString("member_name"));
                            transactionRecord.setPaymentMode(array.getJSONObject(j).getString("payment_mode"));
                            transactionRecord.setCardType(array.getJSONObject(j).getString("card_type"));
                            transactions.add(transactionRecord);
                        }
                        // Each reply that parses gives a new adapter over the shared transactions
                        // list. Because the list is not cleared in this method, rows from earlier
                        // calls in the same activity are shown as well.
                        adapter = new TransactionAdapter(transactions);
                        historyList.setAdapter(adapter);
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(QRPayHistory.this,"Something went wrong",Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                System.out.println(i + "  Error  Response from server recved is   " + s);

                progressdialog.dismiss();
                // Unlike the branch request, this toast appends the reply body s, which shows as
                // null when no body came back.
                Toast.makeText(QRPayHistory.this,"Something went wrong   "+s,Toast.LENGTH_SHORT).show();

            }
        });
    }
    /**
     * Posts the merchant id as JSON under merchant_id to the branch endpoint, rebuilds outlets and
     * outletNames from the array reply, and opens the chooser. A reply that is not an array, or an
     * element missing branch_id or branch_name, ends in the toast instead.
     */
    public void loadBranches(String merchantid)
    {
        final ProgressDialog progressdialog=new ProgressDialog(this);
        progressdialog.setMessage("Loading....Please wait...");
        progressdialog.setCancelable(false);
        progressdialog.show();
        AsyncHttpClient apiClient = new AsyncHttpClient();

        String url = getResources().getString(R.string.bigrurl) + "getbranchdetailbymerchantid";


        StringEntity entity = null;
        JSONObject obj = new JSONObject();
        try {
            obj.put("merchant_id",merchantid);


            entity = new StringEntity(obj.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        apiClient.post(this, url, entity, "application/json", new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, String s) {

                System.out.println(i + " Success Response from server recved is   " + s);
                progressdialog.dismiss();
                try {
                    JSONArray array=new JSONArray(s);
                    {
                        // Cleared so a second load does not append duplicate outlets.
                        // selectedBranchId is not reset here.
                        outletNames.clear();
                        outlets.clear();
                        for(int j=0;j<array.length();j++)
                        {
                            JSONObject jobj=array.getJSONObject(j);
                            Branch br=new Branch();
                            br.setBranchId(jobj.getString("branch_id"));
                            br.setBranchName(jobj.getString("branch_name"));
                            outletNames.add(jobj.getString("branch_name"));
                            outlets.add(br);
                        }
                        // This runs even for an empty array. Since this method is called only from
                        // onCreate and selectedBranchId starts empty, submit then shows the
                        // empty-selection toast.
                        showOutletChooser();
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                    Toast.makeText(QRPayHistory.this,"Something went wrong",Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                System.out.println(i + "  Error  Response from server recved is   " + s);

                progressdialog.dismiss();
                Toast.makeText(QRPayHistory.this,"Something went wrong",Toast.LENGTH_SHORT).show();

            }
        });
    }
    /**
     * Sets up a vertical list with dividers before any request is made, so whatever adapter
     * loadTransactions sets later already has a layout manager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrpay_history);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle("QRPay History");
        historyList=(RecyclerView)findViewById(R.id.bigr_qrpay_history);
        backButton=(ImageButton)findViewById(R.id.backarrow);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        historyList.setLayoutManager(mLayoutManager);
        historyList.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration mDivider = new DividerItemDecoration(historyList.getContext(),
                mLayoutManager.getOrientation());
        historyList.addItemDecoration(mDivider);
        SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(this);
        // an outlet user sees its own outlet; a merchant first picks an outlet
        if(prefs.contains("branchid"))
        {
            // branchid takes precedence, so when both keys are stored the merchant path is
            // skipped. With neither stored, no request is made and the list never gets an adapter.
            loadTransactions(prefs.getString("branchid",""));
        }
        else if(prefs.contains("merchantid"))
        {
            String merchantid=prefs.getString("merchantid","");
            loadBranches(merchantid);
        }
    }
    /**
     * Plain RecyclerView.Adapter with a single row type. onCreateViewHolder and onBindViewHolder
     * hand off to inflateViewHolder and bind, and the bind path casts each holder to
     * TransactionViewHolder.
     */
    public class TransactionAdapter extends RecyclerView.Adapter
    {
        /**
         * The constructor replaces this initial empty list with its argument, so the adapter reads
         * the activity's list directly.
         */
        ArrayList<TransactionRecord> transactions=new ArrayList<TransactionRecord>();
        public TransactionAdapter(ArrayList<TransactionRecord> transactionDetailsList)
        {
            this.transactions=transactionDetailsList;
        }
        @Override
        public int getItemCount() {
            return transactions.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent,viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bind((TransactionViewHolder)holder,position);
        }

        /**
         * Shows the amount, date and transaction id as the raw strings from the record. The click
         * listener reads the record at the captured position again when the row is tapped.
         */
        public void bind(TransactionViewHolder transactionViewHolder,final int position)
        {
            transactionViewHolder.amountText.setText(transactions.get(position).getTransAmount());
            transactionViewHolder.timeText.setText(transactions.get(position).getTransactionDate());
            transactionViewHolder.transactionNoText.setText(transactions.get(position).getTransactionId());

            transactionViewHolder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Extras use the same keys as the JSON fields, and QRPayHistoryDetails reads
                    // them back key by key.
                    Intent intent=new Intent(QRPayHistory.this,QRPayHistoryDetails.class);
                    intent.putExtra("transaction_date",transactions.get(position).getTransactionDate());
                    intent.putExtra("transaction_id",transactions.get(position).getTransactionId());
                    intent.putExtra("trans_amount",transactions.get(position).getTransAmount());
                    intent.putExtra("transaction_status",transactions.get(position).getTransactionStatus());
                    intent.putExtra("branch_name",transactions.get(position).getBranchName());
                    intent.putExtra("member_name",transactions.get(position).getMemberName());
                    intent.putExtra("payment_mode",transactions.get(position).getPaymentMode());
                    intent.putExtra("card_type",transactions.get(position).getCardType());
                    startActivity(intent);
                }
            });
        }

        /**
         * Inflates bigr_qrpay_transaction without attaching it to parent, because RecyclerView
         * attaches rows itself. viewType is not used since there is only one row layout.
         */
        public TransactionViewHolder inflateViewHolder(ViewGroup parent, int viewType)
        {
            View view= LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.bigr_qrpay_transaction, parent, false);

            TransactionViewHolder holder=new TransactionViewHolder(view);

            return holder;
        }
        /**
         * Caches the three text views and the tappable detail layout of one row, so bind does not
         * look them up again.
         */
        public class TransactionViewHolder extends RecyclerView.ViewHolder
        {
            AppCompatTextView amountText,transactionNoText,timeText;
            LinearLayout detailsLayout;
            public TransactionViewHolder(View itemView) {
                super(itemView);
                amountText=(AppCompatTextView)itemView.findViewById(R.id.transactionamount);
                transactionNoText=(AppCompatTextView)itemView.findViewById(R.id.transactionnno);
                timeText=(AppCompatTextView)itemView.findViewById(R.id.transactiontime);
                detailsLayout=(LinearLayout) itemView.findViewById(R.id.qrtransactiondet);
            }
        }
    }
}
