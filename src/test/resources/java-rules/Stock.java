/*
 * Sample rule input: level is 0 for an empty list, otherwise 5.
 */
package shop.price;

import java.util.List;

public class Stock {

	public int level(List<String> items) {
		int level = 5;
		if (items.isEmpty()) {
			level = 0;
		}
		return level;
	}
}
