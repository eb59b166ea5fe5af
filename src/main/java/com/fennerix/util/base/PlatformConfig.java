package com.fennerix.util.base;

/**
 * The SDK's settings, read from the config asset (wd_config.json) by WDSdk; ProxyConfig's getters
 * read them from here.
 */
public class PlatformConfig extends DataTemplate {
	private static PlatformConfig instance;

	private PlatformConfig() {
	}

	/**
	 * Synchronized so that two threads cannot each create an instance. The one instance lives as
	 * long as the class is loaded.
	 */
	public static synchronized PlatformConfig getInstance() {
		if (instance == null) {
			instance = new PlatformConfig();
		}
		return instance;
	}
}
