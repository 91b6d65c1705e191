/*
 * Shows a single placeholder card with no data behind it. onCreateView sets a layout manager and
 * an adapter whose row count is a constant one, and that one row is the voucher_frag layout
 * exactly as inflated. The row count comes from getItemCount's constant, not from the items list.
 * No preferences are read and no request is made.
 */
package cydavio.crm.bigrmerchant.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cydavio.crm.bigrmerchant.R;

import java.util.ArrayList;

public class VoucherFragment2 extends Fragment {

    View view;
    RecyclerView recyclerView;
    VoucherAdapter adapter;
    ArrayList<Object> items;

    public VoucherFragment2() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_voucher, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_voucher_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        items = new ArrayList<>();
        System.out.println("TRANSSSSSS:::::: "+items);
        // Set at once, because the adapter needs no loaded data to report its single row.
        adapter = new VoucherAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        // Horizontal divider for the recycler cards (not attached to the list)
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                DividerItemDecoration.HORIZONTAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.horizontal_divider));

        return view;
    }

    /**
     * Adapter with a constant count of one. Its row shows only what the voucher_frag layout itself
     * contains, because bindVoucher sets nothing.
     */
    public class VoucherAdapter extends RecyclerView.Adapter {

        private Context context;

        public VoucherAdapter(Context context) {
            this.context = context;
            System.out.println("222222");
        }

        @Override
        public int getItemCount() {
            // The constant 1 means exactly one row is laid out, whatever data the fragment holds.
            return 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // The cast holds because onCreateViewHolder only creates VoucherViewHolder.
            bindVoucher((VoucherViewHolder) holder,position);
        }

        /**
         * Leaves the row as inflated, so every view keeps the text and images defined in the
         * layout.
         */
        public void bindVoucher(VoucherViewHolder holder, final int position) {
        }

        /**
         * Inflated with attachToRoot false, because RecyclerView adds the row to the list itself.
         */
        public VoucherViewHolder newViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.voucher_frag, parent, false);

            System.out.println("vvvvvvvv");
            return new VoucherViewHolder(itemView);
        }

        /**
         * Keeps no view references; it only wraps the inflated row for RecyclerView.
         */
        public class VoucherViewHolder extends RecyclerView.ViewHolder {



            public VoucherViewHolder(View itemView) {
                super(itemView);
                System.out.println("vjvjvjvj");

            }
        }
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
