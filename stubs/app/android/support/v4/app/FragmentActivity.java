// Stand-in for the old support library's FragmentActivity, which is not served: Ion checks for it
// when it looks at the context it is given.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
