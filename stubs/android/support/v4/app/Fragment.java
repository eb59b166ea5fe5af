// Replacement for the support library's android.support.v4.app.Fragment, which cannot be had whole
// here (its fragment part needs android.arch.lifecycle). It is the platform's own Fragment, so the
// platform's fragment manager runs its life cycle.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
