// Stand-in for the host platform's class: queries in-memory tables that the host fills.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;

public class QueryServiceHelper {

	private static final Map<String, List<Map<String, Object>>> TABLES = new HashMap<>();

	// A reference field holds the referenced object's id, a boolean "1" or "0".
	public static void addRow(String entityName, Map<String, Object> row) {
		TABLES.computeIfAbsent(entityName, e -> new ArrayList<>()).add(row);
	}

	public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
		DynamicObjectCollection result = new DynamicObjectCollection();
		rows: for (Map<String, Object> row : TABLES.getOrDefault(entityName, List.of())) {
			for (QFilter filter : filters) {
				if (!filter.test(row)) {
					continue rows;
				}
			}
			DynamicObject object = new DynamicObject();
			for (String field : selectFields.split(",")) {
				object.set(field.trim(), row.get(field.trim()));
			}
			result.add(object);
		}
		return result;
	}
}
