package com.telletec.xfgj.util;

/**
 * Base of the app's background tasks, in the shape of AsyncTask: execute() runs onPreExecute on
 * the calling thread, doInBackground on a new thread, then posts onPostExecute with its result to
 * the main looper.
 */
public abstract class ThreadBlockingTask<Params, Progress, Result> {

    @SafeVarargs
    public final void execute(final Params... params) {
        onPreExecute();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                TaskExecutor.runTaskOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        }).start();
    }

    protected void onPreExecute() {
    }

    /**
     * Runs off the UI thread.
     */
    protected abstract Result doInBackground(Params... params);

    /**
     * Runs on the UI thread after doInBackground.
     */
    protected void onPostExecute(Result result) {
    }

    public abstract boolean isOk();

    public abstract String getMsg();
}
