/*
 * Holds an order amount; reads are capped at MAX_AMOUNT, so 1500 gives 1000.
 */
package shop.model;

public class Order {

	public static final int MAX_AMOUNT = 1000;

	private final int amount;

	public Order(int amount) {
		this.amount = amount;
	}

	public int amount() {
		return Math.min(amount, MAX_AMOUNT);
	}
}
