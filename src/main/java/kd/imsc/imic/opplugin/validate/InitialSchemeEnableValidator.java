/*
 * Checks initial-scheme entities before an operation and adds at most one error message per
 * entity. When grouped step display is on, every step entry needs a non-blank step category, and
 * the categories must pass the helper's repeat check. It then loads the other enabled schemes of
 * the same application and compares dimension use, all-use sharing, dimension type and assigned
 * dimensions, stopping at the first scheme that conflicts. The operation name is placed into the
 * messages, and the operation key decides whether saving a disabled all-use scheme skips the
 * comparison.
 */
package kd.imsc.imic.opplugin.validate;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.imsc.imic.common.InitIalSchemeHelper;
import kd.imsc.imic.common.StringUtils;

/**
 * 初始化方案保存校验
 *
 */
public class InitialSchemeEnableValidator extends AbstractValidator {

	/**
	 * Field keys used both to read the current scheme and to select and filter the queried
	 * schemes.
	 */
	private static final String BIZ_APP = "bizapp";
	private static final String USE_DIMENSION = "usedimension";
	private static final String ENABLE = "enable";
	private static final String ISSHARE = "isalluse";

	@Override
	public void validate() {

		// Filled into the conflict messages as the action being refused, for example in the third
		// placeholder.
		final String opName = validateContext.getOperateName();
		// Compared with "save" below to decide whether the cross-scheme comparison runs.
		final String operateKey=this.getOperateKey();
		
		ExtendedDataEntity[] entities = this.getDataEntities();

		entityLoop: for (ExtendedDataEntity entity : entities) {
			DynamicObject currScheme = entity.getDataEntity();

			Object pkValue = currScheme.getPkValue(); // 主键
			// 校验初始化步骤分录中的步骤分类已填写且不重复
			boolean isShowGroupType = currScheme.getBoolean("showgrouptype");
			if(isShowGroupType) {
				DynamicObjectCollection schemeGroups = currScheme.getDynamicObjectCollection("itemgroup");
				List<String> schemeGroupsList = new ArrayList<>(10);
				for (DynamicObject schemeGroup : schemeGroups) {
					String stepType=schemeGroup.getLocaleString("steptype").getLocaleValue();
					if(StringUtils.isBlank(stepType)) {
						this.addErrorMessage(entity,
								ResManager.loadKDString("保存失败，步骤按分类展示打开时需填写初始化步骤分录中步骤分类字段，请检查修改。", 
														"InitialSchemeEnableValidator_6", "imsc-imic-platform"));
						// Leaves the whole entity after the first blank category, so it gets a
						// single message and the repeat and conflict checks are skipped.
						continue entityLoop;
					}
					schemeGroupsList.add(stepType);
				}
				if(!InitIalSchemeHelper.validateGroupRepeated(schemeGroupsList)) {
					this.addErrorMessage(entity, 
							ResManager.loadKDString("保存失败，初始化步骤分录中步骤分类不允许重复，请检查修改。", 
													"InitialSchemeEnableValidator_7", "imsc-imic-platform"));
					// A repeated category also ends this entity's checks before any database query
					// is made.
					continue;
				}
			}
			
			boolean isCurrUseDmsn = currScheme.getBoolean(USE_DIMENSION);
			boolean isCurrShare = currScheme.getBoolean(ISSHARE); // 是否全部可用
			boolean isCurrEnable = currScheme.getBoolean(ENABLE); // 是否启用
			// 保存未启用且全部可用的方案时不校验
			if (isCurrEnable || !isCurrShare || !StringUtils.equals(operateKey, "save")) {
					
					
					
					DynamicObject bizApp = currScheme.getDynamicObject(BIZ_APP); // 应用
					
					DynamicObject curDimension=currScheme.getDynamicObject("dimensiontype");
					
					// A missing dimension type becomes an empty string, so the equals calls below
					// always have a non-null receiver.
					String currDimensionType=curDimension==null?"":String.valueOf(curDimension.getPkValue());
					
					// The current scheme's assigned dimensions are loaded once per entity and
					// reused for every other scheme compared below.
					DynamicObjectCollection currCard = QueryServiceHelper.query("imic_assignrecord",
							"id,dimension", new QFilter("initialscheme", "=", pkValue).toArray()); // 已分派维度
					
					String appName = bizApp.getString("name");
					// Excludes the current record by id and keeps only enabled schemes of the same
					// application.
					QFilter allSchemeFilter = new QFilter(BIZ_APP, "=", bizApp.getPkValue()).and("id", "!=", pkValue).and(ENABLE, "=", "1"); // 同一应用下其它已启用方案
					DynamicObjectCollection allSchemes = QueryServiceHelper.query(
							"imic_initialscheme", "id,number,usedimension,enable,isalluse,dimensiontype,name", allSchemeFilter.toArray()); // 相关方案
					for (DynamicObject scheme : allSchemes) {
						boolean isDbUseDmsn = scheme.getBoolean(USE_DIMENSION); // 是否启用维度
						boolean isDbEnable = scheme.getBoolean(ENABLE); // 是否启用
						boolean isDbShare = scheme.getBoolean(ISSHARE); // 是否全部可用
						String dbSchemeName = scheme.getString("name"); // 名称
						String dbDimensionType=scheme.getString("dimensiontype");
						String tip = null;
						// When neither scheme uses dimensions there is no conflict; a current
						// scheme without dimensions conflicts with any scheme that has them.
						if (!isCurrUseDmsn) { // 当前没有启用维度
							if (!isDbUseDmsn) {
								continue;
							} else {
								tip = String.format(ResManager.loadKDString("%1$s应用下已存在启用维度管理方案%2$s，暂不支持%3$s无维度管理的方案。", 
																				"InitialSchemeEnableValidator_0", "imsc-imic-platform"), appName, dbSchemeName,opName);
							}
						} else { // 当前启用维度
							// A shared scheme with dimensions clashes with schemes without
							// dimensions and with enabled non-shared ones; enabled shared schemes
							// pass whatever their dimension type.
							if (isCurrShare) { // 当前全部可见
								if (!isDbUseDmsn) { // 其它未启用维度
									tip = String.format(ResManager.loadKDString("%1$s应用下已存在未启用维度管理方案%2$s，暂不支持%3$s启用维度管理的方案。", 
																				"InitialSchemeEnableValidator_1", "imsc-imic-platform"), appName, dbSchemeName,opName);
								} else if (isDbEnable && !isDbShare) { // 其它已启用且非全部共享
									tip = String.format(ResManager.loadKDString("%1$s应用下已存在启用维度管理的方案%2$s，不允许%3$s全局共享方案，请调整后再%4$s。", 
																				"InitialSchemeEnableValidator_2", "imsc-imic-platform"), appName, dbSchemeName,opName,opName);
								}
							} else { // 全部不可见
								if (!isDbUseDmsn) {
									tip = String.format(ResManager.loadKDString("%1$s应用下已存在未启用维度管理方案%2$s，暂不支持%3$s启用维度管理的方案。", 
																				"InitialSchemeEnableValidator_1", "imsc-imic-platform"), appName, dbSchemeName,opName);
								} else { // 其它启用维度
									if (isDbShare) { // 其它全部共享
										if (isDbEnable) {
											tip = String.format(ResManager.loadKDString("%1$s应用下已存在全局共享%2$s，暂不支持%3$s启用维度管理的方案。", 
																						"InitialSchemeEnableValidator_3", "imsc-imic-platform"), appName, dbSchemeName,opName);
										}
										// Only checked when no message was set just above, so an
										// enabled shared scheme reports the sharing conflict
										// rather than the type mismatch.
										if(StringUtils.isBlank(tip) && !currDimensionType.equals(dbDimensionType)) {
											tip= String.format(ResManager.loadKDString("%1$s应用下存在方案%2$s维度类型与当前方案不一致，暂不支持同一应用下维度类型不一致的初始化方案。",
																						"InitialSchemeEnableValidator_4", "imsc-imic-platform"),appName,dbSchemeName);
										}
									}else { // 其它非全部共享
										if (!currDimensionType.equals(dbDimensionType)) {
											tip= String.format(ResManager.loadKDString("%1$s应用下存在方案%2$s维度类型与当前方案不一致，暂不支持同一应用下维度类型不一致的初始化方案。", 
																						"InitialSchemeEnableValidator_4", "imsc-imic-platform"),appName,dbSchemeName);
										}
										// Assignment overlap is checked only when dimension types
										// match and the other scheme is enabled.
										if(StringUtils.isBlank(tip) && isDbEnable) {
											DynamicObjectCollection dbCard = QueryServiceHelper.query(
													"imic_assignrecord", "id,dimension",
													new QFilter("initialscheme", "=", scheme.get("id")).toArray()); // 已分派维度
											// Both schemes need at least one assignment record; if
											// either has none, the scheme is not reported for
											// overlap.
											if (currCard.size() > 0 && dbCard.size() > 0) {
		
												List<String> currDime = new ArrayList<>(10);
												currCard.forEach(l -> currDime.add(l.getString("dimension")));
												List<String> dbDime = new ArrayList<>(10);
												dbCard.forEach(l -> dbDime.add(l.getString("dimension")));
												// Keeps current dimensions also assigned to the
												// other scheme; for example current [A, B] and other
												// [B, C] give [B], which raises the range-conflict
												// message.
												List<String> resultList = currDime.stream().filter(dbDime::contains)
														.collect(Collectors.toList());
												if (resultList.size() > 0) {
													tip = String.format(ResManager.loadKDString("%1$s应用下存在启用状态且分配范围冲突的方案%2$s，请调整后再启用。", 
																								"InitialSchemeEnableValidator_5", "imsc-imic-platform"), appName, dbSchemeName);
												}	
											}
										}
										
									}
								}
							}
						}
						// The message stays null when no rule matched, and isNotBlank treats null
						// as blank.
						if (StringUtils.isNotBlank(tip)) {
							this.addErrorMessage(entity, tip);
							// The first conflicting scheme gives this entity's only message;
							// validation goes on with the next entity.
							break;
						}
					}

			}
		}
	}
}
