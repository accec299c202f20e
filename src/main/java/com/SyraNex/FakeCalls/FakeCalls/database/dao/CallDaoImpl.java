/*
 * Stores and reads call records in the Room table calling_prank. The constructor builds each
 * prepared statement once against the given database. insert and deleteAll run their statements
 * inside a transaction, and getAll maps every row through a cursor into new CallRecord objects.
 * bindRow is shared by the insert and update statements, so both fill parameters 1 to 4 the same
 * way.
 */
package com.SyraNex.FakeCalls.FakeCalls.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.SyraNex.FakeCalls.FakeCalls.models.CallRecord;

import java.util.ArrayList;
import java.util.List;

public final class CallDaoImpl implements CallDao {
    /**
     * Database that owns every statement and transaction used here.
     */
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<CallRecord> __insertionAdapterOfclogix_callsModel;

    private final EntityDeletionOrUpdateAdapter<CallRecord> __deletionAdapterOfclogix_callsModel;

    private final EntityDeletionOrUpdateAdapter<CallRecord> __updateAdapterOfclogix_callsModel;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public CallDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfclogix_callsModel = new EntityInsertionAdapter<CallRecord>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE overwrites a row whose id already exists instead of failing.
                // nullif(?, 0) turns id 0 into NULL, so SQLite assigns the next autoincrement key:
                // a new CallRecord with id 0 gets a fresh row, while one with id 7 replaces row 7.
                return "INSERT OR REPLACE INTO `calling_prank`(`id`,`call_name`,`call_number`,`call_date`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CallRecord value) {
                bindRow(stmt, value);
            }
        };
        this.__deletionAdapterOfclogix_callsModel = new EntityDeletionOrUpdateAdapter<CallRecord>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `calling_prank` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CallRecord value) {
                // Only the primary key is bound, since it alone picks the row to delete.
                stmt.bindLong(1, value.id);
            }
        };
        this.__updateAdapterOfclogix_callsModel = new EntityDeletionOrUpdateAdapter<CallRecord>(__db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `calling_prank` SET `id` = ?,`call_name` = ?,`call_number` = ?,`call_date` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, CallRecord value) {
                bindRow(stmt, value);
                // Parameter 5 is the WHERE id, bound after bindRow fills 1 to 4 with the new
                // values; OR ABORT makes a constraint conflict fail the statement.
                stmt.bindLong(5, value.id);
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No WHERE clause, so every row is removed but the table stays.
                final String _query = "DELETE FROM calling_prank";
                return _query;
            }
        };
    }

    /**
     * Binds the id and the three text columns, in that order, as parameters 1 to 4.
     */
    private static void bindRow(SupportSQLiteStatement stmt, CallRecord value) {
        stmt.bindLong(1, value.id);
        // The TEXT columns are nullable, so a null field is stored as SQL NULL through bindNull
        // rather than passed to bindString.
        if (value.callName == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, value.callName);
        }
        if (value.callNumber == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, value.callNumber);
        }
        if (value.callDate == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, value.callDate);
        }
    }

    @Override
    public void insert(CallRecord info) {
        // endTransaction commits only if setTransactionSuccessful ran first, so an exception
        // thrown by the insert rolls it back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfclogix_callsModel.insert(info);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }


    @Override
    public void deleteAll() {
        // The shared statement is acquired before the transaction and released in finally, so the
        // next call can reuse it even after a failure.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public List<CallRecord> getAll() {
        final String _sql = "select * from calling_prank";
        // Zero arguments, because the query has no placeholders; the pooled statement goes back
        // through release in finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Each column position is looked up once by name; a missing column throws here, before
            // any row is read.
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfCallName = _cursor.getColumnIndexOrThrow("call_name");
            final int _cursorIndexOfCallNumber = _cursor.getColumnIndexOrThrow("call_number");
            final int _cursorIndexOfCallDate = _cursor.getColumnIndexOrThrow("call_date");
            // Sized to the row count, so an empty table gives an empty list rather than null.
            final List<CallRecord> _result = new ArrayList<CallRecord>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final CallRecord _item;
                _item = new CallRecord();
                _item.id = _cursor.getLong(_cursorIndexOfId);
                // getString returns null for a NULL column, so nullable fields read back as they
                // were stored.
                _item.callName = _cursor.getString(_cursorIndexOfCallName);
                _item.callNumber = _cursor.getString(_cursorIndexOfCallNumber);
                _item.callDate = _cursor.getString(_cursorIndexOfCallDate);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
