/*
 * Shows provider profiles as RecyclerView rows and reports taps to the owning screen through
 * IItemClickCallback, with one of the CLICK_* action codes. It keeps two list references.
 * mOriginalList is the full set passed to the constructor or setData, and doctorList is what
 * getItemCount and bind read. The Filter from getFilter narrows mOriginalList by name and swaps
 * the result into doctorList, so a later empty query restores the full list. Each bind fills one
 * row from a ProviderDetails and attaches new click listeners for that position.
 */
package com.valmetra.consult.consultation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.valmetra.consult.R;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.common.model.ProviderDetails;
import com.valmetra.consult.utilities.Convert;
import com.valmetra.consult.utilities.DateUtils;
import com.valmetra.consult.utilities.ELog;

import java.util.ArrayList;
import java.util.List;

public class DoctorAdapter extends RecyclerView.Adapter<DoctorAdapter.MyViewHolder> {
    /**
     * Action codes passed as the second argument of IItemClickCallback.onListViewItemClick, one
     * for each tappable part of a row.
     */
    public static final int CLICK_LIST_ITEM = 1;
    public static final int CLICK_SEE_AVAILABLE_TIMES = 2;
    public static final int CLICK_SCHEDULE = 3;
    public static final int CLICK_FAVOURITE = 4;
    private final String TAG = DoctorAdapter.class.getSimpleName();
    /**
     * The list currently displayed; it starts as the same reference as mOriginalList and is
     * replaced by filter results.
     */
    private List<ProviderDetails> doctorList;
    /**
     * The unfiltered source for filtering; only the constructor and setData change it.
     */
    private List<ProviderDetails> mOriginalList;
    private Context mContext;
    private IItemClickCallback mItemClickCallback;

