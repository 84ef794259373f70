/*
 * Splash screen. It gives TCUManager this context, then after 3000 ms opens HelpActivity and
 * finishes. When its own intent carries "from" equal to "not_de" and "stat" equal to "1", it
 * forwards "from", "stat" and "rid_n2" to HelpActivity. It then removes "from" and "stat" from its
 * own intent.
 */
package mobi.evnevik.android.moodnotes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import mobi.evnevik.android.fw.TCUManager;

public class StartActivity extends Activity {
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TCUManager.getInstance().setContext(this);
		
		setContentView(R.layout.start);
		setupViews();
		init();
	}
	
	private void setupViews() {

	}

	private void init() {
		handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				jumpHelpActivity();
			}
		}, 3000);
	}

	@Override
	protected void onDestroy() {
		// A splash left before its 3000 ms opens nothing.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	private void jumpHelpActivity() {
		Intent intent = new Intent();
		intent.setClass(this, HelpActivity.class);
		String from = getIntent().getStringExtra("from");
		String stat = getIntent().getStringExtra("stat");
		String rid_n2 = getIntent().getStringExtra("rid_n2");
		// Both values must match; removing "from" and "stat" stops a later read of this intent
		// from matching again, while "rid_n2" stays.
		if ("not_de".equals(from) && "1".equals(stat)) {
			intent.putExtra("from", from);
			intent.putExtra("stat", stat);
			intent.putExtra("rid_n2", rid_n2);
			
			getIntent().removeExtra("from");
			getIntent().removeExtra("stat");
		} else {
			intent.setClass(this, HelpActivity.class);
		}
		startActivity(intent);
		// Finishing takes the splash off the back stack, so Back from HelpActivity does not return
		// here.
		finish();
	}
}
