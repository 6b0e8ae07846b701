// Stand-in for the host platform's class: the base of a validator plug-in, filled in by the host.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.ExtendedDataEntity;

public abstract class AbstractValidator {

	protected ValidateContext validateContext;
	private String operateKey;
	private ExtendedDataEntity[] dataEntities;
	private final Map<ExtendedDataEntity, List<String>> errorMessages = new LinkedHashMap<>();

	public abstract void validate();

	// Called by the host before validate().
	public void setContext(String operateKey, String operateName, ExtendedDataEntity... dataEntities) {
		this.operateKey = operateKey;
		this.validateContext = new ValidateContext(operateName);
		this.dataEntities = dataEntities;
	}

	public String getOperateKey() {
		return operateKey;
	}

	public ExtendedDataEntity[] getDataEntities() {
		return dataEntities;
	}

	public void addErrorMessage(ExtendedDataEntity entity, String message) {
		errorMessages.computeIfAbsent(entity, e -> new ArrayList<>()).add(message);
	}

	// Read by the host after validate(): the messages of each entity, in the order added.
	public Map<ExtendedDataEntity, List<String>> getErrorMessages() {
		return errorMessages;
	}
}
