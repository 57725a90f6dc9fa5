/*
 * A bottom sheet offering camera, photo, document or cancel. Each of the first three reports its
 * code to the callback given at construction and then closes the sheet; cancel closes it without
 * reporting anything. The callback must be present by onCreate, because the click listeners call
 * it without a null check. A sheet rebuilt through the no-argument constructor therefore has no
 * callback and closes itself.
 */
package com.valmetra.consult.messages.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.valmetra.consult.R;
import com.valmetra.consult.messages.AttachmentTypeCallback;

public class AttachmentTypeFragment extends BottomSheetDialogFragment {

    /**
     * Codes passed to AttachmentTypeCallback.setOption, one per option; cancel has no code because
     * it never calls the callback.
     */
    public static final int CLICK_ITEM_CAMERA = 1;
    public static final int CLICK_ITEM_PHOTO = 2;
    public static final int CLICK_ITEM_DOCUMENT = 3;
    /**
     * Null when the system built the sheet through the no-argument constructor, which is the case
     * onCreate guards against.
     */
    public AttachmentTypeCallback attachmentCallback;

    public AttachmentTypeFragment(AttachmentTypeCallback attachmentTypeCallback) {
        this.attachmentCallback = attachmentTypeCallback;
    }

    /**
     * Used by the system to recreate the sheet after a rotation or a process restore. Such a sheet
     * has no callback to report to, so onCreate closes it.
     */
    public AttachmentTypeFragment() {
    }


    /**
     * Same result as the one-argument constructor.
     */
    public static AttachmentTypeFragment newInstance(AttachmentTypeCallback attachmentTypeCallback) {
        return new AttachmentTypeFragment(attachmentTypeCallback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listeners below call setOption on this field directly, so a sheet without a callback
        // is closed before it can be tapped.
        if (attachmentCallback == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        View view = inflater.inflate(R.layout.layout_bottomsheet, container, false);
        // The option code is reported before dismiss, so the callback runs while the sheet is
        // still showing.
        view.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attachmentCallback.setOption(CLICK_ITEM_CAMERA);
                dismiss();
            }
        });
        view.findViewById(R.id.tv_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attachmentCallback.setOption(CLICK_ITEM_PHOTO);
                dismiss();
            }
        });
        view.findViewById(R.id.tv_document).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attachmentCallback.setOption(CLICK_ITEM_DOCUMENT);
                dismiss();
            }
        });
        // Cancel only closes the sheet, so the caller receives no option at all.
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

}
