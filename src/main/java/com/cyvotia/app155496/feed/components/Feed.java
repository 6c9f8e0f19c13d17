package com.cyvotia.app155496.feed.components;

import com.cyvotia.app155496.orm.IEntity;
import com.cyvotia.app155496.util.StringUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A persisted feed header. Its items are held in memory only.
 */
@DatabaseTable(tableName = "Feed")
public class Feed implements IEntity<String> {

  /**
   * The row key is this generated id, while getIdentifier() returns url.
   */
  @DatabaseField(generatedId = true)
  private Integer id;
  @DatabaseField
  private String feedId;

  /**
   * entries and idMap are not database fields. A feed loaded from the table has both null until
   * items are added.
   */
  private List<Entity> entries;
  private Map<String, Entity> idMap;

  @DatabaseField
  private String title;
  @DatabaseField
  private Date publicationDate;
  @DatabaseField
  private String url;
  @DatabaseField
  private String baseUrl;
  @DatabaseField
  private Date lastUpdated;
  @DatabaseField(canBeNull = false)
  private int status = 0;

  @Override
  public String getIdentifier() {
    return url;
  }

  /**
   * Get all items in this feed
   *
   * @return the items
   */
  public final List<Entity> getEntries() {
    // May return null when no item has been added or set.
    return entries;
  }

  /**
   * Set all items in this feed
   *
   * @param entries the items to set
   */
  public final void setEntries(List<Entity> entries) {
    // Does not rebuild idMap. findByUrl only sees items added through addItem.
    this.entries = entries;
  }

  /**
   * @return the title
   */
  public final String getTitle() {
    return title;
  }

  /**
   * @param title the title to set
   */
  public final void setTitle(String title) {
    this.title = title;
  }

  /**
   * @return the publicationDate
   */
  public final Date getPublicationDate() {
    return publicationDate;
  }

  /**
   * @param publicationDate the publicationDate to set
   */
  public final void setPublicationDate(Date publicationDate) {
    this.publicationDate = publicationDate;
  }

  /**
   * @return the url
   */
  public final String getUrl() {
    return url;
  }

  /**
   * @param uri the url to set
   */
  public final void setUrl(String uri) {
    this.url = uri;
  }

  public final Integer getId() {
    return id;
  }

  public final void setId(Integer id) {
    this.id = id;
  }
  
  public final String getFeedId() {
    return feedId;
  }

  public final void setFeedId(String feedId) {
    this.feedId = feedId;
  }


  @Override
  public final int getStatus() {
    return status;
  }

  public final void setStatus(int status) {
    this.status = status;
  }

  public final String getBaseUrl() {
    return baseUrl;
  }

  public final void setBaseUrl(String link) {
    this.baseUrl = link;
  }

  public final Date getLastUpdated() {
    return lastUpdated;
  }

  public final void setLastUpdated(Date lastUpdated) {
    this.lastUpdated = lastUpdated;
  }

  /**
   * Helper methods
   */

  /**
   * Shortcut for <code>getEntries().get(index)</code>
   */
  public final Entity get(int index) {
    // Returns null when entries is null or index >= size. A negative index still reaches get() and
    // throws.
    return getEntries() != null && getEntries().size() > index ? getEntries().get(
        index) : null;
  }

  /**
   * Find item by url field, uses map lookup
   * @param id the url to find
   * @return an entity if exists, null otherwise
   */
  public final Entity findByUrl(String id) {
    return idMap != null ? idMap.get(id) : null;
  }

  /**
   * Creates the list on first use. Items with an empty url are listed but not indexed. A duplicate
   * url keeps both items in the list, but the map holds only the later one.
   */
  public synchronized void addItem(Entity rssItem) {
    if (this.entries == null) {
      this.entries = new LinkedList<Entity>();
    }
    this.entries.add(rssItem);

    // keep a map for the id so it can be looked up fast
    if (!StringUtils.isEmpty(rssItem.getUrl())) {
      if (this.idMap == null) {
        this.idMap = new TreeMap<String, Entity>();
      }
      this.idMap.put(rssItem.getUrl(), rssItem);
    }
  }

}
