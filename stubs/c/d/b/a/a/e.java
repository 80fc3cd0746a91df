// Stands in for the ad library's banner size class (c.d.b.a.a.e). Ads are not rebuilt.
package c.d.b.a.a;

public class e {
    /** The banner size BassFullscreenActivity passes; the ad stand-in ignores it. */
    public static final e g = new e();
}
