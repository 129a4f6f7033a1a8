/*
 * Keeps the search history as Record rows, one keyword each, in the database that DbHelper opens.
 * addKeyword deletes any row with the same keyword before saving a fresh one, and findALL reads
 * rows sorted by id, so a repeated keyword moves to the end. Database errors are logged and
 * swallowed, never thrown to the caller.
 */
package com.belvaren.utils.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The search history: each keyword once, in the order of its last search.
 */
public class SearchRecordDbTask {

    /**
     * One stored keyword.
     */
    public static class Record {
        /**
         * Sort key of findALL; a keyword saved again gets a new one.
         */
        public int id;
        public String keyword;
    }

    private DbUtils db;

    public SearchRecordDbTask(Context context) {
        db = new DbHelper(context).getCollectionDBUitls();
    }

    /**
     * A keyword already stored is moved to the end.
     */
    public void addKeyword(String keyword) {
        try {
            // Deleting and saving anew, rather than updating, is what gives a repeated keyword its
            // new id and so its place at the end.
            Record old = db.findFirst(Selector.from(Record.class).where("keyword", "=", keyword));
            if (old != null) {
                db.delete(old);
            }
            Record record = new Record();
            record.keyword = keyword;
            db.save(record);
        } catch (DbException e) {
            LogUtils.e(e.getMessage());
        }
    }

    /**
     * The keywords, oldest first.
     */
    public List<String> findALL() {
        List<String> keywords = new ArrayList<String>();
        try {
            // false asks for ascending order; if the query fails, the list comes back empty.
            List<Record> list = db.findAll(Selector.from(Record.class).orderBy("id", false));
            for (Record record : list) {
                keywords.add(record.keyword);
            }
        } catch (DbException e) {
            LogUtils.e(e.getMessage());
        }
        return keywords;
    }

    public void deleteAll() {
        try {
            db.deleteAll(Record.class);
        } catch (DbException e) {
            LogUtils.e(e.getMessage());
        }
    }
}
