package com.sybero.client.user.interfac;

/**
 * Base implements this, so every widget subclass must provide both hooks.
 */
public interface Lifecycle {
	/**
	 * 模仿 activity 的生命周期，onStart
	 */
	void onStart();
	/**
	 * 模仿 activity 的生命周期，onStop
	 */
	void onStop();
}
