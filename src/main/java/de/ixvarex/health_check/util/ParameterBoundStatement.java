/*
 * Collects JDBC parameter bindings as (position, type tag, value) entries and applies them later
 * to a PreparedStatement. Each setter appends one entry to a shared list. bindStatement then
 * replays every entry, in the order they were added, through ParameterType.bindToStatement. That
 * method picks the matching PreparedStatement setter for each tag. The statement text and
 * connection are kept alongside the list.
 */
package de.ixvarex.health_check.util;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class ParameterBoundStatement {

	static final int TYPE_STRING = 0;
	static final int TYPE_INT = 1;
	static final int TYPE_TIMESTAMP = 2;
	static final int TYPE_NULL = 3;
	static final int TYPE_BINSTREAM = 4;
	static final int TYPE_OBJECT = 5;
	static final int TYPE_LONG = 6;
	static final int TYPE_BYTES = 7;
	
	protected String statement;
	protected Connection connection;
	
	/**
	 * One deferred binding; pos is the JDBC parameter index, which starts at 1.
	 */
	protected static class ParameterType {
		private int pos;
		private int type;
		private Object value;
		
		public ParameterType(int pos, int type, Object value) {
			super();
			this.pos = pos;
			this.type = type;
			this.value = value;
		}
		
		/**
		 * Casts value back to the boxed type its setter stored, e.g. setInt's int arrives here as
		 * an Integer; a tag matching no case binds nothing.
		 */
		public void bindToStatement(PreparedStatement stmt) throws SQLException {
			switch (this.type) {
			case TYPE_BINSTREAM:
				byte[] data = (byte[]) value;
				// The length comes from the array itself, so the driver reads exactly data.length
				// bytes from the stream.
				stmt.setBinaryStream(pos, new ByteArrayInputStream(
						data), data.length);
				break;
			case TYPE_INT:
				stmt.setInt(pos, (Integer) value);
				break;
			case TYPE_TIMESTAMP:
				stmt.setTimestamp(pos, (Timestamp) value);
				break;
			case TYPE_NULL:
				// Here value is the SQL type code passed to setNull, not a data value.
				stmt.setNull(pos, (Integer) value);
				break;
			case TYPE_STRING:
				stmt.setString(pos, (String) value);
				break;
			case TYPE_OBJECT:
				stmt.setObject(pos, value);
				break;
			case TYPE_LONG:
				stmt.setLong(pos, (Long) value);
				break;
			case TYPE_BYTES:
				stmt.setBytes(pos, (byte[]) value);
				break;
			}
		}
	}
	
	/**
	 * Duplicate positions are kept and replayed in order, so the entry added last sets the value
	 * on the statement.
	 */
	protected List<ParameterType> parameter;
	
	public ParameterBoundStatement(Connection connection,
			String statement) {
		this.parameter = new ArrayList<ParameterType>();
		this.statement = statement;
		this.connection = connection;
	}

	public void setBytes(int pos, byte[] data) {
		this.parameter.add(new ParameterType(pos, TYPE_BYTES, data));
	}

	public void setBinaryStream(int pos, byte[] data) {
		this.parameter.add(new ParameterType(pos, TYPE_BINSTREAM, data));
	}

	public void setObject(int pos, Object data) {
		this.parameter.add(new ParameterType(pos, TYPE_OBJECT, data));
	}

	public void setInt(int pos, int value) {
		this.parameter.add(new ParameterType(pos, TYPE_INT, value));
	}

	public void setLong(int pos, long value) {
		this.parameter.add(new ParameterType(pos, TYPE_LONG, value));
	}

	public void setTimestamp(int pos, Timestamp value) {
		this.parameter.add(new ParameterType(pos, TYPE_TIMESTAMP, value));
	}

	public void setString(int pos, String value) {
		this.parameter.add(new ParameterType(pos, TYPE_STRING, value));
	}

	public void setNull(int pos, int columnType) {
		this.parameter.add(new ParameterType(pos, TYPE_NULL, columnType));
	}

	/**
	 * The list is not cleared afterwards, so a second call binds the same values again.
	 */
	protected void bindStatement(PreparedStatement statement) throws SQLException {
		for (ParameterType param : parameter) {
			param.bindToStatement(statement);
		}
	}

	
}
