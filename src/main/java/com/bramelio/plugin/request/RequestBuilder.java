/*
 * Builds request parameter strings for trade queries and voucher fetches. A single shared map is
 * cleared at the start of each build and then filled, so two builds must not run at the same time
 * or their entries would mix.
 */
package com.bramelio.plugin.request;

import com.bramelio.plugin.core.SdkConstants;
import com.bramelio.plugin.constant.request.RequestCode;
import com.bramelio.plugin.utils.NativeUtils;
import com.bramelio.plugin.utils.StringUtils;

import java.util.HashMap;

public final class RequestBuilder {
	/**
	 * The initial capacity is 13 entries; it is reused across every build.
	 */
	private HashMap params = new HashMap(13);
	
	RequestBuilder(){
		
	}
	
	public static RequestBuilder getInstance(){
		return RequestBuilderHolder.INSTANCE;
	}
	/**
	 * 获取查询交易请求接口参数的字符串
	 */
	public final String buildQueryRequest(String merchantId, String orderNo){
		params.clear();
		params.put("funcode", RequestCode.QUERY_TRADE_RESULT.getCode());
		params.put("appId", merchantId);
		params.put("mhtOrderNo", orderNo);
		params.put("mhtCharset", "UTF-8");
		// 加签
		params.put("mhtSignature", NativeUtils.md5(StringUtils.joinParams(params, true, false) + "&"
				+ NativeUtils.md5(SdkConstants.signKey)));
		params.put("mhtSignType", "MD5");
		return StringUtils.joinParams(params, false, false);
	}
	
	public final String buildVoucherRequest(String merchantId, String nowPayOrderNo, String orderSysReserveSign, String payChannelType){
		params.clear();
		params.put("funcode", RequestCode.VOUCHER_GET.getCode());
		params.put("appId", merchantId);
		params.put("nowPayOrderNo", nowPayOrderNo);
		params.put("orderSysReserveSign", orderSysReserveSign);
		params.put("payChannelType", payChannelType);
		// Unlike the query request, this one is joined without adding a signature.
		params.put("deviceType", "01");
		return StringUtils.joinParams(params, false, false);
	}
}
