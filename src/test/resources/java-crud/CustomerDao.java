/*
 * Sample data-access class: find prepares a parameterized SELECT on customers, while label only
 * builds text and uses no SQL.
 */
package shop.data;

import java.sql.Connection;
import java.sql.PreparedStatement;

public class CustomerDao {

	public PreparedStatement find(Connection conn, int id) throws Exception {
		String sql = "SELECT name, city FROM customers WHERE id = ?";
		return conn.prepareStatement(sql);
	}

	public String label(int id) {
		String text = "customer " + id;
		return text;
	}
}
