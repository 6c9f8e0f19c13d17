/*
 * Single shared entry point for feeds. Section loads first show the loading view and cancel the
 * previous load, then go through the feed store with a FeedLoadCallBack aimed at the feed list or
 * the album grid. Updates fetch a feed through the feed system's provider, then write the feed row
 * and merge its entries and links through ORMLite DAOs taken from the ORM system's helper. The
 * read methods query those same tables. The two update paths differ only in threading and in how a
 * database failure reaches the caller.
 */
package com.cyvotia.app155496.feed;

import android.content.Context;
import android.os.AsyncTask;

import com.cyvotia.app155496.R;
import com.cyvotia.app155496.SystemManager;
import com.cyvotia.app155496.activity.BaseActivity;
import com.cyvotia.app155496.cache.Result;
import com.cyvotia.app155496.error.CyvoTiaException;
import com.cyvotia.app155496.event.ICallback;
import com.cyvotia.app155496.feed.callback.FeedLoadCallBack;
import com.cyvotia.app155496.feed.components.Entity;
import com.cyvotia.app155496.feed.components.Feed;
import com.cyvotia.app155496.feed.components.FeedEntity;
import com.cyvotia.app155496.feed.provider.FeedProviderResult;
import com.cyvotia.app155496.orm.FeedEntityMerger;
import com.cyvotia.app155496.orm.MergeResult;
import com.cyvotia.app155496.provider.SimpleUrlProvidable;
import com.cyvotia.app155496.systems.LogSystem;
import com.cyvotia.app155496.systems.ViewSystem;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

/**
 * Loads sections into the main screen through the feed store, and downloads feeds into the DB and
 * reads them back from it.
 */
public final class FeedManager {

	private static final FeedManager instance = new FeedManager();

	/**
	 * The callback of the last section load; a newer load cancels it, so a slow load cannot replace
	 * the section shown after it.
	 */
	private FeedLoadCallBack lastLoad;

	private FeedManager() {
	}

	public static final FeedManager getInstance() {
		return instance;
	}

	/**
	 * Loads the feed at url into the feed list (message 10001).
	 */
	public void loadFeed(BaseActivity source, String url, String section, boolean addToHistory) {
		load(source, url, section, R.id.feedview, 10001, addToHistory);
	}

	/**
	 * Loads the feed at url into the album grid (message 10003).
	 */
	public void loadAlbum(BaseActivity source, String url, String section, boolean addToHistory) {
		load(source, url, section, R.id.albumview, 10003, addToHistory);
	}

	/**
	 * Cancels the previous callback before asking the store, so only the newest section load stays
	 * live.
	 */
	private void load(BaseActivity source, String url, String section, int viewId, int loadedMessage, boolean recordHistory) {
		SystemManager.getInstance().getViewSystem().showView(ViewSystem.LOADING);
		if (lastLoad != null) {
			lastLoad.cancel();
		}
		// a failed load shows the error page (10006); with recordHistory it also pops the location
		lastLoad = new FeedLoadCallBack(source, url, section, viewId, R.id.slider, loadedMessage, 10006, recordHistory);
		SystemManager.getInstance().getFeedSystem().getFeedStore().getFeed(url, lastLoad);
	}

