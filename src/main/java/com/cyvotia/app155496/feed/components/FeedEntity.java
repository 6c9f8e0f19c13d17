package com.cyvotia.app155496.feed.components;

import com.j256.ormlite.field.DatabaseField;

/**
 * Join row linking a Feed to an Entity through the feed_id and entity_id foreign columns.
 */
public class FeedEntity {

  @DatabaseField(generatedId = true)
  private Integer id;
  @DatabaseField(columnName = "feed_id", foreign = true)
  private Feed feed;
  @DatabaseField(columnName = "entity_id", foreign = true)
  private Entity entity;

  /**
   * ORMLite creates rows through this no-argument constructor.
   */
  public FeedEntity() {
    // necessary
  }

  public FeedEntity(Feed feed, Entity entity) {
    this.feed = feed;
    this.entity = entity;
  }

  /**
   * @return the feed
   */
  public final Feed getFeed() {
    return feed;
  }

  /**
   * @param feed the feed to set
   */
  public final void setFeed(Feed feed) {
    this.feed = feed;
  }

  /**
   * @return the entity
   */
  public final Entity getEntity() {
    return entity;
  }

  /**
   * @param entity the entity to set
   */
  public final void setEntity(Entity entity) {
    this.entity = entity;
  }

  public final Integer getId() {
    return id;
  }

  public final void setId(Integer id) {
    this.id = id;
  }
}
