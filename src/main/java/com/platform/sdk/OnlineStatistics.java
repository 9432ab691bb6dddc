/*
 * Measures how long a session runs and reports stored sessions to a server. startTime and stopTime
 * bracket one session, and dataReport uploads everything stored. All three post their work to one
 * background HandlerThread, so mIsStart, mOnlineTime, the date format and the database are touched
 * only from that thread, and tasks run in call order. A session becomes a JSON row in OnlineDao
 * only if it lasted over ten seconds and an open id is known. Rows are removed once the server
 * accepts a report.
 */
package com.platform.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.bh.sdk.UnionSDKInterface;
import com.bh.sdk.utils.LogU;
import com.bh.sdk.utils.SDKTools;
import com.tools.libproject.data.JJJson;
import com.tools.libproject.network.NetworkManager;
import com.tools.libproject.network.StringCallback;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlineStatistics {

	private static final String TAG = "OnlineStatistics";
	private OnlineTime mOnlineTime;
	private HandlerThread mStatisticsThread;
	/**
	 * Every public method only posts to this handler, so callers never block on the database.
	 */
	private Handler mStatisticsHandler;
	private Context mContext;
	private OnlineDao mDao;
	private boolean mIsStart;
	private SimpleDateFormat mDateFormat;

	public OnlineStatistics(Context context) {
		mContext = context;
		mDao = new OnlineDao(context);
		mStatisticsThread = new HandlerThread("online_statistics");
		mStatisticsThread.start();
		mStatisticsHandler = new Handler(mStatisticsThread.getLooper());
		mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	public void startTime() {
		mStatisticsHandler.post(new Runnable() {
			@Override
			public void run() {
				// A second startTime before stopTime is ignored and keeps the first start time;
				// stopTime without a running session does nothing.
				if (!mIsStart) {
					mOnlineTime = new OnlineTime();
					mIsStart = true;
					Date date = new Date();
					Log.e(TAG, "startTime: " + mDateFormat.format(date));
					mOnlineTime.setStartTime(date);
				}
			}
		});
	}

	public void stopTime() {
		mStatisticsHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mIsStart) {
					mIsStart = false;
					if (mOnlineTime != null) {
						Date date = new Date();
						Log.e(TAG, "stopTime: " + mDateFormat.format(date));
						mOnlineTime.setEndTime(date);
						// This runs inline on the same thread, so the insert completes within this
						// task, before any later start replaces the session.
						addOnlineTime();
					}
				}
			}
		});
	}
	public void dataReport() {
		// 在线时长统计上报
		mStatisticsHandler.post(new Runnable() {
			@Override
			public void run() {
				// The last id is read in the same task as the rows, and inserts run on this same
				// thread, so the id matches exactly the rows sent.
				int lastId = mDao.getLastId();
				String jsonArray = getJsonArray();
				Map<String, String> paramsMap = generateData(jsonArray);
				report(paramsMap, lastId);
			}
		});

	}

	private void addOnlineTime() {
		if (mOnlineTime != null && isValidTime(mOnlineTime.getStartTime(), mOnlineTime.getEndTime())) {
			String jsonObject = getJsonObject();
			Log.e(TAG, "addOnlineTime: " + jsonObject);
			// Without an open id, getJsonObject returns an empty string, which insert skips.
			mDao.insert(jsonObject);
		}
	}

	private String getJsonArray() {
		List<String> beans = mDao.getAll();
		JSONArray array = new JSONArray();
		// Rows that fail to parse are left out of the report but are still deleted with the others
		// after a successful report.
		for (String onlineBean : beans) {
			JSONObject json = null;
			try {
				json = new JSONObject(onlineBean);
				array.put(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return array.toString();
	}

	private String getJsonObject() {
		String data = "";
		if (!TextUtils.isEmpty(UnionSDKInterface.Open_id)) {
			JSONObject json = new JSONObject();
			try {
				json.put("open_id", UnionSDKInterface.Open_id);
				json.put("start_time", mDateFormat.format(mOnlineTime.getStartTime()));
				json.put("end_time", mDateFormat.format(mOnlineTime.getEndTime()));
				json.put("version", SDKTools.GetVersionName(mContext));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			data = json.toString();
		}
		return data;
	}

	/**
	 * 过滤时长不超过10秒的无效数据
	 */
	private boolean isValidTime(Date startTime, Date endTime) {
		// A start of 12:00:00 and an end of 12:00:10 give exactly 10000 ms, which is rejected;
		// 10001 ms is kept.
		return endTime != null && startTime != null
				&& endTime.getTime() - startTime.getTime() > 10 * 1000;
	}

	private Map<String, String> generateData(String jsonArray) {
		// TreeMap keeps the parameters in key order.
		SortedMap<String, String> parames = new TreeMap<String, String>();
		parames.put("game_id", UnionSDKInterface.getInstance().getGameID());
		parames.put("channel_id", UnionSDKInterface.getInstance().getCurrChannel());

		parames.put("open_id", UnionSDKInterface.Open_id);
		parames.put("version", SDKTools.GetVersionName(mContext));
		parames.put("unique_code", SDKTools.GetIMEI(mContext));
		parames.put("phone_model", SDKTools.getDeviceType());
		parames.put("phone_electric", SDKTools.getPhoneElectric(mContext));

		String authorCode = getAuthorCode();
		LogU.d("on_line authorCode loaded, empty = " + TextUtils.isEmpty(authorCode));
		// A code of "x,y" adds authorCode x and sign y. An empty code, or any count of parts other
		// than two, adds neither.
		String[] split = authorCode.split(",");
		if (split != null && split.length == 2) {
			parames.put("authorCode", split[0]);
			parames.put("sign", split[1]);
		}

		// The whole table goes out as one JSON array string; an empty table sends [].
		parames.put("online_duration", jsonArray);
		Log.e(TAG, "online data = " + jsonArray);
		return parames;
	}

	private String getAuthorCode() {
		String code = "";
		try {
			// B is reached by reflection through the context class loader. Any Exception is logged
			// and leaves the code empty.
			Class<?> klass = mContext.getClassLoader().loadClass(
					"com.platform.sdk.B");
			Method method = klass.getMethod("getB", new Class[] { Context.class });
			code = (String) method.invoke(null, new Object[] { mContext });
		} catch (Exception e) {
			LogU.e("load com.platform.sdk.B failure");
			e.printStackTrace();
		}
		return code;
	}

	private void report(Map<String, String> parames, final int lastId) {
		String url = UnionSDKInterface.getInstance().getGameDataReportUrl();
		NetworkManager request = new NetworkManager(url,
				NetworkManager.NetworkMode.POST);
		request.setEntity(parames);
		request.setCallback(new StringCallback() {
			@Override
			public void onSuccess(Object result) {
				JJJson resultjson = new JJJson(result.toString());
				JJJson datajson = new JJJson(resultjson.JsonString("data"));
				// Rows are cleared only when data.code is 100, and only those that were sent: a
				// session stored while the report was out stays for the next one.
				if (datajson.JsonInt("code") == 100) {
					Log.e(TAG, "游戏数据上报成功");
					mStatisticsHandler.post(new Runnable() {
						@Override
						public void run() {
							// Deletion is posted to the statistics thread so it is ordered with
							// the inserts and reads there.
							mDao.deleteUpTo(lastId);
							Log.e(TAG, getJsonArray());
						}
					});
				} else {
					Log.e(TAG, "游戏数据上报失败:" + datajson.JsonString("msg"));
				}
			}

			@Override
			public void onFilure(Exception result) {
			}
		});
		request.execute();
	}

}
