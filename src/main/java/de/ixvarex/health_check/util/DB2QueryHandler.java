package de.ixvarex.health_check.util;

/**
 * Fetches the first page with FETCH FIRST; later pages number the rows by the query's ORDER BY and
 * keep startRow+1 through startRow+fetchSize.
 */
public class DB2QueryHandler extends SQLPagingHandlerBase implements SQLPagingHandler{

	@Override
	public String getNativeQuery(String query, int startRow, int fetchSize) {
		// The first page needs no row numbering, so no ORDER BY either.
		if (startRow == 0) {
			return query + " FETCH FIRST " + fetchSize + " ROWS ONLY";
		}
		String upperCaseQuery = query.toUpperCase();
		int indexOrderBy = upperCaseQuery.indexOf("ORDER BY");
		int indexFrom = upperCaseQuery.indexOf("FROM");
		// Skipping six characters assumes a leading "select", and the query must contain FROM and
		// ORDER BY. The first match of each is used. E.g. startRow 20 and fetchSize 10 keep rows
		// 21 to 30.
		String projectList = query.substring(6, indexFrom);
		String fullSelect = query.substring(6, indexOrderBy);
		String over = "(SELECT  ROWNUMBER() OVER(" + query.substring(indexOrderBy) +") as \"__ROW__\", " + " " + fullSelect +")";
		return "select " + projectList + " from " + over + " AS \"__PAGED_QUERY__\" where \"__ROW__\" > " + startRow +" and \"__ROW__\" <= " + (startRow + fetchSize);
	}
}
