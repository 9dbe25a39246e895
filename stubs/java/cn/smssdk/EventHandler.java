// Stand-in for MobTech SMS EventHandler: told the outcome of an SMSSDK request (on a background thread).
package cn.smssdk;

public abstract class EventHandler {

    public abstract void afterEvent(int event, int result, Object data);
}
