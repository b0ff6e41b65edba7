/*
 * For SQL Server 2012 and later: the first page is fetched with SELECT TOP, and later pages use
 * OFFSET/FETCH NEXT, which needs an ORDER BY in the query.
 */
package de.ixvarex.health_check.util;

public class MSSQL2012QueryHandler extends SQLPagingHandlerBase implements SQLPagingHandler {

	@Override
	public String getNativeQuery(String query, int startRow, int fetchSize) {
		// Check start position
		if (startRow == 0) {
			boolean startsWithSelect = query.toLowerCase().startsWith("select");
			if (startsWithSelect) {
				return "select TOP " + fetchSize + " " + query.substring(6);
			}
		}
		return query + " OFFSET " + startRow + " ROWS FETCH NEXT " + fetchSize + " ROWS ONLY";
	}
}
