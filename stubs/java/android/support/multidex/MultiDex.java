// Stand-in for the support library's MultiDex: install does nothing. Under this JVM the real one
// does not recognise the VM as multidex-capable and would try to unpack secondary dex files from
// an APK that does not exist; here every class is already on the class path.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {

    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
