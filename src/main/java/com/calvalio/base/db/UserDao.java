/*
 * Keeps signed-in accounts in a SQLite "users" table, one row per uid, with single columns plus
 * the whole UserInfoModel as JSON in "info". The read methods rebuild a model from "info" and then
 * overwrite last_login, login_time, login_type and username from their columns, so those columns
 * win over the JSON. A last_login of "1" marks the current account: saveLoginUser and updateUser
 * first reset every row through clearLastLogin, then write "1" on their own row. After a write the
 * router's AccountMove service gets a clone of the model; errors from that service are swallowed,
 * while database errors are logged under "db".
 */
package com.calvalio.base.db;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.base.router.launcher.Router;
import com.calvalio.base.SdkConfigManager;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.IAccountMoveService;
import com.calvalio.base.utils.AgreementUtils;
import com.calvalio.base.utils.CommonTools;

import copy.google.json.JSON;

import java.util.ArrayList;
import java.util.List;

import unnamed.SQLiteDbWrapper;

public class UserDao {

	/**
	 * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
	 */
	public static volatile UserDao instance;

	/**
	 * Wrapper over the DatabaseHelper database; every query and write in this class goes through
	 * it.
	 */
	public SQLiteDbWrapper database;
	/**
	 * Passed to the AccountMove service on each sync or delete.
	 */
	public Context appContext;

	/**
	 * Only the first context matters; later calls return the existing instance and ignore their
	 * argument.
	 */
	public static UserDao getInstance(Context context) {
		if (instance == null) {
			synchronized (UserDao.class) {
				if (instance == null) {
					instance = new UserDao(context);
				}
			}
		}
		return instance;
	}

	public UserDao(Context context) {
		// The application context is kept so the singleton holds no reference to a short-lived
		// Activity.
		this.appContext = context.getApplicationContext();
		database = SQLiteDbWrapper.getInstance(new DatabaseHelper(context));
	}

	/**
	 * Blanks backup_server and friendly_reminder before the model is stored.
	 */
	public final void clearSensitiveFields(UserInfoModel model) {
		// Changes the caller's own model. All three save paths call this before building the
		// "info" JSON, so the stored JSON always has both fields empty.
		model.backup_server = "";
		model.friendly_reminder = "";
	}



	// === markRealnameVerified ===

	public void markRealnameVerified(String uid) {
		try {
			// For an unknown uid getUserByUid returns null, so the next line throws and the outer
			// catch only logs the error.
			UserInfoModel model = getUserByUid(uid);
			model.realname_verified = "1";

			ContentValues values = new ContentValues();
			values.put("realname_verified", "1");
			// "info" is rebuilt from the model so the column and the JSON agree on
			// realname_verified.
			values.put("info", new JSON().toJson(model));
			boolean result = this.database.update("users", values, "uid=?", new String[]{uid});
			// The AccountMove service is told only when the row update reports success.
			if (!result) {
				return;
			}
			try {
				UserInfoModel infoModel = model.clone();
				IAccountMoveService editorService = (IAccountMoveService) Router.getInstance().build("/gsc_android_library/AccountMove").navigation();
				editorService.synchronousOld(infoModel, appContext);
			} catch (Throwable ignored) {
			}
		} catch (Throwable e) {
			AgreementUtils.logError("db", e);
		}
	}

	// === deleteUserByUid ===

	public void deleteUserByUid(String uid) {
		// The row is kept and only last_login drops to "0". The account stays in getRecordedUsers
		// while its recode_state is "1".
		try {
			ContentValues values = new ContentValues();
			values.put("last_login", "0");
			boolean result = this.database.update("users", values, "uid=?", new String[]{uid});
			// Runs whether or not the update succeeded, so the in-memory user is dropped even when
			// the row was unchanged.
			clearUidIfCurrent(uid);
			if (!result) {
				return;
			}
			try {
				// The row is read after the update, so the clone sent to deleteOld carries
				// last_login "0".
				UserInfoModel infoModel = getUserByUid(uid).clone();
				IAccountMoveService editorService = (IAccountMoveService) Router.getInstance().build("/gsc_android_library/AccountMove").navigation();
				editorService.deleteOld(infoModel, appContext);
			} catch (Throwable ignored) {
			}
		} catch (Throwable e) {
			AgreementUtils.logError("db", e);
		}
	}

