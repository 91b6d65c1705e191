/*
 * Builds a fresh fragment for each voucher tab page when the pager asks for it and supplies each
 * page's title. The number of pages comes from the constructor.
 */
package cydavio.crm.bigrmerchant.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cydavio.crm.bigrmerchant.fragment.MyVoucherFragment;
import cydavio.crm.bigrmerchant.fragment.PurchasedVoucherFragment;

/**
 * Pages of the voucher tab: 0 is "My Voucher", 1 is "Redeem Voucher". The titles are what
 * TabLayout.setupWithViewPager puts on the tabs.
 */
public class VoucherPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Only positions 0 and 1 have a fragment and a title, so a count above 2 exposes pages for
     * which getItem and getPageTitle return null.
     */
    private int tabCount;

    public VoucherPagerAdapter(FragmentManager fragmentManager, int tabCount) {
        super(fragmentManager);
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // A new instance is made on each call. FragmentStatePagerAdapter saves and
                // restores the state of the fragments it has created.
                return new MyVoucherFragment();
            case 1:
                return new PurchasedVoucherFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return "My Voucher";
            case 1:
                return "Redeem Voucher";
            default:
                return null;
        }
    }
}
