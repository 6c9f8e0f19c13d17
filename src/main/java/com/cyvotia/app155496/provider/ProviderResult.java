/*
 * Keeps a provider's status code in a plain field with a getter and setter, and leaves subclasses
 * to hold and return the data.
 */
package com.cyvotia.app155496.provider;

/**
 * A provider's outcome: a cache.Result code and the data, which subclasses hold.
 */
public abstract class ProviderResult<T> implements IProviderResult<T> {

	protected int result;

	@Override
	public void setResult(int result) {
		this.result = result;
	}

	@Override
	public int getResult() {
		return result;
	}

	@Override
	public abstract T getData();
}
