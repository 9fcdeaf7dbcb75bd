/*
 * A single static, mutable int field starting at 1, visible app-wide.
 */
package appzone.hdvideoplayer;

public class Util {
    public static int btnno = 1;
}
