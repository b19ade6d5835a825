// Part of the analytics SDK stand-in (see UMConfigure): the work dispatcher. Events go to their protocol's
// workEvent one at a time, in order, on one worker thread, each after its delay.
package com.umeng.commonsdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public final class UMWorkDispatch {
    private static Handler handler;

    private static synchronized Handler handler() {
        if (handler == null || !handler.getLooper().getThread().isAlive()) {
            HandlerThread thread = new HandlerThread("um_work");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        return handler;
    }

    public static void sendEvent(Context context, int event, UMLogDataProtocol protocol, Object payload) {
        sendEventInternal(context, 0, event, protocol, payload, 0L);
    }

    /** Hands [event] with [payload] to [protocol] after [delayMillis]; [messageType] tags the message. */
    public static void sendEventInternal(Context context, int messageType, int event, UMLogDataProtocol protocol, Object payload, long delayMillis) {
        Handler target = handler();
        Message message = Message.obtain(target, () -> protocol.workEvent(event, payload));
        message.what = messageType;
        target.sendMessageDelayed(message, delayMillis);
    }
}
