package com.cyvotia.app155496.feed.components;

import com.cyvotia.app155496.orm.IEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * One persisted feed item. The url field is both the primary key and the identifier.
 */
@DatabaseTable(tableName = "Entity")
// this is an RSS feed item or Entry
public class Entity implements IEntity<String> {

  /**
   * As the id column, two items with the same url share one row.
   */
  @DatabaseField(id = true)
  private String url = null;
  /**
   * Separate from url. setLink changes only this field and never the key.
   */
  @DatabaseField
  private String link = null; 
  @DatabaseField
  private String title = null;
  @DatabaseField
  private String content = null;
  @DatabaseField
  private String summary = null;
  @DatabaseField
  private String thumbnailUrl = null;
  @DatabaseField
  private String imageUrl = null;
  @DatabaseField
  private String category = null; // just one category
  @DatabaseField
  private Date pubdate = null;
  @DatabaseField
  private String playableAudioUrl = null;
  @DatabaseField
  private String playableVideoUrl = null;
  @DatabaseField
  private String playableMediaType = null;
  /**
   * Coordinates are stored as the raw strings given. Nothing here parses or range-checks them.
   */
  @DatabaseField
  private String geoPointLat = null;
  @DatabaseField
  private String geoPointLong = null;
  @DatabaseField
  private String authorName;
  @DatabaseField
  private Date dateCreated;
  @DatabaseField
  private Date dateModified;
  /**
   * The column is non-nullable, so a new item is stored with status 0 unless set.
   */
  @DatabaseField(canBeNull = false)
  private int status = 0;

  /**
   * Same value as getUrl(). It is null until setUrl is called.
   */
  @Override
  public String getIdentifier() {
    return url;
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
   * @return the content
   */
  public final String getContent() {
    return content;
  }

  /**
   * @param content the content to set
   */
  public final void setContent(String content) {
    this.content = content;
  }

  /**
   * @return the summary
   */
  public final String getSummary() {
    return summary;
  }

  /**
   * @param summary the summary to set
   */
  public final void setSummary(String summary) {
    this.summary = summary;
  }

  
  /**
   * @return the thumbnailUrl
   */
  public final String getThumbnailUrl() {
    return thumbnailUrl;
  }

  /**
   * @param thumbnail the thumbnailUrl to set
   */
  public final void setThumbnailUrl(String thumbnail) {
    this.thumbnailUrl = thumbnail;
  }
  
  /**
   * @return the imageUrl
   */
  public final String getImageUrl() {
    return imageUrl;
  }

  /**
   * @param image the imageUrl to set
   */
  public final void setImageUrl(String image) {
    this.imageUrl = image;
  }


  /**
   * @return the url
   */
  public final String getUrl() {
    return url;
  }

  /**
   * @param url the url to set
   */
  public final void setUrl(String url) {
    this.url = url;
  }

  /**
   * @return the category
   */
  public final String getCategory() {
      return category;
  }

  /**
   * @param category the category to set
   */
  public final void setCategory(String category) {
    this.category = category;
  }
  /**
   * @return the pubdate
   */
  public final Date getPubdate() {
    return pubdate;
  }

  /**
   * @param pubdate the pubdate to set
   */
  public final void setPubdate(Date pubdate) {
    this.pubdate = pubdate;
  }

  
  /**
   * @return the playableAudioUrl
   */
  public final String getPlayableAudioUrl() {
    return playableAudioUrl;
  }

  /**
   * @param playableAudioUrl the playableAudioUrl to set
   */
  public final void setPlayableAudioUrl(String playableAudioUrl) {
    this.playableAudioUrl = playableAudioUrl;
  }
  
  
  /**
   * @return the playableVideoUrl
   */
  public final String getPlayableVideoUrl() {
    return playableVideoUrl;
  }

  /**
   * @param playableVideoUrl the playableVideoUrl to set
   */
  public final void setPlayableVideoUrl(String playableVideoUrl) {
    this.playableVideoUrl = playableVideoUrl;
  }

  /**
   * Stored independently of the audio and video URLs. Nothing here keeps them consistent.
   */
  public final String getPlayableMediaType() {
    return playableMediaType;
  }

  public final void setPlayableMediaType(String playableMediaType) {
    this.playableMediaType = playableMediaType;
  }

  public final String getGeoPointLat() {
    return geoPointLat;
  }

  public final void setGeoPointLat(String geoPointLat) {
    this.geoPointLat = geoPointLat;
  }

  public final String getGeoPointLong() {
    return geoPointLong;
  }

  public final void setGeoPointLong(String geoPointLong) {
    this.geoPointLong = geoPointLong;
  }


  public final String getAuthorName() {
    return authorName;
  }


  public final void setAuthorName(String authorName) {
    this.authorName = authorName;
  }


  public final String getLink() {
    return link;
  }


  public final void setLink(String link) {
    this.link = link;
  }


  @Override
  public final int getStatus() {
    return status;
  }

  public final void setStatus(int status) {
    this.status = status;
  }


  public final Date getDateModified() {
    return dateModified;
  }


  public final void setDateModified(Date dateModified) {
    this.dateModified = dateModified;
  }


  public final Date getDateCreated() {
    return dateCreated;
  }


  public final void setDateCreated(Date dateCreated) {
    this.dateCreated = dateCreated;
  }


}
