package com.meltarix.portal.magazine;

import androidx.fragment.app.Fragment;

/**
 * The news tab of the host activity.
 */
public class MagazineFragment extends Fragment {
}
