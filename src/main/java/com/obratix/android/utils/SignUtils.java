/*
 * Helpers for the login and registration screens. There are field validators that show a toast and
 * move focus to the failing field, and listeners that show or hide a companion view depending on
 * focus, touch or text. The file also has a click debouncer based on server time and countdown
 * timers that lock a button while they run. For request signing, it joins parameter values in
 * sorted key order and hashes the result with the channel id.
 */
package com.obratix.android.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.obratix.android.api.SdkConfig;
import com.obratix.android.auth.SessionHelper;
import com.obratix.android.model.GameConfig;
import unnamed.ToastUtils;

public class SignUtils {

	/**
	 * A value of -1 on either side means a version is unknown, and then only a paid game needs the
	 * network. Otherwise the network is skipped only when both values are 1. For example, (1, 1)
	 * gives false and (1, 2) gives true.
	 */
	public static boolean isNetworkRequired(int cachedVerion,
			int updatedVersion) {
		if (cachedVerion == -1 || updatedVersion == -1) {
			if (GameConfig.paidGame) {
				return true;
			}

			return false;
		}

		if (updatedVersion == 1 && cachedVerion == 1) {
			// 无需联网
			return false;
		}

		return true;
	}

	public static abstract class DebouncedClickListener implements View.OnClickListener {
		public static final long TIME = 1000;
		public long currentClickTime;
		public long lastClickTime;

		@Override
		public void onClick(View view) {
			// Uses SdkConfig's server time, not the device clock. lastClickTime starts at 0 and is
			// updated only when a click passes, so clicks less than one second apart are dropped.
			currentClickTime = SdkConfig.getServerTime();
			if (currentClickTime - lastClickTime > TIME) {
				click(view);
				lastClickTime = currentClickTime;
			}
		}

		public abstract void click(View v);
	}

	public static class FocusVisibilityListener implements
			View.OnFocusChangeListener {
		public View view;

		public FocusVisibilityListener(View v) {
			this.view = v;
		}

		/**
		 * The view is shown on focus only when the EditText already has text, and it is always
		 * hidden when focus is lost. v must be an EditText or the cast fails.
		 */
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				String username = ((EditText) v).getText().toString();
				if (username.length() != 0) {
					view.setVisibility(View.VISIBLE);
				}
			} else {
				view.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Defaults to 60 seconds with one tick per second.
	 */
	public static abstract class CountDownTimerBase extends CountDownTimer {

		public CountDownTimerBase() {
			this(60 * 1000, 1000);
		}

		public CountDownTimerBase(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

	}

	public static class ButtonCountDownTimer extends CountDownTimerBase {

		public Button mBtn;

		public ButtonCountDownTimer(Button btn) {
			this(60 * 1000, 1000, btn);
		}

		public ButtonCountDownTimer(long millisInFuture, long countDownInterval,
				Button btn) {
			super(millisInFuture, countDownInterval);

			mBtn = btn;
		}

		@Override
		public void onFinish() {
			if (mBtn != null) {
				mBtn.setText("");
				mBtn.setClickable(true);
			}
		}

		@Override
		public void onTick(long msLeft) {
			if (mBtn != null) {
				mBtn.setText(msLeft / 1000 + "");
				mBtn.setClickable(false);
			}
		}

	}

	public static class TextVisibilityWatcher implements TextWatcher {
		public View view;

		public TextVisibilityWatcher(View v) {
			this.view = v;
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() != 0) {
				view.setVisibility(View.VISIBLE);
			} else {
				view.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

	}

	public static class TouchVisibilityListener implements
			View.OnTouchListener {
		public View indicatorView;
		public View inputView;

		public TouchVisibilityListener(View inputTextView, View visibilityView) {
			inputView = inputTextView;
			indicatorView = visibilityView;
		}

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			String username = ((TextView) inputView).getText().toString();
			if (username.length() != 0) {
				indicatorView.setVisibility(View.VISIBLE);
			}
			return false;
		}
	}

	/**
	 * Focuses the first view, clears focus from the rest and raises the soft keyboard on the first
	 * view. It needs at least two views: with one view, as validatePhone passes, it returns
	 * without changing focus.
	 */
	public static void focusFirstInvalid(Context context, View... views) {
		if (views == null || views.length <= 1) {
			return;
		}

		views[0].requestFocus();
		for (int i = 1, size = views.length; i < size; ++i) {
			views[i].clearFocus();
		}

		showKeyboard(context, views[0]);
	}

	public static void showKeyboard(Context context, View v) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);
	}

