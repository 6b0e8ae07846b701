// Stand-in for the host platform's class: conditions on a row's properties, all of which must hold.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QFilter {

	private final List<Object[]> conditions = new ArrayList<>();

	public QFilter(String property, String op, Object value) {
		and(property, op, value);
	}

	public QFilter and(String property, String op, Object value) {
		conditions.add(new Object[] { property, op, value });
		return this;
	}

	public QFilter[] toArray() {
		return new QFilter[] { this };
	}

	// Values are compared as text, as a database compares an id column with a number or a string.
	public boolean test(Map<String, Object> row) {
		for (Object[] condition : conditions) {
			boolean equal = String.valueOf(row.get(condition[0])).equals(String.valueOf(condition[2]));
			if (equal != "=".equals(condition[1])) {
				return false;
			}
		}
		return true;
	}
}
