package com.elberex.core.services.synchronization.fsm;

import com.elberex.core.data.api.BaseElberexBean;
import com.elberex.core.events.AppEventBus;
import com.elberex.core.services.ErrorChecker;
import com.elberex.core.services.MaintenanceException;
import com.elberex.core.services.RequestException;
import com.elberex.core.services.UpdateException;
import com.elberex.core.services.synchronization.UpdateListener;

import java.util.concurrent.CountDownLatch;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The module-specific steps of a synchronization run by {@link SyncFsm}: send local changes,
 * then receive everything (empty or invalid local data) or only the updates. T is the payload
 * handed from step to step.
 * <p>
 * handleSendErrors / handleReceiveErrors return null when the error is not dealt with; such an
 * error is reported to the listener at the end of the run.
 */
public abstract class BaseStateHandler<T> {

    private final ErrorChecker errorChecker;
    private volatile UpdateListener listener;

    public BaseStateHandler(AppEventBus eventBus) {
        this.errorChecker = new ErrorChecker(eventBus);
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    public UpdateListener getListener() {
        return listener;
    }

    public abstract T createPayload();

    public abstract T sendData(T payload);

    public abstract T createPayloadWithSendException(T payload, Exception exception);

    public abstract T handleSendErrors(T payload);

    public abstract boolean isLocalDataInvalidOrEmpty(T payload);

    public abstract T receiveAllData(T payload);

    public abstract T receiveUpdates(T payload);

    public abstract T createPayloadWithReceiveException(T payload, Exception exception);

    public abstract T handleReceiveErrors(T payload);

    public abstract void onCancel();

    /**
     * Runs the call, waits for its answer and returns the success part of the bean. Server error
     * codes and transport errors are raised through ErrorChecker.
     */
    protected <S> S callAsyncAndWaitCompletion(Call<? extends BaseElberexBean<S, ?>> call)
            throws RequestException, MaintenanceException, UpdateException, InterruptedException {
        final ResponseContainer<BaseElberexBean<S, ?>> container = new ResponseContainer<>();
        final CountDownLatch latch = new CountDownLatch(1);
        @SuppressWarnings("unchecked")
        Call<BaseElberexBean<S, ?>> typedCall = (Call<BaseElberexBean<S, ?>>) call;
        typedCall.enqueue(new Callback<BaseElberexBean<S, ?>>() {
            @Override
            public void onResponse(Call<BaseElberexBean<S, ?>> c, Response<BaseElberexBean<S, ?>> response) {
                container.response = response;
                latch.countDown();
            }

            @Override
            public void onFailure(Call<BaseElberexBean<S, ?>> c, Throwable t) {
                container.error = String.valueOf(t.getMessage());
                latch.countDown();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            call.cancel();
            throw e;
        }
        errorChecker.checkError(container);
        return container.response.body().success;
    }

    /**
     * The answer of one call: the response, or the transport error text.
     */
    public class ResponseContainer<R> {
        public volatile Response<R> response;
        public volatile String error;
    }
}
