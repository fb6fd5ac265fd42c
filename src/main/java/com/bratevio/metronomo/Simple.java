/*
 * Runs a metronome screen where a seek bar and plus and minus buttons set an offset mTempo, which
 * restart turns into a beat rate forty higher and names with an Italian tempo term. The play
 * button calls reproducir, which toggles the iniciado flag. On start, calcular reads the chosen
 * meter and the subdivision toggle, a static Metronome is built, and it is started on the UI
 * thread once updateMetronome returns on a worker thread. Meter choices, the toggle and every
 * tempo control end in restart, so any change made while playing tears down the metronome and
 * starts a new one with the new values.
 */
package com.bratevio.metronomo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Simple extends Activity {
	

	Button mStartStopButton;
	Button mMinus;
	Button mPlus;
	TextView mPeriodLabel;
	SeekBar mSeekBar;
	TextView tempoVal;
	
	TextView mtextnrotempo;
	
	
	int sndHigh;
	int sndLow;
	int sndSub;
	
    String[] arraycompas;
    String[] arraytempo = new String[]{"Grave", "Largo", "Largheto", "Adagio", "Andante", "Andantino", "Moderato", "Allegretto", "Allegro", "Vivace", "Presto", "Prestissimo"};
	
	Spinner selectcompas;
	
	SoundPool sndPool;
    
    
	/**
	 * Play state, 1 while playing and 0 when stopped; restart, reproducir and the posted start
	 * task all test it.
	 */
	int iniciado;
	Thread th;
	
	
    int numerador;
    int denominador;
    int subdivisiones;
    int rapidez;
    /**
     * State of the subdivision toggle, read by calcular when the metronome is built.
     */
    boolean on;
    
    boolean mRunning = false;

    /**
     * Offset from the slowest tempo, 0 to 190 on the seek bar; restart adds 40 to get beats per
     * minute.
     */
    private int mTempo = 0;
    
    TimerTask task = null;
    
    boolean ejecutar_hilo = true;
    
    /**
     * Beats per minute shown on screen and handed to the metronome, set in restart as mTempo + 40,
     * so offset 80 gives 120.
     */
    private int tempoReal;
    
    private static final String PREFS = "metronome.prefs";
    private static final String KEY_TEMPO = "METRONOME_TEMPO";
    private static final int DEFAULT_TEMPO = 0;
    /**
     * Limit for the plus button only; the seek bar reaches 190, one step more.
     */
    private static final int maxTempo = 189;
    
    /**
     * Static, so the instance outlives this activity object; back and onDestroy destroy it.
     */
    private static Metronome metronome = null;
    Metronome audio;
    
    public long startTime;
    public long endTime;
    
    int count;
    
    /**
     * metronomeUpToDate says whether the click track matches the settings; updateMetronome records
     * whether updateMetronome() has run before.
     */
    private boolean metronomeUpToDate = false;
    private boolean updateMetronome = false;
    static TimeUnit SECONDS;
    public long duration;
    
    float bpm;
    boolean sub2, sub3;
    float speed;

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.metronomosimple);
        
        // Entry 0 is the no-meter label from resources, which calcular and the spinner listener
        // both read as one quarter-note beat per bar.
        arraycompas=new String[]{getResources().getString(R.string.sincompas),"2/2","2/4","3/4","4/4","5/4","6/4","3/8", "5/8", "6/8", "9/8", "12/8"};
        
        mStartStopButton = (Button) this.findViewById(R.id.reproducir);
        mStartStopButton.setText(R.string.reproducir);
        mStartStopButton.setTextColor(Color.WHITE);
        
        mtextnrotempo = (TextView) this.findViewById(R.id.textnrotempo); 
        
        mSeekBar = (SeekBar) this.findViewById(R.id.tempo);
        
        // At 190, restart yields 230 bpm, the top of the last tempo name's range.
        mSeekBar.setMax(190);
        
        tempoVal = (TextView)findViewById(R.id.text);
        mMinus = (Button)this.findViewById(R.id.minus);
        mPlus = (Button)this.findViewById(R.id.plus);
        
        mPeriodLabel = (TextView)this.findViewById(R.id.period);
        mTempo = getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_TEMPO, DEFAULT_TEMPO);
        // Offset 80 becomes 120 bpm in restart, which tipo_tempo labels Allegro.
        mTempo=80;
        restart();
        
        setKeepScreenOn(Simple.this, true);
        
        
        mMinus.setOnClickListener(new OnClickListener()
        {
                public void onClick(View v) 
                {
                	Log.v("antes cinco", " "+mTempo);
                	// Stops at offset 0, the 40 bpm floor; restart then makes this button
                	// unclickable.
                	if(mTempo > 0){
                	mTempo--;
                	}
                	
                	Log.v("cinco", " "+mTempo);
                	restart();
                }

        });
        mPlus.setOnClickListener(new OnClickListener()
        {
                public void onClick(View v) 
                {
                	Log.v("antes cuatro", " "+mTempo);
                	if(mTempo < maxTempo){
                	mTempo++;
                	}
                	Log.v("cuatro", " "+mTempo);
                	restart();
                }

        });
       
        
        SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = 
        		new SeekBar.OnSeekBarChangeListener() {

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        // tempoRelativo only picks a label here. restart then calls tipo_tempo again with
        // tempoReal, so the final text follows mTempo + 40; for progress 190 both values are 230.
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        	int tempoRelativo;
        	mTempo = progress;
        	if(mTempo < 40){
        		tempoRelativo = 40;
        	}else if(mTempo == 190){
        		tempoRelativo = 230;
        	}else {
        		tempoRelativo = mTempo;}
        	tipo_tempo(tempoRelativo);
            
            restart();
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
            // Runs restart once more with the final position, which again rebuilds a playing
            // metronome.
            mTempo = seekBar.getProgress();
            restart();
        }
        };
    	mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
    	
    	
    	
    	

            mStartStopButton.setOnClickListener(new OnClickListener()
                    {
                       public void onClick(View view) 
                                {
                   Log.d("REPRODUCIR","REPRODUCIR");
                   reproducir();
                   
                                }
                });
            
            
            
            selectcompas = (Spinner) findViewById(R.id.selectcompas);
            
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, arraycompas);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            selectcompas.setAdapter(adapter);
            // Each selection rewrites the meter fields and calls restart.
            selectcompas.setOnItemSelectedListener(new ItemSelectedCompas());
            
        	
        	
        }
    
   
    	public boolean onKeyDown(int keyCode, KeyEvent event){	
        	
    		// Back destroys the shared metronome before the default handling closes the screen.
    		switch(keyCode){
        		case KeyEvent.KEYCODE_BACK:
        			if(metronome != null){
        			metronome.destroy();
        			
        			
        			}
        	}
    		return super.onKeyDown(keyCode, event);
    	}

    	// The metronome is static, so it would outlive a screen closed any other way, as on a
    	// rotation: it goes with the screen.
    	@Override
    	protected void onDestroy(){
    		if(metronome != null){
    			metronome.destroy();
    		}
    		super.onDestroy();
    	}
        
        /**
         * Public with a single View parameter, the shape a layout's onClick attribute requires; it
         * opens the link in whatever app handles a VIEW intent.
         */
        public void irfacebook(View v){
        	Intent irfacebook = new Intent(Intent.ACTION_VIEW);
            irfacebook.setData(Uri.parse("http://profile.example/user?id=1000000000&_rdr"));
            startActivity(irfacebook);

        }
    
    /**
     * Mantiene la pantalla encendida.
     * */
    public void setKeepScreenOn(Activity activity, boolean on) {
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
        	activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
    
    
    /**
     * Syncs the seek bar with mTempo, recomputes tempoReal and the labels, and enables the
     * buttons. If the metronome is playing, it restarts it so the new settings take effect.
     */
    private void restart() {
    	Log.d("RESTART","RESTART");
        mSeekBar.setProgress(mTempo);
        
        // A negative offset falls back to the 40 bpm floor.
        if(mTempo < 0){tempoReal = 40;}
        else{
        tempoReal = mTempo+40;} //function return input + 40
        
        tipo_tempo(tempoReal);

       
        
    	// At offset 0 minus stops responding, and at 189 or above plus does.
    	mMinus.setClickable(mTempo>0);
        mPlus.setClickable(mTempo<maxTempo);
        Log.v("tempoReal",""+tempoReal);
        Log.v("numerador-denominador",""+numerador+"-"+denominador);
        Log.v("on",""+on);
        
        // Destroying the metronome and setting iniciado to 0 sends reproducir down its start
        // branch, which reads the current tempo and meter. The 10 ms sleep blocks the UI thread.
        if(iniciado==1){
			  metronome.destroy();
			  iniciado = 0;
			  try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		  		reproducir();
			  }
        
       }
    
    /**
     * Goes through restart so a playing metronome is rebuilt and calcular picks up the new
     * subdivision count.
     */
    public void onToggleClicked(View view) {
        // Is the toggle on?
        on = ((ToggleButton) view).isChecked();

		restart();
    }
    
    // Chooses the tempo name from the given value; the number shown is always the field tempoReal
    private void tipo_tempo(int progreso){
    	  	Log.v("No CAMBIA", ""+progreso);   	
        	// Ranges are open at both ends and don't overlap. Below 96 the number gets a leading
        	// space. A value outside 40 to 230 matches no branch and leaves both labels unchanged.
        	if (progreso > 39 && progreso < 44){mtextnrotempo.setText(" "+tempoReal+" "); tempoVal.setText("bpm - " + arraytempo[0]);}
        	
        	if (progreso > 43 && progreso < 48){mtextnrotempo.setText(" "+tempoReal+" "); tempoVal.setText("bpm - " + arraytempo[1]);}
        	if (progreso > 47 && progreso < 52){mtextnrotempo.setText(" "+tempoReal+" "); tempoVal.setText("bpm - " + arraytempo[2]);}
        	if (progreso > 51 && progreso < 55){mtextnrotempo.setText(" "+tempoReal+" "); tempoVal.setText("bpm - " + arraytempo[3]);}
        	if (progreso > 54 && progreso < 66){mtextnrotempo.setText(" "+tempoReal+" "); tempoVal.setText("bpm - " + arraytempo[4]);}
        	if (progreso > 65 && progreso < 70){mtextnrotempo.setText(" "+tempoReal+" "); tempoVal.setText("bpm - " + arraytempo[5]);}
        	if (progreso > 69 && progreso < 96){mtextnrotempo.setText(" "+tempoReal+" "); tempoVal.setText("bpm - " + arraytempo[6]);}
        	if (progreso > 95 && progreso < 113){mtextnrotempo.setText(tempoReal+" "); tempoVal.setText("bpm - " + arraytempo[7]); }
        	if (progreso > 112 && progreso < 121){mtextnrotempo.setText(tempoReal+" "); tempoVal.setText("bpm - " + arraytempo[8]);}
        	if (progreso > 120 && progreso < 141){mtextnrotempo.setText(tempoReal+" "); tempoVal.setText("bpm - " + arraytempo[9]);}
           	if (progreso > 140 && progreso < 176){mtextnrotempo.setText(tempoReal+" "); tempoVal.setText("bpm - " + arraytempo[10]);}
           	if (progreso > 175 && progreso < 231){mtextnrotempo.setText(tempoReal+" "); tempoVal.setText("bpm - " + arraytempo[11]);}
        
    }
    
    /**
     * Reads the spinner's text into numerador, denominador and subdivisiones for the metronome.
     * Text without a slash other than the no-meter label would make the split and parse fail.
     */
    public void calcular(){

    	
		Spinner spin = (Spinner)findViewById(R.id.selectcompas);
        String Text = spin.getSelectedItem().toString();
      
    	if (Text.equals("2/2")){
    		numerador = 2;
    		denominador = 4;}
    	else{if (Text.equals(getResources().getString(R.string.sincompas))){
    		numerador = 1;
    		denominador = 4;}
    	else{

    	
    		
    	String[] separated = Text.split("/");
		numerador = Integer.parseInt(separated[0]);
		denominador = Integer.parseInt(separated[1]);
    		
    	}}
    	
		// Subdivisions come from the written denominator before the compound meters are rewritten
		// below. With the toggle on, 6/8 gives 3 subdivisions and then becomes 2 quarter-note
		// beats, so each beat clicks in threes.
		if (on == true){
			if (denominador == 8){
				subdivisiones = 3;	
			}else{subdivisiones = 2;}
		}else{subdivisiones = 1;}
		
		
	      //Seleccion del Compas
        if (Text.equals("3/8")){numerador = 1; denominador = 4;}
        if (Text.equals("6/8")){numerador = 2; denominador = 4;}
    	if (Text.equals("9/8")){numerador = 3; denominador = 4;}
    	if (Text.equals("12/8")){numerador = 4; denominador = 4;}
    	if (Text.equals("5/8")){numerador = 5; denominador = 8;}
    	
    	// rapidez follows subdivisiones except in five-beat bars, where 5/8 gives 3 and 5/4 gives
    	// 1.
    	rapidez = 1;
	
		if (numerador != 5){
			rapidez = subdivisiones;
		}else if (denominador == 8){
			rapidez = 3;
		}else {rapidez = 1;}
    }
    
    
    /**
     * Toggles playback. Starting builds a new metronome from tempoReal and the spinner, and
     * stopping calls stop on the current one while keeping the object.
     */
    private void reproducir(){

	    if (iniciado == 0){
        	  mStartStopButton.setText(R.string.parar);
        	  iniciado = 1;
        	  // The rate is taken once here; later tempo changes reach a playing metronome only
        	  // through restart's rebuild.
        	  bpm = tempoReal;
        	  sub2 = false;
				sub3 = false;
        		calcular();

        		
        		Log.d("INICIAMOS EL METRONOMO","INICIAMOS EL METRONOMO" + numerador);

				 // Tempo, beats per bar, beat unit and subdivisions come from calcular; the other
				 // arguments are fixed.
				 metronome = new Metronome((int) bpm, numerador, denominador,
						true, true, 100.0f, this, subdivisiones);

				// The update runs off the UI thread, but start() is posted back to it. So the
				// metronome starts only after the click track is ready, and only if no stop came
				// first.
				new Thread(new Runnable() {
					public void run() {
						updateMetronome(true);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {

								if (iniciado == 1) metronome.start();

							}
						});
					}
				}).start();
	
        	  }else {
        		  // This branch assumes the start branch has already created metronome.
        		  mStartStopButton.setText(R.string.reproducir);
        		  iniciado = 0;
        		  Log.d("PARAMOS EL METRONOMO","PARAMOS EL METRONOMO");
       		      metronome.stop();
        	  }

	  }
    
    
    /**
     * Mirrors calcular's meter parsing but leaves subdivisiones alone, since a playing metronome
     * is rebuilt through restart and reproducir calls calcular again.
     */
    public class ItemSelectedCompas implements OnItemSelectedListener{

	    public void onItemSelected(AdapterView<?> parent,
	        View view, int pos, long id) {
	    	Log.d("FALLO","FALLO"+arraycompas[pos]);
	    	Log.d("FALLO","FALLO"+getResources().getString(R.string.sincompas));
	    	if (arraycompas[pos].equals("2/2")){
	    		numerador = 2;
	    		denominador = 4;
	    	}
	    	else{if (arraycompas[pos].equals(getResources().getString(R.string.sincompas))){
	    		numerador = 1;
	    		denominador = 4;
	    	}
	    	else{

	    	
	    		
	    		String[] separated = arraycompas[pos].split("/");
	    		numerador = Integer.parseInt(separated[0]);
	    		denominador = Integer.parseInt(separated[1]);
	    		
	    	}}
	    	
	    	// Compound meters count their dotted beats as quarters, so 9/8 becomes 3/4, while 5/8
	    	// keeps eighth notes.
	    	if (arraycompas[pos].equals("3/8")){numerador = 1; denominador = 4;}
	        if (arraycompas[pos].equals("6/8")){numerador = 2; denominador = 4;}
	    	if (arraycompas[pos].equals("9/8")){numerador = 3; denominador = 4;}
	    	if (arraycompas[pos].equals("12/8")){numerador = 4; denominador = 4;}
	    	if (arraycompas[pos].equals("5/8")){numerador = 5; denominador = 8;}
    	
    		restart();
	    	}

	    public void onNothingSelected(AdapterView parent) {
	      // Do nothing.
	    }

	}
  
  /**
   * The first call only sets both flags. Later calls with false mark the click track stale. Later
   * calls with true rebuild a stale track on a worker thread and reset volume to 1.0.
   */
  private void updateMetronome(boolean updateImmediately) {
	  Log.d("updateMetronome","updateMetronome");
		if (!updateMetronome) {

			metronomeUpToDate = true;
			updateMetronome = true;

		} else {
			if (!updateImmediately) {
				metronomeUpToDate = false;
			} else {
				if (!metronomeUpToDate) {
					Thread resetThread = new Thread(new Runnable() {
						public void run() {
							metronome.updateClickTrack();

							metronomeUpToDate = true;

							metronome.setVolume(1.0f);

						}
					});
					resetThread.start();

					// The caller spins on isAlive until the rebuild ends, so reproducir's start,
					// posted afterwards, always follows it.
					while (resetThread.isAlive())
						;
				}
			}
		}
	}
    
    
}
