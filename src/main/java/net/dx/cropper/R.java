package net.dx.cropper;

public final class R {
}
