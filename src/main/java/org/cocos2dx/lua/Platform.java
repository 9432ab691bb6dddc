/*
 * Bridges the game's script side to Android device services and social sharing: device and network
 * queries, clipboard access, phone calls, file and gallery saving, push aliases, share requests to
 * QQ, WeChat and Weibo, and notch detection. Every static method works through the activity stored
 * by init, so init must run before any other call. Share methods decode a local image, rescale or
 * re-encode it, fill a request object and hand it to an SDK instance that the activity holds.
 * Sensor and carrier queries are passed on to singleton controllers, and notch checks probe vendor
 * classes by reflection, treating any failure as "no".
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;

import cn.jpush.android.api.JPushInterface;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Holds its state in static fields, so the instance returned by getInstance only matters for
 * calling init.
 */
public class Platform {
	private static Platform mInstance = null;
	private static AppActivity mGameActivity = null;

	// vivo全面屏判断
	public static final int VIVO_FILLET = 0x00000008; // 有圆角
	public static final int VIVO_NOTCH = 0x00000020; // 有刘海

	/**
	 * Stores the activity in the shared static field and starts the vibrator, network, GPS and
	 * battery controllers with it; the static share, clipboard and query methods below use this
	 * field without null checks.
	 */
	public void init(AppActivity mGameActivity) {
		Platform.mGameActivity = mGameActivity;
		VibratorController.getInstance().init(Platform.mGameActivity);
		NetworkController.getInstance().init(Platform.mGameActivity);
		GpsController.getInstance().init(Platform.mGameActivity);
		ElectricityController.getInstance().init(Platform.mGameActivity);
	}

	/**
	 * Creates the instance lazily on first call and returns that same object afterwards.
	 */
	public static Platform getInstance() {
		if (mInstance == null) {
			mInstance = new Platform();
		}

		return mInstance;
	}

	public static String GetFactory() {
		return Build.MANUFACTURER;
	}

	/**
	 * Fills the parameter bundle for a link share and leaves it to the activity's shareToQQ; path
	 * is sent as an image URL string, and the app name comes from the native system config.
	 */
	public static void qqSendLinkContent(String path, String title,
			String descption, String URL, int shareTo) {
		Bundle params = new Bundle();
		params.putString("targetUrl", URL);
		params.putString("title", title);
		params.putString("imageUrl", path);
		params.putString("summary", descption);
		params.putString("appName",
				JNICallCHelper.getSysConfig("AppName"));
		params.putInt("cflag", 0);
		mGameActivity.shareToQQ(params, shareTo);
	}

