// Stand-in for JPush core's cache key: a SharedPreferences name with the value to store.
package cn.jpush.android.cache;

public class Key {
    final String name;
    String value;

    private Key(String name, String defValue) {
        this.name = name;
        this.value = defValue;
    }

    /** The flag that tells whether plug-in tokens must be cleared. */
    public static Key ThirdPush_ClearFlag() {
        return new Key("ThirdPush_ClearFlag", "");
    }

    /** The token a third-party push plug-in reported (see HonorPushManager.doAction). */
    public static Key ThirdPush_Token() {
        return new Key("ThirdPush_Token", "");
    }

    public Key set(String value) {
        this.value = value;
        return this;
    }
}
