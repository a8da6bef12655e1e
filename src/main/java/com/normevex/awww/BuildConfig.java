package com.normevex.awww;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
	public final static boolean DEBUG = false;
}
