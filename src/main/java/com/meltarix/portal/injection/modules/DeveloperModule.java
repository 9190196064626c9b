/*
 * An empty Dagger module that contributes no bindings to the graph.
 */
package com.meltarix.portal.injection.modules;

import dagger.Module;

@Module
public class DeveloperModule {
}
