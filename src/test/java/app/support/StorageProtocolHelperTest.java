/*
 * Tests the helper's two jobs. The first is formatting HTTP request lines and headers into a
 * CharArrayBuffer. The second is checking a SQLite table against a create statement, a
 * comma-separated list of required columns and pairs of migration column and ALTER statement.
 * Warnings and errors from that check are logged through a Monitor under its tag.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.http.HttpVersion;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicRequestLine;
import org.apache.http.message.BufferedHeader;
import org.apache.http.util.CharArrayBuffer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import measurement.Monitor;

@RunWith(RobolectricTestRunner.class)
public class StorageProtocolHelperTest {
    private final StorageProtocolHelper helper = StorageProtocolHelper.DEFAULT_INSTANCE;
    /**
     * Its tag is the one the assertions read back from ShadowLog.
     */
    private final Monitor monitor = new Monitor("StorageTest");
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File file;
    private SQLiteDatabase db;

    @Before
    public void openDatabase() throws Exception {
        // Each test gets its own database file in a temporary folder, so no table carries over
        // between tests.
        file = new File(folder.getRoot(), "test.db");
        db = SQLiteDatabase.openOrCreateDatabase(file, null);
    }

    // the tables are checked when a database is opened (a connection caches "SELECT *" column lists)
    private void reopen() {
        db.close();
        db = SQLiteDatabase.openOrCreateDatabase(file, null);
    }

    @After
    public void closeDatabase() {
        db.close();
    }

    @Test
    public void formatsRequestLinesAndHeaders() {
        // A null buffer makes the helper allocate one; method, URI and version are written
        // separated by single spaces.
        CharArrayBuffer buffer = helper.writeRequestLine(null, new BasicRequestLine("GET", "/index.html", HttpVersion.HTTP_1_1));
        assertEquals("GET /index.html HTTP/1.1", buffer.toString());

        // a given buffer is cleared and reused
        assertSame(buffer, helper.writeHeader(buffer, new BasicHeader("Accept", "text/html")));
        assertEquals("Accept: text/html", buffer.toString());
        // A header with a null value still gets its name, the colon and a trailing space.
        assertEquals("X-Empty: ", helper.writeHeader(null, new BasicHeader("X-Empty", null)).toString());

        // an already formatted header hands back its own buffer untouched
        CharArrayBuffer raw = new CharArrayBuffer(16);
        raw.append("Host: a.org");
        CharArrayBuffer other = new CharArrayBuffer(8);
        other.append("keep");
        assertSame(raw, helper.writeHeader(other, new BufferedHeader(raw)));
        assertEquals("keep", other.toString());

        // A null request line is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> helper.writeRequestLine(null, null));
    }

    @Test
    public void verifyTableCreatesAMissingTableAndAddsMigrationColumns() {
        // The table is missing, so the CREATE statement runs; ts is absent from it and comes from
        // the migration pair, which runs because that column does not exist yet.
        StorageProtocolHelper.verifyTable(monitor, db, "events", "CREATE TABLE events (id INTEGER, name TEXT)",
                "id,name", new String[]{"ts", "ALTER TABLE events ADD COLUMN ts INTEGER"});
        reopen();
        assertEquals(new HashSet<>(Arrays.asList("id", "name", "ts")), StorageProtocolHelper.getTableColumns(db, "events"));

        // run again: nothing is created or added twice; an extra column is only warned about
        db.execSQL("ALTER TABLE events ADD COLUMN extra TEXT");
        reopen();
        ShadowLog.clear();
        // This CREATE statement names only id; the table exists, so it is not run and the four
        // columns id, name, ts and extra remain.
        StorageProtocolHelper.verifyTable(monitor, db, "events", "CREATE TABLE events (id INTEGER)",
                "id,name", new String[]{"ts", "ALTER TABLE events ADD COLUMN ts INTEGER"});
        assertEquals(4, StorageProtocolHelper.getTableColumns(db, "events").size());
        // The log was cleared just before, so the first StorageTest entry belongs to this run and
        // is the warning about extra.
        ShadowLog.LogItem warning = ShadowLog.getLogsForTag("StorageTest").get(0);
        assertEquals(Log.WARN, warning.type);
        assertTrue(warning.msg, warning.msg.contains("extra"));
    }

    @Test
    public void verifyTableRejectsATableWithoutARequiredColumn() {
        db.execSQL("CREATE TABLE users (id INTEGER)");
        // The table has only id, so the required-column check on id,email fails with an
        // SQLiteException naming email.
        SQLiteException e = assertThrows(SQLiteException.class, () -> StorageProtocolHelper.verifyTable(monitor, db,
                "users", "CREATE TABLE users (id INTEGER, email TEXT)", "id,email", null));
        assertEquals("Table users is missing required column: email", e.getMessage());
        // The failure is logged at ERROR level as well.
        assertEquals(Log.ERROR, ShadowLog.getLogsForTag("StorageTest").get(0).type);
    }
}
