package com.garrenor.www.database

import android.content.Context
import com.garrenor.www.database.DatabaseHelper.SearchHistoryTable
import com.garrenor.www.helper.DebugLog

/**
 * One shared instance per process, created on first use; later calls ignore their context
 * argument.
 */
class SearchHistory(private val context: Context) {

    val dbHelper = DatabaseHelper(context)

    companion object {
        private var instance: SearchHistory? = null

        @Synchronized
        fun getOrCreate(context: Context): SearchHistory {
            if (instance == null) {
                instance = SearchHistory(context)
            }
            return instance!!
        }
    }

    fun getRecentKeywords():List<String> {
        val itemList = mutableListOf<String>()
        try {
            val projection = arrayOf(SearchHistoryTable.keywordColumn)



            // Newest first, so the limit below keeps the latest entries.
            val sortOrder = "${SearchHistoryTable.createdAtColumn} DESC"

            // SQLite "offset,count" form: skip none and return at most the 20 newest keywords.
            val limit = "0,20"

            val cursor = dbHelper.query(
                    SearchHistoryTable.tableName,   // The table to query
                    projection,             // The array of columns to return (pass null to get all)
                    null,              // The columns for the WHERE clause
                    null,          // The values for the WHERE clause
                    null,                   // don't group the rows
                    null,                   // don't filter by row groups
                    sortOrder,               // The sort order
                    limit
            )



            // With no rows the list stays empty and an empty list is returned.
            if (cursor != null && cursor.count > 0) {
                cursor.moveToFirst()
                while (cursor.isAfterLast == false) {
                    val keyword = cursor.getString(cursor.getColumnIndex(SearchHistoryTable.keywordColumn))
                    itemList.add(keyword)
                    cursor.moveToNext()
                }
            }

            cursor.close()

        } catch (e: Exception) {
            // Any failure is logged, and whatever keywords were read before it are still returned.
            DebugLog.log("exception:","" + e.message)
        }


        // Returns a separate read-only copy of the list built here.
        return itemList.toList()

    }


    /**
     * True when at least one row has this exact keyword. A failed query counts as false.
     */
    fun containsKeyword(keyword: String): Boolean {
            try {
                val projection = arrayOf(SearchHistoryTable.keywordColumn)



                // The keyword is bound as an argument, not pasted into the SQL text.
                val selection = SearchHistoryTable.keywordColumn + " = ?"

                val cursor = dbHelper.query(
                        SearchHistoryTable.tableName,   // The table to query
                        projection,             // The array of columns to return (pass null to get all)
                        selection,              // The columns for the WHERE clause
                        arrayOf(keyword),          // The values for the WHERE clause
                        null,                   // don't group the rows
                        null,                   // don't filter by row groups
                        null,               // The sort order
                        null
                )



                if (cursor != null && cursor.count > 0) {
                  cursor.close()
                    return true
                }
                cursor?.close()


            } catch (e: Exception) {
            }

        return false

    }

}
