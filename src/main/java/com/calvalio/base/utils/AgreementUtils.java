/*
 * Static helpers shared by login, payment and agreement screens. They read the last logged-in user
 * from UserDao, pick a user's avatar, route paid-download accounts to the paid screen, and send
 * tracking and log events. Every log method builds its string map the same way: it starts from the
 * fields of a fresh UpDataModel, flattened by CommonTools.params2BodyMap, then adds its own keys
 * and hands the map to the ILogService found through the router's log interface path. Each log
 * method wraps its work in a try block and discards what it catches. Only logError leaves the
 * calling thread, running its work on logExecutor.
 */
package com.calvalio.base.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.base.imageloader.ImageLoader;
import com.base.router.launcher.Router;
import com.calvalio.base.db.UserDao;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ILogService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AgreementUtils {
    /**
     * Single worker thread, so logError reports are built and sent one at a time, in the order
     * they were submitted, off the caller's thread.
     */
    public static final ExecutorService logExecutor = Executors.newSingleThreadExecutor();

    /**
     * Returns the last logged-in user from UserDao only when it has both an access_key and a uid.
     * A missing record, or either field null or empty, yields null, so a non-null result always
     * carries both values.
     */
    public static UserInfoModel getCurrentUser(Context context) {
        UserInfoModel userInfo = UserDao.getInstance(context).getLastLoginUser();
        if (userInfo == null || TextUtils.isEmpty(userInfo.access_key) || TextUtils.isEmpty(userInfo.uid)) {
            return null;
        }
        return userInfo;
    }

    /**
     * Gives the same result as getCurrentUser and adds no checks of its own.
     */
    public static UserInfoModel getLoggedInUser(Context context) {
        return getCurrentUser(context);
    }

    /**
     * pageName travels in the buttonId slot with isButton false, so this ends in
     * trackDataPageView(pageName, "", "", empty map).
     */
    public static void trackPageView(String pageName) {
        trackData("", "", pageName, false, new HashMap<String, String>());
    }

    /**
     * Logs message under the tag OrderVerifyManager. Only Exception is caught here, so an Error
     * raised while building or sending the map still reaches the caller.
     */
    public static void logOrderVerify(String message) {
        try {
            Map<String, String> orderParamsMap = new HashMap<>();
            UpDataModel upDataModel = new UpDataModel();
            // String.valueOf turns a null field value into the text "null" rather than dropping
            // the key.
            Map<String, Object> objectMap = CommonTools.params2BodyMap(upDataModel);
            for (Map.Entry<String, Object> entry : objectMap.entrySet()) {
                orderParamsMap.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            // Put after the base fields, so it replaces any base field that is also named message.
            orderParamsMap.put("message", message);
            // The router lookup runs again on every call. If it yields null, the logData call
            // throws and the catch drops the event.
            ILogService iLogService = (ILogService) Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation();
            iLogService.logData("OrderVerifyManager", orderParamsMap);
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns false only for the exact type "5". A null or any other type counts as not a visitor.
     */
    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public static boolean isNotVisitor(String loginType) {
        // 游客登录 type-5
        return !TextUtils.equals(loginType, "5");

    }

    /**
     * Chooses the avatar by login_type: "5" shows the gsc_ic_visitor drawable and "3" shows
     * gsc_ic_apple. Any other type loads the face URL through ImageLoader with gsc_default_head as
     * placeholder. A null view or user does nothing, and any Throwable is swallowed.
     */
    public static void loadUserAvatar(ImageView targetImageView, UserInfoModel userInfoModel, Context context) {
        try {
            if (targetImageView == null || userInfoModel == null) {
                return;
            }
            if (TextUtils.equals(userInfoModel.login_type, "5")) {
                targetImageView.setImageResource(ResourceUtils.getDrawableId(context, "gsc_ic_visitor"));
            } else if (TextUtils.equals(userInfoModel.login_type, "3")) {
                targetImageView.setImageResource(ResourceUtils.getDrawableId(context, "gsc_ic_apple"));
            } else {
                ImageLoader.with(context).load(userInfoModel.face)
                        .placeholder(ResourceUtils.getDrawableId(context, "gsc_default_head"))
                        .into(targetImageView);
            }
        } catch (Throwable th) {
        }
    }

    /**
     * Any Throwable from the DAO becomes null, so a null result can also mean the lookup itself
     * failed.
     */
    public static UserInfoModel getUserByUid(Context context, String uid) {
        try {
            return UserDao.getInstance(context).getUserByUid(uid);
        } catch (Throwable throwable) {
            return null;
        }
    }

    /**
     * Parses a clone of the given user, then passes its h5_paid_download and
     * h5_paid_download_sameSign to needShowPurchaseTip. On true, it opens the paid activity first,
     * then clears the last-login record, and returns true. A null user, or any other Throwable, is
     * logged through logError under "paid" and gives false.
     */
    public static boolean handlePaidDownload(UserInfoModel paramUserInfoModel, Context context) {
        try {
            paramUserInfoModel = CommonTools.parseH5PaidDownloadSameSign(paramUserInfoModel.clone());
            if (CommonTools.needShowPurchaseTip(paramUserInfoModel.h5_paid_download, paramUserInfoModel.h5_paid_download_sameSign)) {
                Router.getInstance().build("/gsc_paid_library/PaidActivity").navigation();
                UserDao.getInstance(context).clearLastLogin();
                return true;
            }
        } catch (Throwable throwable) {
            logError("paid", throwable);
        }
        return false;
    }

    /**
     * Logs under the pageName tag, while the map's own pageName key is fixed to "pay".
     * orderReqModel must be non-null: a null one throws inside the try and the whole event is
     * dropped. A null userInfo only gives an empty uid.
     */
    public static void logPayResult(String pageName, String result, UserInfoModel userInfo, String code, String message, String originCode, String originMsg, String payMethod, String paymentId,
                                    String orderNumber, String bsOrderNumber, OrderReqModel orderReqModel) {
        try {
            Map<String, String> orderParamsMap = new HashMap<>();
            UpDataModel upDataModel = new UpDataModel();
            Map<String, Object> objectMap = CommonTools.params2BodyMap(upDataModel);
            for (Map.Entry<String, Object> entry : objectMap.entrySet()) {
                orderParamsMap.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            orderParamsMap.put("pageName", "pay");
            orderParamsMap.put("result", result);
            orderParamsMap.put("uid", userInfo != null ? userInfo.uid : "");
            orderParamsMap.put("code", code);
            orderParamsMap.put("message", message);
            orderParamsMap.put("originCode", originCode);
            orderParamsMap.put("originMsg", originMsg);
            orderParamsMap.put("payMethod", payMethod);
            orderParamsMap.put("game_money", String.valueOf(orderReqModel.getGame_money()));
            orderParamsMap.put("money", String.valueOf(orderReqModel.getMoney()));
            // Falls back to the product id when no out_trade_no is set. For example, out_trade_no
            // "" with product_id "p1" logs out_trade_no=p1.
            orderParamsMap.put("out_trade_no", !TextUtils.isEmpty(orderReqModel.getOut_trade_no()) ? orderReqModel.getOut_trade_no() : orderReqModel.getProduct_id());
            orderParamsMap.put("currency", orderReqModel.getCurrency());
            orderParamsMap.put("product_name", orderReqModel.getProduct_name());
            orderParamsMap.put("payment_id", paymentId);
            orderParamsMap.put("recharge_order_no", orderNumber);
            orderParamsMap.put("bs_trade_no", bsOrderNumber);
            ILogService iLogService = (ILogService) Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation();
            iLogService.logData(pageName, orderParamsMap);
        } catch (Throwable ignored) {
        }
    }

    /**
     * pageName is the log tag, and eventId goes into the map's pageName key. Every other argument
     * is stored as given, so a null argument stays null in the map.
     */
    public static void logLoginResult(String pageName, String eventId, String result, UserInfoModel userInfo, String code, String message, String loginType, String expired, String originExpired,
                                      String cache) {
        try {
            Map<String, String> orderParamsMap = new HashMap<>();
            UpDataModel upDataModel = new UpDataModel();
            Map<String, Object> objectMap = CommonTools.params2BodyMap(upDataModel);
            for (Map.Entry<String, Object> entry : objectMap.entrySet()) {
                orderParamsMap.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            orderParamsMap.put("pageName", eventId);
            orderParamsMap.put("result", result);
            orderParamsMap.put("uid", userInfo != null ? userInfo.uid : "");
            orderParamsMap.put("code", code);
            orderParamsMap.put("message", message);
            orderParamsMap.put("loginType", loginType);
            orderParamsMap.put("expired", expired);
            orderParamsMap.put("originExpired", originExpired);
            orderParamsMap.put("cache", cache);
            ILogService iLogService = (ILogService) Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation();
            iLogService.logData(pageName, orderParamsMap);
        } catch (Exception ignored) {
        }
    }

    /**
     * Same layout as logLoginResult: pageAction fills the map's pageName key and pageName is the
     * tag.
     */
    public static void logPageResult(String pageName, String pageAction, String result, UserInfoModel userInfo, String code, String message) {
        try {
            Map<String, String> orderParamsMap = new HashMap<>();
            UpDataModel upDataModel = new UpDataModel();
            Map<String, Object> objectMap = CommonTools.params2BodyMap(upDataModel);
            for (Map.Entry<String, Object> entry : objectMap.entrySet()) {
                orderParamsMap.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            orderParamsMap.put("pageName", pageAction);
            orderParamsMap.put("result", result);
            orderParamsMap.put("uid", userInfo != null ? userInfo.uid : "");
            orderParamsMap.put("code", code);
            orderParamsMap.put("message", message);
            ILogService iLogService = (ILogService) Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation();
            iLogService.logData(pageName, orderParamsMap);
        } catch (Exception ignored) {

        }
    }

    /**
     * Sends under the fixed tag net_error, adding only code and message to the base fields.
     */
    public static void logNetError(String code, String message) {
        try {
            Map<String, String> orderParamsMap = new HashMap<>();
            UpDataModel upDataModel = new UpDataModel();
            Map<String, Object> objectMap = CommonTools.params2BodyMap(upDataModel);
            for (Map.Entry<String, Object> entry : objectMap.entrySet()) {
                orderParamsMap.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            orderParamsMap.put("code", code);
            orderParamsMap.put("message", message);
            ILogService iLogService = (ILogService) Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation();
            iLogService.logData("net_error", orderParamsMap);
        } catch (Exception ignored) {
        }
    }

    /**
     * The report is built inside the task, so the caller returns at once and the stack is read
     * later on logExecutor. A null throwable fails inside run and is dropped. A task the executor
     * rejects is caught by the outer try. The map gets pageName and errorLog and is sent under the
     * tag logError.
     */
    public static void logError(final String pageName, final Throwable throwable) {
        try {
            logExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                    StackTraceElement[] traceElements = throwable.getStackTrace();
                    StringBuilder builder = new StringBuilder();
                    // errorLog starts with the throwable's toString, then its direct cause's
                    // toString when there is one, each ending in ';'. Deeper causes are not
                    // included.
                    builder.append(throwable.toString()).append(';');
                    if (throwable.getCause() != null) {
                        builder.append(throwable.getCause().toString()).append(';');
                    }
                    // Only frames from com.calvalio. classes are kept, with that prefix dropped. For
                    // example, com.calvalio.pay.Foo.bar is added as "pay.Foo.bar;".
                    for (StackTraceElement traceElement : traceElements) {
                        String className = traceElement.getClassName();
                        if (className.startsWith("com.calvalio.")) {
                            String methodName = traceElement.getMethodName();
                            builder
                                    .append(className.replace("com.calvalio.", ""))
                                    .append('.')
                                    .append(methodName)
                                    .append(';');
                        }
                    }
                    Map<String, String> orderParamsMap = new HashMap<>();
                    UpDataModel upDataModel = new UpDataModel();
                    Map<String, Object> objectMap = CommonTools.params2BodyMap(upDataModel);
                    for (Map.Entry<String, Object> entry : objectMap.entrySet()) {
                        orderParamsMap.put(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                    orderParamsMap.put("pageName", pageName);
                    orderParamsMap.put("errorLog", builder.toString());
                    ILogService iLogService = (ILogService) Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation();
                    iLogService.logData("logError", orderParamsMap);
                    } catch (Throwable ignored) {
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * isButton picks trackDataClick or trackDataPageView. Both receive buttonId, clickId and
     * sAction in that order, which is the reverse of this method's parameter order.
     */
    public static void trackData(String sAction, String clickId, String buttonId, boolean isButton, Map<String, String> paramMap) {
        try {
            ILogService iLogService = (ILogService) Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation();
            if (isButton) {
                iLogService.trackDataClick(buttonId, clickId, sAction, paramMap);
            } else {
                iLogService.trackDataPageView(buttonId, clickId, sAction, paramMap);
            }
        } catch (Throwable ignored) {
        }
    }
}
