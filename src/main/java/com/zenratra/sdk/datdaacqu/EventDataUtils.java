/*
 * Computes the derived values attached to tracked events: per-day, total and per-level counters,
 * the highest level per model, running coin, diamond, experience and prop totals, a signature and
 * required-field checks, plus two asynchronous fetches for rate settings and server time. All
 * persistent state goes through EventDataManager.cacheUtils, with modelMap and resMap holding
 * in-memory copies. Each counter reads a stored int, adds to it and writes it back. Totals and
 * level maps are serialized by getData as "key:value;key:value", the same format loadModelLevel
 * parses back. loadModelLevel needs to run before the first currentLevel call; otherwise the
 * stored level string is overwritten with only the models seen in this run.
 */
package com.zenratra.sdk.datdaacqu;

import android.text.TextUtils;

import com.zenratra.sdk.datdaacqu.listener.DataTimeCallBack;
import com.zenratra.sdk.datdaacqu.manager.EventDataManager;
import com.zenratra.sdk.datdaacqu.tools.PropCountHelper;
import com.zenratra.utils.EncryptUtils;
import com.zenratra.utils.http.Callback;
import com.zenratra.utils.http.HttpUtils;
import com.zenratra.utils.http.Request;
import com.zenratra.utils.http.Response;

import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 存储SDK所有的临时变量；
 */
public class EventDataUtils {

	/**
	 * Prefix for the log lines written by jsonToMap and the network callbacks.
	 */
	private static final String TAG = "EventDataUtils";

	//初始化所有关卡和 model
	private static LinkedHashMap<String, String> modelMap = new LinkedHashMap<>();

	//res_type = coins ,记录总的金币或者总的 钻石
	private static HashMap<String, String> resMap = new HashMap<>();

	//判断当前是否发生了物品类的消耗
	public static boolean isConsumption = false;


	/**
	 * 防篡改签名
	 * @param inputMap 需要签名的参数字符串
	 * */
	public static Map<String, String> signEventData(Map<String, String> inputMap) {

		// Signs by joining appkey, event_time and a random number with no separators, then hashing
		// the result with EncryptUtils.encryptToSHA. A missing key contributes the text "null".
		// For appkey "k", event_time "123" and random value 42, the hashed input is "k12342".
		String appkey = inputMap.get("appkey");
		String event_time = inputMap.get("event_time");
		Random random = new SecureRandom();
		// nextInt(10000) gives 0 to 9999, and the same value goes both into the hash and into the
		// map under "none".
		String none = String.valueOf(random.nextInt(10000)); //none 随机数

		String originSign = appkey + event_time + none;
		String sign = EncryptUtils.encryptToSHA(originSign);    //sign签名

		//加入map
		inputMap.put("none", none);
		// Both entries are written into the caller's map itself, and that same instance is
		// returned.
		inputMap.put("sign", sign);

		return inputMap;
	}


	/**
	 * 当前事件当天触发的次数（以用户设备的区域时间为准）
	 * @param eventName 事件名称
	 * */
	public static int currdEventCount(String eventName) {

		// The key is the name plus the year and the day of year, e.g. "levelenter" on day 45 of
		// 2026 gives "levelenter202645". Counts of earlier days stay stored under their own keys.
		Calendar today = Calendar.getInstance();
		String currdEventKey = eventName + today.get(Calendar.YEAR) + today.get(Calendar.DAY_OF_YEAR);
		// The default of 0 makes the first call on a new day return 1.
		int currdEventNum = EventDataManager.cacheUtils.getInt(currdEventKey, 0);
		currdEventNum++;
		EventDataManager.cacheUtils.putInt(currdEventKey, currdEventNum);
		return currdEventNum;
	}


	/**
	 * 当前事件递归触发总次数（累计积累）
	 * @param eventName 事件主键	例如：levelenter
	 * */
	public static int eventTotalCount(String eventName) {

		String eventTotalCountKey = eventName + "eventTotalCount";
		int eventTotalCount;

		// The one-argument getInt is treated as returning -1 for a missing key. That case starts
		// the total at 1, and any other stored value is incremented.
		eventTotalCount = EventDataManager.cacheUtils.getInt(eventTotalCountKey);
		if (eventTotalCount != -1) {
			eventTotalCount++;
			EventDataManager.cacheUtils.putInt(eventTotalCountKey, eventTotalCount);
		} else {
			eventTotalCount = 1;
			EventDataManager.cacheUtils.putInt(eventTotalCountKey, eventTotalCount);
		}
		return eventTotalCount;
	}


