/*
 * Holds loaded data together with an integer result code.
 */
package com.cyvotia.app155496.provider;

public interface IProviderResult<T> {
  public void setResult(int result);
  public T getData();
  public int getResult();
}
