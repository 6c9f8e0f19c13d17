/*
 * Runs one queued load as an AsyncTask. In the background it calls the cacheable's loadData,
 * stores the returned code with setLastResult and reports it through onCompleteImmediate on that
 * background thread. onPostExecute then passes the same code to onCompleteUI on the main thread.
 * Any exception is logged and becomes RESULT_FAIL_UNKNOWN, and the last result is left unchanged.
 */
package com.cyvotia.app155496.cache.async;

import android.os.AsyncTask;

import com.cyvotia.app155496.cache.Result;
import com.cyvotia.app155496.error.ErrorHandler;
import com.cyvotia.app155496.event.ICallback;

public class AsyncCacheableLoadTask<T extends IAsyncCacheable<K>, K extends Comparable<K>, C extends ICallback<T>>
        extends AsyncTask<CacheableLoadDataTask<T, C, K>, Integer, Integer> {

    private CacheableLoadDataTask<T, C, K> ref;

    @Override
    protected Integer doInBackground(CacheableLoadDataTask<T, C, K>... cacheableLoadDataTask) {
        Integer toReturn;
        try {
            // Only the first task is run. The reference is kept so that onPostExecute can reach
            // the callback.
            ref = cacheableLoadDataTask[0];
            int state = ref.getCacheable().loadData(ref.getContext(), ref.getCallback());
            ref.getCacheable().setLastResult(state);
            if (ref.getCallback() != null)
                ref.getCallback().onCompleteImmediate(ref.getCacheable(), state);
            toReturn = state;
        } catch (Exception e) {
            ErrorHandler.handleException(e);
            toReturn = Result.RESULT_FAIL_UNKNOWN;
        }
        return toReturn;
    }

    @Override
    protected void onPostExecute(Integer state) {
        // ref stays null if the exception came before the assignment, such as with an empty
        // argument array. In that case no UI callback fires.
        if (ref != null)
            if (ref.getCallback() != null)
                ref.getCallback().onCompleteUI(ref.getCacheable(), state);
    }

}
