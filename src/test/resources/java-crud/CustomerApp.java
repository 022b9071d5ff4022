/*
 * Sample input for Java CRUD analysis: describe reaches a customers SELECT through CustomerDao
 * only when id is positive, while rates prepares its own SELECT.
 */
package shop.app;

import java.sql.Connection;
import java.sql.PreparedStatement;
import shop.data.CustomerDao;

public class CustomerApp {

	private CustomerDao dao = new CustomerDao();

	public String describe(Connection conn, int id) throws Exception {
		if (id > 0) {
			dao.find(conn, id);
			return "found";
		} else {
			return "none";
		}
	}

	public PreparedStatement rates(Connection conn) throws Exception {
		return conn.prepareStatement("SELECT rate FROM rates");
	}
}
