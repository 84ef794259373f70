package mobi.evnevik.android.moodnotes;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
