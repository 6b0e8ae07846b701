// Stand-in for the host platform's class: gives back the text, as the stand-in has no other language.
package kd.bos.dataentity.resource;

public class ResManager {

	public static String loadKDString(String text, String resourceId, String systemType) {
		return text;
	}
}
