package com.belvaren.utils.db;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belvaren.modle.NewsBean;
import com.belvaren.modle.db.NewsBeanDB;
import com.belvaren.ui.interfaces.I_SetList;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

/**
 * The cached news of the subject columns, kept per column id (cid).
 */
public class ZhuantiDetailListDbTask {

    private DbUtils db;
    private Handler handler = new Handler(Looper.getMainLooper());

    public ZhuantiDetailListDbTask(Context context) {
        db = new DbHelper(context).getCollectionDBUitls();
    }

    /**
     * Reads a page of the column's cached news on a worker thread and hands it to the callback on
     * the main thread; the list is null when nothing could be read.
     */
    public void findList(final String cid, final int page, final int pageSize, final I_SetList<NewsBeanDB> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NewsBeanDB> list = null;
                try {
                    list = db.findAll(Selector.from(NewsBeanDB.class)
                            .where("cid", "=", cid)
                            .orderBy("id", false)
                            .limit(pageSize)
                            .offset((page - 1) * pageSize));
                } catch (DbException e) {
                    LogUtils.e(e.getMessage());
                }
                final List<NewsBeanDB> result = list;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.setList(result);
                    }
                });
            }
        }).start();
    }

    /**
     * Replaces the column's cached news with these.
     */
    public void saveList(String cid, List<NewsBean> news) {
        if (news == null) {
            return;
        }
        try {
            List<NewsBeanDB> old = db.findAll(Selector.from(NewsBeanDB.class).where("cid", "=", cid));
            for (NewsBeanDB nbdb : old) {
                db.delete(nbdb);
            }
            for (NewsBean nb : news) {
                db.save(new NewsBeanDB(cid, nb));
            }
        } catch (DbException e) {
            LogUtils.e(e.getMessage());
        }
    }
}
