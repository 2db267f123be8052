/*
 * Keeps MedalInfo records in the gift_mymedal SQLite table with the same transaction and cursor
 * handling as MedalAllInfoDaoImpl, plus description, type, slid, to_mid and sid columns. Here _id
 * is left for SQLite to assign and mdid is an ordinary column. As a result, insertOrUpdate adds a
 * new row on each call, delete removes rows by mdid, and getById looks up the assigned _id. Reads
 * map rows through getData and return null instead of an empty result.
 */
package com.cyletec.gift.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyletec.gift.bean.MedalInfo;

import java.util.ArrayList;
import java.util.List;

public class MedalInfoDaoImpl implements MedalInfoDao {

	/**
	 * Shared by all methods; nothing here opens or closes it.
	 */
	protected SQLiteDatabase db;

	/**
	 * Only code in this package can construct it.
	 */
	MedalInfoDaoImpl(SQLiteDatabase db) {
		this.db = db;
	}

	// 定义数据库表字符串
	static final String DB_TABLE = "gift_mymedal";

	// 创建数据库表的sql
	static final String CREATETABLESQL = "CREATE TABLE IF NOT EXISTS " + DB_TABLE + " ( " + "_id INTEGER PRIMARY KEY, " + "description TEXT, " + "type TEXT, " + "slid TEXT, " + "to_mid TEXT, " + "sid TEXT, " + "mdid TEXT, " + "medal_pic TEXT, " + "content TEXT, " + "fuli_dian TEXT, " + "create_time INTEGER, " + "mtype INTEGER, " + "from_id INTEGER, " + "to_id TEXT, " + "from_username TEXT, " + "medal_title TEXT, " + "to_username TEXT, " + "msgtype TEXT, " + "dbf1" + " TEXT, " + "dbf2" + " TEXT, " + "dbf3" + " TEXT, " + "dbf4" + " TEXT, " + "dbf5" + " TEXT, " + "dbf6" + " TEXT, " + "dbf7" + " TEXT, " + "dbf8" + " TEXT, " + "dbf9" + " TEXT, " + "dbf10" + " TEXT" + " );";

