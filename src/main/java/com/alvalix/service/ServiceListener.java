/*
 * Runs one piece of caller-supplied work on a background thread through Android's AsyncTask, with
 * an optional blocking progress dialog and an optional connectivity check. The caller registers an
 * OnTaskExecute with setTaskListener, sets the flags, then calls connect. onTaskStart runs before
 * the work, onTaskProcess produces the result off the main thread, and onTaskComplete receives it
 * after the dialog is dismissed. The showAlert helpers open message dialogs through DialogCreate
 * using the same context.
 */
package com.alvalix.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import service.library.app.DialogCreate;
import service.library.connection.helper.ConnectChecked;

public class ServiceListener<T> extends AsyncTask<String, Void, T> {

    /**
     * Read only in connect, so it must be set before that call.
     */
    boolean checkInternet = true;
    /**
     * Must be set before connect, since onPreExecute reads it to decide whether to create the
     * dialog.
     */
    boolean isDialog = true;
    private OnTaskExecute<T> mOnTaskExecute;
    private ProgressDialog dialog;
    private Context context;


    public ServiceListener(Context context) {
        this.context = context;
    }

    public void checkInternet(boolean isCheck) {
        this.checkInternet = isCheck;
    }

    public void setDialog(boolean isDialog) {
        this.isDialog = isDialog;
    }


    /**
     * set loading message
     */
    public void setMessage(String message) {

        // The dialog exists only after onPreExecute has run with isDialog set, so earlier calls
        // are dropped.
        if (dialog != null) {
            dialog.setMessage(message);
        }

    }


    @Override
    protected void onPreExecute() {

        if (isDialog) {
            dialog = new ProgressDialog(context);

            dialog.setMessage("Loading...");
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            dialog.setCancelable(false);

            dialog.show();
        }

        if (mOnTaskExecute != null) {
            mOnTaskExecute.onTaskStart();
        }
    }


    @Override
    protected T doInBackground(String... strings) {

        // Without a listener the task completes with a null result.
        return mOnTaskExecute != null ? mOnTaskExecute.onTaskProcess() : null;
    }

    @Override
    protected void onPostExecute(T t) {
        super.onPostExecute(t);

        if (isDialog) {

            try {
                // A failure while dismissing is printed rather than thrown, so onTaskComplete
                // still runs.
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        if (mOnTaskExecute != null) {
            mOnTaskExecute.onTaskComplete(t);
        }

    }


    /**
     * An AsyncTask instance can be executed only once, so each request needs a new
     * ServiceListener. When the check is on and ConnectChecked.isConnected returns false, the task
     * never starts and no listener callback fires; only a "No Internet" alert is shown.
     */
    public void connect(String url) {
        if (checkInternet) {
            if (ConnectChecked.isConnected(context)) {

                if (url == null) {
                    execute();
                } else {
                    execute(url);
                }

            } else {
                new DialogCreate(context).Alert("No Internet");
            }
        } else {
            if (url == null) {
                execute();
            } else {
                execute(url);
            }
        }
    }

    public void setTaskListener(OnTaskExecute<T> listener) {
        this.mOnTaskExecute = listener;
    }


    public interface OnTaskExecute<T> {
        void onTaskStart();

        T onTaskProcess();

        void onTaskComplete(T t);
    }


    public void showAlert(String msg) {
        new DialogCreate(context).Alert(msg);
    }

    /**
     * A null click listener falls back to a plain alert with the same message.
     */
    public void showAlert(String msg, DialogInterface.OnClickListener onClick) {
        if (onClick != null) {
            DialogCreate.Alert(context, msg, "OK", onClick);
        } else {
            new DialogCreate(context).Alert(msg);
        }
    }


    public void showAlertTimeOut(DialogInterface.OnClickListener onClick) {
        if (onClick != null) {
            DialogCreate.Alert(context, "Time out.", "OK", onClick);
        } else {
            new DialogCreate(context).Alert("Time out.");
        }
    }


}