	/**
	 * 最高通关的关卡	level_id ： model
	 * @param afParams 外面传入的参数 Map
	 * */
	public static String currentLevel(Map<String, String> afParams) {

		// With both model and level_id present, it records the level and returns the serialized
		// highest levels, e.g. "easy:5;hard:2". Otherwise it returns the stored string unchanged,
		// or "0" when nothing was stored. level_id has to be an integer string for parseInt.
		String levelModelData = "";
		String level_id_key = "level_id";
		String model_key = "model";
		if (afParams.containsKey(model_key) && afParams.containsKey(level_id_key)) {
			String model = afParams.get(model_key);
			int level_id = Integer.parseInt(afParams.get(level_id_key));
			levelModelData = getModelLevelData(model, level_id);
		} else {
			if (null == EventDataManager.cacheUtils.getString("StringBuffer_CurrentLevel")) {
				levelModelData = "0";
				LogUtils.d("EventDataUtils => currentLevel model or level_id is null! return -> " + levelModelData);
                return levelModelData;
			}
			levelModelData = EventDataManager.cacheUtils.getString("StringBuffer_CurrentLevel");
			LogUtils.d("EventDataUtils => currentLevel model or level_id is null!");
		}
		return levelModelData;
	}

	//获取每个model 的最大关卡
	private static String getModelLevelData(String model, int level_id) {

		// The highest level only rises. For modelMap {easy=3}, level 5 of easy gives {easy=5};
		// level 2 of hard then appends hard=2; a later level 4 of easy leaves the map as it is. A
		// level_id of 0 or less is never added for a new model.
		int maxLevel_id = 0;
		if (modelMap.containsKey(model)) {
			maxLevel_id = Integer.parseInt(modelMap.get(model));
		}

		if (level_id > maxLevel_id) {
			maxLevel_id = level_id;
			modelMap.put(model, String.valueOf(maxLevel_id));
		}

		// The string is rebuilt and stored on every call, even when nothing changed. Because
		// modelMap is a LinkedHashMap, models appear in the order they were first seen.
		String getModelLevelData = getData(modelMap);
		EventDataManager.cacheUtils.put("StringBuffer_CurrentLevel", getModelLevelData);
		return getModelLevelData;
	}

	//初始化所有的 model 和关卡
	public static void loadModelLevel() {

		LogUtils.d("EventDataUtils => init and loadModelLevel.");

		// Clearing first makes a reload replace the in-memory levels rather than merge into them.
		modelMap.clear();
		String modelLevelAll = EventDataManager.cacheUtils.getString("StringBuffer_CurrentLevel");
		if (null == modelLevelAll) {
			LogUtils.d("EventDataUtils => return loadModelLevel() because modelLevelAll is null !");
			return;
		}

		String[] modelLevels = modelLevelAll.split(";");
		for (String modelLevel : modelLevels) {
			// Each "model:level" piece is split on ':'. Pieces that don't give exactly two parts,
			// such as an empty string or a model containing ':', are skipped.
			String[] ml = modelLevel.split(":");
			if (ml.length == 2) {
				String model = ml[0];
				String level_id = ml[1];
				modelMap.put(model, level_id);
			}
		}
	}


	/**
	 * 玩家当前关卡的某一事件触发的总次数
	 * @param eventName	当前的事件名称  			例如 ：levelenter 、levelresult
	 * @param afParams	外面传进来的参数 map
	 * */
	public static int leveEventCount(String eventName, Map<String, String> afParams) {

		// Counts per event, model and level under the key eventName + model + level_id, so
		// "levelenter" with model "easy" and level "3" uses "levelentereasy3". Without both keys
		// it returns 0 and stores nothing.
		int leveEventCount = 0;
		if (afParams.containsKey("model") && afParams.containsKey("level_id")) {
			String key = eventName + afParams.get("model") + afParams.get("level_id");
			// Any stored value of 0 or less, including the missing-key -1, restarts the count from
			// 0, so the first call returns 1.
			if (EventDataManager.cacheUtils.getInt(key) > 0) {
				leveEventCount = EventDataManager.cacheUtils.getInt(key);
			}
			leveEventCount++;
			EventDataManager.cacheUtils.putInt(key, leveEventCount);
		} else {
			LogUtils.d("EventDataUtils" + eventName +" => leveEventCount is 0 because model or level_id is null !");
		}
		return leveEventCount;
	}


