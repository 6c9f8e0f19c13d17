/*
 * Implements the EntityMerger hooks for one feed's entries, keyed by url. The two identifier
 * queries report which urls are stored at all and which are linked to this feed. The create,
 * update and delete hooks write entries and their FeedEntity rows under that key. One Entity row
 * can be linked from several feeds, so update links an entry already stored to this feed as well.
 */
package com.cyvotia.app155496.orm;

import com.cyvotia.app155496.error.ErrorHandler;
import com.cyvotia.app155496.feed.components.Entity;
import com.cyvotia.app155496.feed.components.Feed;
import com.cyvotia.app155496.feed.components.FeedEntity;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Merges the entries of a downloaded feed into the DB: new entries are created, stored ones
 * updated, and each is linked to the feed by a FeedEntity row. Entries the feed no longer has are
 * only unlinked from it; the purger removes old entries. A failing statement is reported and the
 * merge goes on with the next entry.
 */
public class FeedEntityMerger extends EntityMerger<Entity, String> {

	private Dao<Entity, String> entityDao;
	private Dao<FeedEntity, Integer> linkDao;
	private Feed feed;

	public FeedEntityMerger(Dao<Entity, String> entityDao, Dao<FeedEntity, Integer> linkDao, Feed feed) {
		this.entityDao = entityDao;
		this.linkDao = linkDao;
		this.feed = feed;
	}

	/**
	 * The urls of the external entries already stored, whatever feed they belong to.
	 */
	@Override
	public Collection<String> getMatchingIdentifiers(Collection<Entity> externalItems) {
		List<String> ids = new LinkedList<String>();
		// Each url is bound as a SelectArg, so its text goes in as a parameter and not into the
		// SQL.
		List<SelectArg> urls = new LinkedList<SelectArg>();
		for (Entity entity : externalItems) {
			urls.add(new SelectArg(entity.getUrl()));
		}
		try {
			// An empty batch returns no ids without running a query.
			if (urls.size() > 0) {
				QueryBuilder<Entity, String> query = entityDao.queryBuilder();
				// Only the url column is selected, so the returned Entity objects are read for
				// getUrl alone.
				query.selectColumns("url").where().in("url", urls);
				for (Entity entity : entityDao.query(query.prepare())) {
					ids.add(entity.getUrl());
				}
			}
		} catch (SQLException e) {
			ErrorHandler.handleException(e);
		}
		return ids;
	}

	/**
	 * The urls of the entries linked to this feed.
	 */
	@Override
	public Collection<String> getAllIdentifiers() {
		List<String> ids = new LinkedList<String>();
		try {
			for (FeedEntity link : linkDao.query(linkDao.queryBuilder().where().eq("feed_id", new SelectArg(feed)).prepare())) {
				ids.add(link.getEntity().getUrl());
			}
		} catch (SQLException e) {
			ErrorHandler.handleException(e);
		}
		return ids;
	}

	@Override
	public int create(Collection<Entity> entities) {
		int count = 0;
		// The entity and its link are created one after the other with no transaction. If the link
		// fails, the entity stays stored without a link to this feed and is not counted.
		for (Entity entity : entities) {
			try {
				entityDao.create(entity);
				linkDao.create(new FeedEntity(feed, entity));
				count++;
			} catch (SQLException e) {
				ErrorHandler.handleException(e);
			}
		}
		return count;
	}

	/**
	 * An entry stored for another feed, or unlinked earlier, is linked to this feed again.
	 */
	@Override
	public int update(Collection<Entity> entities) {
		int count = 0;
		for (Entity entity : entities) {
			try {
				entityDao.update(entity);
				// The link is added only when this feed has no row for the entity, so repeated
				// merges of the same entry do not duplicate it.
				if (linkDao.query(linkDao.queryBuilder().where().eq("feed_id", new SelectArg(feed)).and()
						.eq("entity_id", new SelectArg(entity)).prepare()).size() == 0) {
					linkDao.create(new FeedEntity(feed, entity));
				}
				// Counted once the update succeeds, whether or not a link was added.
				count++;
			} catch (SQLException e) {
				ErrorHandler.handleException(e);
			}
		}
		return count;
	}

	@Override
	public int delete(Collection<String> oldIdentifiers) {
		int count = 0;
		for (String id : oldIdentifiers) {
			// Only ids whose link row was removed are counted; an id not linked to this feed adds
			// nothing.
			if (delete(id)) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Removes the entry's link to this feed; the entry itself stays stored.
	 */
	@Override
	public boolean delete(String entityId) {
		boolean result = false;
		try {
			DeleteBuilder<FeedEntity, Integer> unlink = linkDao.deleteBuilder();
			unlink.where().eq("feed_id", new SelectArg(feed)).and().eq("entity_id", new SelectArg(entityId));
			// True when at least one link row was removed. A failing statement is reported and
			// gives false.
			result = linkDao.delete(unlink.prepare()) > 0;
		} catch (SQLException e) {
			ErrorHandler.handleException(e);
		}
		return result;
	}
}
