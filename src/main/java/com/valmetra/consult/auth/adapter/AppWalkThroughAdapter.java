/*
 * Feeds the ViewPager one page per entry in IMAGES. instantiateItem inflates a page, adds it to
 * the container itself and returns the view as the page's key. destroyItem removes that same view,
 * and isViewFromObject matches pages by identity.
 */
package com.valmetra.consult.auth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.valmetra.consult.R;

/**
 * The three picture pages of the first-run walkthrough; the screen around them holds the texts.
 */
public class AppWalkThroughAdapter extends PagerAdapter {
    /**
     * The array order is the page order, and its length sets getCount, so adding a drawable adds a
     * page.
     */
    private static final int[] IMAGES = {
            R.drawable.dr_book_appointment_walkthrough,
            R.drawable.dr_consult_instantly,
            R.drawable.dr_health_management
    };
    private Context mContext;

    public AppWalkThroughAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return IMAGES.length;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = LayoutInflater.from(mContext).inflate(R.layout.item_app_walk_through, container, false);
        ImageView imgWalkThrough = page.findViewById(R.id.imgWalkThrough);
        // ViewPager asks only for positions below getCount, so the index stays inside IMAGES.
        imgWalkThrough.setImageResource(IMAGES[position]);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
