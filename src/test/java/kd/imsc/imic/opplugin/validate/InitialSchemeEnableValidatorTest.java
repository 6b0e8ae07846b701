/*
 * Checks the enable validator by putting rows of other schemes into the queried tables, building
 * the form data of a scheme, and comparing the messages recorded for it. Each test first inserts
 * rows through other and assign, then calls run, which yields one message list per scheme in
 * argument order, empty when that scheme passed. Rows are plain maps kept by reference, so a row
 * changed after insertion is queried in its changed form.
 */
package kd.imsc.imic.opplugin.validate;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.servicehelper.QueryServiceHelper;

class InitialSchemeEnableValidatorTest {

	private static final String BLANK_STEP = "保存失败，步骤按分类展示打开时需填写初始化步骤分录中步骤分类字段，请检查修改。";
	private static final String REPEATED_STEP = "保存失败，初始化步骤分录中步骤分类不允许重复，请检查修改。";
	private static final String NO_DIMENSION_EXISTS = "App应用下已存在未启用维度管理方案Other，暂不支持启用启用维度管理的方案。";

	// Every test gets its own application and ids, as the stand-in's tables are shared.
	private static long nextId = 1;
	/**
	 * JUnit creates a new instance for each test method, so each test draws a fresh application id
	 * from the counter.
	 */
	private final long app = nextId++;

	// An enabled scheme named Other of this test's application, put into the table.
	private Map<String, Object> other(boolean useDimension, boolean share, String dimensionType, String... dimensions) {
		// Copied into a HashMap so that neverCompared can change the row afterwards, and so
		// dimensiontype can be null, which Map.of rejects.
		Map<String, Object> row = new HashMap<>(Map.of("id", nextId++, "name", "Other", "bizapp", app, "enable", "1",
				"usedimension", useDimension ? "1" : "0", "isalluse", share ? "1" : "0"));
		row.put("dimensiontype", dimensionType);
		QueryServiceHelper.addRow("imic_initialscheme", row);
		for (String dimension : dimensions) {
			assign(row.get("id"), dimension);
		}
		return row;
	}

	private static void assign(Object schemeId, String dimension) {
		QueryServiceHelper.addRow("imic_assignrecord", Map.of("id", nextId++, "initialscheme", schemeId, "dimension", dimension));
	}

	private static DynamicObject object(Object... namesAndValues) {
		DynamicObject object = new DynamicObject();
		// Arguments alternate name and value; an odd count throws ArrayIndexOutOfBoundsException
		// on the last name.
		for (int i = 0; i < namesAndValues.length; i += 2) {
			object.set((String) namesAndValues[i], namesAndValues[i + 1]);
		}
		return object;
	}

	// The form data of a not-enabled scheme of this test's application; step types turn showgrouptype on.
	private DynamicObject scheme(boolean useDimension, boolean share, String dimensionType, String... stepTypes) {
		DynamicObjectCollection groups = new DynamicObjectCollection();
		for (String stepType : stepTypes) {
			groups.add(object("steptype", new LocaleString(stepType)));
		}
		// A null dimension type gives a null reference rather than an object with a null id.
		return object("id", nextId++, "bizapp", object("id", app, "name", "App"), "usedimension", useDimension, "isalluse", share,
				"enable", false, "dimensiontype", dimensionType == null ? null : object("id", dimensionType),
				"showgrouptype", stepTypes.length > 0, "itemgroup", groups);
	}

	// Runs the validator as the host does; gives each scheme's messages.
	private static List<List<String>> run(String operateKey, DynamicObject... schemes) {
		InitialSchemeEnableValidator validator = new InitialSchemeEnableValidator();
		List<ExtendedDataEntity> entities = new ArrayList<>();
		for (DynamicObject scheme : schemes) {
			entities.add(new ExtendedDataEntity(scheme));
		}
		validator.setContext(operateKey, "save".equals(operateKey) ? "保存" : "启用", entities.toArray(new ExtendedDataEntity[0]));
		validator.validate();
		// A scheme with no messages maps to an empty list rather than being dropped, so list
		// positions match the schemes passed.
		return entities.stream().map(e -> validator.getErrorMessages().getOrDefault(e, List.of())).toList();
	}

