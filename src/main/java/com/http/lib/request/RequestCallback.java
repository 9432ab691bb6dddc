/*
 * Receives the OkHttp result for one attempt and routes it. Bitmap callbacks are answered
 * directly, while other callbacks either get a success or go back to Request.failRequest for host
 * switching and retry. Each inner task runs on the main thread and ends with switchLines and then
 * onFinish. A string success first calls onSuccessAsync on the calling thread.
 */
package com.http.lib.request;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.http.lib.exception.HttpException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import unnamed.BitmapCallback;
import unnamed.HttpUtils;
import unnamed.ResponseCallback;

/**
 * <p>返回体回调</p>
 *
 */
public class RequestCallback implements Callback{

    /**
     * The Request that started the call; its switchCount and hosts feed switchLines and retries.
     */
    public final Request outer;
    public final ResponseCallback callback;
    public final okhttp3.Request okRequest;

    public RequestCallback(Request outer, ResponseCallback callback, okhttp3.Request okRequest) {
        this.outer = outer;
        this.callback = callback;
        this.okRequest = okRequest;
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        // Bitmap callbacks never retry on another host; the failure is reported at once.
        if (callback instanceof BitmapCallback) {
            HttpUtils.postOnMainThread(new FailureTask(e));
        }else {
            // A message such as "Canceled" matches after lowercasing, and it is reported as
            // onCancel without a retry.
            if (e!=null && !TextUtils.isEmpty(e.getMessage()) && e.getMessage().toLowerCase().contains("canceled")){
                HttpUtils.postOnMainThread(new CancelTask(e));
            }else {
                Request.failRequest(outer,okRequest,callback, HttpException.handleException(e));
            }
        }
    }

    @Override
    public void onResponse(Call call, Response response){
        if (callback instanceof BitmapCallback) {
            try {
                if (response.body() != null && response.body().contentType() != null) {
                    String mediaType = response.body().contentType().toString();
                    // Only exact media types match. "image/png", a type with parameters, a missing
                    // body or a missing content type all go to WrongDataTask.
                    boolean b = "image/gif".equals(mediaType) || "image/jpeg".equals(mediaType);
                    if (b) {
                        Bitmap bitmap = ((BitmapCallback) callback).convertResponse(response);

                        int status = response.code();
                        // A success status with a null bitmap is reported as a status error
                        // carrying that status.
                        if(HttpUtils.isSuccessCode(status)&&bitmap!=null){
                            HttpUtils.postOnMainThread(new BitmapSuccessTask(bitmap));
                        }else{
                            HttpUtils.postOnMainThread(new StatusErrorTask(status));
                        }
                    }else {
                        HttpUtils.postOnMainThread(new WrongDataTask());//返回数据错误
                    }
                }else {
                    HttpUtils.postOnMainThread(new WrongDataTask());//返回数据错误
                }
            }catch (final Throwable e){
                HttpUtils.postOnMainThread(new ExceptionTask(e));
            } finally {
                // The body is closed on every bitmap path, including after an exception.
                if (response.body() != null) {
                    response.body().close();
                }
            }

        } else {
            try {
                // The body is converted before the status is checked, so an error response is
                // still converted. A conversion failure goes through the catch to a retry.
                String result = callback.convertResponse(response).toString();
                int status = response.code();
                if (HttpUtils.isSuccessCode(status)) {
                    // This call runs on the OkHttp thread, before onSuccess is posted.
                    callback.onSuccessAsync(okRequest, result);
                    HttpUtils.postOnMainThread(new StringSuccessTask(result));
                }else {
                    // A non-success status counts as a failure of this host and can trigger a
                    // domain switch and a new attempt.
                    Request.failRequest(outer,okRequest,callback, new HttpException(new Exception("state code error"), "state code error", status));
                }
            } catch (final Throwable e) {
                // Throwables from onSuccessAsync also land here, before any success task is
                // posted.
                Request.failRequest(outer,okRequest,callback, HttpException.handleException(e));
            }
        }
    }

    private class FailureTask implements Runnable {

        private final IOException exception;

        FailureTask(IOException exception) {
            this.exception = exception;
        }

        /**
         * Runs on the main thread; only the bitmap path posts it.
         */
        public void run() {
            callback.onError(okRequest, HttpException.handleException(this.exception));
            callback.switchLines(Request.getHosts(outer), Request.getSwitchState(outer, true));
            callback.onFinish();
        }
    }
    
    /**
     * Reached only for non-bitmap callbacks whose failure message mentions cancellation; no retry
     * is attempted.
     */
    private class CancelTask implements Runnable{
        
        private final IOException exception;

        CancelTask(IOException exception) {
            this.exception = exception;
        }

        public void run() {
            callback.onCancel();
            callback.switchLines(Request.getHosts(outer), Request.getSwitchState(outer, true));
            callback.onFinish();
        }
    }

    private class BitmapSuccessTask implements Runnable {

        private final Bitmap bitmap;

        BitmapSuccessTask(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public void run() {
            callback.onSuccess(okRequest, this.bitmap);
            callback.switchLines(Request.getHosts(outer), Request.getSwitchState(outer, true));
            callback.onFinish();
        }
    }

    private class StatusErrorTask implements Runnable{

        private final int status;

        StatusErrorTask(int status) {
            this.status = status;
        }

        /**
         * Used for bitmap responses only; string responses with a bad status go to retry instead.
         */
        public void run() {
            callback.onError(okRequest, new HttpException(new Exception("state code error"), "state code error", this.status));
            callback.switchLines(Request.getHosts(outer), Request.getSwitchState(outer, false));
            callback.onFinish();
        }
    }

    private class WrongDataTask implements Runnable{
        public void run() {
            callback.onError(okRequest, new HttpException(new Exception("wrong result data"), "wrong result data"));
            callback.switchLines(Request.getHosts(outer), Request.getSwitchState(outer, false));
            callback.onFinish();
        }
    }

    /**
     * Covers any Throwable from the bitmap conversion or checks, errors included, since the catch
     * is on Throwable.
     */
    private class ExceptionTask implements Runnable{
        private final Throwable throwable;

        public ExceptionTask(Throwable throwable) {
            this.throwable = throwable;
        }

        public void run() {
            callback.onError(okRequest, HttpException.handleException(this.throwable));
            callback.switchLines(Request.getHosts(outer), Request.getSwitchState(outer, false));
            callback.onFinish();
        }
    }

    private class StringSuccessTask implements Runnable {

        private final String result;

        StringSuccessTask(String result) {
            this.result = result;
        }

        /**
         * The switch state is NO_SWITCH if this was the first host, otherwise SWITCHED.
         */
        public void run() {
            callback.onSuccess(okRequest, this.result);
            callback.switchLines(Request.getHosts(outer), Request.getSwitchState(outer, true));
            callback.onFinish();
        }
    }
}
