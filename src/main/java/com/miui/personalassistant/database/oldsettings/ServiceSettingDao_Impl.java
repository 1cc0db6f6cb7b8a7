package com.miui.personalassistant.database.oldsettings;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import com.miui.personalassistant.database.oldsettings.model.EntityServiceSetting;
import com.miui.personalassistant.database.oldsettings.model.ServiceSettingStatusSync;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room implementation of the older settings DAO over t_entity_service_setting (the methods it shares
 * with setting.database.ServiceSettingDao_Impl, built the same way).
 */
public final class ServiceSettingDao_Impl implements ServiceSettingDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter<EntityServiceSetting> __insertionAdapterOfEntityServiceSetting;
  private final EntityDeletionOrUpdateAdapter<ServiceSettingStatusSync> __updateAdapterOfServiceSettingStatusSyncAsEntityServiceSetting;

  public ServiceSettingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEntityServiceSetting = new EntityInsertionAdapter<EntityServiceSetting>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite assigns a fresh id to an entity that was
        // never stored. Any other id replaces the row holding that key, or any row that clashes on
        // another unique constraint.
        return "INSERT OR REPLACE INTO `t_entity_service_setting` (`id`,`serviceId`,`serviceKey`,`serviceType`,`title`,`desp`,`detail`,`detailIconUrl`,`iconUrl`,`previewUrl`,`status`,`sync`,`online`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityServiceSetting value) {
        // Bind indexes must follow the column order of the INSERT text, 1 to 13. Reordering either
        // side silently writes values into the wrong columns.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.serviceId);
        if (value.serviceKey == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.serviceKey);
        }
        stmt.bindLong(4, value.serviceType);
        if (value.title == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.title);
        }
        if (value.desp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.desp);
        }
        if (value.detail == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.detail);
        }
        if (value.detailIconUrl == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.detailIconUrl);
        }
        if (value.iconUrl == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.iconUrl);
        }
        if (value.previewUrl == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.previewUrl);
        }
        stmt.bindLong(11, value.status);
        stmt.bindLong(12, value.sync);
        stmt.bindLong(13, value.online);
      }
    };
    this.__updateAdapterOfServiceSettingStatusSyncAsEntityServiceSetting = new EntityDeletionOrUpdateAdapter<ServiceSettingStatusSync>(__db) {
      @Override
      public String createQuery() {
        // Only status and sync change, so descriptive fields written elsewhere survive.
        return "UPDATE OR ABORT `t_entity_service_setting` SET `id` = ?,`status` = ?,`sync` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ServiceSettingStatusSync value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.status);
        stmt.bindLong(3, value.sync);
        stmt.bindLong(4, value.id);
      }
    };
  }

  @Override
  public Long storeOne(final EntityServiceSetting entity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id SQLite assigned or replaced. For an entity with id 0, this is how the
      // caller learns its new id.
      long _result = __insertionAdapterOfEntityServiceSetting.insertAndReturnId(entity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateStatus(final ServiceSettingStatusSync status) {
    int _total = 0;
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      _total += __updateAdapterOfServiceSettingStatusSyncAsEntityServiceSetting.handle(status);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<EntityServiceSetting> getAll() {
    final String _sql = "SELECT * FROM t_entity_service_setting";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return readAll(_statement);
  }

  @Override
  public List<EntityServiceSetting> selectByKey(final String serviceKey) {
    final String _sql = "SELECT * FROM t_entity_service_setting where serviceKey = ? LIMIT 1";
    // The statement is acquired with exactly one bind slot, matching the single placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Binding NULL makes the filter "serviceKey = NULL", which SQL never treats as true, so a null
    // key returns an empty list.
    if (serviceKey == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serviceKey);
    }
    // Because of LIMIT 1, the list holds at most one entity even if several rows share the key.
    return readAll(_statement);
  }

  /** Runs the query and maps every row to an entity (shared by getAll and selectByKey). */
  private List<EntityServiceSetting> readAll(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    // false keeps the cursor lazy, with no in-memory copy, and null means the query cannot be
    // cancelled.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so a table lacking any of these columns throws before any
      // row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfServiceId = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceId");
      final int _cursorIndexOfServiceKey = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceKey");
      final int _cursorIndexOfServiceType = CursorUtil.getColumnIndexOrThrow(_cursor, "serviceType");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDesp = CursorUtil.getColumnIndexOrThrow(_cursor, "desp");
      final int _cursorIndexOfDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "detail");
      final int _cursorIndexOfDetailIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "detailIconUrl");
      final int _cursorIndexOfIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "iconUrl");
      final int _cursorIndexOfPreviewUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "previewUrl");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfSync = CursorUtil.getColumnIndexOrThrow(_cursor, "sync");
      final int _cursorIndexOfOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "online");
      // Pre-sizes the list to the row count; an empty table yields an empty list, never null.
      final List<EntityServiceSetting> _result = new ArrayList<EntityServiceSetting>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityServiceSetting _item;
        _item = new EntityServiceSetting();
        // Integer columns holding NULL read back as 0, while text columns read back as null.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.serviceId = _cursor.getLong(_cursorIndexOfServiceId);
        _item.serviceKey = _cursor.getString(_cursorIndexOfServiceKey);
        _item.serviceType = _cursor.getInt(_cursorIndexOfServiceType);
        _item.title = _cursor.getString(_cursorIndexOfTitle);
        _item.desp = _cursor.getString(_cursorIndexOfDesp);
        _item.detail = _cursor.getString(_cursorIndexOfDetail);
        _item.detailIconUrl = _cursor.getString(_cursorIndexOfDetailIconUrl);
        _item.iconUrl = _cursor.getString(_cursorIndexOfIconUrl);
        _item.previewUrl = _cursor.getString(_cursorIndexOfPreviewUrl);
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        _item.sync = _cursor.getInt(_cursorIndexOfSync);
        _item.online = _cursor.getInt(_cursorIndexOfOnline);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closes the cursor before releasing the statement back to the pool, even when mapping
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
