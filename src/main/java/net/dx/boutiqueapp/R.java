package net.dx.boutiqueapp;

public final class R {
}
