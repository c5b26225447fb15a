/*
 * Stores and reads shipment records through Room. The constructor builds an insertion adapter that
 * maps record fields onto a fixed column order, insert runs that adapter inside a write
 * transaction, and getAll reads every row back newest first, rebuilding records in the same field
 * order. The photo URI list is the one field routed through the shared Converters instance, in
 * both directions.
 */
package com.example.scanpack.data;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ShipmentDao_Impl implements ShipmentDao {
	private final RoomDatabase db;

	private final EntityInsertionAdapter<ShipmentRecord> __insertionAdapterOfShipmentRecord;

	/**
	 * Kept as a field so insert and getAll use the same instance for the photo URI string
	 * conversion both ways.
	 */
	private final Converters __converters = new Converters();

	public ShipmentDao_Impl(RoomDatabase db) {
		this.db = db;
		this.__insertionAdapterOfShipmentRecord = new EntityInsertionAdapter<ShipmentRecord>(db) {
			@Override
			protected String createQuery() {
				// nullif(?, 0) turns an id of 0 into NULL, so a new record with id 0 is inserted
				// without an explicit id; INSERT OR ABORT makes a constraint conflict abort the
				// statement and throw.
				return "INSERT OR ABORT INTO `shipment_records` (`id`,`waybill`,`barcode`,`productName`,`note`,`timestamp`,`photoUris`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
			}

			// Placeholder positions 1 to 7 follow the column list above; nullable text is bound
			// with bindNull instead of passing null to bindString.
			@Override
			protected void bind(SupportSQLiteStatement statement, ShipmentRecord entity) {
				statement.bindLong(1, entity.getId());
				if (entity.getWaybill() == null) {
					statement.bindNull(2);
				} else {
					statement.bindString(2, entity.getWaybill());
				}
				if (entity.getBarcode() == null) {
					statement.bindNull(3);
				} else {
					statement.bindString(3, entity.getBarcode());
				}
				if (entity.getProductName() == null) {
					statement.bindNull(4);
				} else {
					statement.bindString(4, entity.getProductName());
				}
				if (entity.getNote() == null) {
					statement.bindNull(5);
				} else {
					statement.bindString(5, entity.getNote());
				}
				statement.bindLong(6, entity.getTimestamp());
				final String _tmp = __converters.fromUriList(entity.getPhotoUris());
				if (_tmp == null) {
					statement.bindNull(7);
				} else {
					statement.bindString(7, _tmp);
				}
			}
		};
	}

	@Override
	public Object insert(final ShipmentRecord record, final Continuation<? super Unit> $completion) {
		// The true flag marks this as a transactional write; the Callable's Unit is the coroutine
		// result.
		return CoroutinesRoom.execute(db, true, new Callable<Unit>() {
			@Override
			public Unit call() throws Exception {
				// If insert throws, setTransactionSuccessful is skipped and endTransaction in
				// finally rolls the insert back.
				db.beginTransaction();
				try {
					__insertionAdapterOfShipmentRecord.insert(record);
					db.setTransactionSuccessful();
					return Unit.INSTANCE;
				} finally {
					db.endTransaction();
				}
			}
		}, $completion);
	}

	@Override
	public Object getAll(final Continuation<? super List<ShipmentRecord>> $completion) {
		final String _sql = "SELECT * FROM shipment_records ORDER BY timestamp DESC";
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
		return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<List<ShipmentRecord>>() {
			@Override
			public List<ShipmentRecord> call() throws Exception {
				final Cursor _cursor = DBUtil.query(db, _statement, false, null);
				try {
					// Column positions are resolved once before the loop; a missing column throws
					// here instead of misreading each row.
					final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
					final int _cursorIndexOfWaybill = CursorUtil.getColumnIndexOrThrow(_cursor, "waybill");
					final int _cursorIndexOfBarcode = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode");
					final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "productName");
					final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
					final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
					final int _cursorIndexOfPhotoUris = CursorUtil.getColumnIndexOrThrow(_cursor, "photoUris");
					// Sized from the row count; an empty table yields an empty list, and
					// timestamps 100, 300, 200 come back as 300, 200, 100.
					final List<ShipmentRecord> _result = new ArrayList<ShipmentRecord>(_cursor.getCount());
					while (_cursor.moveToNext()) {
						final long _tmpId = _cursor.getLong(_cursorIndexOfId);
						final String _tmpWaybill;
						if (_cursor.isNull(_cursorIndexOfWaybill)) {
							_tmpWaybill = null;
						} else {
							_tmpWaybill = _cursor.getString(_cursorIndexOfWaybill);
						}
						final String _tmpBarcode;
						if (_cursor.isNull(_cursorIndexOfBarcode)) {
							_tmpBarcode = null;
						} else {
							_tmpBarcode = _cursor.getString(_cursorIndexOfBarcode);
						}
						final String _tmpProductName;
						if (_cursor.isNull(_cursorIndexOfProductName)) {
							_tmpProductName = null;
						} else {
							_tmpProductName = _cursor.getString(_cursorIndexOfProductName);
						}
						final String _tmpNote;
						if (_cursor.isNull(_cursorIndexOfNote)) {
							_tmpNote = null;
						} else {
							_tmpNote = _cursor.getString(_cursorIndexOfNote);
						}
						final long _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
						final String _tmp;
						if (_cursor.isNull(_cursorIndexOfPhotoUris)) {
							_tmp = null;
						} else {
							_tmp = _cursor.getString(_cursorIndexOfPhotoUris);
						}
						final List<String> _tmpPhotoUris = __converters.toUriList(_tmp);
						final ShipmentRecord _item = new ShipmentRecord(_tmpId, _tmpWaybill, _tmpBarcode, _tmpProductName, _tmpNote, _tmpTimestamp, _tmpPhotoUris);
						_result.add(_item);
					}
					return _result;
				} finally {
					// Runs on success and failure, so the cursor is closed and the statement
					// released for reuse even if a row fails.
					_cursor.close();
					_statement.release();
				}
			}
		}, $completion);
	}

	/**
	 * Empty because the only converter is created directly in this class, not supplied from
	 * outside.
	 */
	public static List<Class<?>> getRequiredConverters() {
		return Collections.emptyList();
	}
}
