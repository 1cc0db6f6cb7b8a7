/*
 * Provides a strategy per goods source for filling gaps in a stored record from a freshly parsed
 * one, caching one instance per source code. Taobao, Tmall and JD get DefaultMerger, which copies
 * price and title into the stored record and returns it. Every other code, including unknown and
 * Mi Shop, gets NonSupportMerger, whose null result means the record is not merged.
 */
package com.miui.personalassistant.shopping.util;

import android.text.TextUtils;
import android.util.SparseArray;

import com.miui.personalassistant.shopping.bean.ShoppingRecord;

/**
 * 信息合并策略工厂
 */
public class InfoMergerFactory {
    /**
     * Cache keyed by goods-source code, accessed only inside the synchronized block in get.
     */
    private SparseArray<InfoMerger> mMergers = new SparseArray<>();

    public interface InfoMerger {
        ShoppingRecord merge(ShoppingRecord from, ShoppingRecord to);
    }

    /**
     * Mutates from in place. For example, if from has price "" and to has price "99", from's price
     * becomes "99"; a non-empty price in from is kept.
     */
    public class DefaultMerger implements InfoMerger {
        @Override
        public ShoppingRecord merge(ShoppingRecord from, ShoppingRecord to) {
            // 用 to 中的价格和标题补全 from 中缺失或无效的信息，返回 from
            if (TextUtils.isEmpty(from.getPrice()) && !TextUtils.isEmpty(to.getPrice())) {
                from.setPrice(to.getPrice());
            }
            // The title is replaced whenever it fails the validity check, not only when it is
            // empty.
            if (!ShoppingUtil2.isTitleValid(from.getTitle()) && !TextUtils.isEmpty(to.getTitle())) {
                from.setTitle(to.getTitle());
            }
            return from;
        }
    }

    public class NonSupportMerger implements InfoMerger {
        @Override
        public ShoppingRecord merge(ShoppingRecord from, ShoppingRecord to) {
            // 通配，不支持的选择不合并
            return null;
        }
    }

    /**
     * Lookup and creation share one lock, so concurrent callers get the same instance for a code;
     * the put also runs on a cache hit, re-storing the same object.
     */
    public InfoMerger get(int goodsSource) {
        synchronized (this) {
            InfoMerger merger = mMergers.get(goodsSource);
            if (merger == null) {
                merger = create(goodsSource);
            }
            mMergers.put(goodsSource, merger);
            return merger;
        }
    }

    private InfoMerger create(int type) {
        switch (type) {
            case Constants.GOODS_SOURCE_TAOBAO:
            case Constants.GOODS_SOURCE_TMALL:
            case Constants.GOODS_SOURCE_JD:
                return new DefaultMerger();
        }

        return new NonSupportMerger();
    }
}
