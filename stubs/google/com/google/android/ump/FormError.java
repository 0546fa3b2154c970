// Stand-in for Google's User Messaging Platform, which is not served here: only what MainActivity calls, no network.
package com.google.android.ump;

public class FormError {
}
