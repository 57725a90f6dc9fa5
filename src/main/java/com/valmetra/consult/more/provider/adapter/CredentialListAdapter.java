/*
 * Shows a provider's credential records as RecyclerView rows, each with an optional file thumbnail
 * and up to seven labelled fields. The adapter holds the record list and a click callback.
 * onCreateViewHolder inflates item_credentials, and MyViewHolder looks up its views once.
 * onBindViewHolder passes each position to bind, which fills in or hides each field row from the
 * record at that position. Thumbnails load through Glide, with getPlaceHolderResource choosing a
 * document icon by file extension, and tapping a row reports its position to the callback.
 */
package com.valmetra.consult.more.provider.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valmetra.consult.R;
import com.valmetra.consult.common.Infrastructure;
import com.valmetra.consult.more.provider.model.ProviderProfileResponse;
import com.valmetra.consult.utilities.ELog;
import com.valmetra.consult.view.RoundRectCornerImageView;

import java.util.List;

public class CredentialListAdapter extends RecyclerView.Adapter<CredentialListAdapter.MyViewHolder> {

    private final String TAG = CredentialListAdapter.class.getSimpleName();
    /**
     * Click type handed to the callback; every row tap in this adapter reports this value.
     */
    public final static int CLICK_LIST_ITEM = 1;
    private Context mContext;
    /**
     * May be null, in which case getItemCount returns 0 and bind does nothing.
     */
    private List<ProviderProfileResponse.PayloadBean.CredentialResponsesBean> list = null;
    private IItemClickCallback mItemClickCallback;

    public CredentialListAdapter(Context mContext, List<ProviderProfileResponse.PayloadBean.CredentialResponsesBean> list, IItemClickCallback mItemClickCallback) {
        this.mContext = mContext;
        this.list = list;
        this.mItemClickCallback = mItemClickCallback;
    }

    /**
     * Replaces only the list reference; rows already on screen keep their old content until the
     * caller notifies the adapter that the data changed.
     */
    public void setData(List<ProviderProfileResponse.PayloadBean.CredentialResponsesBean> list) {
        this.list = list;
    }

