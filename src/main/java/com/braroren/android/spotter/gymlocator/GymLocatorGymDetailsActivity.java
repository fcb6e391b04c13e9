/*
 * Shows one gym's address, email, phones and hours from the Gym passed in the Intent, and marks
 * whether it is the stored default gym. onClick first lets SpotterNavigationUtility handle the
 * shared navigation buttons; otherwise it either sets this gym as default or opens its class
 * listing. sendThisInfo builds a plain-text summary and hands it to any app that accepts
 * ACTION_SEND.
 */
package com.braroren.android.spotter.gymlocator;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.braroren.android.spotter.GGDatabase;
import com.braroren.android.spotter.GGDatabaseImpl;
import com.braroren.android.spotter.R;
import com.braroren.android.spotter.SpotterActivity;
import com.braroren.android.spotter.classfinder.ClassFinderClassListingActivity;
import com.braroren.android.spotter.navigation.SpotterNavigationUtility;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("deprecation")
public class GymLocatorGymDetailsActivity extends Activity implements View.OnClickListener {
	Gym gym;
	/**
	 * Opened only briefly in onCreate to read the default gym id; setGymDefaultInDB opens its own
	 * instance.
	 */
	GGDatabase db = new GGDatabaseImpl(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gymlocatorgymdetails);
		SpotterNavigationUtility.setupButtons(this, this);
		
		db.openDataBase();
		// Null when no default is stored.
		Integer defaultGymId = db.getDefaultGymId();
		db.close(); 
		
		// Same key GymLocatorActivity uses. The extra must be present, since gym is dereferenced
		// right after.
		gym = (Gym)getIntent().getSerializableExtra("com.braroren.android.spotter.gymlocator.gym");
		
		String phone1 = gym.getGymPhone1();
		String phone2 = gym.getGymPhone2();
		
		TextView tv = (TextView)this.findViewById(R.id.gymDetailsAddress);
		tv.setText(gym.getGymAddress());
		
		tv = (TextView)this.findViewById(R.id.gymDetailsEmailAddress);
		tv.setText(gym.getGymEmail());
		tv.setOnClickListener(this);
		
		tv = (TextView)this.findViewById(R.id.gymDetailsPhoneNumber);
		// The second phone goes on its own line only when non-empty: "111" and "222" give
		// "111\n222", while "111" and "" give "111".
		tv.setText(phone1 + ((!phone2.equals(""))?"\n"+phone2:""));
		
		tv = (TextView)this.findViewById(R.id.gymDetailsHours);
		tv.setText(gym.getGymHours());
		
		Button b = (Button)this.findViewById(R.id.setGymDefaultButton);
		// The stored id is compared with gymNumber parsed as an int, so id 42 matches "42". On a
		// match the button is disabled and gets no listener.
		if((defaultGymId != null) && defaultGymId.equals(Integer.parseInt(gym.getGymNumber()))) {
			b.setText("This is your default gym");
			b.setEnabled(false);
		}else{
			b.setOnClickListener(this);
		}
		
		((ImageButton)findViewById(R.id.checkOutClassesButton)).setOnClickListener(this);
		
		
	}
	
	@Override
	protected void onStart(){
		super.onStart();
	   	FlurryAgent.onStartSession(this, SpotterActivity.FLURRY_APP_KEY);
	}
	@Override
	protected void onStop(){
		super.onStop();
	   	FlurryAgent.onEndSession(this);
	}
	
	public void onClick(View view) {
		// The utility returns true when it handled the view, and only then is the switch skipped.
		if(!SpotterNavigationUtility.onClick(this, view)){
			switch(view.getId()){
				case R.id.setGymDefaultButton:
				setDefaultGymOnClick();
				break;
				case R.id.checkOutClassesButton:
				checkOutClassesOnClick();
				break;
			}
		}

	}
	
	/**
	 * Writes the default and logs the gym number under GYM_ID. It then leaves the button in the
	 * same disabled state onCreate shows for the default gym.
	 */
	public void setDefaultGymOnClick(){
		Button b = (Button)this.findViewById(R.id.setGymDefaultButton);
		gym.setGymDefaultInDB(this);
		Map<String, String> map = new HashMap<String, String>();
		map.put("GYM_ID", gym.getGymNumber());
		
	   	FlurryAgent.logEvent("MAKE_DEFAULT_GYM", map);
		b.setText("This is your default gym");
		b.setEnabled(false);
	}
	
	public void checkOutClassesOnClick(){

		
		Intent intent = new Intent(this, ClassFinderClassListingActivity.class); 
		// The gym is passed on under the same extra key.
		intent.putExtra("com.braroren.android.spotter.gymlocator.gym", gym);
		startActivity(intent);
	}
	
	public void sendThisInfo(View view) {
        Intent i = new Intent(android.content.Intent.ACTION_SEND);

   		i.putExtra(Intent.EXTRA_SUBJECT, "Gold's Gym - "+gym.getGymName());
   		i.setType("text/plain");

   		StringBuffer messageText = new StringBuffer();
   		messageText.append("Gold's Gym "+gym.getGymName()+"\n");
   		messageText.append(gym.getGymAddress1()+"\n");
   		if(gym.getGymAddress2() != null && ! gym.getGymAddress2().equals("")){
   			messageText.append(gym.getGymAddress2()+"\n");
   		}
   		if(gym.getGymAddress3() != null && ! gym.getGymAddress3().equals("")){
   			messageText.append(gym.getGymAddress3()+"\n");
   		}
   		messageText.append(gym.getGymCity()+", "+gym.getGymState()+" "+gym.getGymZip()+"\n");
   		messageText.append(gym.getGymEmail()+"\n");
   		messageText.append(gym.getGymPhone1()+" "+gym.getGymPhone2());
   		messageText.append("\n\nHours:\n");
   		messageText.append(gym.getGymHours());

   		i.putExtra(Intent.EXTRA_TEXT, messageText.toString());       

   	   	FlurryAgent.logEvent("EMAIL_GYM_INFO");  
        // ACTION_SEND with text/plain lets the system choose the receiving app.
        startActivity(i); 
    }

}
