package obnotix.number;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
