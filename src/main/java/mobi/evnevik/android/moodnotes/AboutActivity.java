/*
 * Shows an about screen whose three image buttons share the app, open a feedback link and open a
 * more-apps link. setupViews must run before init, since init restyles the buttons that setupViews
 * looks up.
 */
package mobi.evnevik.android.moodnotes;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class AboutActivity extends Activity implements View.OnClickListener{

	
	
	private RelativeLayout aboutLy;
	
	private ImageView share;
	private ImageView feedback;
	private ImageView moreApps;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		setupViews();
		
		init();
		
		

	}
	
	private void setupViews() {
		aboutLy = (RelativeLayout) findViewById(R.id.aboutLy);
		
		share = (ImageView)findViewById(R.id.share);
		share.setOnClickListener(this);
		
		feedback = (ImageView)findViewById(R.id.feedback);
		feedback.setOnClickListener(this);
		
		moreApps = (ImageView)findViewById(R.id.moreApps);
		moreApps.setOnClickListener(this);
		
		
	}

	private void init(){

		/**
		 * 英文界面
		 */
		if(!getResources().getConfiguration().locale.getLanguage().equals("zh")){
			share.setBackgroundResource(R.drawable.share_e);
			feedback.setBackgroundResource(R.drawable.fd_e);
			moreApps.setBackgroundResource(R.drawable.more_e);
		}

		
	}

	@Override
	public void onClick(View v) {
		// Share sends the share_title and share_body strings as subject and text through a chooser
		// titled with this activity's title; the other two buttons parse their string resource as
		// a URI and open it with ACTION_VIEW.
		if(v.getId()==R.id.share){
			Intent intent=new Intent(Intent.ACTION_SEND);
			intent.setType("text/*");
			intent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.share_title));
			intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_body));
			startActivity(Intent.createChooser(intent,getTitle()));
		}else if(v.getId()==R.id.feedback){
			startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(getString(R.string.feedback_link))));
		}else if(v.getId()==R.id.moreApps){
			startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(getString(R.string.more_link))));
		}
	}
	
	


}
