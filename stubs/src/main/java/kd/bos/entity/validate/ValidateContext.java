// Stand-in for the host platform's class: the context of the operation being validated.
package kd.bos.entity.validate;

public class ValidateContext {

	private final String operateName;

	public ValidateContext(String operateName) {
		this.operateName = operateName;
	}

	public String getOperateName() {
		return operateName;
	}
}
