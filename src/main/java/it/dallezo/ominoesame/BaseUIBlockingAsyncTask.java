/*
 * Base for background tasks that block the screen with a modal progress dialog while they run. The
 * dialog is shown before the work starts and dismissed when the result arrives, both on the UI
 * thread as AsyncTask does.
 */
package it.dallezo.ominoesame;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public abstract class BaseUIBlockingAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private ProgressDialog progressDialog;

    protected final Context applicationContext;

    /**
     * Needed to show the dialog, which must belong to an activity window; the application context
     * serves only for resource lookups.
     */
    protected final Context activityContext;

    private String progressDialogMessage;


    public BaseUIBlockingAsyncTask(Context activityContext, String progressDialogMessage){
        this.applicationContext = activityContext.getApplicationContext();
        this.activityContext = activityContext;
        this.progressDialogMessage = progressDialogMessage;
    }

    public BaseUIBlockingAsyncTask(Context activityContext, int progressDialogMessageRes){
        this.applicationContext = activityContext.getApplicationContext();
        this.activityContext = activityContext;
        this.progressDialogMessage =
                applicationContext.getString(progressDialogMessageRes);
    }

    protected void onPreExecute(){
        progressDialog = ProgressDialog.show(activityContext, "", progressDialogMessage);
    }

    /**
     * Subclasses that override this must call super, or the dialog stays on screen; it relies on
     * onPreExecute having created the dialog.
     */
    protected void onPostExecute(final Result success){
        progressDialog.dismiss();
    }
}