	@Override
	public void insert(MedalInfo data) {
		// Begun outside the try so finally only ends a started transaction; a failure in
		// insertOrUpdate rolls back and propagates.
		db.beginTransaction();
		try {
			insertOrUpdate(data);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void delete(String mdid) {

		try {
			// Any failure, even from beginTransaction, is only printed and never reaches the
			// caller.
			db.beginTransaction();

			// Matches the mdid column, not _id, so every row sharing that mdid is removed, and an
			// unknown mdid removes nothing.
			db.delete(DB_TABLE, "mdid" + " = ?", new String[] { mdid });
			db.setTransactionSuccessful();
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void deleteTable() {
		db.beginTransaction();
		try {
			StringBuilder sql = new StringBuilder();

			sql.append("DELETE ");

			sql.append("FROM " + DB_TABLE);

			// Empties the table but keeps it; a failure rolls back and is rethrown, unlike delete.
			db.execSQL(sql.toString());
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public List<MedalInfo> getAll(final String medaltype, boolean isOrder) {

		// Stays null, not an empty list, when no row matches or the query throws. An empty
		// medaltype matches every type; isOrder sorts newest create_time first, as
		// getAllMedalInfos does.
		ArrayList<MedalInfo> mList = null;
		Cursor c = null;
		db.beginTransaction();
		try {
			StringBuilder sql = new StringBuilder();

			sql.append("SELECT * FROM " + DB_TABLE );
			String[] args = null;
			if (medaltype != null && medaltype.length() > 0) {
				// mtype has integer affinity, so bound text such as "3" matches a stored 3.
				sql.append(" WHERE mtype = ?");
				args = new String[] { medaltype };
			}
			if (isOrder) {
				sql.append(" ORDER BY create_time DESC");
			}

			c = db.rawQuery(sql.toString(), args);

			// The list is sized to the row count, e.g. 5 rows gives capacity 5, and moveToNext
			// from before the first row reads each one.
			if (c != null && c.getCount() > 0) {
				mList = new ArrayList<MedalInfo>(c.getCount());

				while (c.moveToNext()) {
					mList.add(getData(c));
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			db.endTransaction();

			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return mList;
	}

	@Override
	public MedalInfo getById(final int Id) {

		MedalInfo mgroupinfo = null;
		Cursor c = null;
		db.beginTransaction();
		try {
			StringBuilder sql = new StringBuilder();

			// Looks up the _id SQLite assigned on insert; getData does not copy _id into the
			// MedalInfo, so a caller cannot learn it from a returned record.
			sql.append("SELECT * FROM " + DB_TABLE + " WHERE _id = " + Id);

			c = db.rawQuery(sql.toString(), null);

			if (c != null && c.getCount() > 0) {
				c.moveToFirst();

				// This return skips setTransactionSuccessful, but finally still runs and closes
				// the cursor after getData has copied the values.
				return getData(c);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			db.endTransaction();

			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		// Reached with null when no row has that _id or the query threw.
		return mgroupinfo;
	}

	
	@Override
	public ArrayList<MedalInfo> getAllMedalInfos() {
		ArrayList<MedalInfo> mList = null;
		Cursor c = null;
		db.beginTransaction();
		try {
			StringBuilder sql = new StringBuilder();

			// Same rows as getAll with an empty type and isOrder true, or null when the table is
			// empty or the query fails.
			sql.append("SELECT * FROM " + DB_TABLE + " ORDER BY create_time DESC");

			c = db.rawQuery(sql.toString(), null);

			if (c != null && c.getCount() > 0) {
				mList = new ArrayList<MedalInfo>(c.getCount());

				while (c.moveToNext()) {
					mList.add(getData(c));
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();

			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return mList;
	}

	/**
	 * Reads the seventeen columns that insertOrUpdate writes, by name, leaving out _id and dbf1 to
	 * dbf10.
	 */
	private MedalInfo getData(Cursor c) {
		MedalInfo data = new MedalInfo();

		data.setDes(c.getString(c.getColumnIndex("description")));
		data.setType(c.getString(c.getColumnIndex("type")));

		// slid, to_mid and sid are TEXT columns read with getInt, which converts the stored text;
		// text that is not a number reads as 0.
		data.setSlid(c.getInt(c.getColumnIndex("slid")));
		data.setToMid(c.getInt(c.getColumnIndex("to_mid")));
		data.setSid(c.getInt(c.getColumnIndex("sid")));
		data.setMdid(c.getString(c.getColumnIndex("mdid")));
		data.setMedal_pic(c.getString(c.getColumnIndex("medal_pic")));
		data.setContent(c.getString(c.getColumnIndex("content")));
		data.setFuli_dian(c.getInt(c.getColumnIndex("fuli_dian")));
		data.setMedal_type(c.getInt(c.getColumnIndex("mtype")));
		// create_time has integer affinity but is read back as a string; fuli_dian is the reverse.
		data.setCreate_time(c.getString(c.getColumnIndex("create_time")));
		data.setFrom_id(c.getString(c.getColumnIndex("from_id")));
		data.setTo_id(c.getString(c.getColumnIndex("to_id")));
		data.setFrom_username(c.getString(c.getColumnIndex("from_username")));
		data.setMedal_title(c.getString(c.getColumnIndex("medal_title")));
		data.setTo_username(c.getString(c.getColumnIndex("to_username")));
		data.setMsgtype(c.getString(c.getColumnIndex("msgtype")));


		return data;
	}

	/**
	 * Locks only this DAO instance and opens no transaction, so a direct call runs as its own
	 * autocommitted statement.
	 */
	public synchronized void insertOrUpdate(MedalInfo data) {
		StringBuilder sql = new StringBuilder();
		// No _id is supplied and _id is the table's only key, so REPLACE never meets a conflict;
		// each call inserts a fresh row, even for an mdid already stored.
		sql.append("REPLACE INTO [" + DB_TABLE + "] (description,type,slid,to_mid,sid,mdid,medal_pic,content,fuli_dian,create_time,mtype,from_id,to_id,from_username,medal_title,to_username,msgtype) VALUES (");
		sql.append("?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?");
		sql.append(");");

		// every value is bound as text, as the quoted literals were
		Object[] args = new Object[] {
				String.valueOf(data.getDes()),
				String.valueOf(data.getType()),
				String.valueOf(data.getSlid()),
				String.valueOf(data.getToMid()),
				String.valueOf(data.getSid()),
				String.valueOf(data.getMdid()),
				String.valueOf(data.getMedal_pic()),
				String.valueOf(data.getContent()),
				String.valueOf(data.getFuli_dian()),
				String.valueOf(data.getCreate_time()),
				String.valueOf(data.getMedal_type()),
				String.valueOf(data.getFrom_id()),
				String.valueOf(data.getTo_id()),
				String.valueOf(data.getFrom_username()),
				String.valueOf(data.getMedal_title()),
				String.valueOf(data.getTo_username()),
				String.valueOf(data.getMsgtype()) };

		// The seventeen columns, placeholders and args must stay in the same order; binding keeps
		// quotes in text fields from breaking the SQL.
		db.execSQL(sql.toString(), args);
	}

}
