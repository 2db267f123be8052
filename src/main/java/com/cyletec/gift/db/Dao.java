package com.cyletec.gift.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyletec.gift.WorkFun;

/**
 * 本地数据库 gift.db：我的勋章、全部勋章和用户三张表
 */
public class Dao extends SQLiteOpenHelper {

	private static final String DB_NAME = "gift.db";
	private static final int DB_VERSION = 1;

	private static SQLiteDatabase db;
	private static WorkFun dbApp;

	private Dao(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(MedalInfoDaoImpl.CREATETABLESQL);
		db.execSQL(MedalAllInfoDaoImpl.CREATETABLESQL);
		db.execSQL(ModelUserDaoImpl.CREATETABLESQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	/** The database of the running application, opened once. */
	private static synchronized SQLiteDatabase getDb() {
		if (db == null || !db.isOpen() || dbApp != WorkFun.getInstance()) {
			if (db != null) {
				db.close();
			}
			dbApp = WorkFun.getInstance();
			db = new Dao(dbApp).getWritableDatabase();
		}
		return db;
	}

	public static MedalInfoDao getMedalInfoDao() {
		return new MedalInfoDaoImpl(getDb());
	}

	public static MedalAllInfoDao getMedalAllInfoDao() {
		return new MedalAllInfoDaoImpl(getDb());
	}

	public static ModeluserDao getModeluserDao() {
		return new ModelUserDaoImpl(getDb());
	}
}
