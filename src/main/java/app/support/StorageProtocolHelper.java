package app.support;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;

import androidx.core.view.ViewCompat;

import flags.CountFlags;
import flags.CountFlagsSupplier;

import org.apache.http.FormattedHeader;
import org.apache.http.Header;
import org.apache.http.ProtocolVersion;
import org.apache.http.RequestLine;
import org.apache.http.util.Args;
import org.apache.http.util.CharArrayBuffer;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import measurement.DeviceChecker;
import measurement.Monitor;

import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.RoundedCornerTreatment;

import listeners.AttrCallback;

/**
 * Helper for database tables, drawable offsets and HTTP line formatting.
 */
public class StorageProtocolHelper implements DeviceChecker, AttrCallback
{
    public static final StorageProtocolHelper DEFAULT_INSTANCE = new StorageProtocolHelper();
    public static final StorageProtocolHelper SECONDARY_INSTANCE = new StorageProtocolHelper();

    /**
     * Creates an {@link DefaultObserver} or an {@link AlternateObserver}
     * depending on the given type.
     *
     * @param type {@code 1} gives an {@link AlternateObserver}, any other value a {@link DefaultObserver}
     */
    public static CornerTreatment createCornerTreatment(int type)
    {
        // Type 0 and any unrecognised value both give a DefaultObserver.
        switch(type)
        {
            case 0:
            {
                return new RoundedCornerTreatment();
            }
            case 1:
            {
                return new CutCornerTreatment();
            }
            default:
            {
                return new RoundedCornerTreatment();
            }
        }
    }

    public static void applyParentOffset(View view, MaterialShapeDrawable drawable) {
        // Nothing changes while the overlay is missing or disabled.
        if (drawable.isElevationOverlayEnabled()) {
            float newOffset = 0.0F;

            // sum the offsets of all parent views
            for(ViewParent v = view.getParent(); v instanceof View; v = v.getParent()) {
                newOffset = ViewCompat.getElevation((View)v) + newOffset;
            }

            // The drawable updates itself only when the summed offset actually changed.
            drawable.setParentAbsoluteElevation(newOffset);
        }

    }



    /**
     * Gets table columns.
     *
     * @param db        database
     * @param tableName table name
     * @return columns
     */
    public static Set getTableColumns(SQLiteDatabase db, String tableName) {
        HashSet columns = new HashSet();
        // LIMIT 0 returns no rows but still exposes the column names. The 22 covers "SELECT * FROM
        // " (14) plus " LIMIT 0" (8). tableName goes into the SQL unquoted.
        Cursor c = db.rawQuery(StringConcat.concat(22 + tableName.length(), "SELECT * FROM ", tableName, " LIMIT 0"), (String[]) null);

        try {
            Collections.addAll(columns, c.getColumnNames());
        } finally {
            c.close();
        }

        return columns;
    }



    /**
     * Restrict the database file.
     * @param logger Logger for message writing.
     * @param db     Database.
     */
    public static void restrictDatabaseFile(Monitor logger, SQLiteDatabase db) {
        if (logger == null) {
            throw new IllegalArgumentException("Monitor must not be null");
        } else {
            File file = new File(db.getPath());
            // Read and write access is first removed for everyone and then granted to the owner
            // only, which leaves the file owner-only. Each failure is only logged and never
            // thrown.
            if (!file.setReadable(false, false)) {
                logger.warnLog.log("Failed to turn off database read permission");
            }

            if (!file.setWritable(false, false)) {
                logger.warnLog.log("Failed to turn off database write permission");
            }

            if (!file.setReadable(true, true)) {
                logger.warnLog.log("Failed to turn on database read permission for owner");
            }

            if (!file.setWritable(true, true)) {
                logger.warnLog.log("Failed to turn on database write permission for owner");
            }
        }
    }

    /**
     * Verifies a table.
     *
     * @param logger Logger.
     * @param db Database.
     * @param tableName Table name.
     * @param createTableSql SQL code.
     * @param requiredColumns Required columns.
     * @param migrateColumns Columns for migration.
     */
    public static void verifyTable(Monitor logger, SQLiteDatabase db, String tableName, String createTableSql, String requiredColumns, String[] migrateColumns) {
        if (logger == null) {
            throw new IllegalArgumentException("Monitor must not be null");
        } else {
            Cursor cursor = null;

            boolean tableExists;
            try {
                // A query error counts as a missing table, so creation is attempted next.
                cursor = db.query("SQLITE_MASTER", new String[]{"name"}, "name=?", new String[]{tableName}, (String)null, (String)null, (String)null);
                tableExists = cursor.moveToFirst();
            } catch (SQLiteException queryError) {
                logger.warnLog.log("Error querying for table", tableName, queryError);
                tableExists = false;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

            }

            if (!tableExists) {
                // createTableSql runs only for a missing table. An existing table is changed only
                // by the migrations below.
                db.execSQL(createTableSql);
            }

            try {
                Set columns = getTableColumns(db, tableName);

                // Names are split on "," without trimming. Each one is removed from the set, so
                // the leftovers are the extra columns. A name that is missing or listed twice
                // throws.
                for(String migrateTo : requiredColumns.split(",")) {
                    if (!columns.remove(migrateTo)) {
                        throw new SQLiteException(new StringBuilder(35 + tableName.length() + String.valueOf(migrateTo).length()).append("Table ").append(tableName).append(" is missing required column: ").append(migrateTo).toString());
                    }
                }

                if (migrateColumns != null) {
                    // pairs of column name and the SQL that adds the column
                    for(int i = 0; i < migrateColumns.length; i += 2) {
                        String colName = migrateColumns[i];
                        if (!columns.remove(colName)) {
                            String num = migrateColumns[i + 1];
                            db.execSQL(num);
                        }
                    }
                }

                // Extra columns are only warned about and never dropped.
                if (!columns.isEmpty()) {
                    logger.warnLog.log("Table has extra columns. table, columns", tableName, TextUtils.join(", ", columns));
                }

            } catch (SQLiteException verifyError) {
                // Every SQLiteException here, including a missing required column, is logged and
                // rethrown.
                logger.errorLog.log("Failed to verify columns on table that was just created", tableName);
                throw verifyError;
            }
        }
    }



