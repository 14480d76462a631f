/*
 * Keeps one process-wide set of payment settings and state flags that the rest of the plugin reads
 * and writes through getInstance. The callback, merchant id, order number and order object
 * describe the current payment, while the boolean fields record checks, display choices and device
 * support. Some setters return this so calls can be chained, and the others return nothing. reset
 * clears only the per-order values and one flag, so anything else carries over to the next payment
 * unless callers set it again.
 */
package com.bramelio.plugin.config;

import android.app.Activity;

import com.bramelio.plugin.result.callback.ResultCallback;
import com.bramelio.plugin.result.model.PayOrder;

/**
 * 控制支付流程中的控制参数
 *
 */
public class PayConfig {
	/**
	 * 支付结果回调
	 */
	private ResultCallback callback;
	
	/**
	 * Every flag from here down is only stored and returned by this class, and nothing here acts
	 * on it; the defaults are false except networkCheck through keepScreenOn, which start true.
	 */
	private boolean mainThreadChecked = false;
	private boolean permissionsChecked = false;
	private boolean fullScreen = false;
	private boolean initialized = false;
	private boolean autoPay = false;
	private boolean networkCheck = true;
	private boolean vibrate = true;
	private boolean ignoreSsl = true;
	private boolean offlineMode = true;
	private boolean hideTitle = true;
	private boolean showBack = true;
	private boolean keepScreenOn = true;
	/**
	 * Nothing in this class ever sets payInProgress back to false, and reset leaves it unchanged,
	 * so whoever sets it to true must clear it.
	 */
	private boolean payInProgress = false;
	private boolean wechatWapSupported = false;
	private boolean wechatInstalled = false;
	private boolean showProgress = false;
	private boolean showDialog = false;
	private boolean wechatPluginSupported = false;
	private boolean libraryLoaded = false;
	/**
	 * 上下文
	 */
	private Activity activity;
	/**
	 * 调试日志开关
	 */
	private boolean enableLog = false;
	/**
	 * 商户号
	 */
	private String merchantId = null;
	/**
	 * 订单号
	 */
	private String orderNo = null;
	/**
	 * Held apart from orderNo, and reset clears both, so a caller that restores one after a reset
	 * has to restore the other too.
	 */
	private PayOrder payOrder = null;
	
	/**
	 * Package-private, so code outside this package cannot create a second instance and must use
	 * getInstance.
	 */
	PayConfig(){
		
	}
	
	/**
	 * Returns the holder's instance, which is created when the holder class is first initialized,
	 * so every caller shares the same object and sees each other's changes.
	 */
	public static PayConfig getInstance(){
		return PayConfigHolder.INSTANCE;
	}
	
	/**
	 * 设置支付结果通知
	 */
	public PayConfig setCallback(ResultCallback callback){
		this.callback = callback;
		return this;
	}
	
	/**
	 * 设置商户号
	 */
	public PayConfig setMerchantId(String merchantId){
		this.merchantId = merchantId;
		return this;
	}
	
	public void setPayOrder(PayOrder payOrder) {
		this.payOrder = payOrder;
	}
	
	public void setWechatPluginSupported(boolean wechatPluginSupported) {
		this.wechatPluginSupported = wechatPluginSupported;
	}
	
	/**
	 * 设置订单号
	 */
	public PayConfig setOrderNo(String orderNo){
		this.orderNo = orderNo;
		return this;
	}
	
	public void setEnableLog(boolean enableLog) {
		this.enableLog = enableLog;
	}

	public boolean isWechatPluginSupported() {
		return wechatPluginSupported;
	}

	public void setNetworkCheck(boolean networkCheck) {
		this.networkCheck = networkCheck;
	}

	public boolean isEnableLog() {
		return enableLog;
	}

	public void setVibrate(boolean vibrate) {
		this.vibrate = vibrate;
	}

	public boolean isNetworkCheck() {
		return networkCheck;
	}

	public void setIgnoreSsl(boolean ignoreSsl) {
		this.ignoreSsl = ignoreSsl;
	}

	public boolean isVibrate() {
		return vibrate;
	}

	public void setOfflineMode(boolean offlineMode) {
		this.offlineMode = offlineMode;
	}

	public boolean isIgnoreSsl() {
		return ignoreSsl;
	}

	public void setHideTitle(boolean hideTitle) {
		this.hideTitle = hideTitle;
	}

	public boolean isShowProgress() {
		return showProgress;
	}

	public void setShowBack(boolean showBack) {
		this.showBack = showBack;
	}

	public boolean isOfflineMode() {
		return offlineMode;
	}

	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
	}

	public boolean isHideTitle() {
		return hideTitle;
	}

	public void setShowDialog(boolean showDialog) {
		this.showDialog = showDialog;
	}

	public boolean isShowBack() {
		return showBack;
	}

	public void setLibraryLoaded(boolean libraryLoaded) {
		this.libraryLoaded = libraryLoaded;
	}

	public boolean isShowDialog() {
		return showDialog;
	}

	public void setWechatInstalled(boolean wechatInstalled) {
		this.wechatInstalled = wechatInstalled;
	}

	public boolean isLibraryLoaded() {
		return libraryLoaded;
	}

	public PayConfig setWechatWapSupported(boolean wechatWapSupported){
		this.wechatWapSupported = wechatWapSupported;
		return this;
	}
	
	public ResultCallback getCallback(){
		return callback;
	}

	public Activity getActivity() {
		return activity;
	}
	
	public PayConfig setMainThreadChecked(boolean mainThreadChecked){
		this.mainThreadChecked = mainThreadChecked;
		return this;
	}
	
	public PayConfig setPermissionsChecked(boolean permissionsChecked){
		this.permissionsChecked = permissionsChecked;
		return this;
	}

	public boolean isWechatInstalled() {
		return wechatInstalled;
	}

	/**
	 * 设置全屏
	 */
	public PayConfig setFullScreen(boolean fullScreen){
		this.fullScreen = fullScreen;
		return this;
	}
	
	/**
	 * @return the merchantId
	 */
	public String getMerchantId() {
		return merchantId;
	}
	
	/**
	 * init 是否已收到上下文
	 */
	public PayConfig setInitialized(boolean initialized) {
		this.initialized = initialized;
		return this;
	}

	/**
	 * @return the orderNo
	 */
	public String getOrderNo() {
		return orderNo;
	}

	public void setKeepScreenOn(boolean keepScreenOn) {
		this.keepScreenOn = keepScreenOn;
	}

	public boolean isWechatWapSupported() {
		return wechatWapSupported;
	}

	public void setPayInProgress(boolean payInProgress) {
		this.payInProgress = payInProgress;
	}

	public boolean isMainThreadChecked() {
		return mainThreadChecked;
	}

	public boolean isPermissionsChecked() {
		return permissionsChecked;
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public PayOrder getPayOrder() {
		return payOrder;
	}

	public boolean isPayInProgress() {
		return payInProgress;
	}

	/**
	 * Clears merchantId, orderNo, payOrder and mainThreadChecked only; the callback, initialized,
	 * permissionsChecked, payInProgress and every display or support flag keep their values.
	 * System.gc() only asks the runtime to collect and does not guarantee that it runs.
	 */
	public void reset() {
		merchantId = null;
		orderNo = null;
		payOrder = null;
		mainThreadChecked = false;
		System.gc();
	}
}
