/*
 * Builds one Comparator out of several ordered ones, for sorting on several keys.
 */
package md.sg.android.util;

import java.util.Comparator;

public class GenericComparator {
    /** Chains comparators: the first non-zero result decides the order. */
    public static <T> Comparator<T> createComparator(Comparator<T>... comparators) {
        return new Comparator<T>() {
            @Override
            public int compare(T lhs, T rhs) {
                // With no comparators the result stays 0, so all elements compare as equal.
                int result = 0;
                for (Comparator<T> currentComparator : comparators) {
                    result = currentComparator.compare(lhs, rhs);
                    if (result != 0) {
                        break;
                    }
                }
                return result;
            }
        };
    }
}