    /**
     * Inner (non-static) class so bind can read the adapter's list, context and callback directly.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private RoundRectCornerImageView mImgCredential;
        private TextView mTvCredentialType, mTvCredentialName, mTvCredentialNumber, mTvState, mTvCountry, mTvExpiryDate, mTvStatus;
        private LinearLayout mLlParent, mLlContentType, mLlCredentialName, mLlNumber, mLlState, mLlCountry, mLlExpiryDate, mLlStatus;

        MyViewHolder(View view) {
            super(view);
            mImgCredential = (RoundRectCornerImageView) view.findViewById(R.id.imgCredential);

            mTvCredentialType = (TextView) view.findViewById(R.id.tvCredentialType);
            mTvCredentialName = (TextView) view.findViewById(R.id.tvCredentialName);
            mTvCredentialNumber = (TextView) view.findViewById(R.id.tvCredentialNumber);
            mTvState = (TextView) view.findViewById(R.id.tvState);
            mTvCountry = (TextView) view.findViewById(R.id.tvCountry);
            mTvExpiryDate = (TextView) view.findViewById(R.id.tvExpiryDate);
            mTvStatus = (TextView) view.findViewById(R.id.tvStatus);

            mLlParent = (LinearLayout) view.findViewById(R.id.llParent);
            mLlContentType = (LinearLayout) view.findViewById(R.id.llContentType);
            mLlCredentialName = (LinearLayout) view.findViewById(R.id.llCredentialName);
            mLlNumber = (LinearLayout) view.findViewById(R.id.llNumber);
            mLlState = (LinearLayout) view.findViewById(R.id.llState);
            mLlCountry = (LinearLayout) view.findViewById(R.id.llCountry);
            mLlExpiryDate = (LinearLayout) view.findViewById(R.id.llExpiryDate);
            mLlStatus = (LinearLayout) view.findViewById(R.id.llStatus);
        }

        /**
         * Each field follows the same rule: a present, non-empty value fills its text view and
         * shows its row, otherwise the row is set to GONE. Both branches always run, so a recycled
         * view never shows a field left over from an earlier record.
         */
        void bind(final int position) {
            try {
                // Guards against a null list and a position past the end, so a stale position
                // binds nothing instead of throwing.
                if (list != null && position < list.size()) {
                    ProviderProfileResponse.PayloadBean.CredentialResponsesBean credential = list.get(position);
                    if (credential != null) {
                        // With no file name the whole image view is hidden, and no Glide request
                        // is started for this row.
                        if (credential.getFileName() != null && !credential.getFileName().equals("")) {
                            mImgCredential.setVisibility(View.VISIBLE);
                            // Resets the recycled view to ic_no_image before the new request, so
                            // it does not briefly show the previous record's image.
                            mImgCredential.setImageResource(R.drawable.ic_no_image);
                            String fileExt = Infrastructure.getFileExtFromGetContentUrl(credential.getFileName());
                            int resPlaceHolder = getPlaceHolderResource(fileExt);
                            if (credential.getFileName() != null && !credential.getFileName().equals("")) {
                                // A non-zero value means the extension is a known document type.
                                // For example, "PDF" lowercases to "pdf" and yields ic_pdf_192,
                                // which is shown both while loading and on failure. Other
                                // extensions fall to the generic loading and no-image drawables.
                                if (resPlaceHolder != 0) {
                                    // Glide's timeout is in milliseconds, so a load gives up after
                                    // 10 seconds and shows the error drawable.
                                    Glide.with(CredentialListAdapter.this.mContext).load(credential.getFileName()).timeout(10000).placeholder(resPlaceHolder).error(resPlaceHolder).into(mImgCredential);
                                } else {
                                    Glide.with(CredentialListAdapter.this.mContext).load(credential.getFileName()).timeout(10000).placeholder(R.drawable.ic_loading).error(R.drawable.ic_no_image).into(mImgCredential);
                                }
                            }
                        } else {
                            mImgCredential.setVisibility(View.GONE);
                        }

                        // The type name is trimmed both for the emptiness test and for display, so
                        // a name of only spaces hides the row. getCredentialType() itself is not
                        // null-checked; if it throws, the catch below logs the error and the
                        // remaining fields of this row stay unset.
                        if (credential.getCredentialType().getName() != null && !credential.getCredentialType().getName().trim().equals("")) {
                            mTvCredentialType.setText(credential.getCredentialType().getName().trim());
                            mLlContentType.setVisibility(View.VISIBLE);
                        } else {
                            mLlContentType.setVisibility(View.GONE);
                        }

                        if (credential.getCredentialName() != null && !credential.getCredentialName().trim().equals("")) {
                            mTvCredentialName.setText(credential.getCredentialName().trim());
                            mLlCredentialName.setVisibility(View.VISIBLE);
                        } else {
                            mLlCredentialName.setVisibility(View.GONE);
                        }

                        if (credential.getNumber() != null && !credential.getNumber().trim().equals("")) {
                            mTvCredentialNumber.setText(credential.getNumber().trim());
                            mLlNumber.setVisibility(View.VISIBLE);
                        } else {
                            mLlNumber.setVisibility(View.GONE);
                        }

                        // State and country are nested objects, so both the object and its name
                        // are checked. Unlike the fields above, these names are not trimmed.
                        if (credential.getState() != null && credential.getState().getStateName() != null && !credential.getState().getStateName().equals("")) {
                            mTvState.setText(credential.getState().getStateName());
                            mLlState.setVisibility(View.VISIBLE);
                        } else {
                            mLlState.setVisibility(View.GONE);
                        }

                        if (credential.getCountry() != null && credential.getCountry().getCountryName() != null && !credential.getCountry().getCountryName().equals("")) {
                            mTvCountry.setText(credential.getCountry().getCountryName());
                            mLlCountry.setVisibility(View.VISIBLE);
                        } else {
                            mLlCountry.setVisibility(View.GONE);
                        }

                        // The expiry date is shown exactly as the record holds it, with no parsing
                        // or formatting.
                        if (credential.getExpiryDate() != null && !credential.getExpiryDate().equals("")) {
                            mTvExpiryDate.setText(credential.getExpiryDate());
                            mLlExpiryDate.setVisibility(View.VISIBLE);
                        } else {
                            mLlExpiryDate.setVisibility(View.GONE);
                        }

                        if (credential.getStatus() != null && !credential.getStatus().equals("")){
                            mTvStatus.setText(credential.getStatus());
                            mLlStatus.setVisibility(View.VISIBLE);
                        } else {
                            mLlStatus.setVisibility(View.GONE);
                        }

                        // The listener captures the position passed to this bind call, so a tap
                        // reports that position even if the list has shifted since.
                        mLlParent.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mItemClickCallback.onListViewItemClick(position, CredentialListAdapter.CLICK_LIST_ITEM);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // Any exception while binding is logged rather than rethrown, so one bad record
                // leaves its row only partly filled instead of crashing the list.
                ELog.e(TAG, "Exception in display Credential List", e);
            }
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_credentials, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        // Stores the holder on the row's root view so code that has only the view can reach its
        // holder.
        view.setTag(holder);

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        if (list != null)
            return list.size();
        else
            return 0;
    }

    // Document-type placeholder for the file extension, or 0 when none applies
    private int getPlaceHolderResource(String extension) {
        // Matching is case-insensitive: "doc", "txt" and "docx" map to the doc icon, and "pdf"
        // maps to the pdf icon. A null or unlisted extension returns 0.
        int resPlaceHolder = 0;
        if (extension != null) {
            switch (extension.toLowerCase()) {
                case "doc":
                case "txt":
                case "docx":
                    resPlaceHolder = R.drawable.ic_doc_192;
                    break;
                case "pdf":
                    resPlaceHolder = R.drawable.ic_pdf_192;
                    break;
            }
        }
        return resPlaceHolder;
    }

    /**
     * Implemented by the screen that owns the list; it receives the tapped row's position and
     * CLICK_LIST_ITEM.
     */
    public interface IItemClickCallback {
        void onListViewItemClick(int pos, int clickType);
    }

}