    public void onStateChanged(boolean newState) {
    }

    @Override
    public Object getConfigValue() {
        // The CountFlags limit is cast to int and returned boxed.
        return (int) ((CountFlags) CountFlagsSupplier.INSTANCE.get()).getLimit();
    }

    public void onAttachedChanged(boolean visible) {
    }

    /**
     * Writes the protocol version as name "/" major "." minor to the buffer.
     */
    public CharArrayBuffer writeProtocolVersion(CharArrayBuffer buffer,
            ProtocolVersion version) {
        Args.notNull(version, "Protocol version");
        // The extra 4 covers '/' and '.' plus one digit each; for example "HTTP" needs 4+4=8 for
        // "HTTP/1.1". Multi-digit versions let the buffer grow.
        buffer.ensureCapacity(version.getProtocol().length() + 4 /* the extra constants*/);
        buffer.append(version.getProtocol());
        buffer.append('/');
        buffer.append(Integer.toString(version.getMajor()));
        buffer.append('.');
        buffer.append(Integer.toString(version.getMinor()));
        return buffer;
    }

    /**
     * Obtains the length of a formatted protocol version.
     *
     * @see #writeProtocolVersion(TextBuffer, ProtoVersion)
     */
    public int protocolVersionLength(final ProtocolVersion version) {
        // This is exact only for single-digit major and minor versions.
        return version.getProtocol().length() + 4;
    }

    /**
     * Prepares a buffer to write to. The buffer may be passed to the
     * format methods {@link #writeProtocolVersion(TextBuffer,ProtoVersion)},
     * {@link #writeHeader(TextBuffer,HttpHeader)} or
     * {@link #writeRequestLine(TextBuffer,HttpRequestLine)}.
     * A given buffer is cleared, otherwise a new one of capacity 64 is created.
     *
     * @param buffer character buffer that can be reused by formatter. If {@code null}, the new one
     *             buffer is created in this method.
     */
    public CharArrayBuffer prepareBuffer(CharArrayBuffer buffer)
    {
        if (buffer != null)
        {
            // Resetting the length reuses the buffer and keeps its capacity.
            buffer.clear();
        }
        else
        {
            buffer = new CharArrayBuffer(64);
        }
        return buffer;
    }

    /**
     * @param headerBuffer Buffer for writing. Can be reused. If {@code null}, this method will create new buffer instance.
     */
    public CharArrayBuffer writeHeader(CharArrayBuffer headerBuffer, final Header header) {
        Args.notNull(header, "Header");
        final CharArrayBuffer result;
        // A BufferedHttpHeader returns its own buffer. The passed buffer is neither cleared nor
        // written.
        if (header instanceof FormattedHeader) {
            // If the header buffer is provided in this case,
            // ignore it and return the very same.
            result = headerBuffer = ((FormattedHeader) header).getBuffer();
        } else {
            // set up a buffer and format the header according to our need
            result = prepareBuffer(headerBuffer);
            final String name = header.getName();
            final String value = header.getValue();
            // The 2 is for ": ".
            final int len = name.length() + 2;
            if (value != null) {
                result.ensureCapacity(len + value.length());
            } else {
                result.ensureCapacity(len);
            }
            result.append(name);
            result.append(": ");
            // A null value yields "Name: " with nothing after it.
            if (value != null) {
                result.append(value);
            }
        }
        return result;
    }

    /**
     * Formats an HTTP request line.
     *
     * @param headerBuffer       the buffer into which the line will be written, or
     *                     {@code null} for creating a new one
     *
     * @return  a buffer with the formatted request line, never {@code null}
     */
    public CharArrayBuffer writeRequestLine(CharArrayBuffer headerBuffer,
            RequestLine requestline) {
        Args.notNull(requestline, "Request line");
        final CharArrayBuffer result = prepareBuffer(headerBuffer);
        final String method = requestline.getMethod();
        final String uri = requestline.getUri();

        // room for "GET /index.html HTTP/1.1"
        final int len = method.length() + 1 + uri.length() + 1 + protocolVersionLength
                (requestline.getProtocolVersion());
        result.ensureCapacity(len);
        result.append(method);
        result.append(' ');
        result.append(uri);
        result.append(' ');

        // The version comes last, after the method and URI, each separated by one space.
        writeProtocolVersion(result, requestline.getProtocolVersion());

        return result;
    }

}
