/*
 * Room's concrete database for the calling_prank table at schema version 1. createOpenHelper
 * supplies callbacks that create, drop and check the table and that record the open database.
 * createInvalidationTracker watches the table for changes. callDao lazily builds one CallDaoImpl
 * bound to this database, and clearAllTables empties the table inside a transaction.
 */
package com.SyraNex.FakeCalls.FakeCalls.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.SyraNex.FakeCalls.FakeCalls.database.dao.CallDao;
import com.SyraNex.FakeCalls.FakeCalls.database.dao.CallDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public final class syranex_HistryDatabase_Impl extends syranex_HistryDatabase {
    /**
     * volatile, so the double-checked lazy setup in callDao publishes a fully built DAO to other
     * threads.
     */
    private volatile CallDao _callDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) gives the schema version; the two hash strings passed after the delegate let
        // Room compare the stored schema with this one when it opens.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // id is the autoincrement key that nullif(?, 0) in the insert statement relies on;
                // the other three columns are nullable TEXT.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `calling_prank` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `call_name` TEXT, `call_number` TEXT, `call_date` TEXT)");
                // Must match the index described in validateMigration, or the check after a
                // migration throws.
                _db.execSQL("CREATE UNIQUE INDEX `index_calling_prank_id_call_name_call_number_call_date` ON `calling_prank` (`id`, `call_name`, `call_number`, `call_date`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Records the schema identity in Room's own table so a later open can detect a
                // changed schema.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"db0a026c87e9af13e2967d80881ca456\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Used when the destructive fallback rebuilds the schema, before createAllTables
                // runs again.
                _db.execSQL("DROP TABLE IF EXISTS `calling_prank`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Stores the open database for the base class, then starts change tracking, then
                // notifies any registered callbacks, in that order.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // TableInfo.Column takes name, type, notNull and primary key position, so id is
                // NOT NULL at key position 1 and the text columns are nullable and outside the
                // key.
                final HashMap<String, TableInfo.Column> _columnsCallingPrank = new HashMap<String, TableInfo.Column>(4);
                _columnsCallingPrank.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsCallingPrank.put("call_name", new TableInfo.Column("call_name", "TEXT", false, 0));
                _columnsCallingPrank.put("call_number", new TableInfo.Column("call_number", "TEXT", false, 0));
                _columnsCallingPrank.put("call_date", new TableInfo.Column("call_date", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysCallingPrank = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesCallingPrank = new HashSet<TableInfo.Index>(1);
                _indicesCallingPrank.add(new TableInfo.Index("index_calling_prank_id_call_name_call_number_call_date", true, Arrays.asList("id", "call_name", "call_number", "call_date")));
                final TableInfo _infoCallingPrank = new TableInfo("calling_prank", _columnsCallingPrank, _foreignKeysCallingPrank, _indicesCallingPrank);
                final TableInfo _existingCallingPrank = TableInfo.read(_db, "calling_prank");
                // Any difference in columns, foreign keys or indices makes opening fail, and the
                // message carries both table descriptions.
                if (!_infoCallingPrank.equals(_existingCallingPrank)) {
                    throw new IllegalStateException("Migration didn't properly handle calling_prank(com.SyraNex.FakeCalls.FakeCalls.models.syranex_callsModel).\n"
                            + " Expected:\n" + _infoCallingPrank + "\n"
                            + " Found:\n" + _existingCallingPrank);
                }
            }
        }, "db0a026c87e9af13e2967d80881ca456", "fa0b231296f787db6d9f2c939fa8a55e");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only calling_prank is tracked, so observers are told only when this table changes.
        return new InvalidationTracker(this, "calling_prank");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Deletes rows only; the table and its index remain.
            _db.execSQL("DELETE FROM `calling_prank`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public CallDao callDao() {
        // Lock-free fast path once the DAO exists; the recheck inside synchronized stops two
        // threads from each building one.
        if (_callDao != null) {
            return _callDao;
        } else {
            synchronized(this) {
                if(_callDao == null) {
                    _callDao = new CallDaoImpl(this);
                }
                return _callDao;
            }
        }
    }
}
