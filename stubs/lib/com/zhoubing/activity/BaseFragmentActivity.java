// Stand-in for the zhoubing utility library's BaseFragmentActivity (com.zhoubing.activity), written from this app's calls.
package com.zhoubing.activity;

import android.support.v4.app.FragmentActivity;

/** Common base of the app's activities; the app only uses what support-v4's FragmentActivity provides. */
public class BaseFragmentActivity extends FragmentActivity {
}
