/*
 * Wraps an AlertDialog.Builder in fluent setters and exposes the user's choice as an RxJava
 * Observable. Every button setter registers one shared click listener that pushes the pressed
 * button's index into a PublishSubject and then completes it. Cancelling completes the subject
 * without a value. The dialog is configured first, then show builds and displays it and returns
 * the subject, so a subscriber sees at most one item followed by completion.
 */
package nl.obrorex.polertiek.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListAdapter;

import rx.Observable;
import rx.subjects.PublishSubject;

public class RxAlertDialog {

    private final AlertDialog.Builder alertDialogBuilder;

    /**
     * Only items emitted after subscription reach a subscriber, so subscribe to the result of show
     * before the user can press a button.
     */
    final PublishSubject<Integer> publishSubject = PublishSubject.create();

    private final OnClickListener onClickListener = new OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            // which is the DialogInterface button constant, for example -1 for positive, -2 for
            // negative and -3 for neutral; completing straight after means any later click emits
            // nothing.
            publishSubject.onNext(which);
            publishSubject.onCompleted();
        }
    };

    public RxAlertDialog(final Context context) {
        this(context, 0);
        setCancelable(true);
    }

    public RxAlertDialog(final Context context, final int theme) {
        // A theme of 0 means no explicit theme, so the builder's default-theme constructor is
        // used.
        if (theme == 0) {
            this.alertDialogBuilder = new AlertDialog.Builder(context);
        } else {
            this.alertDialogBuilder = new AlertDialog.Builder(context, theme);
        }

        setCancelable(true);
    }

    /**
     * Item clicks go to the caller's listener, not to the subject, so list selections do not reach
     * the Observable returned by show.
     */
    public RxAlertDialog setAdapter(ListAdapter adapter, OnClickListener onClickListener) {
        alertDialogBuilder.setAdapter(adapter, onClickListener);
        return this;
    }

    public RxAlertDialog setCancelable(boolean cancelable) {
        alertDialogBuilder.setCancelable(cancelable);

        // Only a cancellable dialog gets a cancel listener, which makes the Observable complete
        // empty when the dialog is cancelled; clearing it leaves a non-cancellable dialog that
        // ends only through a button.
        if (cancelable) {
            alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(final DialogInterface dialog) {
                    publishSubject.onCompleted();
                }
            });
        } else {
            alertDialogBuilder.setOnCancelListener(null);
        }

        return this;
    }

    public RxAlertDialog setMessage(final int messageResouceId) {
        alertDialogBuilder.setMessage(messageResouceId);
        return this;
    }

    public RxAlertDialog setMessage(final CharSequence message) {
        alertDialogBuilder.setMessage(message);
        return this;
    }

    public RxAlertDialog setNegativeButton(final int textId) {
        alertDialogBuilder.setNegativeButton(textId, onClickListener);
        return this;
    }

    public RxAlertDialog setNegativeButton(final CharSequence text) {
        alertDialogBuilder.setNegativeButton(text, onClickListener);
        return this;
    }

    public RxAlertDialog setNeutralButton(final int textId) {
        alertDialogBuilder.setNeutralButton(textId, onClickListener);
        return this;
    }

    public RxAlertDialog setNeutralButton(final CharSequence text) {
        alertDialogBuilder.setNeutralButton(text, onClickListener);
        return this;
    }

    public RxAlertDialog setPositiveButton(final int textId) {
        alertDialogBuilder.setPositiveButton(textId, onClickListener);
        return this;
    }

    public RxAlertDialog setPositiveButton(final CharSequence text) {
        alertDialogBuilder.setPositiveButton(text, onClickListener);
        return this;
    }

    public RxAlertDialog setTitle(final int titleResouceId) {
        alertDialogBuilder.setTitle(titleResouceId);
        return this;
    }

    public RxAlertDialog setTitle(final String text) {
        alertDialogBuilder.setTitle(text);
        return this;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RxAlertDialog setView(final int resouceId) {
        alertDialogBuilder.setView(resouceId);
        return this;
    }

    public RxAlertDialog setView(final View view) {
        alertDialogBuilder.setView(view);
        return this;
    }

    public RxAlertDialog setView(final View view, final int viewSpacingLeft, final int viewSpacingTop,
                                 final int viewSpacingRight, final int viewSpacingBottom) {
        alertDialogBuilder.setView(view, viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom);
        return this;
    }

    /**
     * The subject is returned after the dialog is shown, typed as an Observable so callers cannot
     * push values into it.
     */
    public Observable<Integer> show() {
        alertDialogBuilder.show();

        return publishSubject;
    }
}