	/**
	 * 玩家每个关卡每天某类事件触发的总次数（以用户设备的区域时间为准）
	 * @param eventName	当前的事件名称  			例如 ：levelenter 、levelresult
	 * @param afParams	外面传进来的参数 map
	 * */
	public static int leveDayEventCount(String eventName, Map<String, String> afParams) {

		int leveDayEventCount = 0;
		if (afParams.containsKey("model") && afParams.containsKey("level_id")) {
			// The "leveDayEventCount" suffix keeps this counter apart from leveEventCount's key
			// for the same event and level.
			String key = eventName + afParams.get("model") + afParams.get("level_id") + "leveDayEventCount";
			// Each event and level keeps its own day marker, year * 1000 + day of year.
			String dayKey = "shareSinaDay" + key;
			int day = EventDataManager.cacheUtils.getInt(dayKey, -1);
			Calendar today = Calendar.getInstance();
			// Day 45 of year Y gives Y * 1000 + 45. Since a day of year is at most 366, two
			// different days never produce the same value.
			int cDay = today.get(Calendar.YEAR) * 1000 + today.get(Calendar.DAY_OF_YEAR);
			// A missing marker or a different day resets the count to 1 and stores today's marker.
			// There is only one marker per key, so the previous day's count is overwritten, unlike
			// currdEventCount, which keeps a separate key per day.
			if (day == -1 || day != cDay) {
				leveDayEventCount = 1;
				EventDataManager.cacheUtils.putInt(key, leveDayEventCount);
				EventDataManager.cacheUtils.putInt(dayKey, cDay);
			} else {
				if (EventDataManager.cacheUtils.getInt(key) > 0) {
					leveDayEventCount = EventDataManager.cacheUtils.getInt(key);
				}
				leveDayEventCount++;
				EventDataManager.cacheUtils.putInt(key, leveDayEventCount);
			}
		} else {
			LogUtils.d("EventDataUtils" + eventName +" => leveDayEventCount is 0 because model or level_id is null !");
		}

		return leveDayEventCount;
	}


	/**
	 * 玩家级别系统当前累计获得/消耗得到的金币数量
	 * @param afParams	外面传进来的参数 map
	 * */
	public static int resGetTotalCoins(Map<String, String> afParams) {

		// Keeps one running coin total under "resGetTotalCoins_coins", which putData writes to
		// both the cache and resMap. "get" adds and "use" subtracts, and every path returns the
		// total as it stands after the call. coins must parse as an int.
		int resGetTotalCoinsNum;
		String res_type = "res_type";
		String res_handle = "res_handle";
		String coins_key = "coins";
		if (afParams.containsKey(res_type) && afParams.containsKey(res_handle) && afParams.containsKey(coins_key)) {
			if (afParams.get(res_type).equals("coins")) {
				// An amount above 1,000,000 is ignored for both get and use, and the stored total
				// is returned unchanged.
				if (Integer.parseInt(afParams.get(coins_key)) > 1000000) {
					resGetTotalCoinsNum = EventDataManager.cacheUtils.getInt("resGetTotalCoins_coins", 0);
					LogUtils.d("EventDataUtils => resGetTotalCoins() ,If a single amount exceeds one million, no calculation is made!");
					return resGetTotalCoinsNum;
				} else {
					if (afParams.get(res_handle).equals("get")) {
						putData("resGetTotalCoins_coins", Integer.parseInt(afParams.get(coins_key)), resMap);
					} else if (afParams.get(res_handle).equals("use")) {

						//判断金币是否够消耗
						int totalCoins = EventDataManager.cacheUtils.getInt("resGetTotalCoins_coins", 0);
						int coins = Integer.parseInt(afParams.get(coins_key));
						// With a stored total of 0 nothing can be spent, so it returns 0 at once.
						if (totalCoins == 0) {
							LogUtils.d("EventDataUtils => resGetTotalCoins() You haven't got any gold coins and can't consume them, " +
									"so the result is return 0!");
							return 0;
						}

						// A spend is applied only when the total covers it. From 500, use 200
						// leaves 300, while use 600 leaves 500 and returns 500.
						if (totalCoins >= coins) {
							putData("resGetTotalCoins_coins", -Integer.parseInt(afParams.get(coins_key))
									, resMap);
						} else {
							LogUtils.d("EventDataUtils => resGetTotalCoins() TotalCoins <  coins ,So it can't be consumed !");
						}
					}
				}
				// putData writes the same value to resMap and to the cache, so after an update
				// both agree. A res_handle other than get or use changes nothing and just returns
				// the total.
				String resGetTotalCoins_coins = resMap.get("resGetTotalCoins_coins");
				//本次运行尚未记录时，取缓存中的总数
				resGetTotalCoinsNum = resGetTotalCoins_coins != null ? Integer.parseInt(resGetTotalCoins_coins)
						: EventDataManager.cacheUtils.getInt("resGetTotalCoins_coins", 0);
			} else {
				resGetTotalCoinsNum = EventDataManager.cacheUtils.getInt("resGetTotalCoins_coins", 0);
				LogUtils.d("EventDataUtils => resGetTotalCoins() res_type is not coins !");
			}
		} else {
			resGetTotalCoinsNum = EventDataManager.cacheUtils.getInt("resGetTotalCoins_coins", 0);
			LogUtils.d("EventDataUtils => resGetTotalCoins() res_type 、 res_handle 、coins  is null, get cache coins: " + resGetTotalCoinsNum);
		}

		return resGetTotalCoinsNum;
	}

