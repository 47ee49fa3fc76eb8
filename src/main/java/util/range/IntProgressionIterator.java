/*
 * Iterates ints from first toward last by step, stopping after yielding the value equal to end.
 * hasNext starts true only if first lies on the step's side of last. For example, (1, 7, 3) yields
 * 1, 4, 7, and the third call clears hasNext.
 */
package util.range;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntProgressionIterator extends IntIterator {
    public final int step;
    public final int end;
    public boolean hasNext;
    public int next;

    public IntProgressionIterator(int first, int last, int step) {
        this.step = step;
        this.end = last;
        boolean hasNext = step > 0 ? first <= last : first >= last;
        this.hasNext = hasNext;
        // When empty, next is set to last, so the first nextInt hits end with hasNext false and
        // throws.
        this.next = hasNext ? first : last;
    }

    @Override
    public boolean hasNext() {
        return this.hasNext;
    }

    @Override
    public int nextInt() {
        int i = this.next;
        if (i == this.end) {
            if (!this.hasNext) throw new NoSuchElementException();
            this.hasNext = false;
            return i;
        }

        this.next = step + i;
        return i;
    }
}
