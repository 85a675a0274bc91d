// Stand-in for StartApp's Ad (an ad service, not rebuilt here).
package com.startapp.android.publish;

public class Ad {
}
