/*
 * Holds the integer ids of two style resources.
 */
package net.dx.frameworks.libimagecache;

public final class R$style {
        public static final int AppBaseTheme = 0x7f070000;
        public static final int AppTheme = 0x7f070001;
}