    public DoctorAdapter(Context context, List<ProviderDetails> data, IItemClickCallback itemClickCallback) {
        this.mContext = context;
        this.doctorList = data;
        this.mOriginalList = data;
        this.mItemClickCallback = itemClickCallback;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_doctor, parent, false);
        final MyViewHolder vh = new MyViewHolder(v);
        v.setTag(vh);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        if (doctorList != null) return doctorList.size();
        return 0;
    }

    /**
     * Sets both the shown list and the original list to the new data, which drops any active
     * filter. It does not notify the RecyclerView, so the caller must trigger a refresh
     * afterwards.
     */
    public void setData(List data) {
        this.doctorList = data;
        this.mOriginalList = data;

    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLlParent;
        private ImageView mImgDoctor;
        private TextView mTvDoctorName;
        private TextView mTvEducation;
        private ImageView mImgFavourite;
        private TextView mTvSpecialization;
        private TextView mTvExperience;
        private TextView mTvNextAvailableDate;
        private TextView mTvRating;
        private TextView mTvSeeAvailableTimes;
        private TextView mTvSchedule;


        MyViewHolder(View v) {
            super(v);
            mImgDoctor = (ImageView) v.findViewById(R.id.imgDoctor);
            mTvDoctorName = (TextView) v.findViewById(R.id.tvDoctorName);
            mTvEducation = (TextView) v.findViewById(R.id.tvEducation);
            mImgFavourite = (ImageView) v.findViewById(R.id.imgFavourite);
            mTvSpecialization = (TextView) v.findViewById(R.id.tvSpecialization);
            mTvExperience = (TextView) v.findViewById(R.id.tvExperience);
            mTvNextAvailableDate = (TextView) v.findViewById(R.id.tvNextAvailableDate);
            mTvRating = (TextView) v.findViewById(R.id.tvRating);
            mTvSeeAvailableTimes = (TextView) v.findViewById(R.id.tvSeeAvailableTimes);
            mTvSchedule = (TextView) v.findViewById(R.id.tvSchedule);
            mLlParent = v.findViewById(R.id.llParent);
        }

        /**
         * Fills every view of the row from doctorList at the given position. Any exception is
         * caught and logged: views set before the failure keep their new values, and the rest keep
         * whatever the recycled row held.
         */
        void bind(final int position) {
            try {
                if (doctorList != null) {
                    ProviderDetails bean = doctorList.get(position);
                    if (bean != null) {

                        // The default picture is set first so a recycled row never keeps the
                        // previous provider's image when this provider has no link. Glide then
                        // replaces it, showing the same drawable while loading, after a failure or
                        // after the 10000 ms timeout.
                        mImgDoctor.setImageResource(R.drawable.ic_default_profile);
                        if (bean.getProfileImageLink() != null && !bean.getProfileImageLink().equals("")) {
                            Glide.with(mContext)
                                    .load(bean.getProfileImageLink())
                                    .timeout(10000)
                                    .placeholder(R.drawable.ic_default_profile)
                                    .error(R.drawable.ic_default_profile)
                                    .into(mImgDoctor);
                        }
                        // A null title leaves an empty string, so the format gives a leading space
                        // that trim removes before the name is shown.
                        String title = "";
                        if (bean.getTitle() != null) {
                            title = bean.getTitle().getName();
                        }
                        String name = String.format("%s %s %s", title, Convert.getInitialLatterCaps(bean.getFirstName()), Convert.getInitialLatterCaps(bean.getLastName()));
                        mTvDoctorName.setText(name.trim());

                        // Builds text of the form " - <degree> <provider type>", using an empty
                        // string for a null degree or a null type name.
                        mTvEducation.setText(new StringBuilder().append(" - ").append((bean.getDegreeTitle() == null) ? "" : bean.getDegreeTitle()).append(" ").append((bean.getProviderType().getName() == null) ? "" : bean.getProviderType().getName()).toString());

                        // Joins speciality names with " | ". The separator is empty only for the
                        // first item, so specialities A, B and C give "A | B | C". A null list
                        // leaves the text empty.
                        StringBuilder speciality = new StringBuilder();
                        String separator = "";
                        if (bean.getSpeciality() != null) {
                            for (int i = 0; i < bean.getSpeciality().size(); i++) {
                                speciality.append(separator);
                                speciality.append(bean.getSpeciality().get(i).getName());
                                separator = " | ";
                            }
                        }
                        mTvSpecialization.setText(speciality);

                        // The value is parsed as a float only to choose the unit. Values above 1
                        // use the plural string, so "2" or "1.5" gets years, while "1" or "0.5"
                        // gets year. The original text, not the parsed number, is displayed.
                        if (bean.getYearsInPractice() != null) {
                            if (Float.parseFloat(bean.getYearsInPractice()) > 1) {
                                mTvExperience.setText(bean.getYearsInPractice() + " " + mContext.getString(R.string.years));
                            } else {
                                mTvExperience.setText(bean.getYearsInPractice() + " " + mContext.getString(R.string.year));
                            }
                        } else {
                            mTvExperience.setText("");
                        }

                        if (bean.getNextAvailable() != null) {
                            // The value is parsed as a long, converted through DateUtils and
                            // formatted with the pattern "MMM dd, yyyy". A non-numeric value
                            // throws, and the surrounding handler catches it.
                            String date = DateUtils.getDateString(DateUtils.millisecondsToDate(Long.parseLong(bean.getNextAvailable())), "MMM dd, yyyy");
                            mTvNextAvailableDate.setText(date);
                        } else {
                            mTvNextAvailableDate.setText("");
                        }
                        // Ratings of 0 or less clear the rating text.
                        if (bean.getAverageRating() > 0) {
                            // Keeps one decimal, so 4.0 shows as "4.0" followed by "/" and
                            // Infrastructure.MAX_RATING. String.format without a locale uses the
                            // device's default decimal separator.
                            String rating = String.format("%.1f", bean.getAverageRating());
                            mTvRating.setText(rating + "/" + Infrastructure.MAX_RATING);
                        } else {
                            mTvRating.setText("");
                        }

                        // Each listener captures the position given to this bind call, so a tap
                        // reports that index with the matching CLICK_* code.
                        mTvSeeAvailableTimes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mItemClickCallback.onListViewItemClick(position, CLICK_SEE_AVAILABLE_TIMES);
                            }
                        });

                        mTvSchedule.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mItemClickCallback.onListViewItemClick(position, CLICK_SCHEDULE);
                            }
                        });

                        mImgFavourite.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mItemClickCallback.onListViewItemClick(position, CLICK_FAVOURITE);
                            }
                        });

                        mLlParent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mItemClickCallback.onListViewItemClick(position, CLICK_LIST_ITEM);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                ELog.e(TAG, "Exception in display Doctor List.", e);
            }
        }
    }

    /**
     * Receives the row index and one of the CLICK_* action codes.
     */
    public interface IItemClickCallback {
        void onListViewItemClick(int position, int action);
    }

    /**
     * Returns a new Filter on each call. performFiltering builds the result from mOriginalList,
     * and publishResults installs it as doctorList and redraws.
     */
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<ProviderDetails> shownList;
                // An empty query shows the original list itself, not a copy.
                if (charString.isEmpty())
                    shownList = mOriginalList;
                else {
                    // Keep providers whose first or last name contains every search word
                    String[] filterKeyWord = Convert.storeStringAsArrayStr(charString, " ");
                    ArrayList<ProviderDetails> filteredList = new ArrayList<>();
                    for (ProviderDetails provider : mOriginalList) {
                        int keyMatchCount = 0;
                        // Each word is trimmed and matched case-insensitively as a substring of
                        // the first or last name, and the loop stops at the first word that
                        // misses. With words "an" and "le", Anna Lee is kept because the count
                        // reaches 2, equal to the word count. Anna Moss is dropped because "le"
                        // fails and the loop breaks at count 1.
                        for (int i = 0; i < filterKeyWord.length; i++) {
                            String key = filterKeyWord[i].trim();
                            if (provider.getFirstName().toUpperCase().contains(key.toUpperCase()) ||
                                    provider.getLastName().toUpperCase().contains(key.toUpperCase())) {
                                keyMatchCount++;
                            } else {
                                break;
                            }
                        }
                        if (keyMatchCount == filterKeyWord.length) {
                            filteredList.add(provider);
                        }
                    }
                    shownList = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = shownList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults results) {
                // Replaces the shown list with the filter output and redraws every row, since any
                // row's position may change.
                doctorList = (ArrayList<ProviderDetails>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
