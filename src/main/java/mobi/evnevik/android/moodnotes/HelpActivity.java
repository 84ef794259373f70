/*
 * Shows a help image on start-up and then hands off to ChooseMoodActivity. The hand-off happens at
 * once when the saved helpIsOpen preference is false, and otherwise when the image is tapped or
 * back is pressed. Each hand-off finishes this screen, and in one case it passes the promotion
 * extras along.
 */
package mobi.evnevik.android.moodnotes;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import mobi.evnevik.android.fw.TCUManager;

public class HelpActivity extends Activity implements View.OnClickListener{

	private SharedPreferences preferences;
	private ImageView helpBg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		TCUManager.getInstance().setContext(this);
		
		setupViews();
		
		init();

	}
	

	private void setupViews() {
		preferences = getSharedPreferences("mobi.evnevik.android.moodnotes_preferences", MODE_PRIVATE);
		
		helpBg = (ImageView) findViewById(R.id.help_bg);
		helpBg.setOnClickListener(this);
		
	}

	private void init(){
		// The default of true shows help when the preference was never saved. When it is false the
		// jump runs, yet the rest of init still completes before the activity finishes.
		boolean helpIsOpen = preferences.getBoolean("helpIsOpen", true);
		if(!helpIsOpen){
			jumpChooseMoodActivity();
		}
		
		/**
		 * 英文界面
		 */
		if(!getResources().getConfiguration().locale.getLanguage().equals("zh")){
			helpBg.setBackgroundResource(R.drawable.help_en);
		}
		

	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.help_bg) {
			jumpChooseMoodActivity();
		}
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean ret = false;
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		
    		jumpChooseMoodActivity();
			
    		ret = true;
    	}else {
    		ret = super.onKeyDown(keyCode, event);
    	}
    	return ret;
    	
    }
    
    private void jumpChooseMoodActivity(){
    	Intent intent = new Intent();
		intent.setClass(HelpActivity.this, ChooseMoodActivity.class);
		
		String from = this.getIntent().getStringExtra("from");
		String stat = this.getIntent().getStringExtra("stat");
		String rid_n2 = this.getIntent().getStringExtra("rid_n2");

		// Only "not_de" with stat "1" forwards from, stat and rid_n2, and ChooseMoodActivity's
		// onCreate then takes the rid_n2 path. from and stat are stripped here, so a second jump
		// from this intent forwards nothing.
		if ("not_de".equals(from) && "1".equals(stat) ) {
			intent.putExtra("from", from);
			intent.putExtra("stat", stat);
			intent.putExtra("rid_n2", rid_n2);
			this.getIntent().removeExtra("from");
			this.getIntent().removeExtra("stat");
		}else{
			intent.setClass(HelpActivity.this, ChooseMoodActivity.class);
		}
		
		startActivity(intent);
		finish();
    }
    
}
