/*
 * Stores MedalInfo records in the gift_allmedal SQLite table, using a database handle passed in by
 * code in the same package. Every write goes through insertOrUpdate, which stores the medal's mdid
 * as the _id key, so saving the same mdid twice leaves one row. Reads run SELECT *, turn each
 * cursor row into a MedalInfo through getData, and return null rather than an empty result. Every
 * interface method runs inside its own transaction on the shared handle.
 */
package com.cyletec.gift.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyletec.gift.bean.MedalInfo;

import java.util.ArrayList;
import java.util.List;

public class MedalAllInfoDaoImpl implements MedalAllInfoDao {

	/**
	 * Shared by all methods; nothing here opens or closes it, so the caller keeps it open for the
	 * DAO's lifetime.
	 */
	protected SQLiteDatabase db;

	/**
	 * Only code in this package can construct it.
	 */
	MedalAllInfoDaoImpl(SQLiteDatabase db) {
		this.db = db;
	}

	// 定义数据库表字符串
	static final String DB_TABLE = "gift_allmedal";


	// 定义数据表所需要的全部字段
	static final String COLUMNS = "_id , medal_pic , content , fuli_dian , create_time , mtype , from_id , to_id , from_username , medal_title , to_username , msgtype , dbf1 , dbf2 , dbf3 , dbf4 , dbf5 , dbf6 , dbf7 , dbf8 , dbf9 , dbf10";

	// 创建数据库表的sql
	static final String CREATETABLESQL = "CREATE TABLE IF NOT EXISTS " + DB_TABLE + " ( " + "_id INTEGER PRIMARY KEY, " + "medal_pic TEXT, " + "content TEXT, " + "fuli_dian TEXT, " + "create_time INTEGER, " + "mtype INTEGER, " + "from_id INTEGER, " + "to_id TEXT, " + "from_username TEXT, " + "medal_title TEXT, " + "to_username TEXT, " + "msgtype TEXT, " + "dbf1" + " TEXT, " + "dbf2" + " TEXT, " + "dbf3" + " TEXT, " + "dbf4" + " TEXT, " + "dbf5" + " TEXT, " + "dbf6" + " TEXT, " + "dbf7" + " TEXT, " + "dbf8" + " TEXT, " + "dbf9" + " TEXT, " + "dbf10" + " TEXT" + " );";

	@Override
	public void insert(MedalInfo data) {
		// The transaction is begun before the try, so finally only ends a transaction that was
		// started. If insertOrUpdate throws, the write rolls back and the exception reaches the
		// caller.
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
			// Any failure, even from beginTransaction, is only printed, so the caller gets no
			// signal that nothing was removed.
			db.beginTransaction();

			// mdid is matched against _id, which insertOrUpdate fills from getMdid; an id with no
			// row deletes nothing.
			db.delete(DB_TABLE, "_id" + " = ?", new String[] { mdid });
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

			// Removes every row but keeps the table; unlike delete, a failure rolls back and is
			// rethrown.
			db.execSQL(sql.toString());
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public List<MedalInfo> getAll(final String medaltype, boolean isOrder) {

		// Stays null, not an empty list, when no row matches or the query throws; callers must
		// check for null. An empty medaltype matches every type; isOrder puts the newest first.
		ArrayList<MedalInfo> mList = null;
		Cursor c = null;
		db.beginTransaction();
		try {
			StringBuilder sql = new StringBuilder();

			sql.append("SELECT * FROM " + DB_TABLE);
			String[] args = null;
			if (medaltype != null && medaltype.length() > 0) {
				// mtype has integer affinity, so a bound text value such as "3" still matches a
				// stored 3.
				sql.append(" WHERE mtype = ?");
				args = new String[] { medaltype };
			}
			if (isOrder) {
				sql.append(" ORDER BY create_time DESC");
			}

			c = db.rawQuery(sql.toString(), args);

			// moveToNext starts from before the first row, so every row is read; the list is sized
			// to the count, e.g. 4 rows gives capacity 4.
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

			// Id is an int, so putting it into the SQL text adds only digits and an optional minus
			// sign.
			sql.append("SELECT * FROM " + DB_TABLE + " WHERE _id = " + Id);

			c = db.rawQuery(sql.toString(), null);

			if (c != null && c.getCount() > 0) {
				c.moveToFirst();

				// Returning here skips setTransactionSuccessful, but finally still runs, closing
				// the cursor after getData has copied the row.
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

			// Gives the same rows as getAll with an empty type and isOrder true: newest
			// create_time first, or null if the table is empty or the query fails.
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
	 * Reads by column name from a SELECT * row, so the column order does not matter; dbf1 to dbf10
	 * are not read.
	 */
	private MedalInfo getData(Cursor c) {
		MedalInfo data = new MedalInfo();

		// The _id key is returned as the medal's mdid, the reverse of insertOrUpdate.
		data.setMdid(c.getString(c.getColumnIndex("_id")));
		data.setMedal_pic(c.getString(c.getColumnIndex("medal_pic")));
		data.setContent(c.getString(c.getColumnIndex("content")));
		// fuli_dian is a TEXT column read with getInt, which converts the stored text; create_time
		// is the reverse, an INTEGER column read back as a string.
		data.setFuli_dian(c.getInt(c.getColumnIndex("fuli_dian")));
		data.setMedal_type(c.getInt(c.getColumnIndex("mtype")));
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
	 * Locks only this DAO instance and opens no transaction of its own, so callers other than
	 * insert run as a single autocommitted statement.
	 */
	public synchronized void insertOrUpdate(MedalInfo data) {
		StringBuilder sql = new StringBuilder();
		// REPLACE deletes any row with the same _id before inserting, so a repeated mdid
		// overwrites rather than fails, and the dbf columns of the new row are left null.
		sql.append("REPLACE INTO [" + DB_TABLE + "] (_id,medal_pic,content,fuli_dian,create_time,mtype,from_id,to_id,from_username,medal_title,to_username,msgtype) VALUES (");
		sql.append("?,?,?,?,?,?,?,?,?,?,?,?");
		sql.append(");");

		// every value is bound as text, as the quoted literals were
		Object[] args = new Object[] {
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


		// Binding keeps quotes in usernames or content from breaking the statement; the twelve
		// columns, placeholders and args must stay in the same order.
		db.execSQL(sql.toString(), args);
	}

}
