/*
 * Loads the plugin_phone native library and reports success as a boolean; it is static, so no
 * instance is needed.
 */
package com.bramelio.plugin.nativeload;

/**
 * 加载so库单例
 *
 */
public final class NativeLoader {
	NativeLoader(){}
	
	public static NativeLoader getInstance(){
		return NativeLoaderHolder.INSTANCE;
	}
	
	public static boolean loadLibrary(){
		// Catches any Throwable, such as UnsatisfiedLinkError, and returns false instead of
		// throwing.
		try{
			System.loadLibrary("plugin_phone");
			return true;
		}catch(Throwable e){
			
		}
		return false;
	}
}
