package com.base.track.storage.presistent.interfaces;

/**
 * Turns a persisted value into text and back; create gives the value used when nothing is stored.
 */
public interface PersistentSerializer<T> {
    T create();

    String save(T item);

    T load(String value);
}
