/*
 * Callback contract with one hook for authentication errors and one for storage errors.
 */
package com.velberia.mail.ui.callback;

/**
 * 
 * 透传异常抛出回调监听
 * 强制登出或不接受接收数据到手机存储
 * 
 */
public interface ErrorActionCallback {

	void onAuthError();

	void onStorageError();
}
