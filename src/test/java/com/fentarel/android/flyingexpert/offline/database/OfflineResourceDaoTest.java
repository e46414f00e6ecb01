/*
 * Tests OfflineResourceDao on Robolectric's SQLite. In the first test, one row is saved, listed,
 * updated, looked up by name and time, and deleted. The second test builds a DAO through its
 * non-public constructor, on a context whose database path cannot be opened, and checks that
 * deleteAll throws. It then checks that queryAllResources on another thread finishes within five
 * seconds, so the failed delete must not keep other threads out of the store.
 */
package com.fentarel.android.flyingexpert.offline.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import com.fentarel.android.flyingexpert.entity.ResourceInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Constructor;

/** Job 29 on Robolectric's real SQLite. */
@RunWith(RobolectricTestRunner.class)
public class OfflineResourceDaoTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void savesQueriesUpdatesAndDeletesARow() throws Exception {
        OfflineResourceDao dao = OfflineResourceDao.getInstance(RuntimeEnvironment.getApplication());
        // A real file in the temporary folder gives the row a local path that exists.
        String path = folder.newFile("dao_round_trip.jpg").getAbsolutePath();
        dao.saveResource(new ResourceInfo("dao_round_trip.jpg", "2026-01-02 03:04:05", "2026-01-02 03:04:05",
                "0.1M", path, "image/jpeg", path, 0, 1, 0, null));
        ResourceInfo listed = dao.queryAllResources().get(0);
        assertEquals(path, listed.getLocalUri());
        assertEquals("0.1M", listed.getSize());

        // The row keeps the same name and time as the saved one, and getResource looks it up by
        // those two values; only the size and the edit flag change.
        dao.updateResource(new ResourceInfo("dao_round_trip.jpg", "2026-01-02 03:04:05", "2026-01-02 03:04:05",
                "2.5M", path, "image/jpeg", path, 0, 1, 1, null));
        ResourceInfo updated = dao.getResource("dao_round_trip.jpg", "2026-01-02 03:04:05");
        assertEquals("2.5M", updated.getSize());
        assertEquals(1, updated.getIsEdit());

        dao.deleteResource(updated);
        assertNull(dao.getResource("dao_round_trip.jpg", "2026-01-02 03:04:05"));
        assertTrue(dao.queryAllResources().isEmpty());
    }

    @Test
    public void aDeleteAllThatCannotOpenTheDatabaseLeavesTheStoreToOtherThreads() throws Exception {
        // the database's folder does not exist, so opening it fails
        final File unopenable = new File(folder.getRoot(), "missing/offline.db");
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public File getDatabasePath(String name) {
                return unopenable;
            }
        };
        // Reflection reaches the constructor, so this DAO uses the wrapped context instead of the
        // shared instance.
        Constructor<OfflineResourceDao> constructor = OfflineResourceDao.class.getDeclaredConstructor(Context.class);
        constructor.setAccessible(true);
        OfflineResourceDao dao = constructor.newInstance(context);
        // Opening the database fails here, and deleteAll surfaces the failure as a
        // NullPointerException.
        assertThrows(NullPointerException.class, dao::deleteAll);

        // If the failed deleteAll had left the store locked, this query would block and the thread
        // would still be alive after the five-second join. As a daemon, the thread cannot keep the
        // JVM running if it stays blocked.
        Thread other = new Thread(dao::queryAllResources);
        other.setDaemon(true);
        other.start();
        other.join(5000);
        assertFalse(other.isAlive());
    }
}
