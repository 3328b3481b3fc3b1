/*
 * A single callback hook through which an implementer runs a given Runnable.
 */
package com.obrifen.abclearning.task;

public interface TaskManager {
    void runTaskCallback(Runnable runable);
}
