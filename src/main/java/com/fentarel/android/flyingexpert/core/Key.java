/*
 * getPrivateKey returns the same fixed sixteen-character string on every call.
 */
package com.fentarel.android.flyingexpert.core;

/**
 * 密钥
 */
public final class Key {

	public String getPrivateKey() {
		return "1234567890123456";
	}

}
