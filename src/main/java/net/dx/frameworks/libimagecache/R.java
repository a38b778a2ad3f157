package net.dx.frameworks.libimagecache;

public final class R {}
