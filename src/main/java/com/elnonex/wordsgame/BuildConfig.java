package com.elnonex.wordsgame;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
