/*
 * Static helpers that build and show non-cancelable AlertDialogs for confirmations and notices.
 * The short confirm overloads fill in the app name as title and "OK"/"Cancel" as labels, then
 * delegate to one of the two full overloads, which do the building. The info helpers show a single
 * "OK" button. Each call creates and shows a new dialog at once.
 */
package com.jalvivo.smarthome.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;

import com.jalvivo.smarthome.R;

public class AlertDialogConfirm {
    /**
     * On confirmation, opens the given url with an ACTION_VIEW intent; the other button only
     * dismisses.
     */
    public static void showGoToLinkConfirm(Context context, String msg, final String url) {
        showDialogConfirm(context, msg, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                        .parse(url));
                context.startActivity(intent);

            }
        });
    }

    public static void showDialogConfirm(Context context, String msg, OnClickListener listener) {
        showDialogConfirm(context, context.getString(R.string.app_name), msg, "OK",
                "Cancel", listener);
    }

    public static void showDialogConfirm(Context context, String title, String msg, OnClickListener listener) {
        showDialogConfirm(context, title, msg, "OK",
                "Cancel", listener);
    }

    /**
     * Passes noListener and yesListener on in the same order to the seven-argument overload.
     */
    public static void showDialogConfirm(Context context, String title, String msg, OnClickListener noListener,
                                    OnClickListener yesListener) {
        showDialogConfirm(context, title, msg, "OK",
                "Cancel", noListener, yesListener);
    }

    public static void showDialogConfirm(Context context, String title, String msg, String yes, String no,
                                   OnClickListener listener) {
        // The yes label goes on the negative button with the caller's listener, and the no label
        // goes on the positive button, which only dismisses. msg is parsed as HTML, so tags like
        // <b> render as formatting.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(Html.fromHtml(msg))
                .setNegativeButton(yes, listener).setPositiveButton(no, new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // Back presses and outside touches are ignored, so the dialog closes only when a button is
        // pressed.
        builder.setCancelable(false);
        builder.create().show();
    }

    public static void showDialogConfirm(Context context, String title, String msg, String yes, String no,
       OnClickListener noListener, OnClickListener yesListener) {
        // Unlike the six-argument overload, the message is plain text and both buttons run caller
        // listeners: yesListener on the negative button labeled yes, noListener on the positive
        // button labeled no.
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setIcon(R.mipmap.logo_no_text).setTitle(title)
                .setMessage(msg).setNegativeButton(yes, yesListener).setPositiveButton(no, noListener);
        builder.setCancelable(false);
        builder.create().show();
    }

    public static void showDialogInfor(Context context, String msg) {
        showDialogInfor(context, msg, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public static void showDialogInfor(Context context, String msg, OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(R.string.app_name).setMessage(msg)
                .setPositiveButton("OK", listener);
        builder.setCancelable(false);
        builder.create().show();
    }

    public static void showDialogInfor(Context context, String title, String msg, OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setIcon(R.mipmap.logo_no_text).setTitle(title)
                .setMessage(msg).setPositiveButton("OK", listener);
        builder.setCancelable(false);
        builder.create().show();
    }
}
