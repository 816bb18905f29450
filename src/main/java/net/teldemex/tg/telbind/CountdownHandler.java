/*
 * Hands each message's what code to the registered CountdownListener on this handler's thread.
 * Messages that arrive while no listener is set are dropped.
 */
package net.teldemex.tg.telbind;

import android.os.Handler;
import android.os.Message;

/**
 * 倒计时Handler：把消息的what交给CountdownListener
 */
public class CountdownHandler extends Handler {
    private CountdownListener listener;

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        if (listener != null) {
            listener.handleCountdownMessage(msg.what);
        }
    }
}
