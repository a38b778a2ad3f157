/*
 * Declares an empty interface with no methods or constants at all.
 */
package net.dx.utils.lib;

public interface Marker
{
}
