/*
 * Describes a data source by the URL to fetch.
 */
package com.cyvotia.app155496.provider;

public interface IProvidable {
  public String getUrl();
}
