// Plays the host platform's part: fills its tables, hands the validator a scheme being enabled, prints the result.
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.imsc.imic.opplugin.validate.InitialSchemeEnableValidator;

public class Example {

	/**
	 * Fills the scheme table with schemes 10 and 11, both enabled and using dimensions of type 100
	 * in application 1, and the assignment table, then runs the enable check on schemes 20 and 21
	 * in turn.
	 */
	public static void main(String[] args) {
		// Two enabled dimension schemes of application 1, and the dimension assigned to each scheme.
		for (Object[] other : new Object[][] { { 10L, "Plan A" }, { 11L, "Plan B" } }) {
			QueryServiceHelper.addRow("imic_initialscheme", Map.of("id", other[0], "name", other[1], "bizapp", 1L,
					"usedimension", "1", "enable", "1", "isalluse", "0", "dimensiontype", 100L));
		}
		// Each pair is a scheme id and an assigned dimension, and the row id reuses the scheme id;
		// scheme 20 shares dimension "7" with enabled scheme 10, while scheme 21's "5" is held by
		// no other scheme.
		Object[][] assigned = { { 10L, "7" }, { 11L, "9" }, { 20L, "7" }, { 21L, "5" } };
		for (Object[] record : assigned) {
			QueryServiceHelper.addRow("imic_assignrecord", Map.of("id", record[0], "initialscheme", record[0], "dimension", record[1]));
		}
		enable(20L);
		enable(21L);
	}

	/**
	 * Builds the form data with Boolean flags, whereas the table rows hold "1" or "0"; getBoolean
	 * reads both forms alike, and dimension type id 100 matches the rows added in main.
	 */
	private static void enable(long id) {
		DynamicObject bizApp = new DynamicObject();
		bizApp.set("id", 1L);
		bizApp.set("name", "Inventory");
		DynamicObject dimensionType = new DynamicObject();
		dimensionType.set("id", 100L);
		DynamicObjectCollection itemGroup = new DynamicObjectCollection();
		// Two distinct, non-blank step types with showgrouptype on, the case the tests expect to
		// add no step message.
		for (String stepType : new String[] { "Stock", "Finance" }) {
			DynamicObject group = new DynamicObject();
			group.set("steptype", new LocaleString(stepType));
			itemGroup.add(group);
		}
		DynamicObject scheme = new DynamicObject();
		scheme.set("id", id);
		scheme.set("bizapp", bizApp);
		scheme.set("usedimension", true);
		scheme.set("isalluse", false);
		scheme.set("enable", false);
		scheme.set("dimensiontype", dimensionType);
		scheme.set("showgrouptype", true);
		scheme.set("itemgroup", itemGroup);
		ExtendedDataEntity entity = new ExtendedDataEntity(scheme);
		InitialSchemeEnableValidator validator = new InitialSchemeEnableValidator();
		validator.setContext("enable", "启用", entity);
		validator.validate();
		// An entity that got no message has no key in the map, so getOrDefault prints "passed" for
		// it.
		validator.getErrorMessages().getOrDefault(entity, List.of("passed")).forEach(m -> System.out.println("Scheme " + id + ": " + m));
	}
}
