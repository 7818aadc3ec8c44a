// Stand-in for the old Android support library's FragmentActivity, which no registry here serves.
// Glide 3.7.0 was built against it: its overloads and type checks name this class, so it must exist
// for the app's Glide calls to compile and run. The app's activities extend androidx's classes.
package android.support.v4.app;

public class FragmentActivity extends androidx.fragment.app.FragmentActivity {
}
