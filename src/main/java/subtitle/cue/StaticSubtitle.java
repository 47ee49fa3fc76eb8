/*
 * Answers subtitle queries from two parallel arrays, where cues[i] belongs to eventTimesUs[i],
 * which must be sorted ascending for the binary searches to work. getCues takes the latest event
 * at or before the query time and returns that one cue. It returns an empty list before the first
 * event or when that slot holds Cue.EMPTY.
 */
package subtitle.cue;

import text.Cue;
import text.CueProvider;

import java.util.Collections;
import java.util.List;

import common.Assertions;
import common.BinarySearch;

// 由 Cue 数组和对应的事件时间构成的字幕
public final class StaticSubtitle implements CueProvider {
    public final Cue[] cues;
    public final long[] eventTimesUs;

    public StaticSubtitle(Cue[] cue, long[] eventTimeUs) {
        this.cues = cue;
        this.eventTimesUs = eventTimeUs;
    }

    @Override  //返回该时间点对应的cue列表  参数eventTimeUs
    public List getCues(long eventTimeUs) {
        // 读取eventTimesUs数组中 eventTimeUs 下标
        int index = BinarySearch.floorIndex(this.eventTimesUs, eventTimeUs, true, false);
        // Cue.EMPTY is compared by reference, so only that shared instance counts as blank.
        if (index != -1 && this.cues[index] != Cue.EMPTY){
            return Collections.singletonList(this.cues[index]);
        }
        else {
            return Collections.emptyList();
        }
    }

    @Override
    public long getEventTime(int index) {
        Assertions.checkArgument(index >= 0);
        Assertions.checkArgument(index < this.eventTimesUs.length);
        return this.eventTimesUs[index];
    }

    @Override
    public int getEventTimeCount() {
        return this.eventTimesUs.length;
    }

    @Override
    public int getNextEventTimeIndex(long index) {
        int i = BinarySearch.ceilIndex(this.eventTimesUs, index, false, false);
        // A search landing past the last event maps to -1, meaning no later event.
        return i >= this.eventTimesUs.length ? -1 : i;
    }
}
