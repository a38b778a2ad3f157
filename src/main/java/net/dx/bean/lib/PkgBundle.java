package net.dx.bean.lib;

/**
 * A bundle of apps in a result (ResultBean.bundles). Nothing in this app reads one yet.
 */
public class PkgBundle {
}
