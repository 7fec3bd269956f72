/*
 * Tests three CacheStore implementations against the same contract: overwriting, type-checked
 * reads, expiry, removal and batch puts. It also tests key and value checks on DbCache and the
 * read-through from database to memory in TwoLevelCache. setUp runs before each test and drops all
 * four singletons, so every test builds new instances on the current Robolectric application.
 */
package com.elnora.cache.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.elnora.cache.CacheStore;
import com.elnora.cache.utils.CacheDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the library needs no app start
public class CacheStoreTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The singletons outlive one test's application; start each test from a fresh cache.db.
        Field helper = CacheDbHelper.class.getDeclaredField("instance");
        helper.setAccessible(true);
        // The old helper is closed before its reference is dropped, so no open handle stays on the
        // old cache.db.
        if (helper.get(null) != null) ((CacheDbHelper) helper.get(null)).close();
        for (Class<?> c : new Class<?>[]{CacheDbHelper.class, DbCache.class, MapCache.class, TwoLevelCache.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void everyStorePutsGetsExpiresRemovesAndPutsAll() {
        // init must come before the no-argument getInstance.
        TwoLevelCache.init(app);
        CacheStore[] stores = {TwoLevelCache.getInstance(), DbCache.getInstance(app), MapCache.getInstance(app)};
        for (CacheStore store : stores) {
            String name = store.getClass().getSimpleName();
            store.put("user", "alice");
            // The second put replaces the first, so "bob" is expected.
            store.put("user", "bob");
            long now = System.currentTimeMillis();
            // "fresh" is dated 1 s ago with a 60000 ms life, so it is still valid. "stale" is
            // dated 60 s ago with a 1000 ms life, so it expired 59 s ago and reads as null.
            store.putExpiring("fresh", 7L, new Date(now - 1000), 60000L);
            store.putExpiring("stale", 8L, new Date(now - 60000), 1000L);
            HashMap<String, Integer> ids = new HashMap<String, Integer>();
            ids.put("a", 1);
            Map<String, Serializable> batch = new HashMap<String, Serializable>();
            batch.put("ids", ids);
            // 86400000 ms is one day after the epoch.
            batch.put("day", new Date(86400000L));
            assertTrue(name, store.putAll(batch));

            assertEquals(name, "bob", store.get("user", String.class));
            // A value read with the wrong class comes back null, and no exception is thrown.
            assertNull(name, store.get("user", Integer.class));
            assertEquals(name, Long.valueOf(7L), store.get("fresh", Long.class));
            assertNull(name, store.get("stale", Long.class));
            assertEquals(name, ids, store.get("ids", HashMap.class));
            assertEquals(name, new Date(86400000L), store.get("day", Date.class));
            store.remove("user");
            assertNull(name, store.get("user", String.class));
        }
        // The database-backed stores in the loop must have created this file.
        assertTrue(app.getDatabasePath("cache.db").exists());
    }

    @Test
    public void blankKeysAndNullValuesAreNotStored() {
        DbCache store = DbCache.getInstance(app);
        // A blank key, a null key and a null value are each dropped without throwing. The null
        // value does not stop the later put of "kept".
        store.put(" ", "x");
        store.put(null, "x");
        store.put("k", null);
        store.put("k", "kept");
        assertNull(store.get(" ", String.class));
        assertEquals("kept", store.get("k", String.class));
        // only the stored class itself is handed out, not a supertype
        store.put("n", 5);
        assertNull(store.get("n", Number.class));
    }

    @Test
    public void twoLevelCacheReadsThroughTheDatabaseIntoMemory() {
        DbCache.getInstance(app).put("shared", "from db");
        TwoLevelCache.init(app);
        // Writing to DbCache leaves the memory level empty. The first two-level read fetches the
        // value from the database and copies it into MapCache, and removing it through the
        // two-level cache also deletes it from the database.
        assertNull(MapCache.getInstance(app).get("shared", String.class));
        assertEquals("from db", TwoLevelCache.getInstance().get("shared", String.class));
        assertEquals("from db", MapCache.getInstance(app).get("shared", String.class));
        TwoLevelCache.getInstance().remove("shared");
        assertNull(DbCache.getInstance(app).get("shared", String.class));
    }
}
