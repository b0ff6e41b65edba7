/*
 * Numbers rows with ROWNUM around the query. Later pages keep ROWNUM__ greater than startRow:
 * startRow 20 with fetchSize 10 yields rows 21 through 30.
 */
package de.ixvarex.health_check.util;

public class OraclePaginationHandler extends SQLPagingHandlerBase implements SQLPagingHandler {

	@Override
	public String getNativeQuery(String query, int startRow, int fetchSize) {
		
		if( startRow == 0 ) {
			return "SELECT tab1__.*, ROWNUM AS ROWNUM__ FROM ( " + query + ") tab1__ WHERE ROWNUM <= " + (fetchSize );
		} else {	
			return "SELECT tab2__.* FROM (SELECT tab1__.*, ROWNUM AS ROWNUM__ FROM ( " + query + ") tab1__ WHERE ROWNUM <= " + (startRow + fetchSize ) + ")  tab2__ WHERE ROWNUM__ > " + startRow;
		}
	}
}
