/*
 * Supplies executors that run each request's tryMany call on a shared cached thread pool and post
 * the result back to the main looper. A null response is turned into an IOException, so onComplete
 * is never given null.
 */
package com.bralabex.parallelhttpclient;

import android.os.Handler;
import android.os.Looper;

import com.turbomanage.httpclient.AsyncCallback;
import com.turbomanage.httpclient.AsyncHttpClient;
import com.turbomanage.httpclient.AsyncRequestExecutor;
import com.turbomanage.httpclient.AsyncRequestExecutorFactory;
import com.turbomanage.httpclient.HttpRequest;
import com.turbomanage.httpclient.HttpResponse;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs every request on a shared pool of background threads, so requests go in parallel
 * (a held long poll does not hold up a send), and hands the outcome to the callback on the main looper.
 */
public class ParallelAsyncTaskFactory implements AsyncRequestExecutorFactory {

    /**
     * A cached pool reuses idle threads and creates a new one when all are busy, so a long-held
     * request never makes a later one wait for a free worker.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ParallelHttpClient");
            // Daemon threads do not keep the process's JVM alive while requests are pending.
            t.setDaemon(true);
            return t;
        }
    });

    @Override
    public AsyncRequestExecutor getAsyncRequestExecutor(final AsyncHttpClient client, final AsyncCallback callback) {
        return new AsyncRequestExecutor() {
            @Override
            public void execute(final HttpRequest request) {
                // A new Handler is made per request; it only posts to the main looper, so it does
                // not matter which thread calls execute.
                final Handler main = new Handler(Looper.getMainLooper());
                POOL.execute(new Runnable() {
                    @Override
                    public void run() {
                        HttpResponse response = null;
                        Exception error = null;
                        try {
                            // Any exception from the request, not only an I/O one, is caught here
                            // and delivered as an error.
                            response = client.tryMany(request);
                            if (response == null) {
                                error = new IOException("No response from " + request.getPath());
                            }
                        } catch (Exception e) {
                            error = e;
                        }
                        // Copied into final locals so that the posted Runnable can capture them.
                        final HttpResponse res = response;
                        final Exception err = error;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (err != null) {
                                    callback.onError(err);
                                } else {
                                    callback.onComplete(res);
                                }
                            }
                        });
                    }
                });
            }
        };
    }
}
