/*
 * Converts an EnumSet into a long bitmask, with bit n set for the constant of ordinal n, and
 * converts such a mask back.
 */
package md.sg.android.util;

import java.util.EnumSet;

public class EnumSetUtil {
    private static final String TAG = EnumSetUtil.class.getName();

    public static <T extends Enum<T>> long enumSetToLong(EnumSet<T> enumSet) {
        long enumSetAsLong = 0L;
        for (T currentEnum : enumSet) {
            final int ordinal = currentEnum.ordinal();
            // Each ordinal appears once in the set, so adding the bits works like OR: ordinals 0
            // and 3 give 1+8 = 9.
            long currentEnumAsLong = 1L << ordinal;
            enumSetAsLong += currentEnumAsLong;
        }

        return enumSetAsLong;
    }

    public static <T extends Enum<T>> EnumSet<T> longToEnumSet(long bits, Class<T> enumTypeClass) {
        T[] values = enumTypeClass.getEnumConstants();
        EnumSet<T> enumSet = EnumSet.noneOf(enumTypeClass);
        for (long code = bits; code != 0; ) {
            // Each pass takes the lowest set bit and clears it: 9 yields ordinal 0, then 8 yields
            // ordinal 3, then the loop stops at 0. A bit with no matching constant throws
            // ArrayIndexOutOfBoundsException.
            int ordinal = Long.numberOfTrailingZeros(code);
            code ^= Long.lowestOneBit(code);
            enumSet.add(values[ordinal]);
        }

        return enumSet;
    }
}
