/*
 * Replacement for xUtils3's org.xutils.HttpManager (xUtils3 is not served here): GET and POST
 * requests whose callbacks run on the main thread.
 */
package org.xutils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public interface HttpManager {
    <T> void get(RequestParams entity, Callback.CommonCallback<T> callback);

    <T> void post(RequestParams entity, Callback.CommonCallback<T> callback);
}
