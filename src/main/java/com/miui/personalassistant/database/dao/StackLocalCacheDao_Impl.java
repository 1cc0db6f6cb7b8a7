/*
 * Room DAO for the stack_local_caches table, where each row pairs an int stack id with an optional
 * JSON text of stack order. The constructor builds three reusable statements: insert, update and
 * delete by id. Each write method wraps its single statement in its own transaction. The two reads
 * map cursor rows back into StackLocalCacheD0, turning SQL NULL in stack_order_record into a null
 * string.
 */
package com.miui.personalassistant.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.miui.personalassistant.database.entity.StackLocalCacheD0;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StackLocalCacheDao_Impl implements StackLocalCacheDao {
    /**
     * A single compiled DELETE statement, borrowed with acquire() and returned with release() on
     * each call, so calls made at the same moment do not share bound values.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteLocalRecordCacheById;
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<StackLocalCacheD0> __insertionAdapterOfStackLocalCacheD0;
    private final EntityDeletionOrUpdateAdapter<StackLocalCacheD0> __updateAdapterOfStackLocalCacheD0;

    public StackLocalCacheDao_Impl(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        this.__insertionAdapterOfStackLocalCacheD0 = new EntityInsertionAdapter<StackLocalCacheD0>(roomDatabase) {

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // OR IGNORE makes a row that breaks a table constraint, such as a stack_id already
                // stored, be skipped without error. The existing record is kept and not
                // overwritten.
                return "INSERT OR IGNORE INTO `stack_local_caches` (`stack_id`,`stack_order_record`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement sqliteStatement, StackLocalCacheD0 stackLocalCacheD0) {
                sqliteStatement.bindLong(1, stackLocalCacheD0.getStackId());
                // A null JSON is stored as SQL NULL rather than an empty string, and the read
                // methods turn it back into null.
                if (stackLocalCacheD0.getStackOrderRecordJson() == null) {
                    sqliteStatement.bindNull(2);
                } else {
                    sqliteStatement.bindString(2, stackLocalCacheD0.getStackOrderRecordJson());
                }
            }
        };
        this.__updateAdapterOfStackLocalCacheD0 = new EntityDeletionOrUpdateAdapter<StackLocalCacheD0>(roomDatabase) {

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                // The stack id is bound both as the new value and as the WHERE key. Stack id 7
                // with a null record runs SET stack_id=7, stack_order_record=NULL WHERE
                // stack_id=7, so only the record column really changes. If no row matches, nothing
                // is written.
                return "UPDATE OR IGNORE `stack_local_caches` SET `stack_id` = ?,`stack_order_record` = ? WHERE `stack_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement sqliteStatement, StackLocalCacheD0 stackLocalCacheD0) {
                sqliteStatement.bindLong(1, stackLocalCacheD0.getStackId());
                if (stackLocalCacheD0.getStackOrderRecordJson() == null) {
                    sqliteStatement.bindNull(2);
                } else {
                    sqliteStatement.bindString(2, stackLocalCacheD0.getStackOrderRecordJson());
                }
                sqliteStatement.bindLong(3, stackLocalCacheD0.getStackId());
            }
        };
        this.__preparedStmtOfDeleteLocalRecordCacheById = new SharedSQLiteStatement(roomDatabase) {

            @Override // androidx.room.SharedSQLiteStatement
            public String createQuery() {
                return "DELETE FROM stack_local_caches WHERE stack_id = ?";
            }
        };
    }

    /**
     * Reports that this DAO needs no Room type converters, since every column is a plain int or
     * string.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override // com.miui.personalassistant.database.dao.StackLocalCacheDao
    public void deleteLocalRecordCacheById(int stackId) {
        // Room throws here when called inside a suspending transaction, so this blocking call must
        // run outside one.
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteLocalRecordCacheById.acquire();
        acquire.bindLong(1, stackId);
        this.__db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteLocalRecordCacheById.release(acquire);
        }
    }

    @Override // com.miui.personalassistant.database.dao.StackLocalCacheDao
    public List<StackLocalCacheD0> getAllLocalRecordCache() {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM stack_local_caches", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor query = this.__db.query(statement, null);
        try {
            int stackIdIndex = CursorUtil.getColumnIndexOrThrow(query, "stack_id");
            int recordIndex = CursorUtil.getColumnIndexOrThrow(query, "stack_order_record");
            // The list is sized ahead from the row count. An empty table returns an empty list,
            // never null.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                arrayList.add(new StackLocalCacheD0(query.getInt(stackIdIndex), query.isNull(recordIndex) ? null : query.getString(recordIndex)));
            }
            return arrayList;
        } finally {
            query.close();
            statement.release();
        }
    }

    @Override // com.miui.personalassistant.database.dao.StackLocalCacheDao
    public StackLocalCacheD0 getLocalRecordCacheById(int stackId) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM stack_local_caches WHERE stack_id = ?", 1);
        statement.bindLong(1, stackId);
        this.__db.assertNotSuspendingTransaction();
        StackLocalCacheD0 stackLocalCacheD0 = null;
        Cursor query = this.__db.query(statement, null);
        try {
            int stackIdIndex = CursorUtil.getColumnIndexOrThrow(query, "stack_id");
            int recordIndex = CursorUtil.getColumnIndexOrThrow(query, "stack_order_record");
            if (query.moveToFirst()) {
                stackLocalCacheD0 = new StackLocalCacheD0(query.getInt(stackIdIndex), query.isNull(recordIndex) ? null : query.getString(recordIndex));
            }
            return stackLocalCacheD0;
        } finally {
            query.close();
            statement.release();
        }
    }

    @Override // com.miui.personalassistant.database.dao.StackLocalCacheDao
    public void insertLocalRecordCache(StackLocalCacheD0 stackLocalCacheD0) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The adapter runs the INSERT OR IGNORE statement, so inserting an id that breaks a
            // constraint leaves the transaction successful but changes nothing.
            this.__insertionAdapterOfStackLocalCacheD0.insert(stackLocalCacheD0);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.miui.personalassistant.database.dao.StackLocalCacheDao
    public void updateLocalRecordCache(StackLocalCacheD0 stackLocalCacheD0) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handle() runs the UPDATE bound from this entity. A cache row that was never inserted
            // is not created here.
            this.__updateAdapterOfStackLocalCacheD0.handle(stackLocalCacheD0);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}
