/*
 * Callback that CountdownHandler invokes with each message's what value.
 */
package net.teldemex.tg.telbind;

public interface CountdownListener {
    void handleCountdownMessage(int msg);
}
