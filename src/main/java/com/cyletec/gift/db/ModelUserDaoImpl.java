/*
 * Stores and reads gift_users rows through the SQLiteDatabase passed to the constructor. Every
 * full write goes through insertOrUpdate's REPLACE statement, and the two targeted UPDATE methods
 * change one column each. Every read turns cursor rows into ModelUser objects through getData, so
 * the seven columns named there and in insertOrUpdate must stay in step. Most methods wrap their
 * work in beginTransaction, setTransactionSuccessful and endTransaction, with endTransaction in
 * finally so the transaction is closed even when a statement throws.
 */
package com.cyletec.gift.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cyletec.gift.Data;
import com.cyletec.gift.bean.ModelUser;
import com.cyletec.gift.utils.CommonUtil;

import java.util.ArrayList;

public class ModelUserDaoImpl implements ModeluserDao {
	/**
	 * Creates the table with the seven columns this class uses plus TEXT columns dbf1 to dbf10,
	 * which no method here reads or writes.
	 */
	final static String CREATETABLESQL = "CREATE TABLE IF NOT EXISTS gift_users ( _id INTEGER PRIMARY KEY, username TEXT, avatar_url TEXT, add_time TEXT, medal_num INTEGER, " +
			"fuli_dian INTEGER, sendtime TEXT, dbf1 TEXT, dbf2 TEXT, dbf3 TEXT, dbf4 TEXT, dbf5 TEXT, dbf6 TEXT, dbf7 TEXT, dbf8 TEXT, dbf9 TEXT, dbf10 TEXT );";
	
    final static String COLUMNS = "_id , username , avatar_url , add_time , medal_num , fuli_dian , sendtime TEXT, dbf1 , dbf2 , dbf3 , dbf4 , dbf5 , dbf6 , dbf7 , dbf8 , dbf9 , dbf10";
    
    final static String DB_TABLE = "gift_users";
    /**
     * Shared by every method; this class never opens or closes the database itself.
     */
    protected SQLiteDatabase db;

