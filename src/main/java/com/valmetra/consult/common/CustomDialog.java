/*
 * Shows a yes/no dialog built from the dialog_logout layout and reports the user's choice through
 * ActionInterface. Yes passes the caller's typeMessage and leaves the dialog open, while No passes
 * 0 and dismisses it. closeDialog dismisses the dialog that openDialog stored, so openDialog must
 * run first.
 */
package com.valmetra.consult.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valmetra.consult.R;

public class CustomDialog {

    /**
     * The click listeners read this field through CustomDialog.this when clicked, so the listener
     * set most recently by openDialog or closeDialog is the one called.
     */
    private ActionInterface actionInterface;
    private AlertDialog myAlertDialog;

    public void openDialog(Context context, String message, ActionInterface actionInterface, final int typeMessage) {
        this.actionInterface = actionInterface;

        AlertDialog.Builder alertadd = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.dialog_logout, null);
        TextView tv_message = (TextView) dialogLayout.findViewById(R.id.tvMessage);
        tv_message.setText(message);
        alertadd.setView(dialogLayout);

        myAlertDialog = alertadd.create();

        TextView yesButton = (TextView) dialogLayout.findViewById(R.id.tvYes);
        TextView noButton = (TextView) dialogLayout.findViewById(R.id.tvNo);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                CustomDialog.this.actionInterface.actionDialog(typeMessage);
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 0 is the No signal, so a typeMessage of 0 would make Yes and No
                // indistinguishable to the callback.
                CustomDialog.this.actionInterface.actionDialog(0);
                myAlertDialog.dismiss();
            }
        });
        myAlertDialog.show();
    }

    public void closeDialog(Context context, ActionInterface actionInterface) {
        this.actionInterface = actionInterface;
        myAlertDialog.dismiss();
    }

    public interface ActionInterface {
        void actionDialog(int actionType);
    }
}
