package dev.teltatro.core;

public final class R {
    private R() {}
}
