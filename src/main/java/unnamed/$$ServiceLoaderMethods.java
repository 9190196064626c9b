/*
 * Returns an iterator over exactly two MainDispatcherFactory implementations, the Android one
 * first and then the test one, in the shape a ServiceLoader iterator would take.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.internal.MainDispatcherFactory;
import kotlinx.coroutines.test.internal.TestMainDispatcherFactory;

// Supplies the MainDispatcherFactory implementations in place of a ServiceLoader lookup
public final class $$ServiceLoaderMethods
{
    public static Iterator<MainDispatcherFactory> $load$146279()
    {
        try
        {
            return Arrays.asList(
                    (MainDispatcherFactory) new AndroidDispatcherFactory(),
                    (MainDispatcherFactory) new TestMainDispatcherFactory()
            ).iterator();
        }
        catch (Throwable e)
        {
            // A failure while building either factory is rethrown as ServiceConfigurationError,
            // the error ServiceLoader itself raises, with the original kept as the cause.
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }
}
