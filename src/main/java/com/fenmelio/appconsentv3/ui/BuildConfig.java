package com.fenmelio.appconsentv3.ui;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.fenmelio.appconsentv3.ui";
  public static final String FLAVOR_cmp = "premium";
  public static final String FLAVOR_environment = "prod";
  public static final int VERSION_CODE = 5550;
  public static final String VERSION_NAME = "5.5.5";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prodPremium";
}
