/*
 * Lets executors create threads through ExecutorHelper's priority-thread builder, adding nothing
 * else.
 */
package com.miui.maml.util;

import java.util.concurrent.ThreadFactory;

public final class PriorityThreadFactory implements ThreadFactory {
  @Override
  public final Thread newThread(Runnable r) {
    return ExecutorHelper.newPriorityThread(r);
  }
}
