/*
 * Pages through results by returning the SQL text unchanged and, after execution, moving the
 * cursor to startRow with ResultSet.absolute; the page size is not applied.
 */
package de.ixvarex.health_check.util;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * StandardPagedQueryHandler.<br>
 * A very basic paging handler, using absolute functionality.
 */
public class StandardPagedQueryHandler implements SQLPagingHandler {
	
	@Override
	public String getNativeQuery(String plainSQL, int startRow,
			int fetchSize) {
		return plainSQL;
	}

	@Override
	public ResultSet executeQuery(PreparedStatement pagedStatement, int startRow,
			int pageSize) throws SQLException {
		ResultSet resSet = pagedStatement.executeQuery();	
		try {
			// With startRow 20 the cursor sits on row 20, so the caller's next() yields row 21; 0
			// leaves it before the first row.
			if (startRow > 0) {
				resSet.absolute(startRow);
			}
			return resSet;
		}
		catch (SQLException sql) {
			// Closes the result set before rethrowing, so a failed positioning does not leave it
			// open.
			ResourceHelper.close(resSet);
			throw sql;
		}
	}
}