	/**
	 * Downloads and stores the feed off the UI thread. The callback gets the progress, then
	 * onCompleteImmediate with the stored feed, or onError when the download or the DB failed.
	 */
	public void updateFeedAsync(final BaseActivity source, final String url, final FeedLoadCallBack callback) {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... args) {
				// Runs on the AsyncTask worker thread, so both onCompleteImmediate and onError
				// reach the callback off the UI thread.
				try {
					FeedProviderResult result = update(source, url, callback);
					if (result.getData() != null) {
						callback.onCompleteImmediate(result.getData(), result.getResult());
					} else {
						// A result with no feed becomes an error whose message includes the
						// decoded result code, and that same code is passed on.
						callback.onError(new CyvoTiaException("Feed [" + url + "] not updated: "
								+ Result.decode(result.getResult())), result.getResult());
					}
				} catch (SQLException e) {
					// The database is only touched after a successful download, so this internal
					// error means storing failed, not fetching.
					callback.onError(e, Result.RESULT_FAIL_INTERNAL_ERROR);
				}
				return null;
			}
		}.execute();
	}

	/**
	 * Downloads the feed at url and stores it with its entries. The callback, which may be null,
	 * gets the progress messages, and onError when the DB fails (the result then holds
	 * RESULT_FAIL_INTERNAL_ERROR and no feed). A successful result holds the stored feed.
	 */
	public FeedProviderResult updateFeed(Context context, String url, ICallback<Feed> callback) {
		FeedProviderResult result;
		try {
			result = update(context, url, callback);
		} catch (SQLException e) {
			result = new FeedProviderResult();
			result.setResult(Result.RESULT_FAIL_INTERNAL_ERROR);
			if (callback != null) {
				callback.onError(e, result.getResult());
			}
		}
		return result;
	}

	/**
	 * Asks the provider for the feed and touches the database only when the masked result code is
	 * SUCCESS and a feed came back. In every case the provider's result is returned as is, so on
	 * success its feed is the object just stored.
	 */
	private FeedProviderResult update(Context context, String url, ICallback<Feed> callback) throws SQLException {
		FeedProviderResult result = SystemManager.getInstance().getFeedSystem().getProvider()
				.getData(context, new SimpleUrlProvidable(url), callback);
		Feed feed = result.getData();
		if ((result.getResult() & Result.MASK) == Result.SUCCESS && feed != null) {
			Feed stored = loadFeedByUrl(url);
			Dao<Feed, Integer> feedDao = getDao(Feed.class);
			// Reusing the stored id makes update overwrite the existing row for this url instead
			// of create adding a second one, so the feed id stays the same across updates.
			if (stored != null) {
				feed.setId(stored.getId());
				feedDao.update(feed);
			} else {
				feedDao.create(feed);
			}
			// A feed with no entry list is merged as an empty list rather than skipped, so the
			// merger still runs for it.
			List<Entity> entries = feed.getEntries() != null ? feed.getEntries() : new LinkedList<Entity>();
			MergeResult merged = new FeedEntityMerger(this.<Entity, String>getDao(Entity.class),
					this.<FeedEntity, Integer>getDao(FeedEntity.class), feed).merge(entries, callback);
			LogSystem.getLogger().info("Feed [" + url + "] stored: " + merged.created + " created, "
					+ merged.updated + " updated, " + merged.deleted + " unlinked");
		}
		return result;
	}

	public Feed loadFeedByUrl(String url) throws SQLException {
		Dao<Feed, Integer> feedDao = getDao(Feed.class);
		// SelectArg binds the url as a query argument instead of putting it in the SQL text. The
		// result is null when no feed has this url.
		return feedDao.queryForFirst(feedDao.queryBuilder().where().eq("url", new SelectArg(url)).prepare());
	}

	/**
	 * The entries linked to the feed, newest first.
	 */
	public List<Entity> loadByFeed(Feed feed) throws SQLException {
		Dao<FeedEntity, Integer> linkDao = getDao(FeedEntity.class);
		Dao<Entity, String> entityDao = getDao(Entity.class);
		QueryBuilder<FeedEntity, Integer> links = linkDao.queryBuilder();
		// The inner query selects the entity_id of every link row for this feed, and the outer
		// query keeps the entries whose url is in that set, so entity_id holds entry urls.
		links.selectColumns("entity_id").where().eq("feed_id", new SelectArg(feed));
		QueryBuilder<Entity, String> entries = entityDao.queryBuilder();
		entries.orderBy("pubdate", false).where().in("url", links);
		return entityDao.query(entries.prepare());
	}

	public Entity loadEntryByUrl(String url) throws SQLException {
		Dao<Entity, String> entityDao = getDao(Entity.class);
		// Entries are keyed by url, so this is a primary-key lookup that returns null when the url
		// is not stored.
		return entityDao.queryForId(url);
	}

	private <T, I> Dao<T, I> getDao(Class<T> type) throws SQLException {
		return SystemManager.getInstance().getORMSystem().getHelper().getDao(type);
	}
}
