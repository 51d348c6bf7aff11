package uk.co.dalsanor.citb.cdmplanning;

import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * A phone has one App for its process, but under Robolectric each test has its own: before each test this clears
 * what libraries keep in static fields from an earlier test's App (FileProvider's roots in that App's directories,
 * the App that AndroidViewModels are given). Robolectric finds it through META-INF/services.
 */
public class ForgetEarlierApps implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
            Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
            factory.setAccessible(true);
            factory.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
