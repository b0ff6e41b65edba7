package de.ixvarex.health_check.util;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Helper class for quietly closing database resources.
 */
public class ResourceHelper {

	/**
	 * Accepts null and drops any SQLException from close, so callers can use it in cleanup paths
	 * without their own try.
	 */
	public static void close(ResultSet resSet) {
		try {
	    	if (resSet != null) {
	    		resSet.close();
	    	}
	    }
	    catch(SQLException sql) {
	    	// ignore
	    }
	}
}
