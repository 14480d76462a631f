/*
 * Reports the final payment outcome to the host in up to two ways. If PayConfig holds an activity,
 * its onActivityResult is invoked reflectively with the result in Intent extras. If PayConfig
 * holds a callback, a PayResult is passed to it. Both are checked independently, so a host that
 * registered both receives the outcome twice. The four notify methods differ only in respCode and
 * in which of errorCode and respMsg they fill. The single instance comes from ResultNotifierHolder
 * and keeps the PayConfig singleton it read when it was built.
 */
package com.bramelio.plugin.result;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bramelio.plugin.constant.code.ResultCode;
import com.bramelio.plugin.config.PayConfig;
import com.bramelio.plugin.result.model.PayResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ResultNotifier {
	PayConfig payConfig = PayConfig.getInstance();
	ResultNotifier(){
		
	}
	public static ResultNotifier getInstance(){
		return ResultNotifierHolder.instance;
	}
	// 通过反射调用调用方的onActivityResult
	private void dispatchActivityResult(int requestCode,int resultCode,Intent data){
		try {
			Class<?> clazz = payConfig.getActivity().getClass();
			// The nearest class below Activity that declares onActivityResult handles the result, so
			// a host may inherit it; a host with none of its own gets the log below.
			Method m = null;
			while (m == null) {
				try {
					// getDeclaredMethod sees only methods declared on that exact class, which is
					// why the loop climbs through superclasses.
					m = clazz.getDeclaredMethod("onActivityResult", new Class[]{int.class,int.class,Intent.class});
				} catch (NoSuchMethodException e) {
					clazz = clazz.getSuperclass();
					if (clazz == Activity.class) {
						throw e;
					}
				}
			}
			// getDeclaredMethod also returns non-public methods, and setAccessible lets a
			// protected override be invoked from this class.
			m.setAccessible(true);
			// Every notification uses request code 0 and RESULT_FIRST_USER, so the host tells
			// outcomes apart by the respCode extra, not by the result code.
			m.invoke(payConfig.getActivity(), new Object[]{requestCode,resultCode,data});
		} catch (NoSuchMethodException e) {
			// Reflection failures are logged and swallowed, so the callback branch in the calling
			// notify method still runs.
			Log.e("bramelio", "未实现通知接口");
		}catch (IllegalAccessException e) {
			Log.e("bramelio", "通知调用方失败", e);
		} catch (IllegalArgumentException e) {
			Log.e("bramelio", "通知调用方失败", e);
		} catch (InvocationTargetException e) {
			Log.e("bramelio", "通知调用方失败", e);
		}
		
	}
	/**
	 * 通知调用方支付结果未知
	 * @param respMsg
	 */
	public void notifyUnknown(String respMsg){
		if(payConfig.getActivity()!=null){
			Intent data=new Intent();
			Bundle bundle=new Bundle();
			bundle.putString("respCode", ResultCode.CALL_MHT_UNKNOWN.getCode());
			bundle.putString("respMsg",respMsg);
			data.putExtras(bundle);
			dispatchActivityResult(0, Activity.RESULT_FIRST_USER, data);
		}
		if(payConfig.getCallback()!=null){
			PayResult payResult=new PayResult();
			payResult.respCode=ResultCode.CALL_MHT_UNKNOWN.getCode();
			payResult.respMsg=respMsg;
			payConfig.getCallback().onResult(payResult);
		}
	}
	
	/**
	 * 通知调用方支付失败
	 * @param errorCode
	 * @param respMsg
	 */
	public void notifyFail(String errorCode,String respMsg){
		if(payConfig.getActivity()!=null){
			Intent data=new Intent();
			Bundle bundle=new Bundle();
			bundle.putString("respCode", ResultCode.CALL_MHT_FAIL.getCode());
			bundle.putString("errorCode", errorCode);
			bundle.putString("respMsg",respMsg);
			data.putExtras(bundle);
			dispatchActivityResult(0, Activity.RESULT_FIRST_USER, data);
		}
		if(payConfig.getCallback()!=null){
			PayResult payResult=new PayResult();
			payResult.respCode=ResultCode.CALL_MHT_FAIL.getCode();
			payResult.errorCode=errorCode;
			payResult.respMsg=respMsg;
			payConfig.getCallback().onResult(payResult);
		}
	}
	
	/**
	 * 通知调用方支付支付取消
	 */
	public void notifyCancel(){
		// Cancel and success set respMsg only for the callback; their Intent carries respCode
		// alone.
		if(payConfig.getActivity()!=null){
			Intent data=new Intent();
			Bundle bundle=new Bundle();
			bundle.putString("respCode", ResultCode.CALL_MHT_CANCEL.getCode());
			data.putExtras(bundle);
			dispatchActivityResult(0, Activity.RESULT_FIRST_USER, data);
		}
		if(payConfig.getCallback()!=null){
			PayResult payResult=new PayResult();
			payResult.respCode=ResultCode.CALL_MHT_CANCEL.getCode();
			payResult.respMsg="cancel";
			payConfig.getCallback().onResult(payResult);
		}
	}
	
	/**
	 * 通知调用方支付支付成功
	 */
	public void notifySuccess(){
		if(payConfig.getActivity()!=null){
			Intent data=new Intent();
			Bundle bundle=new Bundle();
			bundle.putString("respCode", ResultCode.CALL_MHT_SUCCESS.getCode());
			data.putExtras(bundle);
			dispatchActivityResult(0, Activity.RESULT_FIRST_USER, data);
		}
		if(payConfig.getCallback()!=null){
			PayResult payResult=new PayResult();
			payResult.respCode=ResultCode.CALL_MHT_SUCCESS.getCode();
			payResult.respMsg="success";
			payConfig.getCallback().onResult(payResult);
		}
	}
}
