/*
 * Keeps a fixed URL given at construction as an IProvidable.
 */
package com.cyvotia.app155496.provider;

public class SimpleUrlProvidable implements IProvidable {

  private String url;

  public SimpleUrlProvidable(String url) {
    this.url = url;
  }

  public String getUrl() {
    return url;
  }
}
