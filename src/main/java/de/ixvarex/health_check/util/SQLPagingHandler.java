package de.ixvarex.health_check.util;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * SQLPagingHandler<br/>
 * Common interface for handling native paging operations.
 */
public interface SQLPagingHandler {
	
	/**
	 * Returns the native query to execute for implementing paging.
	 *  
	 * @param plainSQL
	 * @param startRow
	 * @param fetchSize
	 * @return a query text
	 */
	String getNativeQuery(String plainSQL, int startRow,
			int fetchSize);
	
	/**
	 * Executes the current statement and returns the result set.<br/>
	 * If not a native paging query is used, an internal positioning will
	 * be done.
	 *  
	 * @param pagedStatement
	 * @param startRow
	 * @param fetchSize
	 * @return database result helper
	 * @throws SQLException
	 */
	ResultSet executeQuery(PreparedStatement pagedStatement, int startRow,
			int fetchSize) throws SQLException;
}
