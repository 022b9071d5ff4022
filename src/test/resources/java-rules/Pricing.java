/*
 * Sample rule input: discount yields 10 above LIMIT 100, otherwise 2.
 */
package shop.price;

public class Pricing {

	private static final int LIMIT = 100;

	public int discount(int amount) {
		int rate = 0;
		if (amount > LIMIT) {
			rate = 10;
		} else {
			rate = 2;
		}
		return rate;
	}
}
