package com.bravedor.ct;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
