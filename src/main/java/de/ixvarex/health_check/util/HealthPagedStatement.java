/*
 * Runs one page of a parameterized query. It chooses a paging handler from the connected
 * database's product name and version, and the handler rewrites the SQL to return fetchSize rows
 * starting at startPos. The statement is then prepared, bound through the ParameterBoundStatement
 * base and run by the handler. The query timeout is read from the program-wide configuration in
 * ProgrammContext, so ProgrammContext.setConfig must have been called before any query runs.
 */
package de.ixvarex.health_check.util;

import de.ixvarex.health_check.model.ProgrammContext;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class HealthPagedStatement extends ParameterBoundStatement {

	int startPos;
	int fetchSize;
	boolean isOrderRequired = true;
	PreparedStatement queryStatement;

	public HealthPagedStatement(Connection connection, String statement, int fetchSize, boolean isOrderRequired) {
		super(connection, statement);
		// A new statement starts at row 0, so it fetches the first page.
		startPos = 0;
		this.fetchSize = fetchSize;
		this.isOrderRequired = isOrderRequired;
	}

	public ResultSet executeQuery(int scrolltype) throws SQLException {

		SQLPagingHandler pagingHandler = getPagingHandler();
		// Each call prepares a new statement and stores it in queryStatement, replacing the one
		// from any earlier call.
		queryStatement = connection.prepareStatement(pagingHandler.getNativeQuery(statement, startPos, fetchSize),
				scrolltype, ResultSet.CONCUR_READ_ONLY);

		// ProgrammContext.getConfig returns null until setConfig has run, and this line then
		// throws NullPointerException.
		queryStatement.setQueryTimeout(ProgrammContext.getContext().getConfig().getTimeout());

		bindStatement(queryStatement);

		return pagingHandler.executeQuery(queryStatement, startPos, fetchSize);
	}

	public ResultSet executeQuery() throws SQLException {		
		return executeQuery(ResultSet.TYPE_SCROLL_INSENSITIVE);
	}

	/**
	 * This method determines which pagination handler to return depending the
	 * current DBMS
	 * 
	 * @return
	 * @throws SQLException
	 */
	private SQLPagingHandler getPagingHandler() throws SQLException {
		SQLPagingHandler pagingHandler;
		DatabaseMetaData metaData = connection.getMetaData();
		String databaseName = metaData.getDatabaseProductName();
		int majorVersion = metaData.getDatabaseMajorVersion();

		// Products are matched by the start of their name, and any unrecognized product gets
		// StandardPagedQueryHandler.
		if (databaseName.startsWith("MySQL")) {
			pagingHandler = new MySQLPagedQueryHandler();
		} else if (databaseName.startsWith("Microsoft SQL Server")) {
			// Major version 11 or higher uses OFFSET/FETCH; older SQL Server versions get the
			// ROW_NUMBER rewrite.
			if (majorVersion >= 11 /* MSSQL 2012 */) {
				pagingHandler = new MSSQL2012QueryHandler();
			} else {
				pagingHandler = new MSSQL20xxQueryHandler();
			}
		} else if (databaseName.startsWith("DB2")) {
			pagingHandler = new DB2QueryHandler();
		} else if (databaseName.startsWith("Oracle")) {
			pagingHandler = new OraclePaginationHandler();
		} else {
			pagingHandler = new StandardPagedQueryHandler();
		}

		return pagingHandler;
	}
}
