/*
 * Wraps one hub connection over long polling and reports connect and disconnect transitions to a
 * single HubConnectListener. Each constructor stores its settings, builds the HubConnection, then
 * creates the hub proxy, registers the optional receive callback, runs the onHubCreated hook and
 * starts connecting. The lastState flag makes onDisConnected fire only after a reported connect.
 * invoke calls hub methods while connected and retries failures every ten seconds on mHandler, and
 * stop() ends the connection and cancels those retries.
 */
package com.lanvirio.guoyin.signal;

import android.content.Context;
import android.content.OperationApplicationException;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bralabex.signala.hubs.HubConnection;
import com.bralabex.signala.hubs.HubInvokeCallback;
import com.bralabex.signala.hubs.HubOnDataCallback;
import com.bralabex.signala.hubs.IHubProxy;
import com.bralabex.signala.transport.StateBase;
import com.bralabex.signala.transport.longpolling.LongPollingTransport;

import java.util.List;

public class BaseHub {

    public interface HubConnectListener{
        void onConnected();
        void onDisConnected();
    }

    protected Context mContext;

    protected HubConnection con = null;
    protected IHubProxy hub = null;

    protected HubOnDataCallback callback;
    protected String url = "";
    protected String sign;
    protected String receive;
    protected Handler mHandler;

    public BaseHub(String url,String sign,Context context){
        this.url = url;
        mContext = context;
        this.sign = sign;
        // The handler binds to the constructing thread's looper, so the hub must be created on a
        // thread that has one; retries run on that thread.
        mHandler = new Handler(Looper.myLooper());
        // initConnection must run first because initHub builds the proxy from con.
        initConnection();
        initHub();
    }

    public BaseHub(String url,String sign,String receive,Context context,HubOnDataCallback callback){
        this.url = url;
        mContext = context;
        this.sign = sign;
        this.receive = receive;
        this.callback = callback;
        mHandler = new Handler(Looper.myLooper());
        initConnection();
        initHub();
    }

    protected final int retryTime = 10 * 1000;

    private HubConnectListener listener;

    /**
     * True from a reported onConnected until the matching onDisConnected.
     */
    private boolean lastState = false;

    public void setHubConnectListener(HubConnectListener listener){
        this.listener = listener;
    }
    private void initConnection(){
        con = new HubConnection(url,mContext,new LongPollingTransport()) {
            @Override
            public void OnStateChanged(StateBase oldState, StateBase newState) {
                // The switch has only a default branch, so every state change takes this path.
                switch (newState.getState()) {
                    default:
                        i(newState.getState().name());
                        if(listener != null){
                            if(isConnected()) {
                                listener.onConnected();
                                lastState = true;
                            }else if(lastState){
                                listener.onDisConnected();
                                lastState = false;
                            }
                        }

                }
            }

            @Override
            public void OnError(Exception e) {
                i("网络错误"+e.getMessage());
                // Errors count as a lost connection, under the same once-only rule through
                // lastState.
                if(listener != null) {
                    if (lastState) {
                        listener.onDisConnected();
                        lastState = false;
                    }
                }
            }
        };
    }

    private void reConnect() {
        if(con != null ) {
            if(!isConnected()) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        i("reConnect");
                        con.Start();
                        reConnect();
                    }
                }, retryTime);
            }
        }
    }

    private void initHub(){
        try {
            hub = con.CreateHubProxy(sign);
            // The receive callback is registered and onHubCreated runs before con.Start(), so
            // subclass setup happens before connecting.
            if(!TextUtils.isEmpty(receive))
                hub.On(receive, callback);
            onHubCreated(hub);
            con.Start();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        }
    }

    protected void onHubCreated(IHubProxy hub){

    }

    /**
     * Returns true only when the call was handed to a connected hub; otherwise nothing is sent and
     * no retry is scheduled.
     */
    public boolean invoke(final String method, final List<String> args){
        if(hub != null ) {
            if(isConnected()) {
                hub.Invoke(method, args, new HubInvokeCallback() {
                    @Override
                    public void OnResult(boolean succeeded, String response) {
                        i("invoke的结果：" + succeeded);
                        if(!succeeded){
                            // A failed result repeats the same call after retryTime; that retry
                            // returns false and stops there if the connection is down by then.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    invoke(method,args);
                                }
                            },retryTime);
                        }else {
                            if(listener != null) {
                                // A success while lastState is false reports onConnected without
                                // setting lastState.
                                if (!lastState && isConnected()) {
                                    listener.onConnected();
                                }
                            }
                        }
                    }

                    @Override
                    public void OnError(Exception e) {
                        e.printStackTrace();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                invoke(method,args);
                            }
                        },retryTime);
                    }
                });
                return true;
            }
        }
        return false;
    }

    public boolean isConnected(){
        if(con != null)
        return con.getCurrentState().getState().name().equals("Connected");
        return false;
    }

    public boolean isConnecting(){
        if(con != null)
            return con.getCurrentState().getState().name().equals("Connecting");
        return false;
    }

    protected void i(String text){
        Log.i(getClass().getSimpleName(), text);
    }

    public void stop(){
        if(con != null) {
            con.Stop();
            con = null;
            i("stop");
        }
        // Clearing mHandler cancels any queued invoke retries for this hub.
        mHandler.removeCallbacksAndMessages(null);
    }
}
