package com.welrotia.lannevan;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
