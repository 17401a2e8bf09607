// Stand-in for the old support library's Fragment, which is not served: Ion's method signatures
// name it, and the app never passes one.
package android.support.v4.app;

public class Fragment {
}
