/*
 * Maps each column kind to its java.sql.Types code, read through getJdbcType.
 */
package unnamed;

import java.sql.Types;

public enum SqlType {
	STRING(Types.VARCHAR),
	INTEGER(Types.INTEGER),
	DOUBLE(Types.DOUBLE),
	TIMESTAMP(Types.TIMESTAMP);

	private final int jdbcType;

	SqlType(int jdbcType) {
		this.jdbcType = jdbcType;
	}

	public int getJdbcType() {
		return jdbcType;
	}
}
