package com.brarelia.call.l.materialclocks;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
