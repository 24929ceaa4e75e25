package black.remove.logo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
