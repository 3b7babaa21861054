package lite.vacinas.vandfald.net;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
