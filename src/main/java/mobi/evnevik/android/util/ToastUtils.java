/*
 * Builds short toasts anchored to the bottom with an 80 px offset; the plain one is returned
 * unshown and without text, while the other renders HTML text in a TextView.
 */
package mobi.evnevik.android.util;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtils {
	
	public static Toast getToastInstance(Context context){
		Toast mToast = Toast.makeText(context,null, Toast.LENGTH_SHORT);
		mToast.setGravity(Gravity.BOTTOM,0,80);
        return mToast;
	}
	
	/**
	 * Calls show itself before returning the toast.
	 */
	public static Toast getColorToastInstance(Context context, String msg){
		Toast mToast = new Toast(context);
		TextView view = new TextView(context);
		
		view.setText(Html.fromHtml(msg));
        mToast.setView(view);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.BOTTOM,0,80);
        mToast.show();
        
        return mToast;
	}
}
