/*
 * Subscriber that unwraps DataResponse envelopes. A null or unsuccessful envelope becomes a
 * ServerException and goes to onError, while a successful one passes its payload to onSuccess.
 * onError converts the throwable to an ApiException and shows its message as a toast unless the
 * token is invalid. It then logs the message and cancels the subscription. onComplete calls
 * onFinish and then cancels, so onFinish runs only on the completion path and never after an
 * error.
 */
package com.meltezo.novel.sdk.model_layer.callback;

import com.meltezo.novel.sdk.model_layer.error.ApiException;
import com.meltezo.novel.sdk.model_layer.error.ServerException;
import com.meltezo.novel.sdk.model_layer.error.ExceptionConverter;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.log.Logger;
import com.meltezo.novel.sdk.widget.toast.ToastUtils;

import io.reactivex.subscribers.DisposableSubscriber;

public abstract class ResponseObserver<E> extends DisposableSubscriber {
    @Override
    protected void onStart() {
        super.onStart();
    }

    public abstract void onSuccess(E e);

    public void onFinish() {
    }

    public void showToast(String message) {
        // Null or empty messages are skipped, so no blank toast appears.
        if (EmptyUtils.isNotEmpty(message)) {
            ToastUtils.show(message);
        }
    }

    /**
     * By default the data is ignored and only the message is toasted; override this to show the
     * payload.
     */
    public void showToastDetailed(String message, Object data) {
        showToast(message);
    }

    // Each received item is handled as a DataResponse.
    @Override
    public void onNext(Object obj) {
        onResponse((DataResponse) obj);
    }

    public void onResponse(DataResponse<E> dataResponse) {
        if (EmptyUtils.isEmpty(dataResponse) || !dataResponse.isSuccess()) {
            // For a null envelope the exception gets code 0 and null message and data; otherwise
            // it carries the envelope's own code, message and data, for example code 500 with its
            // server message.
            onError(new ServerException(EmptyUtils.isEmpty(dataResponse) ? 0 : dataResponse.getCode(), EmptyUtils.isEmpty(dataResponse) ? null : dataResponse.getMessage(), EmptyUtils.isEmpty(dataResponse) ? null : dataResponse.getData()));
            return;
        }
        onSuccess(dataResponse.getData());
    }

    // Completion callback: finishes and disposes.
    @Override
    public void onComplete() {
        onFinish();
        // Cancelling after onFinish disposes the subscription once the stream has completed.
        cancel();
    }

    // Error callback: shows the message unless the token is invalid, logs it and disposes.
    @Override
    public void onError(Throwable throwable) {
        ApiException apiException = ExceptionConverter.toApiException(throwable);
        if (!apiException.isTokenInvalid()) {
            if (EmptyUtils.isNotEmpty(apiException.getData())) {
                showToastDetailed(apiException.getErrorMessage(), apiException.getData());
            } else {
                showToast(apiException.getErrorMessage());
            }
        }
        Logger.log(apiException.getErrorMessage());
        cancel();
    }
}
