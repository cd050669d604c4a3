// Stand-in for Cloud Storage's task: a Task that delegates to one from a TaskCompletionSource.
package com.google.firebase.storage;

import android.app.Activity;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

/** Listeners and continuations are handed this task rather than the wrapped one. */
public class StorageTask<ResultT> extends Task<ResultT> {
    private final Task<ResultT> delegate;

    StorageTask(Task<ResultT> delegate) {
        this.delegate = delegate;
    }

    public boolean isInProgress() {
        return !isComplete();
    }

    @Override
    public boolean isComplete() {
        return delegate.isComplete();
    }

    @Override
    public boolean isSuccessful() {
        return delegate.isSuccessful();
    }

    @Override
    public boolean isCanceled() {
        return delegate.isCanceled();
    }

    @Override
    public ResultT getResult() {
        return delegate.getResult();
    }

    @Override
    public <X extends Throwable> ResultT getResult(Class<X> exceptionType) throws X {
        return delegate.getResult(exceptionType);
    }

    @Override
    public Exception getException() {
        return delegate.getException();
    }

    /**
     * Each listener overload returns Task rather than StorageTask as in Cloud Storage, so a
     * chained call can reach only Task methods.
     */
    @Override
    public Task<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        delegate.addOnSuccessListener(listener);
        return this;
    }

    @Override
    public Task<ResultT> addOnSuccessListener(Executor executor,
                                              OnSuccessListener<? super ResultT> listener) {
        delegate.addOnSuccessListener(executor, listener);
        return this;
    }

    @Override
    public Task<ResultT> addOnSuccessListener(Activity activity,
                                              OnSuccessListener<? super ResultT> listener) {
        delegate.addOnSuccessListener(activity, listener);
        return this;
    }

    @Override
    public Task<ResultT> addOnFailureListener(OnFailureListener listener) {
        delegate.addOnFailureListener(listener);
        return this;
    }

    @Override
    public Task<ResultT> addOnFailureListener(Executor executor, OnFailureListener listener) {
        delegate.addOnFailureListener(executor, listener);
        return this;
    }

    @Override
    public Task<ResultT> addOnFailureListener(Activity activity, OnFailureListener listener) {
        delegate.addOnFailureListener(activity, listener);
        return this;
    }

    @Override
    public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
        delegate.addOnCompleteListener(task -> listener.onComplete(this));
        return this;
    }

    @Override
    public <C> Task<C> continueWithTask(Continuation<ResultT, Task<C>> continuation) {
        return delegate.continueWithTask(task -> continuation.then(this));
    }
}
