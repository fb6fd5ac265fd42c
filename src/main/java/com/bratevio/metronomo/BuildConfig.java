package com.bratevio.metronomo;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
