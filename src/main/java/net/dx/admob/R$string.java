/*
 * Integer ids of string resources, fetched at runtime through the Resources string lookup.
 */
package net.dx.admob;

public final class R$string {
    public static final int action_settings = 2131099649;
    public static final int app_name = 2131099648;
    public static final int dialog_context = 2131099651;
    public static final int hello_world = 2131099650;
}
