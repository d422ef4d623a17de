package com.tencent.tms.qlauncher.compatibility;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A background task that runs the same way on every Android version: each execute() runs
 * doInBackground on a shared pool of threads, side by side with other tasks.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    protected abstract Result doInBackground(Params... params);

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                doInBackground(params);
            }
        });
        return this;
    }
}
