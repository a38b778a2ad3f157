/*
 * Ids of the ad view and dialog layout resources, for inflation.
 */
package net.dx.admob;

public final class R$layout {
    public static final int view_admob = 2130903066;
    public static final int view_dialog = 2130903067;
}
