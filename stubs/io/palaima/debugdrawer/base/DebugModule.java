/*
 * Stand-in for the debug-drawer library (not served): the panel interface the app's debug panels implement,
 * with the members they use. The panel's view comes from onCreateView; the drawer calls the others as it
 * opens and closes.
 */
package io.palaima.debugdrawer.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface DebugModule {

    View onCreateView(LayoutInflater inflater, ViewGroup parent);

    void onOpened();

    void onClosed();

    void onResume();

    void onPause();

    void onStart();

    void onStop();
}