	/**
	 * Clears UpDataModel's info only when this uid is the one it currently holds; any error is
	 * ignored.
	 */
	public final void clearUidIfCurrent(String uid) {
		try {
			if (TextUtils.equals(uid, UpDataModel.getUid())) {
				UpDataModel.setInfo(null);
			}
		} catch (Throwable ignored) {
		}
	}

	// === getUserByUid ===

	public UserInfoModel getUserByUid(String uid) {
		try {
			// Only the first matching row is used.
			List<ContentValues> cacheList = this.database.query(false, "users", null, "uid=?", new String[]{uid}, null, null, null, null);
			if (cacheList != null && cacheList.size() > 0) {
				ContentValues contentValues = cacheList.get(0);
				// A row with no "info" column yields null, the same as no row.
				if (contentValues.containsKey("info")) {
					UserInfoModel model = new JSON().fromJson(contentValues.getAsString("info"), UserInfoModel.class);
					// The column values replace the ones in the JSON, since the columns are what
					// the other methods update.
					model.last_login = contentValues.getAsString("last_login");
					model.login_time = contentValues.getAsString("login_time");
					model.login_type = contentValues.getAsString("login_type");
					model.username = contentValues.getAsString("username");
					return model;
				}
			}
		} catch (Throwable e) {
			AgreementUtils.logError("db", e);
		}
		return null;
	}

	// === getLoginType5User ===

	public UserInfoModel getLoginType5User() {
		try {
			// Returns the first row whose login_type is "5", built the same way as getUserByUid,
			// or null.
			List<ContentValues> cacheList = this.database.query(false, "users", null, "login_type=?", new String[]{"5"}, null, null, null, null);
			if (cacheList != null && cacheList.size() > 0) {
				ContentValues contentValues = cacheList.get(0);
				if (contentValues.containsKey("info")) {
					UserInfoModel model = new JSON().fromJson(contentValues.getAsString("info"), UserInfoModel.class);
					model.last_login = contentValues.getAsString("last_login");
					model.login_time = contentValues.getAsString("login_time");
					model.login_type = contentValues.getAsString("login_type");
					model.username = contentValues.getAsString("username");
					return model;
				}
			}
		} catch (Throwable e) {
			AgreementUtils.logError("db", e);
		}
		return null;
	}

	// === updateLoginType ===

	public void updateLoginType(String uid, String loginType) {
		try {
			ContentValues values = new ContentValues();
			values.put("login_type", loginType);
			this.database.update("users", values, "uid=?", new String[]{uid});
		} catch (Throwable e) {
			AgreementUtils.logError("db", e);
		}
	}

	// === getLastLoginUser ===

	public UserInfoModel getLastLoginUser() {
		try {
			// saveLoginUser and updateUser reset every row before setting "1". saveUserWithState
			// can still leave more than one row at "1", and then only the first is returned.
			List<ContentValues> cacheList = this.database.query(false, "users", null, "last_login=?", new String[]{"1"}, null, null, null, null);
			if (cacheList != null && cacheList.size() > 0) {
				ContentValues contentValues = cacheList.get(0);
				if (contentValues.containsKey("info")) {
					UserInfoModel model = new JSON().fromJson(contentValues.getAsString("info"), UserInfoModel.class);
					model.last_login = contentValues.getAsString("last_login");
					model.login_time = contentValues.getAsString("login_time");
					model.login_type = contentValues.getAsString("login_type");
					model.username = contentValues.getAsString("username");
					return model;
				}
			}
		} catch (Throwable e) {
			AgreementUtils.logError("db", e);
		}
		return null;
	}

	// === clearLastLogin ===

	public void clearLastLogin() {
		try {
			// The current user is read before the reset, because afterwards no row matches
			// last_login "1".
			UserInfoModel oldUserInfoOfYd = getLastLoginUser();

			ContentValues values = new ContentValues();
			values.put("last_login", "0");
			// A null where clause updates every row.
			boolean result = this.database.update("users", values, null, null);
			// The in-memory user is cleared even when the update fails.
			UpDataModel.setInfo(null);
			if (!result) {
				return;
			}
			try {
				// When there was no current user, oldUserInfoOfYd is null and clone throws inside
				// this inner try. In that case deleteOld is skipped quietly.
				UserInfoModel infoModel = oldUserInfoOfYd.clone();
				IAccountMoveService editorService = (IAccountMoveService) Router.getInstance().build("/gsc_android_library/AccountMove").navigation();
				editorService.deleteOld(infoModel, appContext);
			} catch (Throwable ignored) {
			}
		} catch (Throwable e) {
			AgreementUtils.logError("db", e);
		}
	}

