/*
 * Holds one shared PluginKey named BodyTypeAttributeKey, exposed through getBodyTypeKey.
 */
package request;

import attributes.PluginKey;

public abstract class BodyTypeAttributes {
	public static final PluginKey bodyTypeKey = new PluginKey("BodyTypeAttributeKey");

	public static final PluginKey getBodyTypeKey() {
		return bodyTypeKey;
	}
	
}
