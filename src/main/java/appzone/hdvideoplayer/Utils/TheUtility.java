package appzone.hdvideoplayer.Utils;

import java.util.Locale;

public class TheUtility {
    /**
     * Bytes below one unit stay "N B"; larger sizes get one decimal and the unit, in steps of 1000
     * (kB, MB, ...) when si is true and of 1024 (KiB, MiB, ...) when it is false.
     */
    public static String humanReadableByteCount(long bytes, boolean si)
    {
        int unit = si ? 1000 : 1024;
        if (bytes < unit)
            return bytes + " B";
        int exp = 0;
        double value = bytes;
        // A value that would print as 1024.0 (or 1000.0) moves on to the next unit.
        while (value >= unit - 0.05 && exp < 6)
        {
            value /= unit;
            exp++;
        }
        String prefix = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
        return String.format(Locale.US, "%.1f %sB", value, prefix);
    }
}
