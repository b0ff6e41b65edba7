/*
 * Pages queries on older SQL Server, which has no OFFSET. The first page uses SELECT TOP. Later
 * pages number the rows with ROW_NUMBER() over the query's ORDER BY.
 */
package de.ixvarex.health_check.util;

public class MSSQL20xxQueryHandler extends SQLPagingHandlerBase implements SQLPagingHandler {

	public String rewriteQuery(String query, int startRow, int fetchSize) {
		String upperCaseQuery = query.toUpperCase();
		int indexOrderBy = upperCaseQuery.indexOf("ORDER BY");
		int indexFrom = upperCaseQuery.indexOf("FROM");
		// substring(6) removes the leading "select". The query must contain FROM and ORDER BY,
		// otherwise indexOf returns -1 and substring throws. For example, startRow 20 with
		// fetchSize 10 keeps __ROW__ 21 through 30.
		String projectList = query.substring(6, indexFrom);
		String fullSelect = query.substring(6, indexOrderBy);
		String over = "(SELECT  ROW_NUMBER() OVER(" + query.substring(indexOrderBy) +") as __ROW__, " + " " + fullSelect +")";
		return "select " + projectList + " from " + over + " AS __PAGED_QUERY__ where __ROW__ > " + startRow +" and __ROW__ <= " + (startRow + fetchSize);
	}
	
	@Override
	public String getNativeQuery(String query, int startRow, int fetchSize) {
		// Check start position
		if (startRow == 0) {
			boolean startsWithSelect = query.toLowerCase().startsWith("select");
			if (startsWithSelect) {
				return "select TOP " + fetchSize + " " + query.substring(6);
			}
		}
		return rewriteQuery(query, startRow, fetchSize);
	}
}
