package com.fenvonex.spainnewspapers;

public final class BuildConfig {
  @SuppressWarnings("UnusedDeclaration")
  public static final boolean DEBUG = false;
}
