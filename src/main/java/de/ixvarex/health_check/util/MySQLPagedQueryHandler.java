/*
 * Appends LIMIT offset, count: startPos 20 with fetchSize 10 returns rows 21 through 30.
 */
package de.ixvarex.health_check.util;

public class MySQLPagedQueryHandler extends SQLPagingHandlerBase implements SQLPagingHandler {

	@Override
	public String getNativeQuery(String query, int startPos, int fetchSize) {
		return query + " LIMIT " + startPos + ", " + fetchSize;
	}
}
