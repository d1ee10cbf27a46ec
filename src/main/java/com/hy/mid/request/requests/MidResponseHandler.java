/*
 * Delivers an asynchronous request's outcome to onSuccess or onFail, then to onFinish. The worker
 * thread calls sendSuccessMessage or sendFailureMessage, which wrap the payload in a Message with
 * what set to 0 or 1. postMessage sends that message to a Handler on the constructing thread's
 * looper. If that thread had no looper, it processes the message at once on the worker thread.
 */
package com.hy.mid.request.requests;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public abstract class MidResponseHandler {
    /**
     * This is null when the object was built on a thread without a looper, and that choice holds
     * for the object's lifetime.
     */
    private ResponderHandler handler;

    public MidResponseHandler() {
        // Binds to the creating thread's looper, so construct this on the thread that should
        // receive the callbacks. A thread without a looper gets no handler: its callbacks run on
        // the worker thread that finishes the request.
        Looper looper = Looper.myLooper();
        this.handler = looper == null ? null : new ResponderHandler(this, looper);
    }

    public abstract void onSuccess(MidResponse response);

    public abstract void onFail(Exception e);

    public abstract void onFinish();

    private void postMessage(Message msg) {
        if (this.handler == null) {
            processMessage(msg);
        } else {
            this.handler.sendMessage(msg);
        }
    }

    public final void sendFailureMessage(Exception e) {
        postMessage(obtainMessage(1, e));
    }

    public final void sendSuccessMessage(MidResponse response) {
        postMessage(obtainMessage(0, response));
    }

    private Message obtainMessage(int responseMessage, Object response) {
        // Message.obtain takes a message from the shared pool and targets the handler. With a null
        // handler, the message only carries the payload into processMessage.
        return Message.obtain(this.handler, responseMessage, response);
    }

    private void processMessage(Message msg) {
        // what 0 means success and 1 means failure. Any other value skips both branches and calls
        // only onFinish.
        switch (msg.what) {
            case 1:
                Exception e = (Exception) msg.obj;
                // A null payload is logged, and onFail is skipped.
                if (e != null) {
                    onFail(e);
                } else {
                    Log.e("MidHttp", "FAILURE_MESSAGE: obj is null");
                }
                break;
            case 0:
                MidResponse response = (MidResponse) msg.obj;
                if (response != null) {
                    onSuccess(response);
                } else {
                    Log.e("MidHttp", "SUCCESS_MESSAGE: response is null");
                }
                break;
        }
        // Runs after either branch, even for a null payload, so each message yields exactly one
        // onFinish.
        onFinish();
    }

    private static class ResponderHandler extends Handler {
        private final MidResponseHandler responder;

        ResponderHandler(MidResponseHandler handler, Looper looper) {
            super(looper);
            this.responder = handler;
        }

        public void handleMessage(Message msg) {
            // Runs on the looper's thread, which is how callbacks reach the thread that
            // constructed the responder.
            this.responder.processMessage(msg);
        }
    }
}
