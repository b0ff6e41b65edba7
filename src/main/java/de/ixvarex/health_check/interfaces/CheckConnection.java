package de.ixvarex.health_check.interfaces;

public interface CheckConnection {
	
	/**
	 * Execution of test for check.
	 * @param check The statement to be executed
	 * @param records Maximum number of records
	 * @return Result
	 * @throws Exception
	 */
    Object executeTest(String check, int records) throws Exception;
    
    /**
     * Returns true once a connection is open, and may be called again on an open connection.
     */
    boolean connect() throws Exception;
    
    void closeConnection() throws Exception; 
}