	public static boolean validateLogin(Context context, EditText username,
			EditText password) {
		// All spaces are removed before the emptiness checks, so input made only of spaces counts
		// as empty.
		String u = username.getText().toString().replaceAll(" ", "");
		String p = password.getText().toString().replaceAll(" ", "");
		if (TextUtils.isEmpty(u)) {
			ToastUtils.showToast(context, "\u8bf7\u8f93\u5165\u8d26\u53f7");
			return false;
		} else if (TextUtils.isEmpty(p)) {
			ToastUtils.showToast(context, "\u8bf7\u8f93\u5165\u5bc6\u7801");
			return false;
		}

		return true;
	}

	public static boolean validateRegistration(Context context,
			EditText username, EditText captcha, EditText password,
			boolean protocolChecked) {
		// Newlines are removed and the edges trimmed. The checks then run in order (phone,
		// captcha, password, agreement), and the first failure shows its toast and returns false.
		String u = username.getText().toString().replace("\n", "").trim();
		String c = captcha.getText().toString().replace("\n", "").trim();
		String p = password.getText().toString().replace("\n", "").trim();
		if (u.length() == 0) {
			ToastUtils.showToast(context, "\u8bf7\u8f93\u5165\u624b\u673a\u53f7");
			// The failing field is passed first, so it takes the focus and the keyboard.
			focusFirstInvalid(context, username, captcha, password);
			return false;
		} else if (!SessionHelper.checkPhone(u)) {
			ToastUtils.showToast(context,
					"\u624b\u673a\u53f7\u683c\u5f0f\u4e0d\u6b63\u786e\uff0c\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7");
			focusFirstInvalid(context, username, captcha, password);
			return false;
		} else if (c.length() == 0) {
			ToastUtils.showToast(context, "");
			focusFirstInvalid(context, captcha, username, password);
			return false;
		} else if (!SessionHelper.checkCaptcha(c)) {
			ToastUtils.showToast(context, "");
			focusFirstInvalid(context, captcha, username, password);
			return false;
		} else if (p.length() == 0) {
			ToastUtils.showToast(context, "");
			focusFirstInvalid(context, password, username, captcha);
			return false;
		} else if (!SessionHelper.checkPassword(p)) {
			ToastUtils.showToast(context,
					"\u5bc6\u7801\u683c\u5f0f\u4e0d\u6b63\u786e\uff0c\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u5bc6\u7801");
			focusFirstInvalid(context, password, username, captcha);
			return false;
		} else if (!protocolChecked) {
			ToastUtils.showToast(context, "\u60a8\u6ca1\u6709\u540c\u610f\u6211\u4eec\u7684\u670d\u52a1\u6761\u6b3e");
			return false;
		}

		return true;
	}

	public static boolean validatePhone(Context context, TextView phone) {
		String u = phone.getText().toString().replace("\n", "").trim();
		if (u.length() == 0) {
			ToastUtils.showToast(context, "\u8bf7\u8f93\u5165\u624b\u673a\u53f7");
			focusFirstInvalid(context, phone);
			return false;
		} else if (!SessionHelper.checkPhone(u)) {
			ToastUtils.showToast(context,
					"\u624b\u673a\u53f7\u683c\u5f0f\u4e0d\u6b63\u786e\uff0c\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7");
			focusFirstInvalid(context, phone);
			return false;
		}

		return true;
	}

	/**
	 * Keys are sorted in natural String order and their values joined with no separator. For
	 * example, {b=2, a=1} gives "12". A null value is appended as the text "null".
	 */
	public static String concatSortedValues(Map<String, String> map) {
		List<String> keys = new ArrayList<String>(map.keySet());
		Collections.sort(keys);
		String credential = "";
		for (int i = 0; i < keys.size(); ++i) {
			credential += map.get(keys.get(i));
		}

		return credential;
	}

	/**
	 * The joined values are passed to StringHasher.hash together with GameConfig.channelId, so the
	 * same parameters and channel always give the same signature.
	 */
	public static String sign(Map<String, String> params) {

		String credential = concatSortedValues(params);
		String sign = StringHasher.hash(credential, GameConfig.channelId);
		return sign;
	}
}
