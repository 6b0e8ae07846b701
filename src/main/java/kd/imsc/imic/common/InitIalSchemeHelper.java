package kd.imsc.imic.common;

import java.util.HashSet;
import java.util.List;

/**
 * 初始化方案工具
 *
 */
public class InitIalSchemeHelper {

	// True when no step type repeats.
	public static boolean validateGroupRepeated(List<String> groups) {
		return new HashSet<>(groups).size() == groups.size();
	}
}
