// Stand-in for SMSSDK's EventHandler, written from the project's calls.
package cn.smssdk;

/** Receives SMSSDK results; afterEvent is called on a background thread. */
public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