	// === getRecordedUsers ===

	public List<UserInfoModel> getRecordedUsers() {
		// The list is created outside the try, so callers get an empty list, never null, on
		// failure. Rows parsed before a failure are kept.
		List<UserInfoModel> userInfos = new ArrayList<>();
		try {
			List<ContentValues> cacheList = this.database.query(false, "users", null, "recode_state=?", new String[]{"1"}, null, null, "login_time DESC", null);
			for (ContentValues contentValues : cacheList) {
				// Unlike the single-row reads, there is no "info" check here; a bad row stops the
				// loop at that point.
				UserInfoModel model = new JSON().fromJson(contentValues.getAsString("info"), UserInfoModel.class);
				model.last_login = contentValues.getAsString("last_login");
				model.login_time = contentValues.getAsString("login_time");
				model.login_type = contentValues.getAsString("login_type");
				model.username = contentValues.getAsString("username");
				userInfos.add(model);
			}
		} catch (Throwable e) {
			AgreementUtils.logError("db", e);
		}
		return userInfos;
	}

	// === clearRecodeState ===

	public int clearRecodeState(String uid) {
		// Stays 0 if the update or the count fails.
		int localUserCount = 0;
		try {
			ContentValues values = new ContentValues();
			values.put("recode_state", "0");
			this.database.update("users", values, "uid=?", new String[]{uid});
			// The result is the number of recorded users left after this one is cleared, not a
			// count of changed rows.
			localUserCount = getRecordedUsers().size();
		} catch (Throwable e) {
			AgreementUtils.logError("db", e);
		}
		return localUserCount;
	}

	// === refreshCurrentLoginType ===

	public void refreshCurrentLoginType() {
		try {
			// Switches the first row with login_type "5" to "1"; it does nothing when there is no
			// such row or its uid is empty.
			UserInfoModel model = getLoginType5User();
			if (model == null) {
				return;
			}
			if (TextUtils.isEmpty(model.uid)) {
				return;
			}
			updateLoginType(model.uid, "1");
		} catch (Throwable e) {
			AgreementUtils.logError("db", e);
		}
	}

	// === saveUser ===

	public void saveUser(String uid, String loginType, UserInfoModel model) {
		// Delegates with an empty username, so the account becomes the current one.
		saveLoginUser(uid, loginType, "", model);
	}

	// === saveUserWithState ===

	public void saveUserWithState(String uid, String loginType, String username, UserInfoModel model, int lastLogin) {
		try {
			// Both calls change the model before it is written into "info".
			CommonTools.parseExpires(model);
			clearSensitiveFields(model);

			ContentValues values = new ContentValues();
			values.put("uid", uid);
			values.put("access_key", model.access_key);
			values.put("expires", model.expires);
			values.put("h5_paid_download", model.h5_paid_download);
			values.put("h5_paid_download_sign", model.h5_paid_download_sign);
			values.put("uname", model.uname);
			values.put("face", model.face);
			values.put("s_face", model.s_face);
			values.put("sex", model.sex);
			values.put("sign", model.sign);
			values.put("tel_status", model.tel_status);
			values.put("answer_status", model.answer_status);
			values.put("realname_verified", model.realname_verified);
			values.put("username", username);
			// The caller chooses last_login, and clearLastLogin is not called, so other rows keep
			// their flags.
			values.put("last_login", lastLogin);
			values.put("renewal_expires", model.renewal_expires);
			values.put("info", new JSON().toJson(model));
			values.put("recode_state", 1);

			// An existing row decides between a guarded update and a fresh insert.
			UserInfoModel oldModel = getUserByUid(uid);
			if (oldModel != null) {
				// Compares the stored value with the lastLogin argument. Example: stored "1", new
				// 0 skips the write. On update, login_type is replaced only when the new type is
				// "5".
				if (Long.parseLong(oldModel.last_login) <= lastLogin) {
					// The last_login guard compares the stored value with the new lastLogin. If
					// that stored value can't be parsed as a long, the throw is logged and nothing
					// is written.
					if (TextUtils.equals(loginType, "5")) {
						values.put("login_type", loginType);
					}
					// login_time is not in values, so an update keeps the stored login time.
					this.database.update("users", values, "uid=?", new String[]{uid});
				}
			} else {
				// Only new rows get login_type unconditionally, plus a login_time from the server
				// clock.
				values.put("login_type", loginType);
				values.put("login_time", SdkConfigManager.getInstance().getServerTime() + "");
				this.database.insert("users", null, values);
			}
		} catch (Throwable e) {
			AgreementUtils.logError("db", e);
		}
	}

