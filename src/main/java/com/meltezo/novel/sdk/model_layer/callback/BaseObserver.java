/*
 * Adapts an RxJava DisposableSubscriber into hooks that subclasses fill in. onNext hands each item
 * to onSuccess. onError turns any throwable into an ApiException through ExceptionConverter and
 * passes its error message, and its data when there is any, to the message hooks. onComplete calls
 * onFinish. The message and finish hooks do nothing by default, so a subclass only has to write
 * onSuccess.
 */
package com.meltezo.novel.sdk.model_layer.callback;

import com.meltezo.novel.sdk.model_layer.error.ApiException;
import com.meltezo.novel.sdk.model_layer.error.ExceptionConverter;
import com.meltezo.novel.sdk.utils.EmptyUtils;
import com.meltezo.novel.sdk.utils.StringUtils;
import com.meltezo.novel.sdk.utils.log.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;

import io.reactivex.subscribers.DisposableSubscriber;

public abstract class BaseObserver<E> extends DisposableSubscriber<E> {
    protected BaseObserver() {
    }

    public abstract void onSuccess(E e);

    public void onMessage(String message) {
    }

    /**
     * By default the data is dropped and only the message is forwarded; override this to use the
     * error payload.
     */
    public void onMessageDetailed(String message, Object data) {
        onMessage(message);
    }

    public void onFinish() {
    }

    // Each received item goes to onSuccess.
    @Override
    public void onNext(E e) {
        onSuccess(e);
    }

    // Error callback: converts the throwable, passes its message on and logs it.
    @Override
    public void onError(Throwable throwable) {
        ApiException apiException = ExceptionConverter.toApiException(throwable);
        try {
            // The stack trace is rendered into a string that is not used further.
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            apiException.printStackTrace(printWriter);
            printWriter.flush();
            printWriter.close();
            stringWriter.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (EmptyUtils.isNotEmpty(apiException.getData())) {
            onMessageDetailed(apiException.getErrorMessage(), apiException.getData());
        }
        onMessage(apiException.getErrorMessage());
        // The URL line is logged only when both the error message and the URL are non-empty, but
        // the stack trace below is printed on every error.
        if (StringUtils.isNotEmpty(apiException.getErrorMessage()) && StringUtils.isNotEmpty(apiException.getUrl())) {
            Logger.log("url : " + apiException.getUrl() + ", message : " + apiException.getErrorMessage());
        }
        apiException.printStackTrace();
    }

    // Completion callback.
    @Override
    public void onComplete() {
        onFinish();
    }
}
