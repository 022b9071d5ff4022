/*
 * Sample rule input; in due, && binds before ||, so gross > 1 alone suffices.
 */
package pay;

public class Payroll {

	public static final int BASE = 100;

	public int due(int gross) {
		int due = BASE + gross * 3 / 10;
		if (gross > 1 || due > 2 && gross > 3) {
			due = due - 5 + gross;
		}
		return due;
	}
}
