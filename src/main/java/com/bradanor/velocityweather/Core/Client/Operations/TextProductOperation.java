/*
 * Reads a product that may span several pages. The first page is fetched through the inherited
 * request, and its meta "pages" count tells collect how many more to request on a worker thread.
 * collect waits on a latch, joins every page's "data" array into one, and runs the parser on it.
 * cancel stops the page requests, wakes the waiting worker, and makes sure no callback follows.
 */
package com.bradanor.velocityweather.Core.Client.Operations;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.Parsers.Parser;
import com.bradanor.velocityweather.Utilities.JsonHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.widget.WidgetCallbackHandler;

/**
 * Reads a text product: {"<product>": {"meta": {"page": 1, "pages": n}, "data": [...]}}. After the
 * first page the other pages are fetched together; the "data" of all pages goes to the parser.
 */
public class TextProductOperation extends JSONObjectOperation {
    /**
     * collect blocks on the latch, so it runs here rather than on Volley's single delivery thread,
     * where blocking would also hold up the page responses it is waiting for.
     */
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();
    public CountDownLatch latch;
    private final Parser<?> parser;
    private final List<JSONObjectOperation> pageOperations = new ArrayList<>();
    /**
     * Volatile so the page loop and the post-wait check see a cancel made on another thread.
     */
    private volatile boolean cancelled;

    public TextProductOperation(Parser<?> parser) {
        this.parser = parser;
    }

    public void executeAsync(final String url, final APICallback callback) {
        getJsonRequestAsync(url, new APICallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject first) {
                WORKERS.execute(() -> collect(url, first, callback));
            }

            @Override
            public void onError(Error error) {
                callback.onError(error);
            }
        });
    }

    private void collect(String url, JSONObject first, APICallback callback) {
        final ArrayList<JSONObject> pages = new ArrayList<>();
        pages.add(first);
        // A product object is found only when the top level has exactly one key; otherwise the
        // answer counts as a single page.
        JSONObject product = first.length() == 1 ? first.optJSONObject(first.keys().next()) : null;
        // For {"alert":{"meta":{"page":1,"pages":3},"data":[...]}} the count is 3, so the latch
        // starts at 2 and pages 2 and 3 are requested.
        int count = product == null || product.optJSONObject("meta") == null ? 1 : product.optJSONObject("meta").optInt("pages", 1);
        // With one page the latch starts at zero, and await returns at once.
        latch = new CountDownLatch(count - 1);
        // Stops issuing page requests as soon as a cancel is seen.
        for (int page = 2; page <= count && !cancelled; page++) {
            JSONObjectOperation operation = new JSONObjectOperation();
            // Locked because cancel iterates this list from another thread.
            synchronized (pageOperations) {
                pageOperations.add(operation);
            }
            // Appends with "&", so url must already carry a query string.
            operation.getJsonRequestAsync(url + "&page=" + page, new WidgetCallbackHandler(this, pages, 1));
        }
        try {
            // cancel drains the latch, which releases this wait early.
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // After a cancel, neither onResponse nor onError is ever called.
        if (cancelled) return;
        JSONArray data = new JSONArray();
        for (JSONObject page : pages) {
            JSONArray items = JsonHelper.recursiveArrayForKey(page, "data");
            // A page with no data array adds nothing, and items keep their order within each page.
            for (int i = 0; items != null && i < items.length(); i++) data.put(items.opt(i));
        }
        Object result;
        try {
            // Parser exceptions count as a failed parse, just as a null result does.
            result = parser.parse(data);
        } catch (RuntimeException e) {
            result = null;
        }
        if (result != null) callback.onResponse(result);
        else callback.onError(new Error(data.length() == 0 ? "No data" : "Parse exception"));
    }

    @Override
    public void cancel() {
        // Set first so that collect, once woken, sees the flag and returns without calling back.
        cancelled = true;
        super.cancel();
        synchronized (pageOperations) {
            for (JSONObjectOperation operation : pageOperations) operation.cancel();
        }
        // latch is null when cancel comes before the first page arrives; otherwise it is counted
        // down to zero so a blocked worker can finish.
        if (latch != null) while (latch.getCount() > 0) latch.countDown();
    }
}
