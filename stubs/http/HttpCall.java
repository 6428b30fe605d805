// Stand-in for a renamed retrofit internal (the call that delivers its callbacks on an executor): a Call over the delegate it wraps.
package http;

import java.io.IOException;
import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class HttpCall implements Call<Object> {
    public final Call<Object> delegate;

    public HttpCall(Call<Object> delegate) {
        this.delegate = delegate;
    }

    @Override
    public Response<Object> execute() throws IOException {
        return delegate.execute();
    }

    @Override
    public void enqueue(Callback<Object> callback) {
        // The callback goes to the delegate unwrapped, whereas retrofit's executor call posts its
        // results to the callback executor.
        delegate.enqueue(callback);
    }

    @Override
    public boolean isExecuted() {
        return delegate.isExecuted();
    }

    @Override
    public void cancel() {
        delegate.cancel();
    }

    @Override
    public boolean isCanceled() {
        return delegate.isCanceled();
    }

    @Override
    public Call<Object> clone() {
        return new HttpCall(delegate.clone());
    }

    @Override
    public Request request() {
        return delegate.request();
    }

    @Override
    public Timeout timeout() {
        return delegate.timeout();
    }
}
