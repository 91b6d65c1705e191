/*
 * Feeds a ViewPager with one page per image URL. instantiateItem inflates the slide layout, loads
 * the URL into its image with Glide, center-cropped with a placeholder, and adds the page to the
 * pager; destroyItem removes it again. The page root view also serves as the key object that
 * isViewFromObject compares.
 */
package cydavio.crm.bigrmerchant.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import cydavio.crm.bigrmerchant.R;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {

    /**
     * Held by reference, so getCount returns the list's size at the moment the pager asks.
     */
    private ArrayList<String> images;
    private LayoutInflater inflater;
    private Context context;


    public ImagePagerAdapter(Context context, ArrayList<String> images) {
        this.context = context;
        this.images=images;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = inflater.inflate(R.layout.slide, view, false);
        assert imageLayout != null;
        final ImageView imageView = (ImageView) imageLayout
                .findViewById(R.id.image);

        System.out.println("imageModelArrayList******* " + images);

        Glide.with(context).load(images.get(position)).centerCrop().placeholder(R.drawable.noimage).into(imageView);

        view.addView(imageLayout, 0);

        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    /**
     * No state is saved or restored, so the pager starts fresh after recreation.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

}
