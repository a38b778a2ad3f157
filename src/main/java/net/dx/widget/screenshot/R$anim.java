/*
 * Maps the name rotate to one fixed int identifier; no state.
 */
package net.dx.widget.screenshot;

public final class R$anim
{

    public static final int rotate = 2130968576;

    public R$anim()
    {
    }
}
