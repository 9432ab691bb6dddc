/*
 * Lets OkHttp use a CookieStorage: cookies asked for before a request and cookies received in a
 * response both go straight to the storage.
 */
package unnamed;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * CookieJar backed by a cookie storage
 *
 */
public class CookieStoreJar implements CookieJar {

    public CookieStorage cookieStore;

    public CookieStoreJar(CookieStorage cookieStore) {
        if (cookieStore == null) throw new IllegalArgumentException("cookieStore can not be null!");
        this.cookieStore = cookieStore;
    }

    /**
     * Both methods lock this jar, so loads and saves made through it never overlap.
     */
    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        return cookieStore.loadCookies(url);
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cookieStore.saveCookies(url, cookies);
    }
}
