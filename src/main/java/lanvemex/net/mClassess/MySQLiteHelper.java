/*
 * Owns the app's single local SQLite database at schema version 1. It has four tables: clients,
 * currencies, operations and users. onCreate builds the tables, and onUpgrade drops all four and
 * rebuilds them. The other methods are generic: callers pass raw SQL or table names. getDataTable
 * returns rows as string maps, the count methods return row counts, and insert, delete and update
 * report success as a boolean. The write methods close the database after each call. The read
 * methods leave it open.
 */
package lanvemex.net.mClassess;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class MySQLiteHelper extends SQLiteOpenHelper {
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, which deletes every
     * stored row.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "databasehisabati";
    private String tableClients = "clients";
    private String tableOps = "operations";
    public String tableCurrency = "currencies";
    public String tblusers = "users";

    private Context mcontext;

    public MySQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mcontext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Dates are stored as TEXT. Operations point at clients and currencies through the plain
        // integer columns op_client_id and op_currency_id, with no foreign-key constraints
        // declared.
        String CREATE_TABLE_CLIENTS = "CREATE TABLE " + tableClients + " ( id INTEGER PRIMARY KEY AUTOINCREMENT, client_name TEXT, client_tel TEXT, client_address TEXT, date_created TEXT )";
        String CREATE_TABLE_USERS = "CREATE TABLE " + tblusers + " ( id INTEGER PRIMARY KEY AUTOINCREMENT, user_login TEXT, user_pass TEXT, date_created TEXT )";
        String CREATE_TABLE_CURRENCY = "CREATE TABLE " + tableCurrency + " ( id INTEGER PRIMARY KEY AUTOINCREMENT, curr_name TEXT )";
        String CREATE_TABLE_OPS = "CREATE TABLE " + tableOps + " ( id INTEGER PRIMARY KEY AUTOINCREMENT, op_client_id INTEGER, op_toyou REAL, op_mustyou REAL, " +
                "op_payan TEXT, op_currency_id INTEGER, op_date_created TEXT, op_date_selected TEXT, op_date_updated  TEXT )";
        db.execSQL(CREATE_TABLE_CLIENTS);
        db.execSQL(CREATE_TABLE_CURRENCY);
        db.execSQL(CREATE_TABLE_OPS);
        db.execSQL(CREATE_TABLE_USERS);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + tableClients);
        db.execSQL("DROP TABLE IF EXISTS " + tableOps);
        db.execSQL("DROP TABLE IF EXISTS " + tableCurrency);
        db.execSQL("DROP TABLE IF EXISTS " + tblusers);
        // Upgrading is drop-and-recreate, so nothing survives a version change.
        onCreate(db);
    }



    /**
     * Runs the given SQL exactly as passed, with no bound arguments. An empty result gives an
     * empty list, not null.
     */
    public ArrayList<HashMap<String,String>> getDataTable(String query) {

        ArrayList<HashMap<String, String>> li = new ArrayList<>();
        SQLiteDatabase database = this.getWritableDatabase();

        Cursor cursor = database.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                HashMap<String, String> values = new HashMap<>();

                // one map per row, keyed by column name
                String[] columnsNames = cursor.getColumnNames();
                for (String nameColumn : columnsNames) {
                    // Every column is read with getString, so a REAL value such as 1500.0 comes
                    // back as "1500.0" and SQL NULL comes back as null. Columns that share a name,
                    // as in a join returning two "id" columns, collapse into one key.
                    values.put(nameColumn, cursor.getString(cursor.getColumnIndex(nameColumn)));
                }
                li.add(values);
            } while (cursor.moveToNext());
        }
        // Closing the cursor releases it; the database connection itself stays open.
        cursor.close();

        return li;
    }


    /**
     * Counts by fetching every row of the named table. The name is concatenated into the SQL.
     */
    public int gettblCount(String tblname){
        String countQuery = "SELECT  * FROM " + tblname;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        cursor.close();
        return cnt;
    }

    /**
     * Returns the number of rows the query yields, not a value inside them. For example, "SELECT
     * COUNT(*) FROM clients" yields 1 whatever the table holds.
     */
    public int getRowsCount(String countQuery){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int cnt = cursor.getCount();
        cursor.close();
        return cnt;
    }

    public boolean insert(ContentValues values, String tableName) {
        SQLiteDatabase db = this.getWritableDatabase();

        // SQLiteDatabase.insert returns the new row id, or -1 on failure, so any positive id
        // counts as success.
        long res = db.insert(tableName, null, values);
        db.close();

        return (res > 0);
    }

    public boolean delete(String table,String whereClause, String[] whereargs){
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the number of rows deleted. A null whereClause deletes every row, and true then
        // means the table was not already empty.
        int res = db.delete(table, whereClause, whereargs);
        db.close();

        return (res > 0);
    }


    public boolean update(String table, ContentValues values, String whereClause, String[] whereargs){
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns true only if at least one row matched and was changed. Zero matches report
        // false, just as an error would.
        int res = db.update(table, values, whereClause, whereargs);
        db.close();

        return (res > 0);
    }





}
