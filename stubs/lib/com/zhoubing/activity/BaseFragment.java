// Stand-in for the zhoubing utility library's BaseFragment (com.zhoubing.activity), written from this app's calls.
package com.zhoubing.activity;

import android.support.v4.app.Fragment;

/** Common base of the app's fragments; the app only uses what support-v4's Fragment provides. */
public class BaseFragment extends Fragment {
}
