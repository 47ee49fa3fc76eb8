/*
 * Declares the batch insert, deletion, full clear and live observation of platform limit rows.
 */
package ad.dao;

import androidx.lifecycle.LiveData;

import ad.stats.AdImpressionInfo2;

import java.util.List;

public interface LimitPlatformDao {

    void insert(List<AdImpressionInfo2> list);

    int deleteMultiple(List<AdImpressionInfo2> list);

    LiveData getAllLive();

    void deleteAll();

}
