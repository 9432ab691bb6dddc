package com.bh.sdk;

import android.app.Activity;
import android.content.Context;

import com.bh.sdk.utils.LogU;
import com.tools.libproject.data.FileData;
import com.tools.libproject.data.JJXmlDom;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the union config shipped in assets (CONFIG_FILE) and creates the components it names.
 * The file holds the SDK parameters and, for each component type (UnionSDKInterface.TYPE_LOGIN,
 * TYPE_PAY, ...), the class that implements it:
 *
 * <pre>
 * &lt;union&gt;
 *   &lt;param name="BHgameid" value="10086"/&gt;
 *   &lt;component type="1" name="com.platform.sdk.PlatformUser"/&gt;
 * &lt;/union&gt;
 * </pre>
 */
public class ComponentFactory {
	public static final String CONFIG_FILE = "union_config.xml";

	private static ComponentFactory instance;

	private Map<Integer, String> supportedComponents;
	private SDKConfigData configData;

	private ComponentFactory() {
		supportedComponents = new HashMap<Integer, String>();
	}

	public static synchronized ComponentFactory getInstance() {
		if (instance == null) {
			instance = new ComponentFactory();
		}
		return instance;
	}

	/**
	 * Loads the config file: the type -> class table and the SDK parameters. A missing or broken
	 * file leaves both empty, so every component type is then absent.
	 */
	public void initAll(Context context) {
		supportedComponents.clear();
		Map<String, String> params = new HashMap<String, String>();
		String xml = FileData.FormatString(FileData.getFromAssets(context, CONFIG_FILE));
		if (xml == null) {
			LogU.e("union config " + CONFIG_FILE + " not found in assets");
		} else {
			try {
				JJXmlDom dom = new JJXmlDom(xml);
				int paramCount = dom.getLength(null, "param");
				for (int i = 0; i < paramCount; i++) {
					String[][] path = { { "param", String.valueOf(i) } };
					params.put(dom.getAttribute(path, "name"), dom.getAttribute(path, "value"));
				}
				int componentCount = dom.getLength(null, "component");
				for (int i = 0; i < componentCount; i++) {
					String[][] path = { { "component", String.valueOf(i) } };
					supportedComponents.put(Integer.valueOf(dom.getAttribute(path, "type").trim()),
							dom.getAttribute(path, "name").trim());
				}
			} catch (Exception e) {
				LogU.e("union config " + CONFIG_FILE + " could not be read: " + e);
			}
		}
		configData = new SDKConfigData(params);
	}

	/**
	 * The SDK parameters of the config; loads the config first if initAll has not run.
	 */
	public SDKConfigData getSDKConfigData(Context context) {
		if (configData == null) {
			initAll(context);
		}
		return configData;
	}

	public boolean isSupportComponent(int type) {
		return supportedComponents.containsKey(type);
	}

	/**
	 * Creates the component registered for type, or returns null when none is registered or it
	 * cannot be created. A component with an (Activity) constructor gets the current game activity
	 * (UnionSDKInterface.getContext()); otherwise its no-arg constructor is used.
	 */
	public Object initComponent(int type) {
		String name = supportedComponents.get(type);
		if (name == null) {
			LogU.d("no component of type " + type);
			return null;
		}
		try {
			Class<?> clazz = Class.forName(name);
			Constructor<?> ctor;
			try {
				ctor = clazz.getConstructor(Activity.class);
			} catch (NoSuchMethodException e) {
				return clazz.getDeclaredConstructor().newInstance();
			}
			return ctor.newInstance(UnionSDKInterface.getInstance().getContext());
		} catch (Exception e) {
			LogU.e("component " + name + " (type " + type + ") could not be created: " + e);
			e.printStackTrace();
		}
		return null;
	}
}
