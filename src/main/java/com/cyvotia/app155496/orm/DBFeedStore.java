/*
 * Serves feeds from the local database through FeedManager, either synchronously (full or shallow,
 * with failures sent to ErrorHandler and null returned) or through a background LoadDBFeedTask.
 * Only the latest task is kept in the task field, and starting a new asynchronous get cancels the
 * previous one. When the database has no feed and the network is available, the task falls back to
 * FeedManager.updateFeed. It reports first through onCompleteImmediate on the worker thread, then
 * through onCompleteUI or onError from onPostExecute.
 */
package com.cyvotia.app155496.orm;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app155496.cache.Result;
import com.cyvotia.app155496.error.ErrorHandler;
import com.cyvotia.app155496.event.ICallback;
import com.cyvotia.app155496.feed.FeedManager;
import com.cyvotia.app155496.feed.IFeedStore;
import com.cyvotia.app155496.feed.components.Entity;
import com.cyvotia.app155496.feed.components.Feed;
import com.cyvotia.app155496.feed.provider.FeedProviderResult;
import com.cyvotia.app155496.util.ConnectionUtils;

import java.sql.SQLException;
import java.util.List;

public class DBFeedStore implements IFeedStore {

    private Context context;
    private LoadDBFeedTask task;

    public DBFeedStore(Context context) {
        this.context = context;
    }

    @Override
    public Feed getFeed(String url) {
        Feed feed = null;
        try {
            feed = loadFeedFromDB(url, false);
        } catch (Exception e) {
            ErrorHandler.handleException(e);
        }
        return feed;
    }

    @Override
    public Feed getFeedShallow(String url) {
        Feed feed = null;
        try {
            feed = loadFeedFromDB(url, true);
        } catch (Exception e) {
            ErrorHandler.handleException(e);
        }
        return feed;
    }

    @Override
    public Entity getFeedEntry(String sourcePathUrl, String entryGuid) {
        Entity entry = null;
        try {
            // The sourcePathUrl argument is not used; the entry is looked up only by its guid.
            entry = FeedManager.getInstance().loadEntryByUrl(entryGuid);
        } catch (SQLException e) {
            ErrorHandler.handleException(e);
        }
        return entry;
    }

    @Override
    public void getFeed(String sourcePathUrl, ICallback<Feed> callback) {

        // Cancelling first means a slower earlier load can never deliver to its callback after a
        // newer request has started.
        if (task != null) {
            cancelLast();
        }

        task = new LoadDBFeedTask(context, callback);
        task.execute(sourcePathUrl);

    }

    private final Feed loadFeedFromDB(String sourcePathUrl, boolean shallow) throws Exception {
        Feed feed = FeedManager.getInstance().loadFeedByUrl(sourcePathUrl);
        // Shallow loads and missing feeds skip the entry query, so a shallow feed carries no
        // entries.
        if (feed != null && !shallow) {
            List<Entity> entries = FeedManager.getInstance().loadByFeed(feed);
            feed.setEntries(entries);
        }
        return feed;
    }

    @Override
    public void cancelLast() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    /**
     * Blocks only while the task is RUNNING; a task still PENDING or already FINISHED returns at
     * once, and any exception from get, including cancellation, is printed and swallowed.
     */
    public final void waitForGet() {
        if (task != null && task.getStatus().equals(AsyncTask.Status.RUNNING)) {
            try {
                task.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private final class LoadDBFeedTask extends AsyncTask<String, Void, Integer> {

        private ICallback<Feed> callback;
        private Context context;
        /**
         * Set either by the notification callback's onError or by an exception caught in
         * doInBackground, and read in onPostExecute to decide whether onError fires.
         */
        private Exception error;
        private Feed feed;

        public LoadDBFeedTask(Context context, ICallback<Feed> callback) {
            this.callback = callback;
            this.context = context;
        }

        @Override
        protected Integer doInBackground(String... args) {
            // Starting result code, returned unchanged when the DB load throws.
            int result = Result.RESULT_FAIL_NOT_FOUND;
            try {
                this.feed = DBFeedStore.this.loadFeedFromDB(args[0], false);
                FeedProviderResult providerResult = null;
                // If feed was null check to see if we have connection
                if (feed == null) {
                    if (ConnectionUtils.isNetworkAvailable(context)) {
                        ICallback<Feed> notificationCallback = null;
                        if (callback != null) {
                            // Only progress messages are forwarded to the caller's callback, while
                            // errors are captured. Completion events are dropped because this task
                            // reports completion itself.
                            notificationCallback = new ICallback<Feed>() {
                                @Override
                                public void onCompleteUI(Feed feed, Integer result) {
                                }

                                @Override
                                public void onCompleteImmediate(Feed feed, Integer result) {
                                }

                                @Override
                                public void onError(Exception e, Integer result) {
                                    error = e;
                                }

                                @Override
                                public void onMessage(String message) {
                                    callback.onMessage(message);
                                }
                            };
                        }
                        providerResult = FeedManager.getInstance().updateFeed(context, args[0], notificationCallback);
                        if (providerResult != null) {
                            // A null provider result leaves the code at RESULT_FAIL_NOT_FOUND.
                            result = providerResult.getResult();
                        }
                    } else {
                        result = Result.RESULT_FAIL_NO_CONNECTION;
                    }
                } else {
                    // A feed found in the DB is a success.
                    result = Result.SUCCESS;
                }

                // Do the onCompleteImmediate
                if (callback != null) {
                    // Runs on the background thread. For example, a feed found in the database
                    // gives SUCCESS, and data returned by the provider is stored in feed so
                    // onPostExecute can pass it to onCompleteUI.
                    if (feed != null) {
                        callback.onCompleteImmediate(feed, Result.SUCCESS);
                    } else if (providerResult != null) {
                        feed = providerResult.getData();
                        if (feed != null) {
                            callback.onCompleteImmediate(feed, Result.SUCCESS);
                        } else if (error == null) {
                            // When the provider captured an error, the immediate callback is
                            // skipped and the error is reported only from onPostExecute.
                            callback.onCompleteImmediate(null, providerResult.getResult());
                        }
                    } else {
                        // Reached only when no update ran, so the code is
                        // RESULT_FAIL_NO_CONNECTION.
                        callback.onCompleteImmediate(null, result);
                    }
                }
            } catch (Exception e) {
                // The result keeps whatever value it had when the exception was thrown. If the
                // throw comes after result became SUCCESS, onPostExecute still takes the success
                // branch.
                error = e;
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Only the bits under Result.MASK are compared with SUCCESS, so extra flag bits in the
            // provider's code do not turn a success into a failure.
            if ((result.intValue() & Result.MASK) == Result.SUCCESS) {

                if (callback != null) {
                    if (feed != null) {
                        callback.onCompleteUI(feed, Result.SUCCESS);
                    } else {
                        // Success without a feed, for example a provider code that masks to
                        // SUCCESS but carries no data, is reported as RESULT_FAIL_NOT_FOUND.
                        callback.onCompleteUI(null, Result.RESULT_FAIL_NOT_FOUND);
                    }
                }
            } else if (error != null) {
                if (callback != null) {
                    callback.onError(error, result);
                }
            }
        }
    }
}