	public static void qqSendImageContent(String imgPath, int shareTo) {
		File imgFile = new File(imgPath);
		if (imgFile.exists()) {
			Bitmap bmp = BitmapFactory.decodeFile(imgPath);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.JPEG, 70, out);
			// The literal path set below must stay equal to mohunPath plus the file name passed
			// here, because QQ is given the path as text rather than the returned File.
			String mohunPath = "/sdcard/Mohun/";
			File saveFile = saveBitmapFile(bmp, mohunPath, "mohun-share-qq.jpg");
			// saveBitmapFile returns its File even when writing failed, so exists() is the only
			// success check before sharing.
			if (saveFile.exists()) {
				Bundle params = new Bundle();
				params.putString("imageLocalUrl",
						"/sdcard/Mohun/mohun-share-qq.jpg");// 分享的图片, 以本地路径的形式传入。
				params.putString("appName",
						JNICallCHelper.getSysConfig("AppName"));
				// 标记该消息是多媒体消息 这里为图片类型
				params.putInt("req_type", 5);
				params.putInt("cflag", 0x00);
				mGameActivity.shareToQQ(params, shareTo);
			}
		}
	}

	// 保存bitmap
	public static File saveBitmapFile(Bitmap bitmap, String filePath,
			String fileName) {
		File outFile;
		// mkdir creates only the last directory level, so the parent of filePath must already
		// exist for the directory to be made.
		File dir = new File(filePath);
		if (!dir.exists()) {
			dir.mkdir();
		}
		// filePath is joined to fileName by plain concatenation and must end with a separator;
		// "/sdcard/Mohun/" plus "mohun-share-qq.jpg" gives "/sdcard/Mohun/mohun-share-qq.jpg".
		outFile = new File(filePath + fileName);
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(outFile));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
			bos.flush();
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException ignored) {
				}
			}
		}
		// Returned whether or not the write succeeded; the JPEG quality here is 50.
		return outFile;
	}

	/**
	 * Sends a web page share to WeChat whose thumbnail is built from the local image at path;
	 * seneType is copied unchanged into the request scene.
	 */
	public static void weChatSendLinkContent(final String path,
			final String title, final String descption, final String URL,
			final int seneType) {
		IWXAPI api = mGameActivity.getWeChatAPIInstance();
		WXWebpageObject webPage = new WXWebpageObject();
		webPage.webpageUrl = URL;
		WXMediaMessage msg = new WXMediaMessage(webPage);
		msg.title = title;
		msg.description = descption;
		Bitmap bmp = BitmapFactory.decodeFile(path);
		// createScaledBitmap stretches to exactly THUMB_SIZE by THUMB_SIZE (100 by 100), so a
		// 400x200 image loses its aspect ratio in the thumbnail.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE,
				true);
		msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = seneType;

		api.sendReq(req);
	}

	/**
	 * Builds a Weibo web page message with a GUID identify, a 100x100 thumbnail from picPath, the
	 * link as actionUrl and mblogstr as the default text, then opens the Weibo share screen from
	 * the activity.
	 */
	public static void sinaSendLinkContent(String picPath, String mtitle, String mdescription, String link, String mblogstr) {
		IWeiboShareAPI mWeiboShareAPI = mGameActivity.getWeiboAPIInstance();
		WeiboMessage weiboMessage = new WeiboMessage();
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = mtitle;
		mediaObject.description = mdescription;
		Bitmap bitmap = BitmapFactory
				.decodeFile(picPath);
		Bitmap t_bitmap = Bitmap.createScaledBitmap(bitmap,
				THUMB_SIZE, THUMB_SIZE, true);
		// 设置缩略图
		mediaObject.setThumbImage(t_bitmap);
		mediaObject.actionUrl = link;
		mediaObject.defaultText = mblogstr;
		weiboMessage.mediaObject = mediaObject;
		// 2. 初始化从第三方到微博的消息请求
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;
		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(mGameActivity, request);
	}

	public static void sinaSendImageContent(String filePath, String text) {
		IWeiboShareAPI mWeiboShareAPI = mGameActivity.getWeiboAPIInstance();
		// 1. 初始化微博的分享消息
		WeiboMessage weiboMessage = new WeiboMessage();
		ImageObject mediaObject = new ImageObject();

		Bitmap bitmap = BitmapFactory.decodeFile(filePath);

		// Encodes the decoded image as JPEG at quality 80 and decodes it again, so the shared
		// bitmap is the re-encoded version rather than the original file's pixels.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		int length = baos.toByteArray().length;

		mediaObject.setImageObject(BitmapFactory.decodeByteArray(
				baos.toByteArray(), 0, length));
		weiboMessage.mediaObject = mediaObject;
		// 2. 初始化从第三方到微博的消息请求
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;
		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(mGameActivity, request);
	}

	// 微信图片分享，朋友圈
	public static void weChatSendImageContent(String filePath, int seneType) {
		// Does nothing when the file is missing; otherwise the full image is re-encoded as JPEG at
		// quality 80 and a 100x100 thumbnail is attached.
		File imgFile = new File(filePath);
		if (imgFile.exists()) {
			IWXAPI api = mGameActivity.getWeChatAPIInstance();

			Bitmap bitmap = BitmapFactory
					.decodeFile(filePath);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
			int length = baos.toByteArray().length;
			Bitmap bitmap2 = BitmapFactory.decodeByteArray(baos.toByteArray(),
					0, length);
			WXImageObject imgObj = new WXImageObject(bitmap2);
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;
			// The thumbnail is scaled from the original bitmap, so this has to run before the
			// recycle call below.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE,
					THUMB_SIZE, true);
			// Frees the original bitmap's pixels; bitmap2 and thumbBmp are separate bitmaps, so
			// the message still holds valid images.
			bitmap.recycle();
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("img");
			req.message = msg;
			req.scene = seneType;
			api.sendReq(req);
		}
	}

	/**
	 * The clipboard write is posted to the UI thread and the method returns without waiting for
	 * it.
	 */
	public static void copyTextToClipBoard(final String text) {
		mGameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final android.content.ClipboardManager clipboardManager;
				clipboardManager = (android.content.ClipboardManager) mGameActivity
						.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboardManager.setText(text);
			}
		});

	}

	/**
	 * Carries the clipboard text out of the UI-thread task; when the clipboard has no text it is
	 * not changed, so the value stored by the previous call is returned.
	 */
	static String tempStr = "";
	public static String GetClipBoardContent() {

		// Wraps the clipboard read in a FutureTask so the calling thread can wait until the UI
		// thread has run it.
		FutureTask<Void> task = new FutureTask<Void>(new Runnable() {
			@Override
			public void run() {
				android.content.ClipboardManager clipboardManager = null;
				clipboardManager = (android.content.ClipboardManager) mGameActivity
						.getSystemService(mGameActivity.CLIPBOARD_SERVICE);

				if (clipboardManager == null) {
					tempStr =  "";
					return;
				}
				if (clipboardManager.getText() != null) {
					tempStr =  clipboardManager.getText().toString();
				}
			}
		}, null);
		// runOnUiThread runs the task at once when already on the UI thread, otherwise it is
		// queued; task.get then blocks until it has finished.
		mGameActivity.runOnUiThread(task);
		try {
			task.get();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}

		return tempStr;
	}


	/**
	 * ACTION_CALL starts the call directly instead of opening the dialer, which needs the
	 * call-phone permission at runtime.
	 */
	public static void callPhone(final String phoneNumberString) {
		mGameActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + phoneNumberString));
				mGameActivity.startActivity(intent);
			}
		});

	}

	/**
	 * Returns Build.BRAND, while getDeviceName returns Build.MODEL and GetFactory returns
	 * Build.MANUFACTURER.
	 */
	public static String getPhoneModel() {
		return android.os.Build.BRAND;
	}

	public static int getSignalStrength() {
		return NetworkController.getInstance().getSingalStrength();
	}

	public static void openGps() {
		GpsController.getInstance().openGps();
	}

	public static boolean isGpsOpen() {
		return GpsController.getInstance().isGpsOpen();
	}

	public static int getNetworkType() {
		return NetworkController.getInstance().getNetWorkType();
	}

	/**
	 * 获取手机电量百分比
	 *
	 * @return 百分比
	 */
	public static int getElectricity() {
		return ElectricityController.getInstance().getElectricity();
	}

	/*
	 * 设备id
	 */
	public static String getDeviceId() {
		return DeviceIDController.getInstance().getDeviceId(mGameActivity);
	}

	/*
	 * 运营商类型
	 */
	public static int getYunyingshang() {
		return ProviderController.getInstance().getYunyingshangType(mGameActivity);
	}

	/*
	 * 设备名(型号)
	 */
	public static String getDeviceName() {
		return android.os.Build.MODEL;
	}

	/*
	 * 获取sdk版本号
	 */
	public static String getSDKVersion() {
		return android.os.Build.VERSION.SDK;
	}

	/**
	 * 应用版本
	 */
	public static String getVersion() {
		// Reads versionName of this app's own package; the empty string is returned only when the
		// package lookup throws NameNotFoundException.
		try {
			PackageInfo info = (PackageInfo) mGameActivity
					.getApplicationContext()
					.getPackageManager()
					.getPackageInfo(mGameActivity.getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return "";
	}

	/*
	 * 生态sdk游戏id
	 */
	public static String getUnionSdkGameId() {
		return mGameActivity.getUnionSdkGameId();
	}

	/*
	 * 生态sdk渠道id
	 */
	public static String getUnionSdkChannelId() {
		return mGameActivity.getUnionSdkChannelId();
	}

	/*
	 * 生态sdk渠道名称
	 */
	public static String getUnionSdkChannelName() {
		return mGameActivity.getUnionSdkChannelName();
	}

	/*
	 * 登录
	 */
	public static void qhooplayLogin(String msg) {
		// These account, payment and privacy methods pass the script's message string straight to
		// the matching activity method.
		mGameActivity.QhooplayLogin(msg);
	}

	/*
	 * 退出游戏
	 */
	public static void qhooplayExitGame(String msg) {
		mGameActivity.PlatformExitGame(msg);
	}

	/*
	 * xmlog上报
	 */
	public static void qhooplayXMLogReport() {
		mGameActivity.QhooplayXMLogReport();
	}

	/*
	 * 切换账号
	 */
	public static void qhooplaySwitchUser(String msg) {
		mGameActivity.QhooplaySwitchAccountView(msg);
	}

	/*
	 * 注销
	 */
	public static void qhooplayLoginOut(String msg) {
		mGameActivity.QhooplayLoginOut(msg);
	}

	/*
	 * 玩家信息
	 */
	public static void qhooplayPlayerInfo(String msg) {
		mGameActivity.QhooplayPlayerInfo(msg);
	}

	/*
	 * 支付
	 */
	public static void qhooplayPay(String msg) {
		mGameActivity.QhooplayPay(msg);
	}

	/*
	 * 掉单
	 */
	public static void qhooplayLostOrder(String msg) {
		mGameActivity.QhooplayLostOrder(msg);
	}

	/*
	 * 是否弹出隐私政策
	 */
	public static void qhooplayConsentPrivacy(boolean showPrivacy) {
		mGameActivity.QhooplayConsentPrivacy(showPrivacy);
	}

	/**
	 * 手机号码
	 */
	public static String getPhoneNumber() {
		TelephonyManager phoneMgr = (TelephonyManager) mGameActivity.getSystemService(mGameActivity.TELEPHONY_SERVICE);
		// The line number is read only when the SIM reports ready; in every other SIM state the
		// result is the empty string.
		if (phoneMgr.getSimState() == TelephonyManager.SIM_STATE_READY)
			return phoneMgr.getLine1Number();
		return "";
	}

	/**
	 * 是否qq已经安装
	 */
	public static boolean isQQInstall() {
		return true;
	}

	/**
	 * 是否微信已经安装
	 */
	public static boolean isWeChatInstall() {
		return mGameActivity.getWeChatAPIInstance().isWXAppInstalled();
	}

	/**
	 * 是否有网络
	 */
	public static boolean isNetworkOk() {
		// Treats any non-zero signal strength reported by the network controller as a working
		// network.
		return NetworkController.getInstance().getSingalStrength() == 0 ? false:true;
	}

	/**
	 * 是否是平板
	 */
	public static boolean isTablet() {
		// Masks out the screen size class and compares it with LARGE: NORMAL (2) gives false,
		// while LARGE (3) and XLARGE (4) give true.
		return (mGameActivity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	// 震动
	public static void shake() {
		VibratorController.getInstance().shake();
	}

	/**
	 * 创建手机上的文件夹及文件
	 */
	public static boolean createFile(String path, String fileName) {
		// Returns true when the file already exists or was just created, and false only when
		// createNewFile fails or throws; path must end with a separator because it is concatenated
		// with fileName.
		boolean loaded = true;
		String filePath = path + fileName;
		File destDir = new File(path);
		if (!destDir.exists()) {
			destDir.mkdirs();
		}
		File file = new File(filePath);
		if (!file.exists()) {
			try {
				loaded = file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				loaded = false;
			}
		}
		return loaded;
	}

	// 设置jpush别名
	public static void setJpushTag(String tag) {
		JPushInterface.setAlias(mGameActivity.getApplicationContext(), 0, tag);
	}

	/**
	 * Save image to the SD card
	 *
	 * @param img_path
	 *            Image path
	 * @param photoNameStr
	 *            Folder name
	 */
	public static void saveFileToPhotosAlbum(String img_path, String photoNameStr) {
		// Writes a JPEG copy of img_path under DCIM/Camera/photoNameStr, registers it with the
		// media store, broadcasts a media scan and reports to native code with nativeShare(2, 0)
		// on success or (2, 2) on failure. A missing source file returns without any report.
		File file = new File(img_path);
		if (file.exists()) {

			Bitmap bmp = BitmapFactory.decodeFile(img_path);

			// 照片的命名，目标文件夹下，以当前时间数字串为名称，即可确保每张照片名称不相同。
			String fileName = "mohun_capture_" + System.currentTimeMillis() + ".jpg";
			// The millisecond timestamp in the name keeps repeated saves from overwriting each
			// other, e.g. "mohun_capture_12345.jpg".
			String path = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ File.separator
					+ Environment.DIRECTORY_DCIM
					+ File.separator
					+ "Camera" + File.separator + photoNameStr;
			File file1 = new File(path);
			if (!file1.exists()) {// 文件不存在
				file1.mkdirs();// 创建文件夹
			}
			File savefile1 = new File(file1, fileName);// 将要保存图片的路径
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(
						savefile1);
				bmp.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
				fileOutputStream.flush();
				fileOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
				if (fileOutputStream != null) {
					try {
						fileOutputStream.close();
					} catch (IOException ignored) {
					}
				}

				// failed
				JNICallCHelper.nativeShare(2, 2);
				return;
			}

			try {
				// insertImage adds an entry for the saved file to the system image collection; a
				// FileNotFoundException is treated as a failed save.
				MediaStore.Images.Media.insertImage(mGameActivity
						.getApplicationContext().getContentResolver(),
						savefile1.getAbsolutePath(), fileName, null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();

				// failed
				JNICallCHelper.nativeShare(2, 2);
				return;
			}

			// The scan broadcast makes the gallery pick up the new file.
			Intent intent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(savefile1);
			intent.setData(uri);
			mGameActivity.getApplicationContext()
					.sendBroadcast(intent);// 这个广播的目的就是更新图库，发了这个广播进入相册就可以找到你保存的图片了

			// success
			JNICallCHelper.nativeShare(2, 0);
		}
	}

	/**
	 * Makes a request id from the type prefix followed by the current millisecond count, e.g.
	 * "img" with 12345 gives "img12345"; a null type yields the bare number.
	 */
	private static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	public static boolean isUnionSdkLTExitGame() {
		return mGameActivity.isUnionSdkLTExitGame();

	}

	/**
	 * Edge length in pixels of the square thumbnails built for the WeChat and Weibo shares.
	 */
	private static final int THUMB_SIZE = 100;

	// ////////////////////////////Notch Screen Checking Start//////////////////////////
	public static boolean isNotchScreen() {
		// The checks short-circuit in order: the system property, then the two reflective probes,
		// then the package manager feature; the first true ends the evaluation.
		return getInt("ro.miui.notch") == 1
				|| hasNotchAtVivo(mGameActivity.getApplicationContext())
				|| hasNotchAtHuawei(mGameActivity.getApplicationContext())
				|| isOppoNotchScreen();
	}

	public static boolean isXiaomi() {
		return "Xiaomi".equals(android.os.Build.MANUFACTURER);// 小米
	}

	/**
	 * Reads the internal status_bar_height resource id through reflection and turns it into
	 * pixels; any failure leaves the result at 0.
	 */
	public static int getStatusBarHeight() {
		int statusBarHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object o = c.newInstance();
			Field field = c.getField("status_bar_height");
			// The field value is an int resource id, converted through its string form before the
			// pixel lookup.
			int x = Integer.parseInt(field.get(o).toString());
			statusBarHeight = mGameActivity.getApplicationContext().getResources()
					.getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return statusBarHeight;
	}

	/**
	 * Reads an integer system property through the hidden SystemProperties.getInt with a default
	 * of 0, but only when isXiaomi() is true; on any other device or on any reflection error it
	 * returns 0.
	 */
	public static int getInt(String name) {
		Class<?> SystemProperties;
		int rst = 0;
		if (isXiaomi()) {
			try {
				SystemProperties = mGameActivity.getClassLoader()
						.loadClass("android.os.SystemProperties");
				// 参数类型
				Class<?>[] paramTypes = { String.class, int.class };

				Method getInt = SystemProperties.getMethod("getInt", // 获取的方法名
						paramTypes// 方法的参数类型
				);
				// 参数
				Object[] params = { new String(name), new Integer(0) };
				// getInt is static, so the receiver passed to invoke is ignored and only params
				// matter.
				Object invoke = getInt.invoke(SystemProperties,// 执行方法的对象
						params// 方法的参数
				);
				rst = (Integer) invoke;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return rst;
	}

	// /////vivo
	private static boolean hasNotchAtVivo(Context context) {
		// Calls a static feature query in a vendor class with the VIVO_NOTCH flag; a missing class
		// or any other exception counts as no notch.
		boolean hasNotch = false;
		try {
			@SuppressWarnings("rawtypes")
			Class FtFeature = Class.forName("android.util.FtFeature");
			Method get = FtFeature.getMethod("isFeatureSupport", int.class);
			hasNotch = (boolean) (get.invoke(FtFeature, VIVO_NOTCH));
		} catch (ClassNotFoundException e) {
			hasNotch = false;
		} catch (Exception e) {
			hasNotch = false;
		}
		return hasNotch;
	}

	// //huawei////
	private static boolean hasNotchAtHuawei(Context context) {
		// Loads a vendor utility class through the context's class loader and calls its static
		// hasNotchInScreen; any failure counts as no notch.
		boolean hasNotch = false;
		try {
			ClassLoader cl = context.getClassLoader();
			@SuppressWarnings("rawtypes")
			Class HwNotchSizeUtil = cl
					.loadClass("com.huawei.android.util.HwNotchSizeUtil");
			Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
			hasNotch = (boolean) (get.invoke(HwNotchSizeUtil));
		} catch (ClassNotFoundException e) {
			hasNotch = false;
		} catch (Exception e) {
			hasNotch = false;
		}
		return hasNotch;
	}

	private static boolean isOppoNotchScreen() {
		// Relies only on a vendor system feature flag, so no reflection or exception handling is
		// needed here.
		return mGameActivity.getApplicationContext().getPackageManager()
				.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
	}

	// ////////Notch Screen Checking End/////////////////////

}
