package com.tools.libproject.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs one NetworkManager request off the main thread: the request and callback.handle (which
 * reads the body) run on a worker, then onSuccess or onFilure runs on the main thread. A response
 * that handle turns into null (any status but 200) counts as a failure.
 */
public class RequestTask {
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private static Handler mainHandler;

	private final NetworkManager request;

	public RequestTask(NetworkManager request) {
		this.request = request;
	}

	private static synchronized Handler getMainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

	public void execute() {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				HttpClient client = new HttpClient(request);
				Object data = null;
				Exception error = null;
				try {
					HttpResult result = client.excute();
					if (request.callback != null) {
						data = request.callback.handle(result);
						if (data == null) {
							error = new Exception("request failed, status " + result.getStatus() + ": " + request.url);
						}
					}
				} catch (Exception e) {
					error = e;
				} finally {
					client.close();
				}
				deliver(data, error);
			}
		});
	}

	private void deliver(final Object data, final Exception error) {
		final ICallback callback = request.callback;
		if (callback == null) {
			return;
		}
		getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (error != null) {
					callback.onFilure(error);
				} else {
					callback.onSuccess(data);
				}
			}
		});
	}
}
