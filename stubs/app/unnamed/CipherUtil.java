/*
 * Stand-in for the maker's CipherUtil, which is not part of this source. It decodes nothing: every
 * hidden value is answered with the address of the catalogue stand-in, taken from the setting
 * api.url (a JVM system property), and it throws when that setting is unset.
 */
package unnamed;

public class CipherUtil {
    public static String decrypt(String key, String value) {
        String url = System.getProperty("api.url");
        if (url == null) {
            throw new IllegalStateException("api.url is not set");
        }
        return url;
    }
}
