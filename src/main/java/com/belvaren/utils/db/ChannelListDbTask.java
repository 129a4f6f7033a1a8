package com.belvaren.utils.db;

import android.content.Context;

import com.belvaren.modle.NewsChannelBean;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The news channels kept in the local database. A channel is chosen when its choice is "1";
 * channels are matched by tid.
 */
public class ChannelListDbTask {

    private DbUtils db;

    public ChannelListDbTask(Context context) {
        db = new DbHelper(context).getCollectionDBUitls();
    }

    /**
     * The chosen channels, ordered by sort_order as a number.
     */
    public List<NewsChannelBean> findChoiceList() {
        List<NewsChannelBean> list = findAll(Selector.from(NewsChannelBean.class).where("choice", "=", "1"));
        Collections.sort(list, new Comparator<NewsChannelBean>() {
            @Override
            public int compare(NewsChannelBean lhs, NewsChannelBean rhs) {
                return Integer.valueOf(lhs.getSort_order()).compareTo(Integer.valueOf(rhs.getSort_order()));
            }
        });
        return list;
    }

    public List<NewsChannelBean> findNOChoiceList(String category) {
        return findAll(Selector.from(NewsChannelBean.class).where("choice", "=", "0").and("category", "=", category));
    }

    public void addChoice(NewsChannelBean ncb) {
        ncb.setChoice("1");
        save(ncb);
    }

    public void cancelChoice(NewsChannelBean ncb) {
        ncb.setChoice("0");
        save(ncb);
    }

    /**
     * The stored channel with the same tid, or null.
     */
    public NewsChannelBean find(NewsChannelBean ncb) {
        try {
            return db.findFirst(Selector.from(NewsChannelBean.class).where("tid", "=", ncb.getTid()));
        } catch (DbException e) {
            LogUtils.e(e.getMessage());
            return null;
        }
    }

    /**
     * Stores the channels as the server gives them.
     */
    public void saveList(List<NewsChannelBean> list) {
        for (NewsChannelBean ncb : list) {
            save(ncb);
        }
    }

    private List<NewsChannelBean> findAll(Selector selector) {
        try {
            return db.findAll(selector);
        } catch (DbException e) {
            LogUtils.e(e.getMessage());
            return new ArrayList<NewsChannelBean>();
        }
    }

    /**
     * Updates the row of the same tid, or inserts the channel when none is stored.
     */
    private void save(NewsChannelBean ncb) {
        NewsChannelBean old = find(ncb);
        if (old != null) {
            ncb.setId(old.getId());
        }
        try {
            db.saveOrUpdate(ncb);
        } catch (DbException e) {
            LogUtils.e(e.getMessage());
        }
    }
}
