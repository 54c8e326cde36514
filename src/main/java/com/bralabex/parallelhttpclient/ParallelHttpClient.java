/*
 * Builds an AsyncHttpClient whose constructors all hand a ParallelAsyncTaskFactory to the
 * superclass. A static block runs once when the class loads and sets process-wide networking by
 * SDK level: keep-alive is turned off below Froyo and the cookie manager is set up above it, while
 * Froyo itself gets neither.
 */
package com.bralabex.parallelhttpclient;

import android.os.Build;

import com.turbomanage.httpclient.AsyncHttpClient;
import com.turbomanage.httpclient.HttpResponse;
import com.turbomanage.httpclient.RequestHandler;
import com.turbomanage.httpclient.RequestLogger;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * HttpClient, that sends requests in parallel.
 */
public class ParallelHttpClient extends AsyncHttpClient {

    static{
        disableConnectionReuseIfNecessary();

        // Enable cookies
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
        {
            ensureCookieManager();
        }
    }

    public ParallelHttpClient() {
        // Delegates with an empty base URL, so this constructor also installs the silent logger
        // below.
        this("");
    }

    public ParallelHttpClient(String url) {
        super(new ParallelAsyncTaskFactory(), url);

        // Replaces the logger with one that reports logging as disabled and drops every message,
        // so requests from this constructor are never logged; the three-argument constructor keeps
        // the superclass's logger.
        setRequestLogger(new RequestLogger() {
            @Override
            public boolean isLoggingEnabled() {
                return false;
        }

            @Override
            public void log(String msg) {

            }
            @Override public void logRequest(HttpURLConnection conn, Object content) throws IOException {}
            @Override public void logResponse(HttpResponse res) {}
        });


    }

    public ParallelHttpClient(String url, RequestHandler requestHandler) {
        super(new ParallelAsyncTaskFactory(), url, requestHandler);
    }

    private static void disableConnectionReuseIfNecessary() {
        // Disable HTTP connection reuse before Froyo.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            // This is a JVM-wide property, so it affects every HttpURLConnection in the process,
            // not only this client.
            System.setProperty("http.keepAlive", "false");
        }
    }
}
