package com.solrenor.dubdash;

public final class BuildConfig
{
  public static final boolean DEBUG = false;
}