	/**
	 * 玩家级别系统当前累计获得/消耗得到的钻石数量
	 * @param afParams	外面传进来的参数 map
	 * */
	public static int resGetTotalDiamond(Map<String, String> afParams) {

		// Same flow as resGetTotalCoins, using the key "resGetTotalDiamond_diamond", but with no
		// upper limit on a single amount.
		int resGetTotalDiamondNum;
		String res_type = "res_type";
		String res_handle = "res_handle";
		String diamond_key = "diamond";
		if (afParams.containsKey(res_type) && afParams.containsKey(res_handle) && afParams.containsKey(diamond_key)) {
			if (afParams.get(res_type).equals("diamond")) {
				if (afParams.get(res_handle).equals("get")) {
					putData("resGetTotalDiamond_diamond", Integer.parseInt(afParams.get(diamond_key)), resMap);
				} else if (afParams.get(res_handle).equals("use")) {

					//判断钻石是否够消耗
					int totalDiamond = EventDataManager.cacheUtils.getInt("resGetTotalDiamond_diamond", 0);
					int diamond = Integer.parseInt(afParams.get(diamond_key));

					if (totalDiamond == 0) {
						LogUtils.d("EventDataUtils => resGetTotalDiamond() You haven't got any gold diamond and can't consume them, " +
								"so the result is return 0!");
						return 0;
					}

					if (totalDiamond >= diamond) {
						putData("resGetTotalDiamond_diamond", -Integer.parseInt(afParams.get(diamond_key))
								, resMap);
					} else {
						LogUtils.d("EventDataUtils => resGetTotalDiamond() mTotalDiamond <  diamond ,So it can't be consumed !");
					}
				}
				String resGetTotalDiamond_diamond = resMap.get("resGetTotalDiamond_diamond");
				//本次运行尚未记录时，取缓存中的总数
				resGetTotalDiamondNum = resGetTotalDiamond_diamond != null ? Integer.parseInt(resGetTotalDiamond_diamond)
						: EventDataManager.cacheUtils.getInt("resGetTotalDiamond_diamond", 0);
			} else {
				resGetTotalDiamondNum = EventDataManager.cacheUtils.getInt("resGetTotalDiamond_diamond", 0);
				LogUtils.d("EventDataUtils => resGetTotalDiamond() res_type is not diamond !");
			}
		} else {
			resGetTotalDiamondNum = EventDataManager.cacheUtils.getInt("resGetTotalDiamond_diamond", 0);
			LogUtils.d("EventDataUtils => resGetTotalDiamond() res_type is not diamond, get cache diamond: " + resGetTotalDiamondNum);
		}

		return resGetTotalDiamondNum;
	}


	/**
	 * 玩家级别系统当前累计获得经验值数量
	 * @param afParams	外面传进来的参数 map
	 * */
	public static int resGetTotalExperience(Map<String, String> afParams) {

		// Same flow as resGetTotalDiamond, using the key "resGetTotalExperience_experience".
		int resGetTotalExperienceNum;
		String res_type = "res_type";
		String res_handle = "res_handle";
		String experience_key = "experience";
		if (afParams.containsKey(res_type) && afParams.containsKey(res_handle) && afParams.containsKey(experience_key)) {
			if (afParams.get(res_type).equals("experience")) {
				if (afParams.get(res_handle).equals("get")) {
					putData("resGetTotalExperience_experience", Integer.parseInt(afParams.get(experience_key)), resMap);
				} else if (afParams.get(res_handle).equals("use")) {

					//判断经验值是否够消耗
					int totalExperience = EventDataManager.cacheUtils.getInt("resGetTotalExperience_experience", 0);
					int experience = Integer.parseInt(afParams.get(experience_key));

					if (totalExperience == 0) {
						LogUtils.d("EventDataUtils => resGetTotalExperience() You haven't got any gold experience and can't consume them, " +
								"so the result is return 0!");
						return 0;
					}

					if (totalExperience >= experience) {
						putData("resGetTotalExperience_experience", -Integer.parseInt(afParams.get(experience_key))
								, resMap);
					} else {
						LogUtils.d("EventDataUtils => resGetTotalExperience() mTotalExperience <  experience ,So it can't be consumed !");
					}
				}
				String resGetTotalExperience_experience = resMap.get("resGetTotalExperience_experience");
				//本次运行尚未记录时，取缓存中的总数
				resGetTotalExperienceNum = resGetTotalExperience_experience != null ? Integer.parseInt(resGetTotalExperience_experience)
						: EventDataManager.cacheUtils.getInt("resGetTotalExperience_experience", 0);
			} else {
				resGetTotalExperienceNum = EventDataManager.cacheUtils.getInt("resGetTotalExperience_experience", 0);
				LogUtils.d("EventDataUtils => resGetTotalExperience() res_type is not experience !");
			}
		} else {
			resGetTotalExperienceNum = EventDataManager.cacheUtils.getInt("resGetTotalExperience_experience", 0);
			LogUtils.d("EventDataUtils => resGetTotalExperience() res_type is not experience , get cache experience: " + resGetTotalExperienceNum);
		}

		return resGetTotalExperienceNum;
	}


