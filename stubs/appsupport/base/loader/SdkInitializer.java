// Stand-in for an SDK loader (not a package of any registry); nothing in the app depends on
// what it does.
package appsupport.base.loader;

import android.app.Application;

public class SdkInitializer {
    public static void init(Application application) {
    }
}
