// Stand-in for AndroidX's androidx.viewbinding.ViewBinding (not served): a generated binding class.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    /** The root view of the bound layout. */
    View getRoot();
}
