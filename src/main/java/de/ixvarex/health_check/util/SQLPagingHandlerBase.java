package de.ixvarex.health_check.util;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * SQLPagingHandlerBase.<br>
 * Helper class providing a base implementation for paging handlers.
 */
public abstract class SQLPagingHandlerBase implements SQLPagingHandler {

	/**
	 * Runs the statement as it is and ignores startRow and fetchSize. Any paging must come from
	 * the query text built by getNativeQuery.
	 */
	@Override
	public ResultSet executeQuery(PreparedStatement pagedStatement, int startRow,
			int fetchSize) throws SQLException {
		return pagedStatement.executeQuery();
	}

}
