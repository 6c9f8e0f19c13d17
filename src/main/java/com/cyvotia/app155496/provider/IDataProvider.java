/*
 * Contract for loading typed data from a source described by an IProvidable, with init before use
 * and destroy afterwards.
 */
package com.cyvotia.app155496.provider;

import android.content.Context;

import com.cyvotia.app155496.event.ICallback;

public interface IDataProvider<T, P extends IProvidable, R extends IProviderResult<T>> {
  public void init(Context context);
  public R getData(Context context, P providable, ICallback<?> updateCallback);
  public void destroy(Context context);
}
