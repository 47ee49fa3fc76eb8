package app.subtitle;

import a3.Subtitle;
import n3.Assertions;

import java.util.Collections;
import java.util.List;

/** Subtitle with a single event at time zero, after which one fixed list of cues is shown. */
public final class StaticCueProvider implements Subtitle {

    public final List cues;

    public StaticCueProvider(List list) {
        this.cues = list;
    }

    @Override
    public List getCues(long timeUs) {
        // Negative times fall before the single event, so no cues show until time zero.
        return timeUs >= 0 ? this.cues : Collections.emptyList();
    }

    @Override
    public long getEventTime(int index) {
        Assertions.checkArgument(index == 0);
        return 0L;
    }

    @Override
    public int getEventTimeCount() {
        return 1;
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        // Index 0 names the only event, at time zero; once that time is reached there is no later
        // event, hence -1.
        return timeUs < 0 ? 0 : -1;
    }
}
