/*
 * Implements the database for Room: it creates and drops the shipment_records table, attaches the
 * invalidation tracker when the database opens, and hands out one lazily built DAO.
 * createOpenHelper wires these callbacks into the SQLite helper opened at the configured name.
 */
package com.example.scanpack.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * The AppDatabase that Room.databaseBuilder loads by name. It creates shipment_records with the
 * columns that ShipmentDao_Impl reads and writes.
 */
public final class AppDatabase_Impl extends AppDatabase {
	private volatile ShipmentDao _shipmentDao;

	@Override
	protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
		// Schema version 1, matching the @Database version on AppDatabase; the last argument is
		// the schema identity string.
		final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
			@Override
			public void createAllTables(SupportSQLiteDatabase db) {
				// photoUris holds the JSON text from Converters; only id and timestamp reject
				// null.
				db.execSQL("CREATE TABLE IF NOT EXISTS `shipment_records` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `waybill` TEXT, `barcode` TEXT, `productName` TEXT, `note` TEXT, `timestamp` INTEGER NOT NULL, `photoUris` TEXT)");
			}

			@Override
			public void dropAllTables(SupportSQLiteDatabase db) {
				db.execSQL("DROP TABLE IF EXISTS `shipment_records`");
			}

			@Override
			public void onCreate(SupportSQLiteDatabase db) {
			}

			@Override
			public void onOpen(SupportSQLiteDatabase db) {
				// Keeps the open database and starts tracking changes to shipment_records for
				// observers.
				mDatabase = db;
				internalInitInvalidationTracker(db);
			}
		}, "shipment_records_v1");
		return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
				.name(config.name).callback(_openCallback).build());
	}

	@Override
	protected InvalidationTracker createInvalidationTracker() {
		return new InvalidationTracker(this, "shipment_records");
	}

	@Override
	public void clearAllTables() {
		// Throws if called on the main thread; the delete runs in a transaction, so it removes
		// every row or none.
		assertNotMainThread();
		try {
			beginTransaction();
			getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `shipment_records`");
			setTransactionSuccessful();
		} finally {
			endTransaction();
		}
	}

	@Override
	public ShipmentDao shipmentDao() {
		// Double-checked with the volatile field so concurrent callers share one DAO.
		if (_shipmentDao == null) {
			synchronized (this) {
				if (_shipmentDao == null) {
					_shipmentDao = new ShipmentDao_Impl(this);
				}
			}
		}
		return _shipmentDao;
	}
}
