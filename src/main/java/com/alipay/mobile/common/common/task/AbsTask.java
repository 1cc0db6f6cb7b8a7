/*
 * Base for cancellable tasks: a subclass supplies doInBackground and the result callbacks, while
 * package code sets state, result and listener through setState, setResult and setListener.
 * Cancelling also cancels an optional wrapped Cancellable, and isCancelled reports that one's
 * state as well.
 */
package com.alipay.mobile.common.common.task;

import com.alipay.mobile.common.common.Callback;

import java.util.concurrent.Executor;

public abstract class AbsTask<ResultType> implements Callback.Cancellable {
	private TaskListener listener = null;
	/**
	 * volatile so that a cancel made on one thread is seen by isCancelled on another.
	 */
	private volatile boolean cancelled = false;
	private volatile State state = State.IDLE;
	private final Callback.Cancellable cancellable;
	private ResultType result;

	public AbsTask(Callback.Cancellable cancellable) {
		this.cancellable = cancellable;
	}

	/**
	 * Progress goes to the listener, not to onProgressUpdate, and is dropped when no listener is
	 * set.
	 */
	protected final void publishProgress(int priority, Object... values) {
		if (listener != null) {
			listener.onProgress(priority, values);
		}
	}

	/**
	 * 执行异步操作
	 */
	protected abstract ResultType doInBackground() throws Throwable;

	/**
	 * 进度更新回调
	 */
	protected void onProgressUpdate(int priority, Object... values) {
	}

	/**
	 * 取消成功回调
	 * 
	 * @param cex
	 *            取消时抛出的异常
	 */
	protected void onCancelled(Callback.CancelledException cex) {
	}

	protected abstract void onSuccess(ResultType result);

	/**
	 * @param ex
	 *            抛出的异常
	 */
	protected abstract void onError(Throwable ex, boolean isOnCallback);

	protected void onWaiting() {
	}

	protected void onFinish() {
	}

	protected void onCleanup() {
	}

	public Executor getExecutor() {
		return null;
	}
	@Override
	public final synchronized void cancel() {
		// Only the first call acts, so the cancel callbacks fire at most once.
		if (!cancelled) {
			cancelled = true;
			onBeforeCancel();
			if (cancellable != null && !cancellable.isCancelled()) {
				cancellable.cancel();
			}
			// && binds tighter than ||, so this reads WAITING or (STARTED and isCancelable()).
			// Idle and finished tasks get no callbacks. When there is no listener, the task's own
			// callbacks run only if the task is itself a TaskListener.
			if (state == State.WAITING || state == State.STARTED && isCancelable()) {
				if (listener != null) {
					listener.onCancelled(new Callback.CancelledException("cancelled by user"));
					listener.onCleanup();
				} else if (this instanceof TaskListener) {
					onCancelled(new Callback.CancelledException("cancelled by user"));
					onCleanup();
				}
			}
		}
	}

	protected void onBeforeCancel() {
	}

	/**
	 * 任务已开始时是否可以取消，返回true时取消会回调onCancelled()
	 */
	protected boolean isCancelable() {
		return false;
	}
	@Override
	public final boolean isCancelled() {
		return cancelled || state == State.CANCELLED || (cancellable != null && cancellable.isCancelled());
	}
	
	public final boolean isFinished() {
		// True only for SUCCESS, CANCELLED and ERROR, whose values are above STARTED's 2.
		return state.value() > State.STARTED.value();
	}

	public final ResultType getResult() {
		return result;
	}

	void setState(State state) {
		this.state = state;
	}

	final void setListener(TaskListener listener) {
		this.listener = listener;
	}

	final void setResult(ResultType result) {
		this.result = result;
	}

	/**
	 * 状态
	 */
	public enum State {
		IDLE(0), WAITING(1), STARTED(2), SUCCESS(3), CANCELLED(4), ERROR(5);
		private final int value;

		private State(int value) {
			this.value = value;
		}

		public int value() {
			return value;
		}
	}
	
	

}
