/*
 * Builds and sends the long-polling commands: negotiate, connect, start, poll, send and abort each
 * become a GET or a form POST under the base url, with token and connection data URL-encoded into
 * the query string. Every command goes through request, which makes a fresh client with a long
 * read timeout, treats any status other than 200 as an error and parses the body as one JSON
 * object. Results and failures go to the caller's ResponseCallback, except for abort, which drops
 * both. The class keeps no state between calls, so the caller carries the token and the message id
 * from one call to the next.
 */
package com.bralabex.signala.transport.longpolling;

import com.bralabex.parallelhttpclient.ParallelHttpClient;
import com.bralabex.signala.SignalAUtils;
import com.turbomanage.httpclient.AsyncCallback;
import com.turbomanage.httpclient.HttpResponse;

import org.json.JSONObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The long-polling transport of the classic ASP.NET SignalR protocol (client protocol 1.3):
 * every command is an HTTP request to {url}/{command}, every answer a JSON object,
 * handed to the callback on the main looper.
 */
public class LongPollingTransport {

    /**
     * request calls OnError for a status other than 200, an unreadable body, invalid JSON or an
     * error from the HTTP client itself, and OnResponse otherwise.
     */
    public interface ResponseCallback {
        void OnResponse(JSONObject response);

        void OnError(Exception e);
    }

    private static final String PROTOCOL = "1.3";
    // A poll is held open by the server until messages arrive (up to about two minutes on a real server).
    private static final int POLL_TIMEOUT = 120 * 1000;

    public void Negotiate(String url, String connectionData, ResponseCallback callback) {
        // Negotiate carries only the protocol and the connection data, with no transport or token.
        request(url, "negotiate?clientProtocol=" + PROTOCOL + "&connectionData=" + encode(connectionData), null, callback);
    }

    public void Connect(String url, String token, String connectionData, ResponseCallback callback) {
        request(url, "connect?" + query(token, connectionData), null, callback);
    }

    public void Start(String url, String token, String connectionData, ResponseCallback callback) {
        request(url, "start?" + query(token, connectionData), null, callback);
    }

    public void Poll(String url, String token, String connectionData, String messageId, ResponseCallback callback) {
        // The empty body makes poll a POST, unlike connect and start; a null messageId is sent as
        // an empty parameter.
        request(url, "poll?" + query(token, connectionData) + "&messageId=" + encode(messageId), "", callback);
    }

    public void Send(String url, String token, String connectionData, String message, ResponseCallback callback) {
        // The message is URL-encoded again as the form field data, so an & or = inside the JSON
        // cannot split the form; for example {"a":1} is sent as data=%7B%22a%22%3A1%7D.
        request(url, "send?" + query(token, connectionData), "data=" + encode(message), callback);
    }

    public void Abort(String url, String token, String connectionData) {
        request(url, "abort?" + query(token, connectionData), "", new ResponseCallback() {
            @Override
            public void OnResponse(JSONObject response) {
            }

            @Override
            public void OnError(Exception e) {
                // The connection is given up either way.
            }
        });
    }

    /**
     * Shared query of every command after negotiate; for example the token a+b is sent as
     * connectionToken=a%2Bb.
     */
    private static String query(String token, String connectionData) {
        return "transport=longPolling&clientProtocol=" + PROTOCOL + "&connectionToken=" + encode(token)
                + "&connectionData=" + encode(connectionData);
    }

    private static String encode(String s) {
        try {
            // Null is mapped to an empty string, so a missing token or message id gives an empty
            // parameter instead of an exception from URLEncoder.
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is supported on every Java platform, so this is not expected; it is rethrown
            // unchecked so that no caller has to declare it.
            throw new IllegalStateException(e);
        }
    }

    /** GET when body is null, else a form POST of body. */
    private void request(String url, String path, String body, final ResponseCallback callback) {
        ParallelHttpClient client = new ParallelHttpClient(SignalAUtils.EnsureEndsWith(url, "/"));
        // The long timeout applies to every command, not only to poll.
        client.setReadTimeout(POLL_TIMEOUT);
        AsyncCallback handler = new AsyncCallback() {
            @Override
            public void onComplete(HttpResponse res) {
                JSONObject json;
                try {
                    if (res.getStatus() != 200) {
                        // Redirects and server errors both end here, with the status and the url
                        // in the message.
                        throw new IOException("HTTP " + res.getStatus() + " from " + res.getUrl());
                    }
                    // A null body and a body of only whitespace both become an empty JSONObject.
                    String text = res.getBody() == null ? "" : new String(res.getBody(), "UTF-8").trim();
                    json = text.isEmpty() ? new JSONObject() : new JSONObject(text);
                } catch (Exception e) {
                    callback.OnError(e);
                    return;
                }
                // Called outside the try, so an exception thrown by the callback itself is not
                // turned into an OnError call.
                callback.OnResponse(json);
            }

            @Override
            public void onError(Exception e) {
                callback.OnError(e);
            }
        };
        if (body == null) {
            client.get(path, null, handler);
        } else {
            try {
                client.post(path, "application/x-www-form-urlencoded", body.getBytes("UTF-8"), handler);
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