	/**
	 * 玩家级别系统当前累计获得/消耗得到的道具数量
	 * @param afParams	外面传进来的参数 map
	 * */
	public static String resGetTotalPropNow(Map<String, String> afParams) {

		// Stock is kept per prop_id by PropCountHelper. The result is getData over its map, so
		// props with a count of 0 or less are left out, e.g. "sword:2;shield:1". The string is
		// also stored under "resGetTotalPropNow" for calls that lack the prop keys.
		String res_type = "res_type";
		String res_handle = "res_handle";
		String res_prop_num = "res_prop_num";
		String prop_id = "prop_id";
		if (afParams.containsKey(res_type) && afParams.containsKey(res_handle) && afParams.containsKey(res_prop_num)
				&& afParams.containsKey(prop_id)) {
			if (afParams.get(res_type).equals("prop")) {

				String propIdKey = afParams.get(prop_id);	//prop_id
				// res_prop_num must parse as an int.
				int res_prop_numValue = Integer.parseInt(afParams.get(res_prop_num));

				String res_handle_the = afParams.get(res_handle);
				if (res_handle_the.equals("get")) { //开始处理 获得和使用的逻辑
					PropCountHelper.updatePropCount(propIdKey, res_prop_numValue);

				} else if (res_handle_the.equals("use")) {

					//判断道具是否够消耗
					int propTotal = PropCountHelper.getCountById(propIdKey);

					// isConsumption is set only on "use": true when the stock covered res_prop_num and
					// was reduced, false otherwise. A "get" leaves it as it was.
					if (propTotal <= 0) {
						LogUtils.d("EventDataUtils => resGetTotalPropNow() You have not obtained the item and cannot consume it, " +
								"so the item result return 0!");
						isConsumption = false;
						// This returns "0" rather than the other props' stock, and the stored
						// string is not updated.
						return "0";
					}

					// The whole amount is removed only when the stock covers it; a partial spend
					// is never applied.
					if (propTotal >= res_prop_numValue) {
						isConsumption = true;
						PropCountHelper.updatePropCount(propIdKey, -res_prop_numValue);
					} else {
						isConsumption = false;
						LogUtils.d("EventDataUtils => resGetTotalPropNow() prop_idNum <  res_prop_num ,So it can't be consumed !");
					}
				}

				String resGetTotalPropNowMethod = getData(PropCountHelper.getResTotalPropNowMap());
				//String 类型 eventData 统计方法
				EventDataManager.cacheUtils.put("resGetTotalPropNow", resGetTotalPropNowMethod);
				return resGetTotalPropNowMethod;

			} else {
				// A res_type other than "prop" returns "0" without falling back to the stored
				// string, unlike the missing-key branch below.
				return "0";
			}
		} else {
			LogUtils.d("EventDataUtils => return resGetTotalPropNow() res_type、res_handle、res_prop_num、prop_id is null!");
			String cacheResTotalPropNow = EventDataManager.cacheUtils.getString("resGetTotalPropNow");
			if (null != cacheResTotalPropNow) {
				return cacheResTotalPropNow;
			} else {
				return "0";
			}
		}
	}

	/**
	 * 存入数据
	 * @param key 		当前事件的key
	 * @param value		当前事件的value
	 * @param maps 		当前事件处理后存入的 map
	 * */
	public static void putData(String key, int value, Map<String, String> maps) {

		// Adds a signed delta to the stored int (default 0) and writes the new total to both the
		// map and the cache: a stored 300 with value -200 gives 100.
		int current = EventDataManager.cacheUtils.getInt(key, 0);
		current += value;
		maps.put(key, String.valueOf(current));
		EventDataManager.cacheUtils.putInt(key, current);
	}

