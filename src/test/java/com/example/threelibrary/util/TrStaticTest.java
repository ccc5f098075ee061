/*
 * Checks the callback order of TrStatic.getWebData against the test server by logging every
 * callback: successes as "type:body", the rest by name. With nothing cached, one type-2 success
 * comes before finished. A repeat of the same path first gives the cached body as type 1, then the
 * server's as type 2. An unknown path gives error, then finished.
 */
package com.example.threelibrary.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belsatra.yesuzhijia.TestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.List;

/** getWebData's cache-then-server delivery. */
@RunWith(RobolectricTestRunner.class)
public class TrStaticTest {
    /**
     * Shared by all three requests and cleared between them, so each check sees only its own
     * request.
     */
    private final List<String> calls = new ArrayList<>();
    private final TrStatic.XCallBack recorder = new TrStatic.XCallBack() {
        @Override
        public void onSuccess(String result, int type) {
            calls.add(type + ":" + result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            calls.add("error");
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            calls.add("cancelled");
        }

        @Override
        public void onFinished() {
            calls.add("finished");
        }
    };

    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @Test
    public void cachedBodyComesFirstThenTheServersThenFinished() {
        TrStatic.getWebData(TrStatic.getParams("/bookTags"), recorder);
        TestSupport.idleUntil(() -> calls.contains("finished"), 10000);
        // Two entries, success and finished, with no type-1 call because nothing was cached yet.
        assertEquals(2, calls.size());
        // substring(2) strips the "2:" prefix, leaving the body.
        String body = calls.get(0).substring(2);
        assertTrue(calls.get(0).startsWith("2:") && body.contains("dataList"));

        calls.clear();
        TrStatic.getWebData(TrStatic.getParams("/bookTags"), recorder);
        TestSupport.idleUntil(() -> calls.contains("finished"), 10000);
        // The cached body equals the server's, and both arrive before finished.
        assertEquals(List.of("1:" + body, "2:" + body, "finished"), calls);

        calls.clear();
        TrStatic.getWebData(TrStatic.getParams("/noSuchEndpoint"), recorder);
        TestSupport.idleUntil(() -> calls.contains("finished"), 10000);
        // A failed request delivers no success at all, not even from cache.
        assertEquals(List.of("error", "finished"), calls);
    }
}
