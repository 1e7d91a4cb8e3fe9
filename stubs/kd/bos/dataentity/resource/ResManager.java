// Stand-in for the platform's ResManager: no language packs, the text is returned as it is.
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String key, String project) {
        return text;
    }
}
