/*
 * Checks SearchHistory's recent-keyword list against rows written straight into its table through
 * the database helper. The list must come back ordered by stored time, newest first. It must match
 * only whole keywords and hold at most twenty entries.
 */
package com.garrenor.www.database;

import static org.junit.Assert.*;

import android.content.ContentValues;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The recent search keywords kept in the app's SQLite database, as SearchActivity stores and reads them. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    /**
     * Each row gets an explicit created-at value, so the test fixes the order rather than relying
     * on insertion order or the clock.
     */
    private static void add(SearchHistory history, String keyword, long at) {
        ContentValues cv = new ContentValues();
        cv.put(DatabaseHelper.SearchHistoryTable.Companion.getKeywordColumn(), keyword);
        cv.put(DatabaseHelper.SearchHistoryTable.Companion.getCreatedAtColumn(), at);
        history.getDbHelper().insert(DatabaseHelper.SearchHistoryTable.Companion.getTableName(), null, cv);
    }

    @Test
    public void keepsKeywordsNewestFirstAndAtMostTwenty() {
        SearchHistory history = new SearchHistory(RuntimeEnvironment.getApplication());
        assertTrue(history.getRecentKeywords().isEmpty());
        add(history, "tea", 100);
        add(history, "milk", 300);
        add(history, "rice", 200);
        // The rows went in as tea 100, milk 300, rice 200, so sorting by created-at descending
        // gives milk, rice, tea.
        assertEquals(Arrays.asList("milk", "rice", "tea"), history.getRecentKeywords());
        assertTrue(history.containsKeyword("rice"));
        // A partial keyword is not found, so only a whole keyword counts as contained.
        assertFalse(history.containsKeyword("ric"));
        // Twenty-five more rows at times 1000 to 1024 make twenty-eight in all; only twenty come
        // back, and k24, at 1024 the newest, comes first.
        for (int i = 0; i < 25; i++) add(history, "k" + i, 1000 + i);
        assertEquals(20, history.getRecentKeywords().size());
        assertEquals("k24", history.getRecentKeywords().get(0));
    }
}
