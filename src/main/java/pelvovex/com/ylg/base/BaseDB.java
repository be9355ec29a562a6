/*
 * Keeps a small SQLite cache in which each row is an id plus the Gson JSON of a bean. All reads go
 * through one generic select that rebuilds beans in a given order. The rate table is replaced as a
 * whole inside a transaction. The other three tables upsert by their primary key id through
 * replace. The schema version is 1, and onUpgrade does nothing.
 */
package pelvovex.com.ylg.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import pelvovex.com.ylg.bean.ExchangeRatePrice;
import pelvovex.com.ylg.bean.PinjinBean;
import pelvovex.com.ylg.bean.RMBRate;
import pelvovex.com.ylg.bean.TicketBean;

/**
 * 本地缓存：汇率列表、最新报价、已读消息、未使用的代金券。每行按 id 存一份 JSON。
 */
public class BaseDB extends SQLiteOpenHelper {
    private static final String DB_NAME = "ylg.db";
    private static final String TABLE_RMB = "rmb_rate";
    private static final String TABLE_PRICE = "price";
    private static final String TABLE_MESSAGE = "message";
    private static final String TABLE_DJQ = "djq";
    /**
     * One Gson instance serves every read and write, so the keys in the stored JSON follow the
     * bean field names.
     */
    private final Gson gson = new Gson();

    public BaseDB(Context context) {
        // Uses the application context, so the helper does not hold on to an activity.
        super(context.getApplicationContext(), DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only this table has an autoincrement seq and no unique id, so duplicate ids are kept and
        // seq records insert order.
        db.execSQL("CREATE TABLE " + TABLE_RMB + " (seq INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT, json TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_PRICE + " (id TEXT PRIMARY KEY, json TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_MESSAGE + " (id TEXT PRIMARY KEY, json TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_DJQ + " (id TEXT PRIMARY KEY, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 汇率列表整体替换，保持服务器给出的顺序
     */
    public void insertRmbList(List<RMBRate> list) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // The delete and the inserts share one transaction. If any step throws, endTransaction
            // runs without setTransactionSuccessful, the work is rolled back and the old list
            // stays.
            db.delete(TABLE_RMB, null, null);
            for (RMBRate rate : list) {
                ContentValues values = new ContentValues();
                values.put("id", rate.getId());
                values.put("json", gson.toJson(rate));
                db.insert(TABLE_RMB, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<RMBRate> selectRmbList() {
        return select(TABLE_RMB, "seq", RMBRate.class);
    }

    /**
     * 按 id 替换报价
     */
    public void insertPriceBean(ExchangeRatePrice price) {
        replace(TABLE_PRICE, price.getId(), gson.toJson(price));
    }

    public List<ExchangeRatePrice> selectPriceList() {
        // Ids are stored as text, so the cast makes the sort numeric. For example, 2 comes before
        // 10 here, while a text sort would put 10 first.
        return select(TABLE_PRICE, "CAST(id AS INTEGER)", ExchangeRatePrice.class);
    }

    public void insertMessage(PinjinBean message) {
        replace(TABLE_MESSAGE, message.getId(), gson.toJson(message));
    }

    public PinjinBean selectMessageById(String id) {
        Cursor cursor = getReadableDatabase().query(TABLE_MESSAGE, new String[]{"json"}, "id = ?",
                new String[]{id}, null, null, null);
        try {
            // Only the first match is read; since id is the primary key there is at most one.
            return cursor.moveToFirst() ? gson.fromJson(cursor.getString(0), PinjinBean.class) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Returns false when SQLiteDatabase.replace reports -1.
     */
    public boolean insertDjqBean(TicketBean ticket) {
        return replace(TABLE_DJQ, ticket.getId(), gson.toJson(ticket));
    }

    public void deleteAllDjq() {
        getWritableDatabase().delete(TABLE_DJQ, null, null);
    }

    public List<TicketBean> selectDjqList() {
        // rowid follows insertion order. Replacing an existing id deletes and reinserts its row,
        // which can move that ticket to the end.
        return select(TABLE_DJQ, "rowid", TicketBean.class);
    }

    /**
     * SQLiteDatabase.replace is INSERT OR REPLACE: on a duplicate id the old row is removed and
     * the new one inserted.
     */
    private boolean replace(String table, String id, String json) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("json", json);
        return getWritableDatabase().replace(table, null, values) != -1;
    }

    private <T> List<T> select(String table, String orderBy, Class<T> type) {
        List<T> list = new ArrayList<T>();
        // All rows are read with no filter. orderBy is passed as raw SQL, and only the fixed
        // strings in this class are given here.
        Cursor cursor = getReadableDatabase().query(table, new String[]{"json"}, null, null, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                list.add(gson.fromJson(cursor.getString(0), type));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
