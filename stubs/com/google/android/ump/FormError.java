// Stand-in for the User Messaging Platform consent SDK, which is not served here: a form error.
package com.google.android.ump;

public class FormError {
}