    ModelUserDaoImpl(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public void insert(ModelUser data) {
        // Here the single REPLACE runs inside its own transaction, unlike update, which calls
        // insertOrUpdate without one.
        db.beginTransaction();
        try {
            insertOrUpdate(data);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
    

	@Override
	public ModelUser get(int userId) {
		 ModelUser user = null;
        db.beginTransaction();
        Cursor c = null;
        try {
            // userId is an int, so the concatenation can only produce a numeric literal; at most
            // one row matches because _id is the primary key.
            String sql = "SELECT * FROM gift_users WHERE _id = " + userId;
            c = db.rawQuery(sql, null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                // Returning here skips setTransactionSuccessful, but the finally block still ends
                // the transaction and closes the cursor.
                return getData(c);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            if (c != null && !c.isClosed())
                c.close();
        }
		// Still null when no row has this id or the query threw.
		return user;
	}

	@Override
	public ArrayList<ModelUser> getAll(String key, boolean isAccurate) {
		return null;
	}

	@Override
	public ArrayList<ModelUser> getAll() {
		ArrayList<ModelUser> mList = null;
        Cursor c = null;
        try {
            db.beginTransaction();
            String sql = "SELECT " + COLUMNS + " FROM " + DB_TABLE;
            c = db.rawQuery(sql, null);
            // With no rows mList is never created, so an empty table yields null rather than an
            // empty list.
            if (c != null && c.getCount() > 0) {
                mList = new ArrayList<ModelUser>(c.getCount());
                while (c.moveToNext())
                	mList.add(getData(c));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            if (c != null && !c.isClosed())
                c.close();
        }
		return mList;
	}

	@Override
	public ArrayList<ModelUser> getSortUsers(String zdname) {
		// Starts as an empty list so callers get an empty list, not null, when nothing matches; it
		// is replaced by a presized list when rows exist.
		ArrayList<ModelUser> mList = new ArrayList<ModelUser>();
        Cursor c = null;
        try {
            db.beginTransaction();
            // zdname is spliced in as a column name: with medal_num this returns the rows whose
            // medal_num is above 0, highest first.
            String sql = "SELECT * FROM gift_users WHERE "+zdname+" >0 ORDER BY "+ zdname + " DESC " ;
            c = db.rawQuery(sql, null);
            if (c != null && c.getCount() > 0) {
                mList = new ArrayList<ModelUser>(c.getCount());
                while (c.moveToNext())
                	mList.add(getData(c));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            if (c != null && !c.isClosed())
                c.close();
        }
		return mList;
	}

	@Override
	public ArrayList<ModelUser> getAllWithFriends(){
		ArrayList<ModelUser> mList = new ArrayList<ModelUser>();
        Cursor c = null;
        try {
        	// The logged-in user's id, compared with each row's _id so that row is left out of the
        	// result.
        	int mid = Data.getUserData().getMid();
            db.beginTransaction();
            // sendtime is a TEXT column, so the newest-first order comes from string comparison of
            // the stored values.
            String sql = "SELECT * FROM gift_users ORDER BY sendtime DESC";
            c = db.rawQuery(sql, null);
            if (c != null && c.getCount() > 0) {
                mList = new ArrayList<ModelUser>(c.getCount());
                // skip the logged-in user
                while (c.moveToNext()){
                	ModelUser key = getData(c);
                	if(key != null && key.getMid() != mid ){
               		 	mList.add(key);
               	 	}
                }
            }
            	
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            if (c != null && !c.isClosed())
                c.close();
        }
		return mList;
	}
	
    /**
     * Looks up each column by name, so it works for any SELECT that includes these seven columns;
     * the dbf columns are not read.
     */
    private ModelUser getData(Cursor c) {
    	ModelUser data = new ModelUser();

        data.setMid(c.getInt(c.getColumnIndex("_id")));
        data.setFulidian(c.getInt(c.getColumnIndex("fuli_dian")));
        data.setMedal_num(c.getInt(c.getColumnIndex("medal_num")));
        data.setRealname(c.getString(c.getColumnIndex("username")));
        data.setAvatarBig(c.getString(c.getColumnIndex("avatar_url")));
        data.setAddTime(c.getString(c.getColumnIndex("add_time")));
        data.setSendTime(c.getString(c.getColumnIndex("sendtime")));
        return data;
    }

	@Override
	public void delete(String id) {
		try {
            db.beginTransaction();
            // Strips brackets and quotes, so a JSON-style id such as ["7"] becomes 7 before it is
            // bound.
            String sn = id.replace("[", "").replace("]", "").replace("\"", "");
            db.delete(DB_TABLE, "_id = ?", new String[] { sn });
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
	}

	@Override
	public void update(String id, ModelUser data) {
		 // id only decides whether to write at all; the row replaced is chosen by data's mid, and
		 // failures are printed rather than thrown.
		 if (!CommonUtil.isEmpty(id))
	            try {
	                insertOrUpdate(data);
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	}

	public synchronized void insertOrUpdate(ModelUser data) {
        // REPLACE deletes any existing row with the same _id before inserting, so the unlisted
        // columns dbf1 to dbf10 end up NULL. The synchronized modifier keeps concurrent calls on
        // this object from interleaving.
        String sql = "REPLACE INTO [" + DB_TABLE + "] " + "(_id,username,avatar_url,add_time,medal_num,fuli_dian,sendtime) VALUES "
                + "(?,?,?,?,?,?,?);";
        // All values are bound as strings; the INTEGER affinity of _id, medal_num and fuli_dian
        // turns numeric text such as 42 back into integers.
        db.execSQL(sql, new Object[] { String.valueOf(data.getMid()), String.valueOf(data.getRealname()),
                String.valueOf(data.getAvatarBig()), String.valueOf(data.getAddTime()),
                String.valueOf(data.getMedal_num()), String.valueOf(data.getFulidian()),
                String.valueOf(data.getSendTime()) });
    }

	@Override
	public void deleteTable() {
		db.beginTransaction();
        try {
        	// Removes every row but keeps the table, so later inserts need no CREATE.
        	String sql = "DELETE FROM " + DB_TABLE;
            db.execSQL(sql);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
	}

	@Override
	public void updateXZ(String id, ModelUser data) {
		db.beginTransaction();
		try {
			// Changes only medal_num on row id and leaves the other columns as they were, unlike
			// insertOrUpdate.
			String sql = "UPDATE " + DB_TABLE + " SET " + "medal_num" + "=?  WHERE _id = ?";
	        db.execSQL(sql, new Object[] { String.valueOf(data.getMedal_num()), String.valueOf(id) });
	        db.setTransactionSuccessful();
	    } finally {
	        db.endTransaction();
	    }
	}

	@Override
	public void updateSendTime(String sendTime, ModelUser data) {
		db.beginTransaction();
		try {
			// Sets sendtime on the row for data's mid; the first parameter is the new value, not a
			// key.
			String sql = "UPDATE " + DB_TABLE + " SET " + "sendtime" + "=?  WHERE _id = ?";
	        db.execSQL(sql, new Object[] { sendTime, String.valueOf(data.getMid()) });
	        db.setTransactionSuccessful();
	    } finally {
	        db.endTransaction();
	    }
		
	}

	
	
}
