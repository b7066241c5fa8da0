package com.bravedex.shopfashionmart;

import android.app.Activity;

/**
 * The app's launcher screen, which a push notification's tap opens.
 */
public class MainActivity extends Activity {
}
