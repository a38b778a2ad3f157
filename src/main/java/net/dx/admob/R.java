package net.dx.admob;

public final class R {
}
