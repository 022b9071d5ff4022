/*
 * Sums the amounts of a list of orders, each already capped by Order, and prints the sum through
 * audit before returning it.
 */
package shop.service;

import java.util.List;
import shop.model.Order;

public class OrderService {

	private static final String FIND_OPEN = "select id, amount from orders where status = 'OPEN'";

	private final List<Order> orders;

	public OrderService(List<Order> orders) {
		this.orders = orders;
	}

	public int total() {
		int sum = 0;
		for (Order order : orders) {
			// Each amount is at most MAX_AMOUNT, so three orders of 1500, 200 and 50 add up to
			// 1000 + 200 + 50 = 1250.
			sum = sum + order.amount();
		}
		audit(sum);
		return sum;
	}

	private void audit(int sum) {
		System.out.println(FIND_OPEN + sum);
	}
}
