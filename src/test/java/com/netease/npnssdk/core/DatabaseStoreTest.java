/*
 * Tests that DatabaseStore recognizes a message only by the pair of id and payload hash, keeps a
 * bounded number of messages, and writes the ticket and the push flag so that neither their keys
 * nor their values show as plain text in the database file. Every test starts from a freshly
 * opened store: setUp clears the static fields and then initializes the store with the current
 * test's application.
 */
package com.netease.npnssdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.netease.npnssdk.client.PayloadHasher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DatabaseStoreTest {

    private Context context;

    @Before
    public void setUp() {
        // the store is static: forget the database of an earlier test's application
        ReflectionHelpers.setStaticField(DatabaseStore.class, "dbHelper", null);
        ReflectionHelpers.setStaticField(DatabaseStore.class, "database", null);
        context = RuntimeEnvironment.getApplication();
        // Has to run after both fields are cleared, so the store opens its database for this
        // test's application.
        DatabaseStore.init(context);
    }

    @Test
    public void aMessageIsSeenOnlyWithTheSameIdAndPayload() {
        String payload = "{\"body\":{\"content\":{\"title\":\"礼包\"}}}";
        assertFalse(DatabaseStore.hasMessage(7, PayloadHasher.hash(payload)));

        assertTrue(DatabaseStore.saveMessage(7, PayloadHasher.hash(payload)));
        // Saving the same pair a second time still reports success, and the row count below shows
        // it adds no second row.
        assertTrue(DatabaseStore.saveMessage(7, PayloadHasher.hash(payload)));

        assertTrue(DatabaseStore.hasMessage(7, PayloadHasher.hash(payload)));
        assertFalse(DatabaseStore.hasMessage(8, PayloadHasher.hash(payload)));
        // One extra character in the payload gives a different hash, so the same id no longer
        // counts as seen.
        assertFalse(DatabaseStore.hasMessage(7, PayloadHasher.hash(payload + " ")));
        assertEquals(1, count("SELECT count(*) FROM msg"));
    }

    @Test
    public void onlyTheLatest500MessagesAreRemembered() {
        // 501 saves is one more than the 500 kept, so exactly the oldest, id 1, must be dropped
        // while 2 and 501 stay.
        for (int msgId = 1; msgId <= 501; msgId++) {
            DatabaseStore.saveMessage(msgId, PayloadHasher.hash("p" + msgId));
        }
        assertFalse(DatabaseStore.hasMessage(1, PayloadHasher.hash("p1")));
        assertTrue(DatabaseStore.hasMessage(2, PayloadHasher.hash("p2")));
        assertTrue(DatabaseStore.hasMessage(501, PayloadHasher.hash("p501")));
    }

    @Test
    public void valuesAreStoredSealedAndReadBack() {
        DatabaseStore.setTicket("ticket-秘密");
        DatabaseStore.setPushEnabled(false);

        assertEquals("ticket-秘密", DatabaseStore.getTicket());
        assertEquals(Boolean.FALSE, DatabaseStore.isPushEnabled());
        // A separate read-only connection inspects the bytes actually stored in the file, apart
        // from the store's own handle.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("com_netease_npnssdk.db").getPath(),
                null, SQLiteDatabase.OPEN_READONLY);
        Cursor rows = db.rawQuery("SELECT key, value FROM app_info UNION ALL SELECT key, value FROM config", null);
        try {
            // One row for the ticket and one for the push flag, across both tables.
            assertEquals(2, rows.getCount());
            while (rows.moveToNext()) {
                // ISO-8859-1 maps every byte to one char, so any plain ASCII key or value inside
                // the blob would show up as a substring.
                String raw = rows.getString(0) + new String(rows.getBlob(1), java.nio.charset.StandardCharsets.ISO_8859_1);
                assertFalse(raw, raw.contains("ticket") || raw.contains("push_enabled"));
            }
        } finally {
            rows.close();
            db.close();
        }
    }

    private static int count(String sql) {
        // Queries through the store's own open database, which is read by reflection.
        Cursor cursor = ((SQLiteDatabase) ReflectionHelpers.getStaticField(DatabaseStore.class, "database"))
                .rawQuery(sql, null);
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }
}