	// === saveLoginUser ===

	public void saveLoginUser(String uid, String loginType, String username, UserInfoModel model) {
		try {
			CommonTools.parseExpires(model);
			clearSensitiveFields(model);
			// The reset runs before the write. It also sends the previous current user to
			// deleteOld and clears UpDataModel's info.
			clearLastLogin();

			ContentValues values = new ContentValues();
			values.put("uid", uid);
			values.put("access_key", model.access_key);
			values.put("expires", model.expires);
			values.put("h5_paid_download", model.h5_paid_download);
			values.put("h5_paid_download_sign", model.h5_paid_download_sign);
			values.put("uname", model.uname);
			values.put("face", model.face);
			values.put("s_face", model.s_face);
			values.put("sex", model.sex);
			values.put("sign", model.sign);
			values.put("tel_status", model.tel_status);
			values.put("answer_status", model.answer_status);
			values.put("realname_verified", model.realname_verified);
			values.put("login_type", loginType);
			values.put("last_login", 1);
			values.put("username", username);
			// Server time is stored as a string, the same format getRecordedUsers sorts on.
			values.put("login_time", SdkConfigManager.getInstance().getServerTime() + "");
			values.put("renewal_expires", model.renewal_expires);
			values.put("info", new JSON().toJson(model));
			values.put("recode_state", 1);

			boolean res;
			// Update when the uid already has a row, otherwise insert; res records whether that
			// write succeeded.
			if (getUserByUid(uid) != null) {
				res = this.database.update("users", values, "uid=?", new String[]{uid});
			} else {
				res = this.database.insert("users", null, values);
			}
			// The AccountMove sync happens only after a successful write.
			if (res) {
				try {
					UserInfoModel infoModel = model.clone();
					IAccountMoveService editorService = (IAccountMoveService) Router.getInstance().build("/gsc_android_library/AccountMove").navigation();
					editorService.synchronousOld(infoModel, appContext);
				} catch (Throwable ignored) {
				}
			}
		} catch (Throwable e) {
			AgreementUtils.logError("db", e);
		}
	}

	// === updateUser ===

	public void updateUser(String uid, UserInfoModel model) {
		try {
			CommonTools.parseExpires(model);
			clearSensitiveFields(model);
			// If the uid has no row, the update below matches nothing, and after this reset no row
			// keeps last_login "1".
			clearLastLogin();

			ContentValues values = new ContentValues();
			values.put("access_key", model.access_key);
			values.put("expires", model.expires);
			values.put("renewal_expires", model.renewal_expires);
			values.put("h5_paid_download", model.h5_paid_download);
			values.put("h5_paid_download_sign", model.h5_paid_download_sign);
			values.put("uname", model.uname);
			values.put("face", model.face);
			values.put("s_face", model.s_face);
			values.put("sex", model.sex);
			values.put("sign", model.sign);
			values.put("tel_status", model.tel_status);
			values.put("answer_status", model.answer_status);
			values.put("realname_verified", model.realname_verified);
			values.put("last_login", 1);
			values.put("login_time", SdkConfigManager.getInstance().getServerTime() + "");
			// The login type comes from the model itself, not from an argument as in
			// saveLoginUser.
			values.put("login_type", model.login_type);
			values.put("recode_state", 1);
			values.put("info", new JSON().toJson(model));
			// There is no insert fallback; only an existing row is updated.
			boolean res = this.database.update("users", values, "uid=?", new String[]{uid});
			if (!res) {
				return;
			}
			try {
				UserInfoModel infoModel = model.clone();
				IAccountMoveService editorService = (IAccountMoveService) Router.getInstance().build("/gsc_android_library/AccountMove").navigation();
				editorService.synchronousOld(infoModel, appContext);
			} catch (Throwable ignored) {
			}
		} catch (Throwable e) {
			AgreementUtils.logError("db", e);
		}
	}

	/**
	 * Leaves database and appContext null; only the Context constructor sets them.
	 */
	public UserDao() {
	}
}
