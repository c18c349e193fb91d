package pt.nos.flic;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