	@Test
	void stepTypes() {
		// " " is a blank step type, "a" twice is a repeat, and "a" with "b" passes.
		assertEquals(List.of(List.of(BLANK_STEP)), run("save", scheme(false, true, null, "a", " ")));
		assertEquals(List.of(List.of(REPEATED_STEP)), run("save", scheme(false, true, null, "a", "a")));
		assertEquals(List.of(List.of()), run("save", scheme(false, true, null, "a", "b")));
	}

	@Test
	void noDimensionSchemeBesideDimensionScheme() {
		other(false, true, null);
		// A no-dimension scheme beside another no-dimension scheme passes; once an enabled
		// dimension scheme of type "T" exists, the same input fails.
		assertEquals(List.of(List.of()), run("enable", scheme(false, true, null)));
		other(true, false, "T");
		assertEquals(List.of(List.of("App应用下已存在启用维度管理方案Other，暂不支持启用无维度管理的方案。")), run("enable", scheme(false, true, null)));
	}

	@Test
	void dimensionSchemeBesideNoDimensionScheme() {
		other(false, true, null);
		assertEquals(List.of(List.of(NO_DIMENSION_EXISTS)), run("enable", scheme(true, true, "T")));
		assertEquals(List.of(List.of(NO_DIMENSION_EXISTS)), run("enable", scheme(true, false, "T")));
	}

	@Test
	void shareAllBesideNotShareAll() {
		other(true, false, "T");
		assertEquals(List.of(List.of("App应用下已存在启用维度管理的方案Other，不允许启用全局共享方案，请调整后再启用。")), run("enable", scheme(true, true, "T")));
	}

	@Test
	void notShareAllBesideShareAll() {
		other(true, true, "T");
		assertEquals(List.of(List.of("App应用下已存在全局共享Other，暂不支持启用启用维度管理的方案。")), run("enable", scheme(true, false, "T")));
	}

	@Test
	void dimensionTypes() {
		other(true, false, "T1");
		assertEquals(List.of(List.of("App应用下存在方案Other维度类型与当前方案不一致，暂不支持同一应用下维度类型不一致的初始化方案。")), run("enable", scheme(true, false, "T2")));
	}

	@Test
	void assignedDimensions() {
		// Other holds d1 and d2: shared overlaps on d2 and gets the conflict message, apart with
		// d3 passes, and a scheme with no assignment passes too.
		other(true, false, "T", "d1", "d2");
		DynamicObject shared = scheme(true, false, "T");
		assign(shared.getPkValue(), "d2");
		DynamicObject apart = scheme(true, false, "T");
		assign(apart.getPkValue(), "d3");
		assertEquals(List.of(List.of("App应用下存在启用状态且分配范围冲突的方案Other，请调整后再启用。")), run("enable", shared));
		assertEquals(List.of(List.of()), run("enable", apart));
		assertEquals(List.of(List.of()), run("enable", scheme(true, false, "T")));
	}

	@Test
	void neverCompared() {
		other(true, false, "T");
		// The conflicting dimension scheme above is not reported on save.
		assertEquals(List.of(List.of()), run("save", scheme(false, true, null)));
		DynamicObject current = scheme(true, false, "T");
		// Each row has type "T2", which would give a type mismatch if compared, but is made to
		// differ from a match after insertion: another application, not enabled, or the current
		// scheme's own id, so the empty result shows all three are skipped.
		other(true, false, "T2").put("bizapp", -app);
		other(true, false, "T2").put("enable", "0");
		other(true, false, "T2").put("id", current.getPkValue());
		assertEquals(List.of(List.of()), run("enable", current));
	}

	@Test
	void eachSchemeOfABatchIsChecked() {
		other(false, true, null);
		// The fourth scheme repeats the third to show that each entity gets its own message and
		// that checking does not stop at the first failure.
		assertEquals(List.of(List.of(BLANK_STEP), List.of(REPEATED_STEP), List.of(NO_DIMENSION_EXISTS), List.of(NO_DIMENSION_EXISTS)),
				run("enable", scheme(false, true, null, " "), scheme(false, true, null, "a", "a"), scheme(true, true, "T"), scheme(true, true, "T")));
	}
}
