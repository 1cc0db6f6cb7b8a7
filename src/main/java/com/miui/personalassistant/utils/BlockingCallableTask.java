/*
 * Declares no members of its own, so call() comes from BlockingTask.
 */
package com.miui.personalassistant.utils;

import java.util.concurrent.Callable;

public final class BlockingCallableTask<T> extends BlockingTask<T> implements Callable<T> {
}
