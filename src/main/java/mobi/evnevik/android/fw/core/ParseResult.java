package mobi.evnevik.android.fw.core;

/**
 * What a Requester's parse step hands back to its TaskListener.
 */
public interface ParseResult {
}
