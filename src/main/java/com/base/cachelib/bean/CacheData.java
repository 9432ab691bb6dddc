/*
 * Generic cache entry holding a key, a value, a creation time stamped at construction and a
 * maximum age in ms.
 */
package com.base.cachelib.bean;

/**
 * 缓存条目：数据及其写入时间、有效期
 */
public class CacheData<T> {
    public String key;
    public T data;
    /**
     * Stamped when the object is built, so the age counts from construction unless it is set
     * again.
     */
    public long createTime = System.currentTimeMillis();
    public long maxAge = -1;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getMaxAge() {
        return maxAge;
    }

    public void setMaxAge(long maxAge) {
        this.maxAge = maxAge;
    }

    /**
     * maxAge小于0表示永不过期
     */
    public boolean isExpired() {
        // Strictly greater: with maxAge 5000 and createTime 1000, the entry is live at 6000 and
        // expired at 6001; maxAge 0 expires after one ms.
        return maxAge >= 0 && System.currentTimeMillis() - createTime > maxAge;
    }
}
