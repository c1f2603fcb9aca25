// Stand-in for the Mob SDK (not served by any registry): result of a MobSDK call.
package com.mob;

public interface OperationCallback {

    void onComplete(Object data);

    void onFailure(Throwable t);
}
