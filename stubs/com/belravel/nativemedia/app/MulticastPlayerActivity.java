// Stand-in for the separate multicast video renderer (com.belravel.nativemedia), which is not part of this app:
// a plain activity that the live cameras screen can start.
package com.belravel.nativemedia.app;

import android.app.Activity;

public class MulticastPlayerActivity extends Activity {
}
