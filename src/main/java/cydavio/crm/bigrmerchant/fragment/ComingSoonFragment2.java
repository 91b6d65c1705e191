/*
 * Shows a static coming-soon page whose single button hands navigation back to the host activity.
 */
package cydavio.crm.bigrmerchant.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cydavio.crm.bigrmerchant.R;

/**
 * Placeholder screen that inflates the coming_soon layout. It keeps no state; its button goes
 * back.
 */
public class ComingSoonFragment2 extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.coming_soon, container, false);


        rootView.findViewById(R.id.gotohome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling the activity's onBackPressed lets the host apply its own back handling,
                // such as popping this fragment or finishing, rather than the fragment choosing a
                // destination.
                getActivity().onBackPressed();
            }
        });
        return rootView;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
}
