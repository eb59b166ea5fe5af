/*
 * Empty implementations of every Callback.ProgressCallback method, so a subclass overrides only
 * the events it needs; used as-is, every progress, success, error and cancel event is ignored.
 */
package com.fennerix.proxy.framework.callback;

import com.fennerix.proxy.framework.utils.common.Callback;

public class myProgressCallBack<ResultType> implements
		Callback.ProgressCallback<ResultType> {

	@Override
	public void onWaiting() {

	}

	@Override
	public void onStarted() {

	}

	@Override
	public void onLoading(long total, long current, boolean isDownloading) {

	}

	@Override
	public void onSuccess(ResultType result) {

	}

	@Override
	public void onError(Throwable ex, boolean isOnCallback) {

	}

	@Override
	public void onCancelled(Callback.CancelledException cex) {

	}

	@Override
	public void onFinished() {

	}

}
