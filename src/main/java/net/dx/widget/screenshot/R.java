package net.dx.widget.screenshot;

public final class R
{

    public R()
    {
    }

}
