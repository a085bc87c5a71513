/*
 * Runs the app's main screen. It restores saved settings from three private files, drives a Call
 * service through Intent extras, and writes the settings back on exit. onCreate reads the reply
 * text, the activation state and the reply-list mode, sets button labels from them, and restarts
 * the service when the saved state is active. The button labels serve as the screen's state: other
 * methods test the text of button1, button2, button4 and button5, often only its length, instead
 * of keeping separate flags. calling() turns that label state into a service start carrying the
 * message and a "1" or "0" flag, and onBackPressed and the button6 handler store the state again.
 */
package com.project.advancereplier;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class MainActivity extends ActionBarActivity {
	
	Button button1, button2,clear,save;
	public static final String EXTRA_MESSAGE1 = "com.project.advancereplier";
	public static final String EXTRA_MESSAGE2 = "com.project.advancereplier";
	/**
	 * Service flag sent as EXTRA_MESSAGE2: "1" when replies are on and "0" when off. It is
	 * reassigned before each startService.
	 */
	String serv = "1";
	/**
	 * Reply text sent to the service as EXTRA_MESSAGE1. It comes from the saved file or the
	 * default text, and after a save it changes only once the stored text has been read back.
	 */
	String value,user_msg="";
	/**
	 * Read buffers for the three files. temp also fills the edit box in Message().
	 */
	String temp,temp1,temp2;
	EditText txt1;
	ImageView image1;
	/**
	 * Counts back presses in a row. Most click handlers reset it to 0, so only two consecutive
	 * presses exit.
	 */
	int counter = 0;
	/**
	 * Encoded activation state written to file1. When read back, only its length matters, not its
	 * digits.
	 */
	String count="0";
	private String data,data1,data2;

	public static Button button3,button4,button5,button6;
	/**
	 * Private files: file holds the reply text, file1 the activation and location code, and file2
	 * the button4 label.
	 */
	private String file = "myfile";
	private String file1 = "list";
	private String file2 = "white";

	static double lat1 = 0.0, lng1 = 0.0;
	Context context;
	public LocationManager locationManager;
	Location location;
	String provider;
	
	
	/**
	 * Binds the views, loads both banner ads, restores the three saved settings in order (the
	 * reply text first, because the service starts below need user_msg), then installs the click
	 * handlers.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		button3 = (Button) findViewById(R.id.button3);
		button4 = (Button) findViewById(R.id.button4);
		button5 = (Button) findViewById(R.id.button5);
		button6 = (Button) findViewById(R.id.button6);
		image1 = (ImageView) findViewById(R.id.image1);
		
		AdView mAdView = (AdView) findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
	    
	    AdView mAdView1 = (AdView) findViewById(R.id.adView1);
	    AdRequest adRequest1 = new AdRequest.Builder().build();
	    mAdView1.loadAd(adRequest1);
	    

		try {
			FileInputStream fin = openFileInput(file);
			temp = "";
			int c;
			// Bytes are appended one at a time, each cast to a char, so the string is rebuilt byte
			// for byte.
			while ((c = fin.read()) != -1) {
				temp = temp + Character.toString((char) c);
			}
			fin.close();
			// Fewer than 4 chars counts as no message. For example, an empty file gives length 0
			// and the default reply is used. A missing file reaches the catch and gets the same
			// default.
			if (temp.length() < 4) {
				temp="Sorry...I am busy can't able to attend the call. Will get back to you.";
				user_msg=temp;
			} else {
				user_msg = temp;
			}
		} catch (Exception e) {
			temp="Sorry...I am busy can't able to attend the call. Will get back to you.";
			user_msg=temp;
		}
		
		// Saved state by length: 1 = active without location, 2 = inactive, 3 = active with location
		try {
			// A missing file1 throws and falls to the catch, which shows the deactivated state. A
			// file of any length other than 1, 2 or 3 leaves the layout's default labels.
			FileInputStream fin = openFileInput(file1);
			temp1 = "";
			int c;
			while ((c = fin.read()) != -1) {
				temp1 = temp1 + Character.toString((char) c);
			}
			fin.close();
			// Restoring the active state also restarts the service, so replies resume after a
			// relaunch. serv "1" and the restored message go as extras.
			if (temp1.length() == 1) {
				button1.setText("ACTIVATED");
				button1.setEnabled(false);
				button2.setEnabled(true);
				button5.setText("OFF");
				serv = "1";
				Intent serviceIntent1 = new Intent(MainActivity.this,
						Call.class);
				Bundle bun1 = new Bundle();
				bun1.putString("EXTRA_MESSAGE1", user_msg);
				bun1.putString("EXTRA_MESSAGE2", serv);
				serviceIntent1.putExtras(bun1);
				startService(serviceIntent1);
			}
			if (temp1.length() == 2) {
				button2.setText("DEACTIVATED");
				button2.setEnabled(false);
				button1.setEnabled(true);
			}
			// Same as length 1, but with location on: button5 shows "ON", and the last known
			// location is looked up from the best provider before the service starts.
			if (temp1.length() == 3) {
				serv = "1";
				button1.setText("ACTIVATED");
				button5.setText("ON");
				button1.setEnabled(false);
				button2.setEnabled(true);
				locationManager = (LocationManager) this
						.getSystemService(Context.LOCATION_SERVICE);
				Criteria criteria = new Criteria();
				provider = locationManager.getBestProvider(criteria, false);
				location = locationManager.getLastKnownLocation(provider);
				Intent serviceIntent1 = new Intent(MainActivity.this,
						Call.class);
				Bundle bun1 = new Bundle();
				bun1.putString("EXTRA_MESSAGE1", user_msg);
				bun1.putString("EXTRA_MESSAGE2", serv);
				serviceIntent1.putExtras(bun1);
				startService(serviceIntent1);
			}

		} catch (Exception e) {
			button2.setText("DEACTIVATED");
			button2.setEnabled(false);
			button1.setEnabled(true);
		}
		
		// Puts the saved reply-list mode label back on button4. If file2 is absent, the empty
		// catch keeps the layout's label.
		try {
			FileInputStream fin = openFileInput(file2);
			temp2 = "";
			int c;
			while ((c = fin.read()) != -1) {
				temp2 = temp2 + Character.toString((char) c);
			}
			fin.close();
			button4.setText(temp2);
		} catch (Exception e) {
	
		}


		// Clicks do nothing while button1 reads ACTIVATED. Otherwise activation waits for the
		// confirmation dialog.
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				counter=0;
				if (!(button1.getText().toString().equals("ACTIVATED")))
					{
					activate();
					}
			}

		});

		button2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				counter=0;
				// Deactivation needs no dialog. button1 is set to ACTIVATE before calling(), so
				// calling() takes its stopped branch and sends serv "0".
				if (!(button2.getText().toString().equals("DEACTIVATED"))) {
					button2.setText("DEACTIVATED");
					button1.setText("ACTIVATE");
					button1.setEnabled(true);
					button2.setEnabled(false);
					serv = "0";
					calling();
				}

			}

		});

		
		// Saves the current state to file1, then shows the reply-list dialog. For example, active
		// with button5 "OFF" (3 chars) writes "1", active with "ON" writes "111", and deactivated
		// writes "11". If neither label matches, nothing is written. This handler does not reset
		// counter.
		button6.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (button1.getText().toString().equals("ACTIVATED")) 
					{
					if(button5.getText().toString().trim().length()==3)
					{
						count = "1";
					}else
					{
						count = "111";
					}
					data1 = count;
					try {
				        FileOutputStream fOut = openFileOutput(file1, Context.MODE_PRIVATE);
				        fOut.write(data1.getBytes());
				        fOut.flush();
				        fOut.close();

				    } catch (Exception e) {
				        e.printStackTrace();
				    }
					
					}

			else if (button2.getText().toString().equals("DEACTIVATED")) {
			count = "11";
			data1 = count;
			try {
		        FileOutputStream fOut = openFileOutput(file1, Context.MODE_PRIVATE);
		        fOut.write(data1.getBytes());
		        fOut.flush();
		        fOut.close();

		    } catch (Exception e) {
		        e.printStackTrace();
		    }
		 }
			white();

			}

		});
		
		
		button4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				counter=0;
				// Toggles the mode by label length: "EVERYONE" has 8 characters and flips to "RPLY
				// LIST", and any other label flips to "EVERYONE". The choice is only saved later,
				// by white() or onBackPressed.
				if(button4.getText().toString().trim().length()==8)
				button4.setText("RPLY LIST");
				else 
				button4.setText("EVERYONE");

			}

		});	
		
		
		button5.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View v) {
				counter=0;
				// Turning location off needs no check. Turning it on succeeds only when the GPS
				// provider is enabled; otherwise the settings prompt is shown and the label stays
				// "OFF".
				if(button5.getText().toString().equals("ON"))
					button5.setText("OFF");
				else
				{
					final LocationManager manager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );
				    if ( manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
				    	button5.setText("ON");
				    }
				    else
				        buildAlertMessageNoGps();

				}
			}

		});	
		
		
		button3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				counter=0;
				// Rereads the saved text. If reading fails, temp keeps its earlier value from
				// onCreate or from a prior save.
				try {
					FileInputStream fin = openFileInput(file);
					temp = "";
					int c;
					while ((c = fin.read()) != -1) {
						temp = temp + Character.toString((char) c);
					}
					fin.close();
				} catch (Exception e) {

				}
				// A short or empty text is replaced by the default before the dialog opens, and
				// user_msg follows it. Otherwise user_msg is left as it was and only the dialog
				// shows the file text.
				if (temp.length() < 4) {
					temp="Sorry...I am busy can't able to attend the call. Will get back to you.";
					user_msg = temp;
					Message();
				} else {
					Message();
				}
			}

		});
		
		

		image1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				counter=0;
				about();
			}

		});
	}


	private void fade1Animation(View view) {

	    Animation animation =
	            AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);

	    button1.startAnimation(animation);

	}
	
	private void fade2Animation(View view) {

	    Animation animation =
	            AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);

	    button2.startAnimation(animation);

	}


	/**
	 * The labels change before calling() because calling() decides what to send from button1's
	 * text. Cancel leaves the labels and the service unchanged.
	 */
	public void activate() {
		AlertDialog.Builder builder3 = new AlertDialog.Builder(MainActivity.this);
		builder3.setTitle("Activation Confirmation")
				.setMessage(
						"Automatic reply to missed calls will be send on activation")
				.setCancelable(false)
				.setPositiveButton("Activate",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								button2.setText("DEACTIVATE");
								button1.setText("ACTIVATED");
								button1.setEnabled(false);
								button2.setEnabled(true);
								
								serv = "1";
								calling();

							}
						})
				.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();

							}
						});
		AlertDialog alert = builder3.create();
		alert.show();
	}

	  /**
	   * On OK, the current button4 label is written to file2 so the mode survives a restart, and
	   * then the list screen opens. The dialog offers no cancel button.
	   */
	  public void white() {
	        AlertDialog.Builder builder7= new AlertDialog.Builder(this).setTitle("Auto Replier List");
	        builder7.setMessage(" Replier List will get an option to send Auto SMS reply only to selected persons added in the list.")
	                .setCancelable(false)
	                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int id) {
	                        dialog.cancel();
	                        
	                        try {
	            				data2 = button4.getText().toString();
	            				FileOutputStream fOut = openFileOutput(file2, Context.MODE_PRIVATE);
	                            fOut.write(data2.getBytes());
	                            fOut.flush();
	                            fOut.close();

	            			    } catch (Exception e) {
	            			        e.printStackTrace();
	            			    }
	                    
	                        whitelist();
	                    }
	                });
	        AlertDialog alert= builder7.create();
	        alert.show();
	    }
	
	
	/**
	 * Starts the Call service with the message and the serv flag chosen from the labels. When
	 * button1 is ACTIVATED, a button5 label of length 2 ("ON") first fetches the last known
	 * location and length 3 ("OFF") skips it; both send "1". Any other button1 label sends "0"
	 * with the current message.
	 */
	public void calling()
	{
		if (button1.getText().toString().equals("ACTIVATED")) 
		{

			if (button5.getText().toString().length() == 2) 
			{
				serv = "1";
				locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
				Criteria c = new Criteria();
				provider = locationManager.getBestProvider(c, false);
				location = locationManager.getLastKnownLocation(provider);
				Intent serviceIntent1 = new Intent(MainActivity.this,
						Call.class);
				Bundle bun1 = new Bundle();
				bun1.putString("EXTRA_MESSAGE1", user_msg);
				bun1.putString("EXTRA_MESSAGE2", serv);
				serviceIntent1.putExtras(bun1);
				startService(serviceIntent1);
			} 
			else if (button5.getText().toString().length() == 3) 
			{
				serv = "1";
				Intent serviceIntent2 = new Intent(MainActivity.this, Call.class);
				Bundle bun2 = new Bundle();
				bun2.putString("EXTRA_MESSAGE1", user_msg);
				bun2.putString("EXTRA_MESSAGE2", serv);
				serviceIntent2.putExtras(bun2);
				startService(serviceIntent2);
			}
		} 
		else
		{
			serv = "0";
			Intent serviceIntent = new Intent(MainActivity.this, Call.class);
			Bundle bun = new Bundle();
			bun.putString("EXTRA_MESSAGE1", user_msg);
			bun.putString("EXTRA_MESSAGE2", serv);
			serviceIntent.putExtras(bun);
			startService(serviceIntent);
		}
			
	}
	
	public void whitelist()
	{
		Intent listIntent = new Intent(MainActivity.this, TestDatabaseActivity.class);
		startActivity(listIntent);
	}

	/**
	 * Offers the system location settings screen. Ignore just closes the prompt, and button5 keeps
	 * its label either way.
	 */
	private void buildAlertMessageNoGps() {
		    
		AlertDialog.Builder builder =  new AlertDialog.Builder(this);
		builder.setTitle("Location services disabled").setMessage("Please turn on GPS to send the location.")
		.setCancelable(false)
		.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                	startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS) );
                }
		
			
		})
		.setNegativeButton("Ignore", new DialogInterface.OnClickListener() {
        
            public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                dialog.cancel();
            }
 
			
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Shows an edit box filled with temp, falling back to a hint only when temp is null. Save
	 * validates the text, stores it and reads it back; Cancel only resets the back-press counter.
	 */
	private void Message() {
		 AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
         final EditText input = new EditText(MainActivity.this);
         builder.setView(input);
         if (temp == null) {
             input.setHint("Enter custom message");
         } else {
             input.setText(temp);
         }
         builder.setTitle("SET MESSAGE").setMessage("Entered text will be send as SMS").setCancelable(false)
                 .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                     public void onClick(final DialogInterface dialog, final int id) {

                         value = input.getText().toString().trim();

                         data = value;
                         // Accepts 5 to 149 chars after trimming. For example, "Busy" (4) is
                         // rejected and the dialog reopens with a toast, and a 150-char text is
                         // rejected too.
                         if (value.length() > 4 && value.length() < 150) {
                             try {

                                 // Writes first, then reads back. user_msg changes only if the
                                 // stored text is at least 5 chars after trimming, so a failed
                                 // write, which returns early, keeps the old reply.
                                 FileOutputStream fOut = openFileOutput(file, Context.MODE_PRIVATE);
                                 fOut.write(data.getBytes());
                                 fOut.flush();
                                 fOut.close();

                             } catch (Exception e) {
                                 e.printStackTrace();
                                 return;
                             }

                             try {
                                 FileInputStream fin = openFileInput(file);
                                 temp = "";
                                 int c;
                                 while ((c = fin.read()) != -1) {
                                     temp = temp + Character.toString((char) c);
                                 }
                                 fin.close();
                                 if (temp.trim().length() >= 5) {
                                     input.setText(temp);
                                     user_msg = temp;
                                    
                             		// The new text reaches the service only on the next calling()
                             		// or relaunch, since this save starts no service.
                             		Toast.makeText(getBaseContext(),
                             				"Message Saved", Toast.LENGTH_SHORT)
                             				.show();
                                 }

                             } catch (Exception e) {

                             }

                         } else {
                             // The reopened dialog is filled from temp again, so the rejected
                             // input is not kept.
                             Message();
                             Toast.makeText(getBaseContext(),
                                     "Please enter valid message (Min length 5 and Max length 150) !!", Toast.LENGTH_SHORT)
                                     .show();
                         }

                     }
                 }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                     public void onClick(final DialogInterface dialog, final int id) {
                    	 counter=0;
                     }
                 });
         AlertDialog alert = builder.create();
         alert.show();
     }
	

	public void about() {
		 AlertDialog.Builder builder5 = new AlertDialog.Builder(this).setTitle(" Advance Call Replier HELP !!");
         builder5.setMessage("Now never miss an important call.\n\n" 
        		 + "Many  times we regret after missing some important calls because we are busy, driving, sleeping, in meeting or watching movie. Advance Call Replier helps you in handling similar situation in very effective way. ACR will send auto SMS reply to the missed call.\n\n"+
        		 "Functionality :-\n\n"+
        		 "Activate :- On clicking Activate auto SMS reply will be send to missed calls.\n\n" +
        		 "Deactivate :- On clicking Deactivate auto SMS reply will be disabled.\n\n" +
        		 "Location On :- Your current location will be sent to caller.\n\n" +
        		 "Location OFF :- Your location will be not be sent to caller.\n\n" +
        		 "Auto Reply to Everyone :- Auto Reply will be send to every missed call.\n\n" +
        		 "Auto Reply to Replier List :- Auto reply will be send only to callers added in the list.\n\n" +
        		 "Replier List :- Replier list will get an option to send Auto SMS reply only to selected person in the List.\n\n\n" +
        		 "Developed by:- Jordan")
                 .setCancelable(false)
                 .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                     public void onClick(final DialogInterface dialog, final int id) {
                         dialog.cancel();
                     }
                 });
         AlertDialog alert = builder5.create();
         alert.show();
     }


	  /**
	   * The first press shows a toast. A second press with no reset in between writes file1 using
	   * the same codes as button6, writes the button4 label to file2, and closes every activity of
	   * the task through finishAffinity.
	   */
	  @Override
	  public void onBackPressed() {

			counter++;
			if (counter > 1)
			{
				
				if (button1.getText().toString().equals("ACTIVATED")) 
				{
				if(button5.getText().toString().trim().length()==3)
				{
					count = "1";
				}else
				{
					count = "111";
				}
				data1 = count;
				try {
			        FileOutputStream fOut = openFileOutput(file1, Context.MODE_PRIVATE);
			        fOut.write(data1.getBytes());
			        fOut.flush();
			        fOut.close();

			    } catch (Exception e) {
			        e.printStackTrace();
			    }
				
				}

		else if (button2.getText().toString().equals("DEACTIVATED")) {
		count = "11";
		data1 = count;
		try {
	        FileOutputStream fOut = openFileOutput(file1, Context.MODE_PRIVATE);
	        fOut.write(data1.getBytes());
	        fOut.flush();
	        fOut.close();

	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	 }
				
			
				// The mode label is saved whether or not file1 was written, so a failure in one
				// write does not block the other.
				try {
					data2 = button4.getText().toString();
					FileOutputStream fOut = openFileOutput(file2, Context.MODE_PRIVATE);
		            fOut.write(data2.getBytes());
		            fOut.flush();
		            fOut.close();

				    } catch (Exception e) {
				        e.printStackTrace();
				    }
			
				// Both files are written before closing so that the next onCreate can restore this
				// state.
				finishAffinity();
							}
			else
			{
				Toast.makeText(getBaseContext(), "Press again to exit", Toast.LENGTH_SHORT).show();
			}
				

			}
}
