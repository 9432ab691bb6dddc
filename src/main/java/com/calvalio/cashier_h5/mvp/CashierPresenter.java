/*
 * Drives the cashier's order, order-status and Paypal-status calls. Each async method checks the
 * view, shows loading, builds a parameter map and hands it to one of three child presenters. It
 * then turns the raw JSON reply into a model and passes that model to a view callback. The child
 * presenters call onSuccess or onFailure and then onComplete, so hideLoading in onComplete runs
 * after the result has reached the view. A reply counts as success only when its code is the
 * string "0"; other codes get a message from ErrorCodes.resolveMessage, and a reply that fails to
 * parse becomes code -11 with an empty message. queryPaypalStatus is the one blocking path,
 * waiting on a latch for a fresh PaypalStatusPresenter.
 */
package com.calvalio.cashier_h5.mvp;

import android.text.TextUtils;

import com.calvalio.base.ErrorCodes;
import com.calvalio.base.model.OrderReqModel;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.BasePresenter2;
import com.calvalio.base.mvp.ResultCallback;
import com.calvalio.base.utils.AgreementUtils;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.cashier_h5.model.AddOrderResModel;
import com.calvalio.cashier_h5.model.PaypalResModel;
import com.calvalio.cashier_h5.model.QueryOrderResModel;

