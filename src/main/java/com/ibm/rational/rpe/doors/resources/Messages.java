/*
 * Loads the messages bundle into one lazily created shared instance and returns its strings by
 * key, optionally filling placeholders with MessageFormat.
 */
package com.ibm.rational.rpe.doors.resources;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Internationalization messages, read value from messages.properties with given key
 *
 */
public class Messages {
	private static final String BUNDLE_NAME = "com.ibm.rational.rpe.doors.resources.messages";

	private static Messages instance = null;

	private ResourceBundle bundleMessages = null;

	private Messages() {
		bundleMessages = ResourceBundle.getBundle(BUNDLE_NAME);
	}

	public static Messages getInstance() {
		if (instance == null) {
			instance = new Messages();
		}
		return instance;
	}

	public String getMessage(String key) {
		return bundleMessages.getString(key);
	}

	/**
	 * A pattern such as "File {0} not found" with {"a.txt"} gives "File a.txt not found"; an
	 * unknown key throws MissingResourceException.
	 */
	public String getMessage(String key, String argvs[]) {
		return MessageFormat.format(bundleMessages.getString(key), argvs);
	}

}
