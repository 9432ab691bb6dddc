/*
 * Turns resource names into the integer ids the SDK's screens use, by asking the app's Resources
 * for each name and type in the running app's package. Each nested class (layout, id, drawable,
 * string, attr) holds final fields that find fills when that nested class is first touched. Every
 * lookup therefore runs once, and its result is kept for the life of the process. find needs a
 * context: it takes the one from AppContextHolder and otherwise asks ActivityThread for the
 * current application through reflection.
 */
package com.obratix.android.utils;

import android.content.Context;

/**
 * The SDK's resource ids, looked up by name in the app's package when this class is first used.
 */
public class ResourceIds {

    /**
     * For example, find("obratix_webview", "id") returns the id of that view in the app's package,
     * or 0 when the package has no resource of that name and type.
     */
    static int find(String name, String type) {
        Context context = AppContextHolder.getContext();
        // When the holder gives null, the reflective lookup is tried before giving up.
        if (context == null) {
            context = currentApplication();
        }
        // With no context the id is 0, and because callers keep it in a final field it stays 0 for
        // the rest of the process.
        if (context == null) {
            return 0;
        }
        // The app's own package name is the namespace, so the SDK's resources are found among
        // those merged into the host app.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Any Throwable, such as a missing class or method, yields null, so find returns 0 instead of
     * failing the nested class's initialisation.
     */
    private static Context currentApplication() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Throwable e) {
            return null;
        }
    }

    public static final class layout {
        public static final int obratix_activity_payment = find("obratix_activity_payment", "layout");
        /**
         * The field name and the looked-up name differ here; only the string passed to find
         * decides the id.
         */
        public static final int checkBoxAgree = find("obratix_check_box_agree", "layout");
        public static final int obratix_activity_notice = find("obratix_activity_notice", "layout");
        public static final int obratix_activity_login_reg = find("obratix_activity_login_reg", "layout");
        public static final int obratix_activity_welcome = find("obratix_activity_welcome", "layout");
        public static final int obratix_activity_exit = find("obratix_activity_exit", "layout");
        public static final int obratix_activity_web = find("obratix_activity_web", "layout");
        public static final int obratix_activity_tourist = find("obratix_activity_tourist", "layout");
    }

    public static final class id {
        public static final int obratix_no_login_tip = find("obratix_no_login_tip", "id");
        public static final int obratix_webview = find("obratix_webview", "id");
        public static final int obratix_ib_close = find("obratix_ib_close", "id");
        public static final int obratix_title = find("obratix_title", "id");
        public static final int obratix_loading_view = find("obratix_loading_view", "id");
        public static final int obratix_ll_loading = find("obratix_ll_loading", "id");
        public static final int bsgame_error_view = find("bsgame_error_view", "id");
        public static final int bsgame_btn_reload = find("bsgame_btn_reload", "id");
        /**
         * This id and attr.agreeCheckbox differ only in case and are looked up as separate
         * resources of different types.
         */
        public static final int agreeCheckBox = find("agreeCheckBox", "id");
        public static final int obratix_notice_title = find("obratix_notice_title", "id");
        public static final int obratix_notice_content = find("obratix_notice_content", "id");
        public static final int obratix_btn_confirm = find("obratix_btn_confirm", "id");
        public static final int obratix_btn_cancel = find("obratix_btn_cancel", "id");
        public static final int obratix_et_username = find("obratix_et_username", "id");
        public static final int obratix_et_password = find("obratix_et_password", "id");
        public static final int obratix_btn_login = find("obratix_btn_login", "id");
        public static final int obratix_btn_register = find("obratix_btn_register", "id");
        public static final int obratix_btn_tourist = find("obratix_btn_tourist", "id");
        public static final int obratix_welcome_name = find("obratix_welcome_name", "id");
        public static final int obratix_exit_message = find("obratix_exit_message", "id");
        public static final int obratix_tourist_message = find("obratix_tourist_message", "id");
    }

    public static final class drawable {
        public static final int obratix_ic_dialog = find("obratix_ic_dialog", "drawable");
        public static final int obratix_ic_dialog_alert = find("obratix_ic_dialog_alert", "drawable");
        public static final int obratix_ic_dialog_info = find("obratix_ic_dialog_info", "drawable");
    }

    public static final class string {
        public static final int obratix_dialog_message_title = find("obratix_dialog_message_title", "string");
        public static final int obratix_text_title = find("obratix_text_title", "string");
        public static final int obratix_dialog_message_reload = find("obratix_dialog_message_reload", "string");
        public static final int obratix_dialog_message_close = find("obratix_dialog_message_close", "string");
        public static final int realpay_cashier_cancel_tip = find("realpay_cashier_cancel_tip", "string");
    }

    public static final class attr {
        public static final int textAlign = find("textAlign", "attr");
        public static final int agreeText = find("agreeText", "attr");
        public static final int agreeCheckbox = find("agreeCheckbox", "attr");
    }
}
