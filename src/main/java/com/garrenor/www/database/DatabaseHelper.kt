/*
 * Opens the app's SQLite database at schema version 1 and creates the search_history table on
 * first use. Insert and query both go through one cached SQLiteDatabase handle obtained from
 * getDatabase.
 */
package com.garrenor.www.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class DatabaseHelper(private val context: Context) : SQLiteOpenHelper(context, DatabaseHelper.getDatabaseName(), null, 1) {

    private var database: SQLiteDatabase? = null

    companion object {

        private const val databaseName = "113m"

        /**
         * Kept in the companion so the name can be passed to the SQLiteOpenHelper constructor
         * before an instance exists.
         */
        fun getDatabaseName(): String {
            return databaseName
        }
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + SearchHistoryTable.tableName + " ( "
                + SearchHistoryTable.idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + SearchHistoryTable.keywordColumn + " VARCHAR(100),"
                + SearchHistoryTable.createdAtColumn + " INTEGER"
                + ");")

    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

    }

    @Synchronized
    private fun getDatabase(write: Boolean): SQLiteDatabase {
        // The first handle opened is cached and returned from then on, whatever write is; if the
        // writable open failed and the readable fallback was cached, later writes get that
        // readable handle.
        if (database == null) {
            if (write) {
                try {
                    database = writableDatabase
                } catch (e: Exception) {
                    database = readableDatabase
                }

            } else {
                database = readableDatabase
            }
        }
        return database!!
    }



    /**
     * Table and column names shared by onCreate and the queries built against search_history.
     */
    interface SearchHistoryTable{
        companion object {
            val tableName = "search_history"

            val idColumn = "_id"
            val keywordColumn = "keyword"
            val createdAtColumn = "created_at"
        }


    }

    fun insert(table: String, nullColumnHack: String?, values: ContentValues): Long {
        getDatabase(true)
        // insertOrThrow throws SQLException on failure instead of returning -1; on success it
        // returns the new row id.
        return database!!.insertOrThrow(table, nullColumnHack, values)
    }

    fun query(table: String, columns: Array<String>?, selection: String?, selectionArgs: Array<String>?, groupBy: String?, having: String?, orderBy: String?, limit: String?): Cursor {
        getDatabase(true)
        // The returned Cursor belongs to the caller, who must close it.
        return database!!.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit)
    }

}
