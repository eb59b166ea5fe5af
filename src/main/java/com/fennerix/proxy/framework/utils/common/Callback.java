/*
 * Callback contracts for requests: CommonCallback receives a result or an error, then onFinished;
 * ProgressCallback adds waiting, start and loading steps. CancelledException marks a cancelled
 * request and is unchecked.
 */
package com.fennerix.proxy.framework.utils.common;

/**
 * Callbacks of the http layer (x.http()); every method runs on the main thread.
 */
public interface Callback {

	public interface CommonCallback<ResultType> extends Callback {
		void onSuccess(ResultType result);

		void onError(Throwable ex, boolean isOnCallback);

		void onCancelled(CancelledException cex);

		void onFinished();
	}

	public interface ProgressCallback<ResultType> extends CommonCallback<ResultType> {
		void onWaiting();

		void onStarted();

		void onLoading(long total, long current, boolean isDownloading);
	}

	public static class CancelledException extends RuntimeException {
		private static final long serialVersionUID = 1L;

		public CancelledException(String detailMessage) {
			super(detailMessage);
		}
	}
}
