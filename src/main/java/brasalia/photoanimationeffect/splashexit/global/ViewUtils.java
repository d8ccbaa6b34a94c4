/*
 * Looks up a child view and returns it as the caller's expected type.
 */
package brasalia.photoanimationeffect.splashexit.global;

import android.view.View;

public class ViewUtils {
    public static <T extends View> T findView(View parent, int res) {
        return parent.findViewById(res);
    }
}
