// Stand-in for the old Android support library's Fragment, which no registry here serves. Glide 3.7.0
// was built against it: its overloads and type checks name this class, so it must exist for the
// app's Glide calls to compile and run. The app itself uses androidx; nothing extends this class.
package android.support.v4.app;

public class Fragment extends androidx.fragment.app.Fragment {
}
