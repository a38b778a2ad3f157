/*
 * Integer ids for the views in the ad bar and dialog layouts, used to find those views after
 * inflation.
 */
package net.dx.admob;

public final class R$id {
    public static final int ad_bar = 2131361918;
    public static final int ad_close = 2131361920;
    public static final int admob = 2131361919;
    public static final int check = 2131361924;
    public static final int context = 2131361921;
    public static final int dialog_close = 2131361922;
    public static final int to_app = 2131361923;
}