import copy.google.json.JSON;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 收银台支付流程相关业务 Presenter
 *
 * 网络请求由独立 Presenter 完成：
 * - {@link ServerFallbackPresenter}：下单（带备份服务器兜底）
 * - {@link OrderQueryPresenter}：订单状态查询（{@link #queryOrder}）
 * - {@link PaypalStatusPresenter}：Paypal 支付状态查询（{@link #requestPaypal}/{@link #queryPaypalStatus}）
 * 本类负责 View 的 loading 显示与回调分发。
 */
public class CashierPresenter extends BasePresenter2<CashierView> {

    /**
     * One child presenter per request kind, created in the constructor and reused across calls;
     * fallbackPresenter keeps its visited-backup list from one order to the next.
     */
    public ServerFallbackPresenter fallbackPresenter;
    public OrderQueryPresenter orderQueryPresenter;
    public PaypalStatusPresenter paypalPresenter;

    public CashierPresenter() {
        this.fallbackPresenter = new ServerFallbackPresenter();
        this.orderQueryPresenter = new OrderQueryPresenter();
        this.paypalPresenter = new PaypalStatusPresenter();
    }

    // ==================== 同步查询 ====================

    /**
     * 同步查询 Paypal 支付状态，阻塞直到请求结束
     *
     * @return 经 CommonTools.params2Str 处理后的 paypal_status
     */
    public static String queryPaypalStatus(final String paypalServer, final String rechargeOrderNo, final String paypalReferenceNo) {
        // Count of one, released only in onComplete, so await returns once the request finishes,
        // whether it succeeded or failed; await blocks the caller until onComplete runs on
        // whatever thread delivers it.
        final CountDownLatch latch = new CountDownLatch(1);
        // Collects paypal_status from onSuccess; it stays empty when the request fails or the wait
        // is interrupted first.
        final StringBuffer forResult = new StringBuffer();
        Map<String, Object> params = buildPaypalParams(rechargeOrderNo, paypalReferenceNo);
        // A fresh PaypalStatusPresenter keeps this static call from changing the lineKey held by
        // any instance's paypalPresenter.
        new PaypalStatusPresenter().requestPaypal(paypalServer, params, new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                JSON json = new JSON();
                PaypalResModel paypalResModel = json.fromJson(response, PaypalResModel.class);
                forResult.append(paypalResModel.paypal_status);
            }

            @Override
            public void onComplete() {
                latch.countDown();
            }

            @Override
            public void onFailure(String custom_message, int errorCode) {
                // 失败时不写入结果
            }
        });
        // On interruption the wait ends early and whatever was appended so far, possibly nothing,
        // is returned.
        try {
            latch.await();
        } catch (InterruptedException e) {
            // ignore
        }
        return CommonTools.params2Str(forResult.toString());
    }

    // ==================== 异步下单 ====================

    /**
     * 下单（带服务器兜底）
     *
     * <p>构造订单参数，调用 fallbackPresenter 下单并解析响应，结果回调给 View。</p>
     *
     * @param orderReq 订单请求参数
     * @param uInfo    用户信息
     */
    public void submitOrder(final OrderReqModel orderReq, final UserInfoModel uInfo) {
        // Returns with no request and no callback when there is no view; otherwise the loading
        // shown here is hidden again in onComplete.
        if (isViewNull()) return;
        getView().showLoading();

        // uInfo.uid is passed as the uid argument, so the map carries the same value under both
        // mid and uid.
        Map<String, Object> params = buildOrderParams(uInfo.uid, orderReq, uInfo);
        // A null server list makes the fallback presenter start from the configured pay hosts.
        fallbackPresenter.requestWithFallback(params, null, new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSON json = new JSON();
                    AddOrderResModel model = json.fromJson(response, AddOrderResModel.class);
                    // Only code "0" counts as created; for example, a reply with code "800011"
                    // that the fallback presenter did not retry lands in the else branch.
                    if (TextUtils.equals("0", model.code)) {
                        // The view may detach while the request is in flight, so each callback
                        // rechecks attachment before touching it.
                        if (isViewAttached()) {
                            getView().onOrderCreated(model);
                        }
                    } else {
                        // Business errors get a message built from server_message, message and
                        // code, and are reported with false as the second argument.
                        model.custom_message = ErrorCodes.resolveMessage(model.server_message, model.message, model.code);
                        if (isViewAttached()) {
                            getView().onOrderError(model, false);
                        }
                    }
                } catch (Throwable ex) {
                    // Any parse or view exception ends here: it is logged under "pay" and reported
                    // as code "-11" with an empty message and true.
                    AgreementUtils.logError("pay", ex);
                    AddOrderResModel errModel = new AddOrderResModel();
                    errModel.custom_message = "";
                    errModel.code = String.valueOf(-11);
                    if (isViewAttached()) {
                        getView().onOrderError(errModel, true);
                    }
                }
            }

            @Override
            public void onComplete() {
                if (isViewAttached()) {
                    getView().hideLoading();
                }
            }

            @Override
            public void onFailure(String custom_message, int errorCode) {
                // Transport failure or a non-JSON reply: the child presenter's message and numeric
                // code are copied, so -10001 becomes code "-10001", and the error is reported with
                // true.
                AddOrderResModel errModel = new AddOrderResModel();
                errModel.custom_message = custom_message;
                errModel.code = String.valueOf(errorCode);
                if (isViewAttached()) {
                    getView().onOrderError(errModel, true);
                }
            }
        });
    }

    // ==================== 异步查询 ====================

    /**
     * 查询订单状态
     *
     * <p>构造查询参数，调用 OrderQueryPresenter 并解析响应，结果回调给 View。</p>
     *
     * @param orderNo 订单号
     * @param channel 支付渠道，透传给 View
     * @param uInfo   用户信息
     */
    public void queryOrder(final String orderNo, final String channel, final UserInfoModel uInfo) {
        // Same flow as submitOrder, but channel is handed back unchanged with every result so the
        // view can tell which payment channel the query was for.
        if (isViewNull()) return;
        getView().showLoading();

        Map<String, Object> params = buildQueryParams(orderNo, uInfo);
        orderQueryPresenter.queryOrder(params, new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSON json = new JSON();
                    QueryOrderResModel model = json.fromJson(response, QueryOrderResModel.class);
                    if (TextUtils.equals("0", model.code)) {
                        if (isViewAttached()) {
                            getView().onQuerySuccess(model, channel);
                        }
                    } else {
                        // Non-zero codes and transport failures both go to onQueryError; only the
                        // model's code and custom_message tell them apart.
                        model.custom_message = ErrorCodes.resolveMessage(model.server_message, model.message, model.code);
                        if (isViewAttached()) {
                            getView().onQueryError(model, channel);
                        }
                    }
                } catch (Throwable ex) {
                    AgreementUtils.logError("pay", ex);
                    // Parse errors use code "-11", as in submitOrder.
                    QueryOrderResModel errModel = new QueryOrderResModel();
                    errModel.custom_message = "";
                    errModel.code = String.valueOf(-11);
                    if (isViewAttached()) {
                        getView().onQueryError(errModel, channel);
                    }
                }
            }

            @Override
            public void onComplete() {
                if (isViewAttached()) {
                    getView().hideLoading();
                }
            }

            @Override
            public void onFailure(String custom_message, int errorCode) {
                QueryOrderResModel errModel = new QueryOrderResModel();
                errModel.custom_message = custom_message;
                errModel.code = String.valueOf(errorCode);
                if (isViewAttached()) {
                    getView().onQueryError(errModel, channel);
                }
            }
        });
    }

    // ==================== 异步 Paypal 查询 ====================

    /**
     * 请求 Paypal 支付状态
     *
     * <p>构造 Paypal 参数，调用 PaypalStatusPresenter 并解析响应，结果回调给 View。</p>
     *
     * @param paypalServer       用于解析请求域名的线路键
     * @param rechargeOrderNo    充值订单号
     * @param paypalReferenceNo  Paypal 支付 id
     */
    public void requestPaypal(final String paypalServer, final String rechargeOrderNo, final String paypalReferenceNo) {
        // Same flow again; paypalServer is the line key the child presenter uses to pick its
        // hosts, and paypalReferenceNo travels with every result.
        if (isViewNull()) return;
        getView().showLoading();

        Map<String, Object> params = buildPaypalQueryParams(rechargeOrderNo, paypalReferenceNo);
        paypalPresenter.requestPaypal(paypalServer, params, new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSON json = new JSON();
                    PaypalResModel model = json.fromJson(response, PaypalResModel.class);
                    if (TextUtils.equals("0", model.code)) {
                        if (isViewAttached()) {
                            // Success also returns rechargeOrderNo, while the error callbacks
                            // receive only paypalReferenceNo.
                            getView().onPaypalSuccess(model, paypalReferenceNo, rechargeOrderNo);
                        }
                    } else {
                        model.custom_message = ErrorCodes.resolveMessage(model.server_message, model.message, model.code);
                        if (isViewAttached()) {
                            getView().onPaypalError(model, paypalReferenceNo);
                        }
                    }
                } catch (Throwable ex) {
                    AgreementUtils.logError("pay", ex);
                    PaypalResModel errModel = new PaypalResModel();
                    errModel.custom_message = "";
                    errModel.code = String.valueOf(-11);
                    if (isViewAttached()) {
                        getView().onPaypalError(errModel, paypalReferenceNo);
                    }
                }
            }

            @Override
            public void onComplete() {
                if (isViewAttached()) {
                    getView().hideLoading();
                }
            }

            @Override
            public void onFailure(String custom_message, int errorCode) {
                PaypalResModel errModel = new PaypalResModel();
                errModel.custom_message = custom_message;
                errModel.code = String.valueOf(errorCode);
                if (isViewAttached()) {
                    getView().onPaypalError(errModel, paypalReferenceNo);
                }
            }
        });
    }

    // ==================== 参数构建 ====================

    public final Map<String, Object> buildOrderParams(String uid, OrderReqModel ordermodel, UserInfoModel userInfoModel) {
        // Maps order fields to server keys, and several names differ from the getters:
        // getProduct_name goes out as item_name, getProduct_desc as item_desc, and zone_id comes
        // from UpDataModel.getServer_id rather than from the order.
        Map<String, Object> params = new HashMap<>();
        params.put("mid", uid);
        params.put("username", ordermodel.getUsername());
        params.put("role", ordermodel.getRole());
        params.put("zone_id", UpDataModel.getServer_id());
        params.put("money", ordermodel.getMoney());
        params.put("game_money", ordermodel.getGame_money());
        params.put("out_trade_no", ordermodel.getOut_trade_no());
        params.put("item_name", ordermodel.getProduct_name());
        params.put("item_desc", ordermodel.getProduct_desc());
        params.put("extension_info", ordermodel.getExtension_info());
        params.put("notify_url", ordermodel.getNotify_url());
        params.put("order_sign", ordermodel.getOrder_sign());
        // Session credentials from the user model travel alongside the order fields.
        params.put("uid", userInfoModel.uid);
        params.put("access_key", userInfoModel.access_key);
        params.put("product_id", ordermodel.getProduct_id());
        return params;
    }

    /**
     * Same two keys as buildPaypalQueryParams, but static so that queryPaypalStatus can build them
     * without an instance.
     */
    public static Map<String, Object> buildPaypalParams(String rechargeOrderNo, String paypalReferenceNo) {
        Map<String, Object> params = new HashMap<>();
        params.put("payment_id", paypalReferenceNo);
        params.put("recharge_order_no", rechargeOrderNo);
        return params;
    }

    public final Map<String, Object> buildQueryParams(String orderNo, UserInfoModel userInfoModel) {
        // order_no plus the user's uid and access_key identify whose order to look up.
        Map<String, Object> params = new HashMap<>();
        params.put("order_no", orderNo);
        params.put("uid", userInfoModel.uid);
        params.put("access_key", userInfoModel.access_key);
        return params;
    }

    public final Map<String, Object> buildPaypalQueryParams(String rechargeOrderNo, String paypalReferenceNo) {
        Map<String, Object> params = new HashMap<>();
        params.put("payment_id", paypalReferenceNo);
        params.put("recharge_order_no", rechargeOrderNo);
        return params;
    }
}
