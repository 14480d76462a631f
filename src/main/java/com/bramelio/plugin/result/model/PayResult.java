package com.bramelio.plugin.result.model;

/**
 * 支付结果
 * 
 */
public final class PayResult {
	/**
	 * 支付渠道返回码
	 */
	public String respCode = null;
	/**
	 * 错误码
	 */
	public String errorCode = null;
	/**
	 * 返回码描述信息
	 */
	public String respMsg = null;

}
