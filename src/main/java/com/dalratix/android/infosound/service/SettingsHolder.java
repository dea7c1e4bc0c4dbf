/*
 * Plain mutable holder of a name and two flags, with package-private fields and no behavior.
 */
package com.dalratix.android.infosound.service;

final class SettingsHolder {
	String name;
	boolean enabled;
	boolean locked;
}
