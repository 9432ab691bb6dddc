/*
 * Sends one API request through an ordered list of hosts and fails over when a host cannot be
 * reached. Each request variant picks the host at index i, records domain details through
 * updateDomain, and hands the URL to the subclass's parseResponse. On a network error, most
 * variants use probeUrls to find the next host whose verify endpoint answers 200, then recurse at
 * that index. Server error codes can trigger a config reload or a switch to a backup URL.
 * originalHosts, the domain fields and routeState are shared by every call on one instance, so the
 * first adopted host list and the probe counter persist across recursion.
 */
package com.obratix.android.api;

import android.net.Uri;
import android.text.TextUtils;

import com.obratix.android.api.asynchttp.HTTPFobiddenException;
import com.obratix.android.api.asynchttp.HttpManager;
import com.obratix.android.SdkCore;
import com.obratix.android.utils.AppContextHolder;
import com.obratix.android.utils.DomainUtils;
import com.obratix.android.utils.LogUtils;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Map;

import org.apache.http.HttpException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public abstract class UrlFailoverRequest<T> {
    /**
     * Set from the first non-null list any request method receives. While it is null, the next
     * call adopts its list and from then on works on SdkConfig's copy. Being non-null also enables
     * updateDomain and host reordering. Only the 800011 branch clears it again, so that a backup
     * list gets adopted.
     */
    public LinkedList<String> originalHosts;
    /**
     * Host of the entry just before the current index; left unchanged when the index is 0.
     */
    public String originalDomain = "";
    public String domain = "";
    /**
     * Index of the host being tried, which is also how many entries were passed over.
     */
    public int domainSwitchCount = 0;
    /**
     * One per instance, so probe counts and blocked backup URLs span all retries and recursion
     * made through this object.
     */
    public ApiRouteState routeState = new ApiRouteState();
    /**
     * Used only for the verify GETs in probeUrls, with SdkConfig's head connect and socket
     * timeouts.
     */
    public HttpClient probeClient = HttpManager.createClient(SdkConfig.headConnectTimeout, SdkConfig.headSoTimeout);

    /**
     * Subclasses perform the call against the given URL and parse the result. HttpException and
     * IOException are treated as an unreachable host and drive failover. ObraTixExceptionCode
     * carries server codes that drive the reload, backup and reordering branches.
     */
    public abstract T parseResponse(String str) throws ObraTixExceptionCode, HttpException, IOException, HTTPFobiddenException;

    /**
     * Starts requestAt with no retry spent.
     */
    public T request(int i, LinkedList<String> linkedList, String str) throws ObraTixExceptionCode {
        return requestAt(i, linkedList, str, 0);
    }

    /**
     * Maps a call name to the service group that selectHost, getHostAt, the reordering calls and
     * buildVerifyUrl receive. Any name beginning with gameInfoc forms its own group. Names not
     * listed, such as telcheck or getcountry, fall back to base.
     */
    public final String getServiceType(String api) {
        String serviceType = "base";
        if (!TextUtils.isEmpty(api) && api.startsWith("gameInfoc")) {
            return "gameInfoc";
        }
        switch (api) {
            case "config":
            case "initConfig":
                serviceType = "config";
                break;
            case "rsa":
            case "login":
            case "myinfo":
            case "refreshToken":
            case "renewToken":
            case "getnotice":
            case "logout":
            case "activate":
            case "callAuthenticate":
            case "loginCached":
                serviceType = "login";
                break;
            case "order":
            case "queryorder":
            case "paypalVerify":
            case "verifyCoupon":
            case "getCoupon":
            case "payCondition":
                serviceType = "pay";
               break;
            case "phonecaptcha":
            case "phoneregister":
            case "reg":
            case "touristlogin":
            case "touristbind":
                serviceType = "reg_tour";
               break;
            case "getFreeUrl":
            case "SDKAppConfig":
                serviceType = "sdk_app_api";
                break;

        }
        return serviceType;
    }

    /**
     * Starts doRequest with the retry count at 0. The 800011 branch re-enters here, so a backup
     * host list gets a fresh retry budget.
     */
    public T requestWithRetry(int i, LinkedList<String> linkedList, String str) throws ObraTixExceptionCode {
        return doRequest(i, linkedList, str, 0);
    }

    /**
     * Most complete variant. It fails over on network errors via probeUrls, switches to a backup
     * host list on code 800011, and reloads config on code 600000. The count i2 starts at 0, and
     * the forbidden and reload paths only run while it is 0; recursion after either passes a
     * higher value, so a chain gets one such extra attempt. Returns null if i is already past the
     * list end.
     */
    public final T doRequest(int i, LinkedList<String> linkedList, String str, int i2) throws ObraTixExceptionCode {
        T r0 = null;
        // Calls whose method is on SdkConfig's limited list fail here, before any network access.
        if (!this.routeState.isNotBlocked(str)) {
            throw new ObraTixExceptionCode("网络繁忙,请稍候重试");
        }
        // Only the first call adopts the caller's list; it then swaps in SdkConfig's copy so
        // reordering leaves originalHosts alone. Recursive calls pass the copy back in and skip
        // this block.
        if (this.originalHosts == null && linkedList != null) {
            this.originalHosts = linkedList;
            linkedList = SdkConfig.getInstance().copyHosts(linkedList);
        }
        String serviceType = getServiceType(str);
        if (i < linkedList.size()) {
            // The URL requested comes from selectHost, while updateDomain records the raw list
            // entry at i.
            String str2 = SdkConfig.getInstance().selectHost(linkedList, i, serviceType, true);
            updateDomain(i, linkedList);
            try {
                LogUtils.e("----> url", str2);
                r0 = parseResponse(str2);
            } catch (HttpException | IOException e) {
                // A forbidden response on the first attempt notifies SdkCore, swallowing anything
                // it throws, and retries the same URL once. If that retry also fails, failover
                // continues with i2 raised, so this path cannot repeat in the chain.
                if ((e instanceof HTTPFobiddenException) && i2 < 1) {
                    LogUtils.printExceptionStackTrace(e);
                    try {
                        SdkCore.onForbidden(AppContextHolder.getContext());
                    } catch (Throwable ignored) {

                    }
                    int i3 = i2 + 1;
                    try {
                        return parseResponse(str2);
                    } catch (HttpException | IOException unused) {
                        int i4 = i + 1;
                        if (i4 < linkedList.size()) {
                            // probeUrls returns an index at or past the end when no later host
                            // answers or the switch limit is reached; that ends the chain with a
                            // network error.
                            int probeUrls = probeUrls(linkedList, i4, str, serviceType);
                            if (probeUrls < linkedList.size()) {
                                return doRequest(probeUrls, linkedList, str, i3);
                            }
                        }
                        SdkConfig.checkConfigTag(str);
                        throw new ObraTixExceptionCode("请检查网络");
                    }
                }
                // Plain network failure: probe onward from the next host without spending the
                // retry count. Example with three hosts failing at index 0: if host 1's verify GET
                // fails and host 2's returns 200, probeUrls returns 2 and the request recurses at
                // index 2.
                int i5 = i + 1;
                if (i5 < linkedList.size()) {
                    int probeUrls2 = probeUrls(linkedList, i5, str, serviceType);
                    if (probeUrls2 < linkedList.size()) {
                        return doRequest(probeUrls2, linkedList, str, i2);
                    }
                }
                SdkConfig.checkConfigTag(str);
                throw new ObraTixExceptionCode("请检查网络");
            } catch (ObraTixExceptionCode code) {
                String str3 = code.backUpUrl;
                // Code 800011 with a backup URL not used before switches to that URL's host list.
                // The URL is recorded first, so a later 800011 naming it falls through to the
                // handling below. originalHosts is cleared so requestWithRetry adopts the new
                // list. An empty or null parsed list also falls through.
                if (code.mCode == 800011 && !TextUtils.isEmpty(str3) && !this.routeState.isBlocked(str3)) {
                    this.routeState.addBlockedUrl(str3);
                    LinkedList<String> c = AppContextHolder.parseUrlList(str3);
                    if (c != null && c.size() > 0) {
                        this.originalHosts = null;
                        return requestWithRetry(0, c, str);
                    }
                }
                int i6 = code.mCode;
                // These two codes propagate as they are, skipping reordering and checkConfigTag.
                if (i6 == 60005 || i6 == 60006) {
                    throw code;
                }
                // When a host past index 0 answered with a server code, the list and index go to
                // moveFailedHostsToEnd for this service group. Code -10001 skips this.
                if (!(i6 == -10001 || i <= 0 || this.originalHosts == null)) {
                    SdkConfig.getInstance().moveFailedHostsToEnd(linkedList, i, serviceType);
                }
                // Only code 600000 on a chain with no retry spent reloads config; every other code
                // is rethrown after checkConfigTag.
                if (code.mCode != 600000 || i2 >= 1) {
                    SdkConfig.checkConfigTag(str);
                    throw code;
                }
                // The retry URL comes from getHostAt(0, ...) after the config update, not from the
                // current list.
                ApiClient.config.updateConfig(code.newConfig);
                try {
                    return parseResponse(SdkConfig.getInstance().getHostAt(0, serviceType));
                } catch (HttpException | IOException unused2) {
                    // If that retry fails, failover resumes from i + 1 in the current list, with
                    // the retry count raised.
                    int i7 = i + 1;
                    if (i7 < linkedList.size()) {
                        int probeUrls3 = probeUrls(linkedList, i7, str, serviceType);
                        if (probeUrls3 < linkedList.size()) {
                            return doRequest(probeUrls3, linkedList, str, i2 + 1);
                        }
                    }
                   SdkConfig.checkConfigTag(str);
                    throw new ObraTixExceptionCode("请检查网络");
                }
            }
            // A success reached past index 0 reorders the list the same way.
            if (i > 0 && this.originalHosts != null) {
                SdkConfig.getInstance().moveFailedHostsToEnd(linkedList, i, serviceType);
            }
            SdkConfig.checkConfigTag(str);
        }
        return r0;
    }

    /**
     * Uses list entries directly: no copy, no selectHost, no reordering, no checkConfigTag and no
     * 800011 handling. A blocked call raises HttpException. A network failure with no host left
     * rethrows the original exception, while the forbidden and reload paths end in
     * ObraTixExceptionCode.
     */
    public T requestSync(int i, LinkedList<String> linkedList, String str, int i2) throws ObraTixExceptionCode, HttpException, IOException {
        T r0 = null;
        if (!this.routeState.isNotBlocked(str)) {
            throw new HttpException("网络繁忙,请稍候重试");
        }
        if (this.originalHosts == null && linkedList != null) {
            this.originalHosts = linkedList;
        }
        String serviceType = getServiceType(str);
        if (i < linkedList.size()) {
            String str2 = linkedList.get(i);
            updateDomain(i, linkedList);
            try {
                return parseResponse(str2);
            } catch (HttpException | IOException e) {
                if ((e instanceof HTTPFobiddenException) && i2 < 1) {
                    LogUtils.printExceptionStackTrace(e);
                    try {
                        SdkCore.onForbidden(AppContextHolder.getContext());
                    } catch (Throwable ignored) {

                    }
                    int i3 = i2 + 1;
                    try {
                        return parseResponse(str2);
                    } catch (HttpException | IOException ignored) {
                        int i4 = i + 1;
                        if (i4 < linkedList.size()) {
                            int probeUrls = probeUrls(linkedList, i4, str, serviceType);
                            if (probeUrls < linkedList.size()) {
                                return requestSync(probeUrls, linkedList, str, i3);
                            }
                        }
                        throw new ObraTixExceptionCode("请检查网络");
                    }
                }
                int i5 = i + 1;
                if (i5 < linkedList.size()) {
                    int probeUrls2 = probeUrls(linkedList, i5, str, serviceType);
                    if (probeUrls2 < linkedList.size()) {
                        return requestSync(probeUrls2, linkedList, str, i2);
                    }
                }
                throw e;
            } catch (ObraTixExceptionCode code) {
                int i6 = code.mCode;
                if (i6 == 60005 || i6 == 60006) {
                    throw code;
                } else if (code.mCode != 600000 || i2 >= 1) {
                    throw code;
                } else {
                    ApiClient.config.updateConfig(code.newConfig);
                    int i7 = i2 + 1;
                    try {
                        return parseResponse(SdkConfig.getInstance().getHostAt(0, serviceType));
                    } catch (HttpException | IOException ignored1) {
                        int i8 = i + 1;
                        if (i8 < linkedList.size()) {
                            int probeUrls3 = probeUrls(linkedList, i8, str, serviceType);
                            if (probeUrls3 < linkedList.size()) {
                                return requestSync(probeUrls3, linkedList, str, i7);
                            }
                        }
                        throw new ObraTixExceptionCode("请检查网络");
                    }
                }
            }
        }
        return r0;
    }

    /**
     * Same flow as doRequest, but without the 800011 backup switch and without checkConfigTag.
     * Every failure that finds no reachable host ends in ObraTixExceptionCode.
     */
    public T requestAt(int i, LinkedList<String> linkedList, String str, int i2) throws ObraTixExceptionCode {
        T r0 = null;
        if (!this.routeState.isNotBlocked(str)) {
            throw new ObraTixExceptionCode("网络繁忙,请稍候重试");
        }
        if (this.originalHosts == null && linkedList != null) {
            this.originalHosts = linkedList;
            linkedList = SdkConfig.getInstance().copyHosts(linkedList);
        }
        String serviceType = getServiceType(str);
        if (i < linkedList.size()) {
            String str2 = SdkConfig.getInstance().selectHost(linkedList, i, serviceType, true);
            updateDomain(i, linkedList);
            try {
                r0 = parseResponse(str2);
            } catch (HttpException | IOException e) {
                if ((e instanceof HTTPFobiddenException) && i2 < 1) {
                    LogUtils.printExceptionStackTrace(e);
                    try {
                        SdkCore.onForbidden(AppContextHolder.getContext());
                    } catch (Throwable ignored) {

                    }
                    int i3 = i2 + 1;
                    try {
                        return parseResponse(str2);
                    } catch (HttpException | IOException unused) {
                        int i4 = i + 1;
                        if (i4 < linkedList.size()) {
                            int probeUrls = probeUrls(linkedList, i4, str, serviceType);
                            if (probeUrls < linkedList.size()) {
                                return requestAt(probeUrls, linkedList, str, i3);
                            }
                        }
                        throw new ObraTixExceptionCode("请检查网络");
                    }
                }
                int i5 = i + 1;
                if (i5 < linkedList.size()) {
                    int probeUrls2 = probeUrls(linkedList, i5, str, serviceType);
                    if (probeUrls2 < linkedList.size()) {
                        return requestAt(probeUrls2, linkedList, str, i2);
                    }
                }
                throw new ObraTixExceptionCode("请检查网络");
            } catch (ObraTixExceptionCode e2) {
                int i6 = e2.mCode;
                if (i6 == 60005 || i6 == 60006) {
                    throw e2;
                }
                if (!(i6 == -10001 || i <= 0 || this.originalHosts == null)) {
                    SdkConfig.getInstance().moveFailedHostsToEnd(linkedList, i, serviceType);
                }
                if (e2.mCode != 600000 || i2 >= 1) {
                    throw e2;
                }
                ApiClient.config.updateConfig(e2.newConfig);
                int i7 = i2 + 1;
                try {
                    return parseResponse(SdkConfig.getInstance().getHostAt(0, serviceType));
                } catch (HttpException | IOException unused2) {
                    int i8 = i + 1;
                    if (i8 < linkedList.size()) {
                        int probeUrls3 = probeUrls(linkedList, i8, str, serviceType);
                        if (probeUrls3 < linkedList.size()) {
                            return requestAt(probeUrls3, linkedList, str, i7);
                        }
                    }
                    throw new ObraTixExceptionCode("请检查网络");
                }
            }
            if (i > 0 && this.originalHosts != null) {
                SdkConfig.getInstance().moveFailedHostsToEnd(linkedList, i, serviceType);
            }
        }
        return r0;
    }

    /**
     * Failover without probing or routeState. There is no isNotBlocked check and no switch limit,
     * and every remaining host is tried in order. selectHost gets false. After failover, the URL
     * selectHost returned goes to moveHostToFront instead of moveFailedHostsToEnd. Codes 60005 and
     * 60006 get no special treatment. With no host left, a plain network error is rethrown as is.
     */
    public T requestWithFallback(int i, LinkedList<String> linkedList, String str, int i2) throws ObraTixExceptionCode, HttpException, IOException {
        T r0 = null;
        if (this.originalHosts == null && linkedList != null) {
            this.originalHosts = linkedList;
            linkedList = SdkConfig.getInstance().copyHosts(linkedList);
        }
        String serviceType = getServiceType(str);
        if (i < linkedList.size()) {
            String str2 = SdkConfig.getInstance().selectHost(linkedList, i, serviceType, false);
            updateDomain(i, linkedList);
            try {
                r0 = parseResponse(str2);
            } catch (HttpException | IOException e) {
                if ((e instanceof HTTPFobiddenException) && i2 < 1) {
                    LogUtils.printExceptionStackTrace(e);
                    try {
                        SdkCore.onForbidden(AppContextHolder.getContext());
                    } catch (Throwable ignored) {

                    }
                    int i3 = i2 + 1;
                    try {
                        return parseResponse(str2);
                    } catch (HttpException | IOException unused) {
                        int i4 = i + 1;
                        if (i4 < linkedList.size()) {
                            // No probe: the next index is requested directly.
                            return requestWithFallback(i4, linkedList, str, i3);
                        }
                        throw new ObraTixExceptionCode("请检查网络");
                    }
                } else if (i + 1 < linkedList.size()) {
                    return requestWithFallback(i + 1, linkedList, str, i2);
                } else {
                    throw e;
                }
            } catch (ObraTixExceptionCode e2) {
                if (!(e2.mCode == -10001 || i <= 0 || this.originalHosts == null)) {
                    SdkConfig.getInstance().moveHostToFront(linkedList, str2, serviceType);
                }
                if (e2.mCode != 600000 || i2 >= 1) {
                    throw e2;
                }
                ApiClient.config.updateConfig(e2.newConfig);
                int i5 = i2 + 1;
                try {
                    return parseResponse(SdkConfig.getInstance().getHostAt(0, serviceType));
                } catch (HttpException | IOException unused2) {
                    if (i + 1 < linkedList.size()) {
                        return requestWithFallback(i + 1, linkedList, str, i5);
                    }
                    throw new ObraTixExceptionCode("请检查网络");
                }
            }
            if (i > 0 && this.originalHosts != null) {
                SdkConfig.getInstance().moveHostToFront(linkedList, str2, serviceType);
            }
        }
        return r0;
    }

    /**
     * Starts requestBlockingAt with no retry spent.
     */
    public T requestBlocking(int i, LinkedList<String> linkedList, String str) throws ObraTixExceptionCode, HttpException, IOException {
        return requestBlockingAt(i, linkedList, str, 0);
    }

    /**
     * Same flow as doRequest, without the 800011 backup switch. A plain network failure with no
     * reachable host left rethrows the original exception instead of ObraTixExceptionCode.
     */
    public T requestBlockingAt(int i, LinkedList<String> linkedList, String str, int i2) throws ObraTixExceptionCode, HttpException, IOException {
        T r0 = null;
        if (!this.routeState.isNotBlocked(str)) {
            // Unlike doRequest, a blocked call here surfaces as HttpException.
            throw new HttpException("网络繁忙,请稍候重试");
        }
        if (this.originalHosts == null && linkedList != null) {
            this.originalHosts = linkedList;
            linkedList = SdkConfig.getInstance().copyHosts(linkedList);
        }
        String serviceType = getServiceType(str);
        if (i < linkedList.size()) {
            String str2 = SdkConfig.getInstance().selectHost(linkedList, i, serviceType, true);
            updateDomain(i, linkedList);
            try {
                r0 = parseResponse(str2);
            } catch (HttpException | IOException e) {
                if ((e instanceof HTTPFobiddenException) && i2 < 1) {
                    LogUtils.printExceptionStackTrace(e);
                    try {
                        SdkCore.onForbidden(AppContextHolder.getContext());
                    } catch (Throwable ignored) {

                    }
                    int i3 = i2 + 1;
                    try {
                        return parseResponse(str2);
                    } catch (HttpException | IOException ignored) {
                        int i4 = i + 1;
                        if (i4 < linkedList.size()) {
                            int probeUrls = probeUrls(linkedList, i4, str, serviceType);
                            if (probeUrls < linkedList.size()) {
                                return requestBlockingAt(probeUrls, linkedList, str, i3);
                            }
                        }
                        SdkConfig.checkConfigTag(str);
                        throw new ObraTixExceptionCode("请检查网络");
                    }
                } else {
                    int i5 = i + 1;
                    if (i5 < linkedList.size()) {
                        int probeUrls2 = probeUrls(linkedList, i5, str, serviceType);
                        if (probeUrls2 < linkedList.size()) {
                            return requestBlockingAt(probeUrls2, linkedList, str, i2);
                        }
                    }
                    // checkConfigTag runs before the original network exception is rethrown.
                    SdkConfig.checkConfigTag(str);
                    throw e;
                }
            } catch (ObraTixExceptionCode e2) {
                int i6 = e2.mCode;
                if (i6 == 60005 || i6 == 60006) {
                    throw e2;
                }
                if (!(i6 == -10001 || i <= 0 || this.originalHosts == null)) {
                    SdkConfig.getInstance().moveFailedHostsToEnd(linkedList, i, serviceType);
                }
                if (e2.mCode != 600000 || i2 >= 1) {
                    SdkConfig.checkConfigTag(str);
                    throw e2;
                }
                ApiClient.config.updateConfig(e2.newConfig);
                int i7 = i2 + 1;
                try {
                    return parseResponse(SdkConfig.getInstance().getHostAt(0, serviceType));
                } catch (HttpException | IOException unused2) {
                    int i8 = i + 1;
                    if (i8 < linkedList.size()) {
                        int probeUrls3 = probeUrls(linkedList, i8, str, serviceType);
                        if (probeUrls3 < linkedList.size()) {
                            return requestBlockingAt(probeUrls3, linkedList, str, i7);
                        }
                    }
                    SdkConfig.checkConfigTag(str);
                    throw new ObraTixExceptionCode("请检查网络");
                }
            }
            if (i > 0 && this.originalHosts != null) {
                SdkConfig.getInstance().moveFailedHostsToEnd(linkedList, i, serviceType);
            }
            SdkConfig.checkConfigTag(str);
        }
        return r0;
    }

    /**
     * A non-empty str2 is requested as-is, bypassing the host list for the first attempt.
     */
    public T request(int i, LinkedList<String> linkedList, String str, String str2) throws ObraTixExceptionCode, HttpException, IOException {
        return requestWithOverride(i, linkedList, str, 0, str2);
    }

    /**
     * Follows requestBlockingAt's flow with two additions. A non-empty str2 is requested before
     * any host selection. A -500 answer with a backup URL re-enters using that URL as str2. The
     * probe-driven recursions pass null, so failover returns to the host list.
     */
    public final T requestWithOverride(int i, LinkedList<String> linkedList, String str, int i2, String str2) throws ObraTixExceptionCode, HttpException, IOException {
        T r0 = null;
        if (!this.routeState.isNotBlocked(str)) {
            throw new HttpException("网络繁忙,请稍候重试");
        }
        // The override result or exception comes straight from parseResponse. An
        // ObraTixExceptionCode thrown here is not seen by the handlers below, and no host list is
        // adopted.
        if (!TextUtils.isEmpty(str2)) {
            return parseResponse(str2);
        }
        if (this.originalHosts == null && linkedList != null) {
            this.originalHosts = linkedList;
            linkedList = SdkConfig.getInstance().copyHosts(linkedList);
        }
        String serviceType = getServiceType(str);
        if (i < linkedList.size()) {
            String str3 = SdkConfig.getInstance().selectHost(linkedList, i, serviceType, true);
            updateDomain(i, linkedList);
            try {
                r0 = parseResponse(str3);
            } catch (HttpException | IOException e) {
                if ((e instanceof HTTPFobiddenException) && i2 < 1) {
                    LogUtils.printExceptionStackTrace(e);
                    try {
                        SdkCore.onForbidden(AppContextHolder.getContext());
                    } catch (Throwable ignored) {

                    }
                    int i3 = i2 + 1;
                    try {
                        return parseResponse(str3);
                    } catch (HttpException | IOException unused) {
                        int i4 = i + 1;
                        if (i4 < linkedList.size()) {
                            int probeUrls = probeUrls(linkedList, i4, str, serviceType);
                            if (probeUrls < linkedList.size()) {
                                return requestWithOverride(probeUrls, linkedList, str, i3, null);
                            }
                        }
                        SdkConfig.checkConfigTag(str);
                        throw new ObraTixExceptionCode("请检查网络");
                    }
                } else {
                    int i5 = i + 1;
                    if (i5 < linkedList.size()) {
                        int probeUrls2 = probeUrls(linkedList, i5, str, serviceType);
                        if (probeUrls2 < linkedList.size()) {
                            return requestWithOverride(probeUrls2, linkedList, str, i2, null);
                        }
                    }
                    SdkConfig.checkConfigTag(str);
                    throw e;
                }
            } catch (ObraTixExceptionCode e2) {
                int i6 = e2.mCode;
                // Retries at the same index with the backup URL as the override, without raising
                // i2.
                if (i6 == -500 && !TextUtils.isEmpty(e2.backUpUrl)) {
                    return requestWithOverride(i, linkedList, str, i2, e2.backUpUrl);
                }
                if (i6 == 60005 || i6 == 60006) {
                    throw e2;
                }
                if (!(i6 == -10001 || i <= 0 || this.originalHosts == null)) {
                    SdkConfig.getInstance().moveFailedHostsToEnd(linkedList, i, serviceType);
                }
                if (e2.mCode != 600000 || i2 >= 1) {
                    SdkConfig.checkConfigTag(str);
                    throw e2;
                }
                ApiClient.config.updateConfig(e2.newConfig);
                int i7 = i2 + 1;
                try {
                    return parseResponse(SdkConfig.getInstance().getHostAt(0, serviceType));
                } catch (HttpException | IOException unused2) {
                    int i8 = i + 1;
                    if (i8 < linkedList.size()) {
                       int probeUrls3 = probeUrls(linkedList, i8, str, serviceType);
                        if (probeUrls3 < linkedList.size()) {
                            return requestWithOverride(probeUrls3, linkedList, str, i7, null);
                        }
                    }
                    SdkConfig.checkConfigTag(str);
                    throw new ObraTixExceptionCode("请检查网络");
                }
            }
            if (i > 0 && this.originalHosts != null) {
                SdkConfig.getInstance().moveFailedHostsToEnd(linkedList, i, serviceType);
            }
            SdkConfig.checkConfigTag(str);
        }
        return r0;
    }

    /**
     * Does nothing until originalHosts is set. Example: index 2 of [a, b, c] gives originalDomain
     * the host of b, domain the host of c, and domainSwitchCount 2. At index 0 originalDomain
     * keeps its earlier value.
     */
    public void updateDomain(int index, LinkedList<String> hosts) {
        if (index > 0 && this.originalHosts != null) {
            this.originalDomain = DomainUtils.parseHost(hosts.get(index - 1));
            this.domain = DomainUtils.parseHost(hosts.get(index));
            this.domainSwitchCount = index;
        } else if (index == 0 && this.originalHosts != null) {
            this.domain = DomainUtils.parseHost(hosts.get(index));
            this.domainSwitchCount = index;
        }
    }

    /**
     * Reports the values last set by updateDomain, so the params describe the most recent attempt,
     * or the initial values if none has run.
     */
    public void addDomainParams(Map<String, String> params) {
        params.put("original_domain", this.originalDomain);
        params.put("domain", this.domain);
        params.put("domain_switch_count", String.valueOf(this.domainSwitchCount));
    }

    // Returns the index of the first host from index on whose verify endpoint answers 200,
    // otherwise a value not below the list size.
    public int probeUrls(LinkedList<String> hosts, int index, String apiName, String serviceType) {
        int size = hosts.size();
        boolean z2 = false;
        int i = index;
        while (i < size && !z2) {
            // The switch limit is checked before each probe. Reaching it returns size, which
            // callers treat as no host found.
            if (!this.routeState.isReady(apiName)) {
                return size;
            }
            String buildVerifyUrl = buildVerifyUrl(hosts.get(i), serviceType);
            HttpGet httpGet = new HttpGet(buildVerifyUrl);
            try {
                // Only status 200 counts. Other statuses and IOExceptions move on to the next
                // host, and a null probeClient makes every probe fail.
                if (!(this.probeClient == null || this.probeClient.execute(httpGet).getStatusLine().getStatusCode() != 200)) {
                    z2 = true;
                }
            } catch (IOException unused) {
            }
            // Index and counter advance even after a success, so the answering host also counts
            // toward the limit.
            i++;
            this.routeState.incrementSwitchCount();
        }
        // Undo the last increment on success. Example: start at 1, host 1 fails, host 2 answers;
        // the loop ends with i = 3, returns 2, and switchCount rose by 2.
        if (z2) {
            return i - 1;
        }
        return i;
    }

    /**
     * Keeps the host's scheme, authority, query and fragment, and replaces the whole path with a
     * verify path. The sdk_app_api group uses a different path from all the others.
     */
    public final String buildVerifyUrl(String str, String str2) {
        Uri.Builder buildUpon = Uri.parse(str).buildUpon();
        if (TextUtils.equals("sdk_app_api", str2)) {
            buildUpon.path("/api/verify_channel");
        } else {
            buildUpon.path("/api/client/verify_channel");
        }
        return buildUpon.build().toString();
    }
}
