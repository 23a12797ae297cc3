/*
 * Holds calls made before SDK startup finishes, and runs them once BellaDexPrivate marks the SDK
 * initialized, in the order they arrived.
 */
package com.belladex.util;

import java.util.ArrayList;
import java.util.List;

public class AsyncMethodsQueue {
    private List<BellaDexPrivate.AsyncMethod> queuedMethods;

    public AsyncMethodsQueue() {
        queuedMethods = new ArrayList<BellaDexPrivate.AsyncMethod>();
    }

    public void enqueue(BellaDexPrivate.AsyncMethod method) {
        queuedMethods.add(method);
    }

    public void executeAll() {
        Logger.logPrivate("-------------QUEUE EXECUTE ALL------------");
        // Each method is removed before it runs, so a method that throws leaves the ones after it
        // still queued. Methods added while the loop runs are also executed.
        while (!queuedMethods.isEmpty()) {
            BellaDexPrivate.AsyncMethod method = queuedMethods.remove(0);
            method.execute();
            Logger.logPrivate("EXECUTING QUEUED METHOD");
        }
    }
}