	/**
	 * Double counterpart of putData, kept as a string in the cache. A missing or empty entry
	 * counts as 0, so values 1.5 and then 2 give "1.5" and then "3.5". A stored non-numeric string
	 * makes Double.valueOf throw.
	 */
	public static void putDataDouble(String key, double value, Map<String, String> maps) {

		String old = EventDataManager.cacheUtils.getString(key);
		if (old == null || TextUtils.isEmpty(old)) {
			old = "0";
		}
		double o = Double.valueOf(old);
		o += value;
		maps.put(key, String.valueOf(o));
		EventDataManager.cacheUtils.put(key, String.valueOf(o));
	}

	/**
	 * 获取当前 EventData
	 * @param map 清洗后的当前参数
	 * */
	public static String getData(HashMap<String, String> map) {

		// Writes "key:value;" for each entry and then drops the last ';'. Values that parse to 0
		// or less are skipped, while values that aren't integers are logged and still written:
		// {a="3", b="0", c="x"} gives "a:3;c:x" in the map's iteration order. A null or empty map
		// gives "".
		StringBuffer allData = new StringBuffer("");
		if (map != null && !map.isEmpty()) {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				String model = entry.getKey();
				String value = entry.getValue();

				try {
					if(Integer.valueOf(value) <= 0){
						continue;
					}
				} catch (NumberFormatException e) {
					LogUtils.e(e.getMessage());
				}

				allData.append(model).append(":").append(value).append(";");
			}

			//所有数值都不大于 0 时没有分隔符可删
			if (allData.length() > 0) {
				allData.deleteCharAt(allData.length() -1);
			}
		} else {
			LogUtils.d("EventDataUtils => getData maps is null !");
		}
		return String.valueOf(allData);
	}

	/**
	 * 必填字段，需要文档制定更新
	 * @param field 	必填字段列表，以逗号分隔。	例如：model,level_id
	 * @param afParam 	参数。	例如："res_type"、"res_handle"
	 */
	public static boolean check(String field, Map<String, String> afParam) {
		// Returns true when a required field is missing, and false when all are present or there
		// is nothing to check, so callers treat true as a failed check.
		if (field == null || field.equals("")) {
			LogUtils.d("EventDataUtils check=> The transferred field is not in the SDK list. Do not check ! -> false");
			return false;
		}
		// Empty pieces from ",," or from a leading or trailing comma are dropped, so checkField
		// can append commas freely.
		String[] split = field.split(",");
		List<String> eventValueList = new ArrayList<>();
		for (String s : split) {
			if (!TextUtils.isEmpty(s)) {
				eventValueList.add(s);
			}
		}

		if (eventValueList.size() == 0) {
			LogUtils.d("EventDataUtils check=> The eventValueList size is 0 ! -> false");
			return false;
		}

		// Stops at the first missing key, so only that key is logged. "model,level_id" checked
		// against a map holding only model logs level_id and returns true.
		for (String eventKey : eventValueList) {
			if (!afParam.containsKey(eventKey)) {
				LogUtils.e("Please pass in the required field : " + eventKey);
				return true;
			}
		}

		return false;
	}

	//解析 JSON 字符串为 Map
	public static Map<String, String> jsonToMap(String response) {

		// The response has to be non-empty after trimming, because its first character decides
		// between array and object before any parsing.
		String formatData = response.trim();
		Map<String, String> map = new HashMap<String, String>();
		try {
			// Array elements are keyed by their index as "0", "1" and so on.
			if (formatData.charAt(0) == '[') {
				JSONArray json = new JSONArray(formatData);
				for (int i = 0; i < json.length(); i++) {
					Object o = json.get(i);
					if (o instanceof JSONArray || o instanceof JSONObject) {
						// A nested array or object is converted recursively and stored as that
						// map's toString text, so {"a":{"b":1}} gives a="{b=1}".
						map.put(i + "", String.valueOf(jsonToMap(o.toString().trim())));
					} else {
						map.put(i + "", json.getString(i));
					}
				}
			} else if (formatData.charAt(0) == '{'){
				JSONObject json = new JSONObject(formatData);
				Iterator<String> iterator = json.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					Object o = json.get(key);
					if (o instanceof JSONArray || o instanceof JSONObject) {
						map.put(key, String.valueOf(jsonToMap(o.toString().trim())));
					} else {
						map.put(key, o.toString().trim());
					}
				}
			} else {
				// Text starting with any other character yields an empty map, while malformed JSON
				// yields null.
				LogUtils.d(TAG + "json2Map: 字符串格式错误");
			}
		} catch (JSONException e) {
			LogUtils.e(TAG + "json2Map: 字符串格式错误: " + e);
			return null;
		}
		return map;
	}

	/**
	 * Set to the current time in milliseconds after each successful rate fetch, and 0 until one
	 * succeeds.
	 */
	public static long reqRateTime = 0;
	//请求网络的频率方法
	public static void getRequestRate() {

		String RATE_URL = "https://rate.analytics-host.example/rate.info";
		// The request is asynchronous, so this method returns before the cache is updated.
		HttpUtils.get(RATE_URL, new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				LogUtils.d(TAG + " get requestRate is onFailure: " + e.getMessage());
			}

			@Override
			public void onResponse(Response response) {
				LogUtils.d(TAG + " get requestRate is onSuccess!! ");
				try {
					StringBuffer stringBuffer = new StringBuffer();
					String resultOk = new String(response.responseContent, "utf-8");
					// Each "key:value" line becomes "key:value;" in REQUEST_RATE, keeping only the
					// first two ':' parts. split drops trailing empty strings, so a final newline
					// adds nothing.
					String[] split = resultOk.split("\n");
					for (String s : split) {
						String[] split1 = s.split(":");
						// A line without ':' in the middle of the body throws here. The catch
						// below then skips both the store and the timestamp for the whole
						// response.
						stringBuffer.append(split1[0]).append(":").append(split1[1]).append(";");
					}

					EventDataManager.cacheUtils.put("REQUEST_RATE", stringBuffer.toString());
					reqRateTime = System.currentTimeMillis();
				} catch (Exception e) {
					e.printStackTrace();
					LogUtils.e(TAG + " getRequestRate is Exception error: " + e.getMessage());
				}
			}
		});
	}

	//必填字段判断规则
	public static boolean checkField(Map<String, String> eventMap) {

		// Collects the required fields from eventTag, event_page, event_gotopage and custom_check
		// into one comma-separated list, then returns check's result, where true means a field is
		// missing. For eventTag "levelenter+coins_get", the list starts
		// "model,level_id,level_target,res_type,res_handle,res_source,res_count,coins,".
		String field = "";
		String eventTagKey = "eventTag";
		String eventTag = eventMap.get(eventTagKey);

		//通用检测
		if(!TextUtils.isEmpty(eventTag)) {

			// split takes a regular expression, so '+' has to be escaped.
			String[] split = eventTag.split("\\+");

			for (String eventTagSinal : split) {
				if (eventTagSinal.equals("levelenter")) {
					field += "model,level_id,level_target";
				} else if (eventTagSinal.equals("levelpause")) {
					field += "model,level_id,level_target,level_done";
				} else if (eventTagSinal.equals("levelresult")) {
					field += "model,level_id,level_result,level_target,level_done";
				} else if (eventTagSinal.equals("levelpauseresult")){
					field += "model,level_id,level_pause,level_target,level_done";
				} else if (eventTagSinal.equals("coins_get") || eventTagSinal.equals("coins_use")) {
					field += "res_type,res_handle,res_source,res_count,coins";
				} else if (eventTagSinal.equals("diamond_get") || eventTagSinal.equals("diamond_use")){
					field += "res_type,res_handle,res_source,res_count,diamond";
				} else if (eventTagSinal.equals("prop_get") || eventTagSinal.equals("prop_use")){
					field += "res_type,res_handle,res_source,res_count,prop_id,res_prop_num";
				} else if (eventTagSinal.equals("experience_get")){
					field += "res_type,res_handle,res_source,res_count,experience";
				} else if (eventTagSinal.equals("shop_purchase")) {
					String purchaseId = "purchase_id";
					String handleType = "purchase_handle";
					String purchasePrice = "purchase_price";
					String valueCurrency = "purchase_currency";
					field += purchaseId + "," + handleType + "," + purchasePrice + "," + valueCurrency;
				} else if (eventTagSinal.equals("shop_purchase_success")){
					String purchaseId = "purchase_id";
					String handleType = "purchase_handle";
					String purchasePrice = "purchase_price";
					String valueCurrency = "purchase_currency";
					String purchaseToken = "purchase_token";
					String purchaseOrderId = "purchase_order_id";
					field += purchaseId + "," + handleType + "," + purchasePrice + "," + valueCurrency + "," + purchaseToken
						+ "," + purchaseOrderId;
				} else if (eventTagSinal.equals("recept_ad") || eventTagSinal.equals("complete_ad")) {
					field += "ads_type,ads_platform,ads_id,ads_status";
				} else if (eventTagSinal.equals("reject_ad")) {
					field += "ads_status";
				} else if (eventTagSinal.equals("rate")) {
					field += "function_type,function_status";
				} else if (eventTagSinal.equals("share")
						||eventTagSinal.equals("follow")) {
					field += "function_type,function_handle,function_status";
				}

				// This comma closes each tag's list, so an unknown tag adds only ",", which check
				// ignores. Repeated names are harmless because check only tests containsKey.
				field += ",";
			}
		}

		//页面检测
		String pageKey = "event_page";
		// event_page and event_gotopage use the same mapping from page to fields, and an unknown
		// page adds nothing.
		if (eventMap.containsKey(pageKey)) {
			String pageValue = eventMap.get(pageKey);
			if (pageValue.equals("model") || pageValue.equals("tutor")){
				field += "model";
			} else if (pageValue.equals("level_success") || pageValue.equals("level_failed")
					|| pageValue.equals("level_revive") || pageValue.equals("level_pause")) {
				field += "model,level_id,level_target,level_done";
			} else if (pageValue.equals("level_start") || pageValue.equals("level")){
				field += "model,level_id,level_target";
			} else if (pageValue.equals("ad")) {
				field += "ads_type,ads_platform,ads_id,ads_status";
			}

			field += ",";
		}

		//页面检测
		String gotoPageKey = "event_gotopage";
		if (eventMap.containsKey(gotoPageKey)) {
			String gotoPageValue = eventMap.get(gotoPageKey);
			if (gotoPageValue.equals("model") || gotoPageValue.equals("tutor")){
				field += "model";
			} else if (gotoPageValue.equals("level_success") || gotoPageValue.equals("level_failed")
					|| gotoPageValue.equals("level_revive") || gotoPageValue.equals("level_pause")) {
				field += "model,level_id,level_target,level_done";
			} else if (gotoPageValue.equals("level_start") || gotoPageValue.equals("level")){
				field += "model,level_id,level_target";
			} else if (gotoPageValue.equals("ad")) {
				field += "ads_type,ads_platform,ads_id,ads_status";
			}

			field += ",";
		}

		//其他需要加入的 必填字段
		String custom_check = "custom_check";
		if (eventMap.containsKey(custom_check)) {
			String customField = eventMap.get(custom_check);
			// custom_check is itself a comma list and is copied in piece by piece.
			if (customField != null && !TextUtils.isEmpty(customField)) {
				String[] cfSplit = customField.split(",");
				for (String s : cfSplit) {
					field += s;
					field += ",";
				}
			}
		}

		return EventDataUtils.check(field, eventMap);
	}

	public static void getTime(DataTimeCallBack timeCallBack) {

		// 当前时区
		TimeZone currentTimeZone = TimeZone.getDefault();
		LogUtils.d(TAG + "_TimeZone: " + currentTimeZone.getDisplayName(false, TimeZone.SHORT)
				+ " Timezon id: " + currentTimeZone.getID());

		// The device time zone ID is sent as the tz query parameter, and the reply arrives on the
		// callback rather than as a return value.
		String DATA_TIME_URL = "http://aos.analytics-host.example/getTime?tz=" + currentTimeZone.getID();
		HttpUtils.get(DATA_TIME_URL, new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				LogUtils.d(TAG + " getTime is get onFailure!");
				if (timeCallBack != null) {
					timeCallBack.onFail(404, e.getMessage());
				}
			}

			@Override
			public void onResponse(Response response) {
				LogUtils.d(TAG + " getTime is get onResponse onSuccess!");
				try {
					String resultOk = new String(response.responseContent, "utf-8");	//时间加载成功
					if (!TextUtils.isEmpty(resultOk)) {
						// Only the digits of the body reach onSuccess; dateToStamp expects them in
						// yyyyMMddHHmmss order.
						String timeString = resultOk.replaceAll("[^\\d]+", "");	//过滤非数字
						LogUtils.d(TAG + " TimeZone return time: " + timeString);
						if (timeCallBack != null) {
							timeCallBack.onSuccess(timeString);
						}
					} else {
						if (timeCallBack != null) {
							// 401 is for an empty body, 402 for any exception while reading and 404
							// for a network error.
							timeCallBack.onFail(401, "getTime cfg data is empty!!!");
						}
					}
				} catch (Exception e) {
					if (timeCallBack != null) {
						timeCallBack.onFail(402, e.getLocalizedMessage());
					}
				}
			}
		});
	}


	//当时获取 时间戳
	public static long dateToStamp(String s) {

		// Parses in the device's default time zone and returns milliseconds since the epoch. Any
		// failure, including a null argument, returns 0, which callers cannot tell apart from the
		// epoch itself.
		long start = 0;
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			Date parse = simpleDateFormat.parse(s);
			start = parse.getTime();
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(TAG + " dateToStamp is error: " + e.getMessage());
		}
		return start;
	}


}
