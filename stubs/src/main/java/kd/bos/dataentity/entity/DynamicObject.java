// Stand-in for the host platform's class: an object of named properties held in memory.
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

public class DynamicObject {

	private final Map<String, Object> values = new HashMap<>();

	public Object get(String name) {
		return values.get(name);
	}

	public void set(String name, Object value) {
		values.put(name, value);
	}

	public Object getPkValue() {
		return get("id");
	}

	public String getString(String name) {
		Object value = get(name);
		return value == null ? null : String.valueOf(value);
	}

	// Form data holds Booleans; a queried row holds "1" or "0".
	public boolean getBoolean(String name) {
		Object value = get(name);
		return Boolean.TRUE.equals(value) || "1".equals(value);
	}

	public DynamicObject getDynamicObject(String name) {
		return (DynamicObject) get(name);
	}

	public DynamicObjectCollection getDynamicObjectCollection(String name) {
		return (DynamicObjectCollection) get(name);
	}

	public LocaleString getLocaleString(String name) {
		return (LocaleString) get(name);
	}
}
