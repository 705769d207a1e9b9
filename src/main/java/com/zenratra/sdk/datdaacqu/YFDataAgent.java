/*
 * Static entry points that forward each call to the EventDataManager singleton. Custom shop pages
 * go to ShopPageHelper instead, and exitApp also notifies TimeHelper.
 */
package com.zenratra.sdk.datdaacqu;

import android.app.Application;

import com.zenratra.sdk.datdaacqu.listener.AcquInitCallBack;
import com.zenratra.sdk.datdaacqu.manager.EventDataManager;
import com.zenratra.sdk.datdaacqu.tools.ShopPageHelper;
import com.zenratra.sdk.datdaacqu.tools.TimeHelper;

import java.util.Map;

public class YFDataAgent {

	public static void init(Application app, AcquInitCallBack callBack){
		EventDataManager.getInstance().init(app, callBack);
	}

	/**
	* 事件上报
	* eventId: 例如：levelenter
	* paramJson: 参数字典
	* */
	public static void trackEvents(String eventId, Map<String, String> paramJson) {
		EventDataManager.getInstance().trackEvents(eventId, paramJson);
	}

	/**
	 * 设置是否输出logcat日志。
	 */
	public static void setLogSwitch(boolean log){
		EventDataManager.getInstance().setLogSwitch(log);
	}


	/**
	* 设置自定义商店被触发的Event Pages
	* @param Pages 商店被触发时的EventPage列表
	* */
	public static void setCustomShopEventPages(String[] Pages){
		ShopPageHelper.setCustomShopEventPages(Pages);
	}

	public static void onResume() {
		EventDataManager.getInstance().onResume();
	}

	public static void onPause() {
		EventDataManager.getInstance().onPause();
	}

	public static void exitApp() {
		// The manager exits first, and TimeHelper is notified after it.
		EventDataManager.getInstance().exitApp();

		TimeHelper.exitApp();
	}

	//获取版本号
	public String getVersion() {
		// Unlike the other members, this is an instance method, and it returns a fixed string.
		return "1.0.3";
	}

}
