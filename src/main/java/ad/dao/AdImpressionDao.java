package ad.dao;

import ad.stats.AdImpressionInfo;

import java.util.List;
import java.util.Set;

/**
 * Persists ad impression records; every call runs synchronously on the calling thread.
 */
public interface AdImpressionDao {

    void insert(AdImpressionInfo impressionInfo);

    List<AdImpressionInfo> getAll();

    /**
     * Updates the stored rows matching the ids of the given entries.
     */
    int deleteMultiple(Set<AdImpressionInfo> infoList);

}
