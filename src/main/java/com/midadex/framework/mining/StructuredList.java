package com.midadex.framework.mining;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

import com.google.gson.annotations.Expose;

/**
 * Work products of one kind in their order; read from a table, the titles of its columns name the
 * values of each row's work product.
 */
public class StructuredList<T extends StructuredWorkProduct> implements Iterable<T> {
	@Expose
	private final List<String> columnDefinitions = new ArrayList<String>();
	@Expose
	private final List<T> list = new ArrayList<T>();
	/**
	 * The factory is transient, so Gson neither writes nor reads it.
	 */
	private final transient Supplier<T> factory;

	public StructuredList(Supplier<T> factory) {
		this.factory = factory;
	}

	public void add(T workProduct) {
		list.add(workProduct);
	}

	public List<T> getList() {
		return list;
	}

	@Override
	public Iterator<T> iterator() {
		return list.iterator();
	}

	public void addColumnDefinition(String title) {
		columnDefinitions.add(title);
	}

	/** Starts the work product of a new row. */
	public T addWorkProduct() {
		// The new item becomes the last one, and setCellValue writes to it.
		T workProduct = factory.get();
		list.add(workProduct);
		return workProduct;
	}

	/**
	 * Sets the value of the column on the last work product; a column without a title is named by
	 * its number.
	 */
	public void setCellValue(int column, String value) {
		// A cell that comes before any row starts a row, so its value is kept.
		if (list.isEmpty()) {
			addWorkProduct();
		}
		// Columns count from 0. With two titles, column 3 is named "3".
		String title = column < columnDefinitions.size() ? columnDefinitions.get(column) : Integer.toString(column);
		list.get(list.size() - 1).setValue(title, value);
	}
}
