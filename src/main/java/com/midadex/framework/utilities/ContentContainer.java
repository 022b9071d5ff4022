package com.midadex.framework.utilities;

/**
 * Holds one value so that it can be changed from inside a lambda, an inner class or a recursive walk.
 */
public class ContentContainer<T> {
	private T _value;

	public ContentContainer(T value) {
		this._value = value;
	}

	public T getValue() {
		return this._value;
	}

	public void setValue(T value) {
		this._value = value;
	}

	/** The value as an int, for counters (an empty container counts as 0). */
	public Integer getCount() {
		// A value that is not a Number throws ClassCastException.
		return this._value == null ? 0 : ((Number) this._value).intValue();
	}

	@SuppressWarnings("unchecked")
	/** Adds one; returns the new value. */
	public T increment() {
		// The value becomes an Integer whatever T is. A Long is cut to int first.
		this._value = (T) Integer.valueOf(getCount() + 1);
		return this._value;
	}

	@SuppressWarnings("unchecked")
	public void increment(int amount) {
		this._value = (T) Integer.valueOf(getCount() + amount);
	}

	@SuppressWarnings("unchecked")
	public void decrement() {
		this._value = (T) Integer.valueOf(getCount() - 1);
	}

	@Override
	public String toString() {
		return String.valueOf(this._value);
	}
}
