/*
 * Lets executors create threads through ExecutorHelper's background-thread builder, adding no
 * settings itself.
 */
package com.miui.maml.util;

import java.util.concurrent.ThreadFactory;

public final class BackgroundThreadFactory implements ThreadFactory {
  @Override
  public final Thread newThread(Runnable r) {
    return ExecutorHelper.newBackgroundThread(r);
  }
}
