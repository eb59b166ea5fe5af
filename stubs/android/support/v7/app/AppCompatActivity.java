// Replacement for the support library's android.support.v7.app.AppCompatActivity, which cannot be
// had here (appcompat needs android.arch.lifecycle): a FragmentActivity with the platform's own
// theme and title bar, so it needs no Theme.AppCompat.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
