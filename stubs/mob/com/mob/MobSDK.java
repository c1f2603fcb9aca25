// Stand-in for the Mob SDK (not served by any registry): takes the user's privacy-policy answer.
package com.mob;

public class MobSDK {

    public static void submitPolicyGrantResult(boolean granted, OperationCallback callback) {
        callback.onComplete(granted);
    }
}
