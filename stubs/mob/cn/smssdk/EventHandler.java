// Stand-in for the Mob SMSSDK (not served by any registry): receives the results of SMSSDK calls.
package cn.smssdk;

public interface EventHandler {

    void afterEvent(int event, int result, Object data);
}
