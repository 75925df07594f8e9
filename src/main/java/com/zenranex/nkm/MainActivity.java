package com.zenranex.nkm;

import com.zenranex.u3d.BaseActivity;

/**
 * The game's main activity: everything comes from BaseActivity; NGameActivity builds on it.
 */
public class MainActivity extends BaseActivity {
}
