/*
 * Hosts a two-page voucher view in which a TabLayout and a ViewPager are linked both ways, so
 * tapping a tab and swiping a page keep the same index. Pages come from VoucherPagerAdapter, built
 * on the child fragment manager so the page fragments are nested in this fragment.
 */
package cydavio.crm.bigrmerchant.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import cydavio.crm.bigrmerchant.R;
import cydavio.crm.bigrmerchant.util.VoucherPagerAdapter;

public class VoucherFragment extends Fragment  {
    TabLayout tabLayout;
    ViewPager viewPager;
    VoucherPagerAdapter pagerAdapter;
    View rootView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.my_voucher_fragment, container, false);

        tabLayout = (TabLayout) rootView.findViewById(R.id.tablayout);
        viewPager = (ViewPager) rootView.findViewById(R.id.pager);

        // The two tabs added here make getTabCount() return 2, which is the page count handed to
        // the adapter. They must therefore be added before the adapter is built.
        tabLayout.addTab(tabLayout.newTab().setText("My Voucher"));
        tabLayout.addTab(tabLayout.newTab().setText("Redeem Voucher"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        pagerAdapter = new VoucherPagerAdapter(getChildFragmentManager(),tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Swipes update the selected tab through this listener, and the tab listener below handles
        // the opposite direction.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every case moves the pager to the tapped tab's position, so tab i always shows
                // page i.
                viewPager.setCurrentItem(tab.getPosition());
                switch (tab.getPosition()) {
                    case 0:
                        viewPager.setCurrentItem(0);
                        break;
                    case 1:
                        viewPager.setCurrentItem(1);
                        break;
                    default:
                        viewPager.setCurrentItem(tab.getPosition());
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });






        return rootView;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home item is consumed without any action, and every other item falls through to
            // the default handling.
            case android.R.id.home:

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
