// Stand-in for SMSSDK (a third-party SMS service, not rebuilt): "sends" a code by logging it and checks the one submitted. Only the members the app calls.
package cn.smssdk;

/** Receives the outcome of SMSSDK calls; apps override afterEvent. */
public class EventHandler {
    public EventHandler() {
    }

    public void afterEvent(int event, int result, Object data) {
    }
}
