// Stand-in for Google Play services' Task, which the game provides: an ended task, with its result
// or the exception that it failed with.
package com.google.android.gms.tasks;

public class Task<TResult>
{
    private final TResult result;
    private final Exception exception;

    public Task(TResult result, Exception exception)
    {
        this.result = result;
        this.exception = exception;
    }

    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X
    {
        if (exception != null)
            throw exceptionType.cast(exception);
        return result;
    }
}
