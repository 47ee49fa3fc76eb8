package landavik.web;

import android.content.Context;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Landavik SDK的杂项工具类。
 *
 */
public abstract class DpUtil {


    /**
     * 将dp转化为px
     */
    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel; at density 2.75, 10dp gives
        // 27.5 + 0.5 = 28px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static final AtomicLong idCounter = new AtomicLong(1);

    /**
     * 返回一个进程内不重复的唯一整数id值。<br>
     * 返回值一定是正数。<br>
     * 保证进程内无重复。<br>
     * {@link AtomicLong}的操作是线程安全的。<br>
     * 进程级别唯一id值，不跨进程。
     *
     * @return 唯一id值
     */
    public static long nextId() {
        while (true) {
            long current = idCounter.get();
            long next = current + 1;
            // 超过上限后从1重新开始
            if (next > Long.MAX_VALUE - 1) {
                next = 1;
            }
            // 原子操作，不用担心线程安全问题
            if (idCounter.compareAndSet(current, next)) {
                // Returns the value before the increment, so the first id is 1.
                return current;
            }
        }
    }



}
