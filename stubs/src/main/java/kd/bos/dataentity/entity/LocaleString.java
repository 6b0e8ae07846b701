// Stand-in for the host platform's class: a text in the one language the stand-in has.
package kd.bos.dataentity.entity;

public class LocaleString {

	private final String value;

	public LocaleString(String value) {
		this.value = value;
	}

	public String getLocaleValue() {
		return value;
	}
}
