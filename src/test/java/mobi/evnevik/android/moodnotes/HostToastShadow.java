package mobi.evnevik.android.moodnotes;

import android.content.Context;
import android.widget.Toast;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/** The host's Toast: a device takes null text (ToastUtils passes it), Robolectric's shadow does not. */
@Implements(Toast.class)
public class HostToastShadow extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        return ShadowToast.makeText(context, text == null ? "" : text, duration);
    }
}
