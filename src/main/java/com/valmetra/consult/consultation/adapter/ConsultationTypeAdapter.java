/*
 * Pages through consultation types in a ViewPager, building one card per position with an image,
 * name, currency symbol, price and sub-header. Each card's image starts as a default icon. When
 * the type has a non-empty image URL, Glide replaces the icon from that URL, with a 10-second
 * timeout and the default icon on error. Tapping "view more" passes the position and the card's
 * image view to the callback. Pages are inflated fresh in instantiateItem and removed in
 * destroyItem, and the page view itself serves as the key object.
 */
package com.valmetra.consult.consultation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.valmetra.consult.R;
import com.valmetra.consult.consultation.model.ConsultTypeResponse;
import com.valmetra.consult.utilities.ELog;

import java.util.List;

public class ConsultationTypeAdapter extends PagerAdapter {

    private static final String TAG = ConsultationTypeAdapter.class.getSimpleName();

    public static final int CLICK_LIST_ITEM = 1;

    private Context mContext;
    private List<ConsultTypeResponse.PayloadBean.ConsultationTypeListBean> consultationTypeList;
    private IItemClickCallback mItemClickCallback;
    private LayoutInflater inflater;

    public ConsultationTypeAdapter(Context mContext, List<ConsultTypeResponse.PayloadBean.ConsultationTypeListBean> consultationTypeList, IItemClickCallback itemClickCallback) {
        this.mContext = mContext;
        this.consultationTypeList = consultationTypeList;
        this.mItemClickCallback = itemClickCallback;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Only swaps the reference. Because getItemPosition is not overridden, pages that already
     * exist keep their old content even after a notify call.
     */
    public void setData(List consultationTypeList) {
        this.consultationTypeList = consultationTypeList;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Returns 0 for a null or empty list, otherwise the list size.
        return (consultationTypeList != null && consultationTypeList.size() > 0) ? consultationTypeList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Works because instantiateItem returns the page view itself as the key object.
        return view.equals(object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = ((LayoutInflater) container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_consultation_type, container, false);
        initView(view, position);
        // The same view is returned as the key object, which destroyItem later removes from the
        // container.
        container.addView(view, 0);
        return view;
    }

    private void initView(View view, int position) {
        try {
            LinearLayout mLlPager = view.findViewById(R.id.llPager);
            LinearLayout mLlConsultationTime = view.findViewById(R.id.llConsultationTime);
            TextView mTvConsultationName = view.findViewById(R.id.tvConsultationName);
            ImageView mImgConsultType = view.findViewById(R.id.imgConsultType);
            TextView mTvPrice = view.findViewById(R.id.tvPrice);
            TextView mTvPriceSymbol = view.findViewById(R.id.tvPriceSymbol);
            TextView mTvVisitType = view.findViewById(R.id.tvVisitType);
            TextView mTvDesc = view.findViewById(R.id.tvDesc);
            TextView mTvViewMore = view.findViewById(R.id.tvViewMore);

            // Protects against a position past the end of a list replaced by setData. The page
            // then stays as it was inflated, with no data.
            if (consultationTypeList != null && position < consultationTypeList.size()) {
                // The default icon is set first, so cards with a null or empty URL still show an
                // image.
                mImgConsultType.setImageResource(R.drawable.ic_consultation_type);
                if (consultationTypeList.get(position).getImageLinkURL() != null && !consultationTypeList.get(position).getImageLinkURL().equals("")) {
                    Glide.with(mContext).load(consultationTypeList.get(position).getImageLinkURL()).timeout(10000).error(R.drawable.ic_consultation_type).into(mImgConsultType);
                }
                // getConsultationType() is read without a null check. Only a null name falls back
                // to "-".
                mTvConsultationName.setText(consultationTypeList.get(position).getConsultationType().getName() == null ? "-" : consultationTypeList.get(position).getConsultationType().getName());
                mTvPriceSymbol.setText(consultationTypeList.get(position).getCurrency() == null ? "" : consultationTypeList.get(position).getCurrency());

                // Concatenating with an empty string turns the price into text using its own
                // string form, with no currency formatting.
                mTvPrice.setText("" + consultationTypeList.get(position).getPrice());
                mTvDesc.setText(consultationTypeList.get(position).getSubHeader() != null ? consultationTypeList.get(position).getSubHeader() : "-");

                mTvViewMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the card's image view along with the position, so the receiver
                        // has the on-screen view for that page.
                        mItemClickCallback.onViewPagerItemClick(position, mImgConsultType);
                    }
                });
            }
            view.invalidate();
        } catch (Exception e) {
            ELog.e(TAG, "Exception in initView", e);
        }
    }

    public interface IItemClickCallback {
        void onViewPagerItemClick(int position, View view);
    }
}
