/*
 * Plays metronome clicks through an Android AudioTrack in two modes. In free mode, start builds a
 * static track once from BPM, meter, emphasis and subdivision and loops it without end.
 * updateClickTrack rebuilds that track after settings change. In piece mode, the second
 * constructor pre-renders one click buffer per Compases section plus a count-in buffer. start_rep
 * then plays them bar by bar, blocking and recursing once per bar and reporting progress to the
 * parent ListaProgramado. getBeatDivisionList fills beatDivider and subBeats, which the division
 * and grouping setters pass to BeatGroupingBuilder to refresh groupingType.
 */
package com.bratevio.metronomo;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

public class Metronome implements AudioTrack.OnPlaybackPositionUpdateListener{


	private ClickGenerator clickGenerator = null;
	public AudioTrack clickTrack = null;
	private int[] beatDivider = null;
	private int[] subBeats = null;
	private int[] groupingType = null;
	private int selectedGroupingType;
	private volatile int BPM;
	private volatile int numerator;
	private volatile int denominator;
	private boolean barEmphesis;
	private boolean beatEmphesis;
	private volatile float volume;
	private Activity parent = null;	
	private int subdivisiones;
	private int selectedBeatDivision;
	private int defaultBeatDivision;
	private ArrayList<Compases> pieza;
	/**
	 * One rendered click buffer per section of pieza, in the same order, filled by crear_buffers.
	 */
	private ArrayList<byte [] > bufer_total = null;
	/**
	 * Bars per section (fin minus inicio plus one); kept intact so the counters can be refilled by
	 * clone.
	 */
	int repeticiones_total[] = null;
	/**
	 * Bars still to play in each section; start_rep counts a section down to 1, then moves on.
	 */
	int repeticiones_contador[] = null;
	private int reproducir_desde;
	/**
	 * Click played during the two count-in bars; rebuilt by cambiar_buffer_de_clavo.
	 */
	private byte[] buffer2_de_clavo = null;
	/**
	 * Index into bufer_total of the section now playing; reaching bufer_total.size() ends the
	 * piece.
	 */
	private int indice_reproduccion=0;
	/**
	 * Count-in countdown: start_rep decrements it before each bar, so 1 and 0 are the count-in
	 * bars and negative values are real bars.
	 */
	private int dos_compases=2;
	/**
	 * Any nonzero value ends the wait loop and the bar chain in start_rep without sending the end
	 * message.
	 */
	public int parar=0;
	/**
	 * Real bars played so far across the whole piece; start_rep reports it plus one as the bar
	 * number.
	 */
	private int contador_global=0;
	private int repeticion_de_clavo;
	/**
	 * Buffer written to the current track; start_rep's wait loop needs its length.
	 */
	byte[] buffer_actual;
	int repeticion_bucle;
	
	public Metronome(int BPM, int numerator, int denominator, boolean barEmphesis, boolean beatEmphesis, 
			float volume, Activity parent, int subdivisiones){
		this.BPM = BPM;	
		this.numerator = numerator;	
		this.denominator = denominator;
		this.barEmphesis = barEmphesis;	
		this.beatEmphesis = beatEmphesis;
		this.volume = volume;	
		this.parent = parent;					
		this.subdivisiones= subdivisiones;
		selectedBeatDivision = 0; 
		defaultBeatDivision = 0;			
	}
	
	public Metronome(int BPM, int numerator, int denominator, boolean barEmphesis, boolean beatEmphesis, 
			float volume, Activity parent, int subdivisiones,ArrayList<Compases> pieza ,int reproducir_desde){
		this.BPM = BPM;	
		this.numerator = numerator;	
		this.denominator = denominator;
		this.barEmphesis = barEmphesis;	
		this.beatEmphesis = beatEmphesis;
		this.volume = volume;	
		this.parent = parent;					
		this.subdivisiones= subdivisiones;
		this.pieza=pieza;
		this.reproducir_desde=reproducir_desde;
		selectedBeatDivision = 0; 
		defaultBeatDivision = 0;
		this.crear_buffers(pieza);
		
		Compases compas_aux;
		int numerador, denominador;
		
		compas_aux=pieza.get(0);
		// Compound and cut meters are turned into beat-level meters before generating: 6/8 gives
		// 2/4, 9/8 gives 3/4, 12/8 gives 4/4, 3/8 gives 1/4 and 2/2 gives 2/4. 5/8 is kept, and
		// any other text is split on "/", so "7/8" gives 7 and 8, while malformed text throws.
		if (compas_aux.gettipo_compas().equals("2/2"))
		       {
					 numerador=2;
					 denominador=4;
				}
		else if (compas_aux.gettipo_compas().equals("3/8"))
		    {
		    	numerador=1;
		    	denominador=4;
		    }
		else if (compas_aux.gettipo_compas().equals("6/8"))
	    {
	    	numerador=2;
	    	denominador=4;
	    }
		else  if (compas_aux.gettipo_compas().equals("9/8"))
	    {
	    	numerador=3;
	    	denominador=4;
	    }
		else  if (compas_aux.gettipo_compas().equals("12/8"))
	    {
	    	numerador=4;
	    	denominador=4;
	    }
				
		
			else if (compas_aux.gettipo_compas().equals("5/8"))
		    {
		    	numerador=5;
		    	denominador=8;
		    }
			else
			{
		   String cadenasep[] =compas_aux.gettipo_compas().split("/");
		   numerador=Integer.parseInt(cadenasep[0]);
		   denominador = Integer.parseInt(cadenasep[1]);
		}
			repeticion_de_clavo=compas_aux.getfin_compas()-compas_aux.getinicio_compas()+1;
			
		   // Count-in click always has both emphases on and a last argument of 2, where section
		   // buffers pass 1.
		   this.buffer2_de_clavo= this.getClickGenerator().generate(compas_aux.gettempo(),numerador, denominador, 
				true, true, 1, 1, 1,2);
	}
	
	
	/**
	 * Rebuilds the count-in click from section indice using the same meter mapping, so a count-in
	 * before a later start point can match that section.
	 */
	public void  cambiar_buffer_de_clavo (int indice){
		Compases compas_aux;
		int numerador, denominador;
		
		compas_aux=pieza.get(indice);
		if (compas_aux.gettipo_compas().equals("2/2"))
		       {
					 numerador=2;
					 denominador=4;
				}
		else if (compas_aux.gettipo_compas().equals("3/8"))
		    {
		    	numerador=1;
		    	denominador=4;
		    }
		else if (compas_aux.gettipo_compas().equals("6/8"))
	    {
	    	numerador=2;
	    	denominador=4;
	    }
		else  if (compas_aux.gettipo_compas().equals("9/8"))
	    {
	    	numerador=3;
	    	denominador=4;
	    }
		else  if (compas_aux.gettipo_compas().equals("12/8"))
	    {
	    	numerador=4;
	    	denominador=4;
	    }
				
		
			else if (compas_aux.gettipo_compas().equals("5/8"))
		    {
		    	numerador=5;
		    	denominador=8;
		    }
			else
			{
		   String cadenasep[] =compas_aux.gettipo_compas().split("/");
		   numerador=Integer.parseInt(cadenasep[0]);
		   denominador = Integer.parseInt(cadenasep[1]);
		}
			    this.buffer2_de_clavo= this.getClickGenerator().generate(compas_aux.gettempo(),numerador, denominador, 
				true, true, 1, 1, 1,2);
		
	}
	
	
	/**
	 * Replaces all per-section state, so bar counters start full. For example, a section with
	 * inicio 5 and fin 8 gets 4 bars.
	 */
	public void crear_buffers(ArrayList<Compases> pieza){
		
		Compases compas_aux;
		int numerador, denominador;
		this.bufer_total= new ArrayList<byte [] >();
		this.repeticiones_total= new int [pieza.size()];
	    this.repeticiones_contador= new int [pieza.size()];
		for (int i=0;i<pieza.size();i++){
			
			 compas_aux=pieza.get(i);
			if (compas_aux.gettipo_compas().equals("2/2"))
			       {
						 numerador=2;
						 denominador=4;
					}
			else if (compas_aux.gettipo_compas().equals("3/8"))
			    {
			    	numerador=1;
			    	denominador=4;
			    }
			else if (compas_aux.gettipo_compas().equals("6/8"))
		    {
		    	numerador=2;
		    	denominador=4;
		    }
			else  if (compas_aux.gettipo_compas().equals("9/8"))
		    {
		    	numerador=3;
		    	denominador=4;
		    }
			else  if (compas_aux.gettipo_compas().equals("12/8"))
		    {
		    	numerador=4;
		    	denominador=4;
		    }
					
			
				else if (compas_aux.gettipo_compas().equals("5/8"))
			    {
			    	numerador=5;
			    	denominador=8;
			    }
				else
				{
			   String cadenasep[] =compas_aux.gettipo_compas().split("/");
			   numerador=Integer.parseInt(cadenasep[0]);
			   denominador = Integer.parseInt(cadenasep[1]);
			}
				int num_sub_buffers=compas_aux.getfin_compas()-compas_aux.getinicio_compas()+1;
				repeticiones_total[i]=num_sub_buffers;
				repeticiones_contador[i]=num_sub_buffers;
			  
			   // Section clicks always use both emphases and a single subdivision, whatever this
			   // object's own settings are.
			   this.bufer_total.add(this.getClickGenerator().generate(compas_aux.gettempo(),numerador, denominador, 
					true, true, 1, 1, 1,1));
			   
			
			
			
		} 
	  
	}

	
	/**
	 * contador_global becomes the number of bars before section rep, e.g. totals {4,2,3} with rep
	 * 2 gives 6. pieza.get throws if rep is out of range. Resetting dos_compases to 2 restarts the
	 * count-in, and the bar counters are refilled, since a stop in the middle of a piece leaves
	 * them part-spent.
	 */
	public void set_reproducir_desde(int rep){
		this.reproducir_desde=rep;
		// Fetching the section first makes an out-of-range rep throw before any state changes.
		Compases compases= this.pieza.get(reproducir_desde);
		this.contador_global=0;
		for (int i=0;i<this.reproducir_desde;i++){
			this.contador_global=this.contador_global +this.repeticiones_total[i];
		}
		this.indice_reproduccion=this.reproducir_desde;
		this.repeticiones_contador=this.repeticiones_total.clone();
		this.dos_compases=2;
	}
	
	
	/**
	 * Blocks the calling thread until the piece ends or parar is set, playing one bar per call and
	 * recursing for the next. Any exception, including the cast of parent, ends the chain
	 * silently.
	 */
	public void start_rep(){
		
		try{
			// First call: 2 becomes 1 (message -1), then 0 (message 0), then -1, which is the
			// first real bar. The countdown keeps going negative after that.
			this.dos_compases=this.dos_compases-1;
			this.updateClickTrack_rep();
			
			if (this.dos_compases<0){
			   Message msg = new Message();
			
			  msg.obj = this.contador_global+1;
				  ( (ListaProgramado) this.parent).puente.sendMessage(msg);
			  
			}
			else if (this.dos_compases==1){
				
					  Message msg = new Message();
					  msg.obj = -1;
						
						  ( (ListaProgramado) this.parent).puente.sendMessage(msg);
				  
				
			   
			}
		else if (this.dos_compases==0){
			
			  Message msg = new Message();
			  msg.obj = 0;
				
				  ( (ListaProgramado) this.parent).puente.sendMessage(msg);
		  
		
	   
	}
			
		// updateClickTrack_rep released the previous track, so each bar plays on a fresh
		// AudioTrack.
		this.clickTrack.play();
		
		if (this.parar==0){
		
		//Wait until the whole buffer has been played
		long x = 0;
		// Busy-waits on the head position, counted in frames; a 16-bit mono buffer has length/2
		// frames. For example, 88200 bytes wait for 44100 frames, one second at 44100 Hz.
		do{
			try{
			x= this.clickTrack.getPlaybackHeadPosition();
			}catch(Exception e){}
				
		}while((x < ((buffer_actual.length) / 2))  && this.parar==0);
		if (this.parar==0){
		if (this.dos_compases<0){
	
		// Counter at 1 means this was the section's last bar. For totals {2,1}, section 0 goes 2
		// to 1, then index 1 plays once, then the index reaches 2 and the piece ends.
		if(this.repeticiones_contador[this.indice_reproduccion]==1){
			this.indice_reproduccion=this.indice_reproduccion+1;
		}
		else{
			this.repeticiones_contador[this.indice_reproduccion]=this.repeticiones_contador[this.indice_reproduccion]-1;
		}
		this.contador_global=this.contador_global+1;
		
		}
		if (this.indice_reproduccion<this.bufer_total.size()){
		this.start_rep();
		}
		else{
			 // -100 signals the end; position and counters are reset, but dos_compases is not, so
			 // only set_reproducir_desde restores the count-in.
			 Message msg = new Message();
			  msg.obj = -100;
				  indice_reproduccion=0;
				  contador_global=0;
				  this.repeticiones_contador=this.repeticiones_total.clone();
					 ( (ListaProgramado) this.parent).puente.sendMessage(msg);	
		}
		}
		}
		}catch(Exception e){}
	}


	/**
	 * Builds the track only if none exists, so BPM or meter changes are heard only after
	 * updateClickTrack or destroy.
	 */
	public void start(){
		if(clickTrack == null)
			updateClickTrack();
		
		clickTrack.play();		
	}
	
	/**
	 * Rewinds to frame 0 so the next play starts on the bar's first click; errors such as a
	 * missing track are ignored.
	 */
	public void stop(){
		try{
			clickTrack.pause();
			clickTrack.setPlaybackHeadPosition(0);
		
		}catch(Exception e){}
	}
	
	public int getBPM(){
		return BPM;
	}
	
	/**
	 * Only stores the value; the playing click changes only once updateClickTrack renders a new
	 * buffer.
	 */
	public void setBPM(int BPM){
		this.BPM = BPM;
	}
	
	public int getNumerator(){
		return numerator;
	}
	
	/**
	 * A changed numerator resets the grouping choice to 0 before rebuilding groupingType; an
	 * unchanged one leaves both as they are.
	 */
	public void setNumerator(int numerator){		
		//If it has changed
		if(this.numerator != numerator){		
			this.numerator = numerator;			
			//Set Selected Grouping to Default
			selectedGroupingType = 0;				
			//Build Beat Grouping
			BeatGroupingBuilder beatGroupingBuilder = new BeatGroupingBuilder(numerator, denominator, beatDivider, subBeats,
					selectedBeatDivision, selectedGroupingType);	
			groupingType = beatGroupingBuilder.getGroupingType();
		}
	}
	
	public int getDenominator(){
		return denominator;
	}
	
	public void setDenominator(int denominator){
		//If it has changed
		if(this.denominator != denominator){		
			this.denominator = denominator;
			//Set Selected Grouping to Default
			selectedGroupingType = 0;					
			//Build Beat Grouping
			BeatGroupingBuilder beatGroupingBuilder = new BeatGroupingBuilder(numerator, denominator, beatDivider, subBeats,
					selectedBeatDivision, selectedGroupingType);	
			groupingType = beatGroupingBuilder.getGroupingType();
		}
	}
	
	/**
	 * Created lazily from the parent's resources and then reused for every buffer.
	 */
	public ClickGenerator getClickGenerator(){
		if(clickGenerator == null)       
			clickGenerator = new ClickGenerator(parent.getResources());
		return clickGenerator;
	}	
	
	
		
	/**
	 * Rebuilds the free-mode track and restores playback if it was running. Only subdivisiones 1,
	 * 2 or 3 yield a buffer, passed both as the seventh and eighth argument.
	 */
	public synchronized void updateClickTrack(){			
		//Read PlayState	
	    boolean wasPlaying = false;
	    if(clickTrack != null){	       
	        if(clickTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING){
	        	wasPlaying = true;
		        clickTrack.stop();
	        }	        
        	// The old track is released before a new one is built, so stale references to
        	// clickTrack must not be used after this call.
        	clickTrack.flush();
	        clickTrack.release();	        
    	}	      	
	    //Create AudioTrack with static buffer with default volume
	    clickTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 
				AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_MUSIC), AudioFormat.CHANNEL_OUT_MONO, 
				AudioFormat.ENCODING_PCM_16BIT, 1048576, AudioTrack.MODE_STATIC);
	    
	    //Generate Click	
	    byte[] buffer = null;	      
	    
	      //And then generate the click sound	        
	      //Depending on the sub division	   
	      if (subdivisiones==1 )
	    	  buffer = getClickGenerator().generate(BPM, numerator, denominator, 
				beatEmphesis, barEmphesis, 1, 1, subdivisiones,1);
	      else if (subdivisiones==2)
	    	  buffer = getClickGenerator().generate(BPM, numerator, denominator, 
					beatEmphesis, barEmphesis, 1, 2, subdivisiones,1);
	      else if (subdivisiones==3)
	    	  buffer = getClickGenerator().generate(BPM, numerator, denominator, 
					beatEmphesis, barEmphesis, 1, 3, subdivisiones,1);
	    //Write Click on Output Stream
		clickTrack.write(buffer, 0, buffer.length);				
		// End point is in frames (bytes/2 for 16-bit mono); a count of -1 loops forever.
		clickTrack.setLoopPoints(0,buffer.length/2,-1);
		//Set Volume
		clickTrack.setStereoVolume(volume, volume);								
		//PlayCurrent State
		if(wasPlaying)
			clickTrack.play();
	}
	
	
	/**
	 * Same rebuild as updateClickTrack, but it chooses between the count-in and the current
	 * section's buffer from dos_compases and indice_reproduccion.
	 */
	public synchronized void updateClickTrack_rep(){			
		//Read PlayState	
	    boolean wasPlaying = false;
	    if(clickTrack != null){	       
	        if(clickTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING){
	        	wasPlaying = true;
		        clickTrack.stop();
	        }	        
        	clickTrack.flush();
	        clickTrack.release();	        
    	}	      	
	    //Create AudioTrack with static buffer with default volume
	    clickTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 
				AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_MUSIC), AudioFormat.CHANNEL_OUT_MONO, 
				AudioFormat.ENCODING_PCM_16BIT, 1048576, AudioTrack.MODE_STATIC);
	    
	    //Select Click	
	     buffer_actual = null;	       
	    String tipo_buffer;   
	      //The two lead-in bars use the count-in click, the rest the bar's own click
	      if (this.dos_compases==1 || this.dos_compases==0 ){
	    	  this.buffer_actual=this.buffer2_de_clavo;
	    	  tipo_buffer="clavo";
	    	  repeticion_bucle= 0;
	      }
	      else {
	    	  
		 this.buffer_actual=this.bufer_total.get(this.indice_reproduccion);
		 tipo_buffer="subdivision";
       		 repeticion_bucle=0;
	      }
		 Log.d("REPRODUCIR", "Reproducir: "+ tipo_buffer + " indice_reproducion: "+ this.indice_reproduccion );
	    //Write Click on Output Stream
		clickTrack.write(buffer_actual, 0, buffer_actual.length);				
		// Loop count 0 plays the bar once, so start_rep can detect its end and move on.
		clickTrack.setLoopPoints(0,buffer_actual.length/2,repeticion_bucle);
		//Set Volume
		clickTrack.setStereoVolume(volume, volume);								
		//PlayCurrent State
		if(wasPlaying)
			clickTrack.play();		
	}
	

	@Override
	public void onPeriodicNotification(AudioTrack track) {
		Log.d("ENTRA", "ENTRA");
		
	}

	@Override
	public void onMarkerReached(AudioTrack track) {
		Log.d("ACABADO","ACABADO");
		
	}
	
	/**
	 * Stored for tracks built later and applied at once to any existing track.
	 */
	public void setVolume(float volume){
		this.volume = volume;
		if(clickTrack != null)
			clickTrack.setStereoVolume(volume, volume);
	}
	
	public boolean isPlaying(){
		return clickTrack != null && clickTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
	}
	
	/**
	 * Nulling the track makes the next start build a new one.
	 */
	public void destroy(){
		if(clickTrack != null){
			clickTrack.stop();
			clickTrack.release();
			clickTrack = null;
		}
	}	
	
	public boolean getBarEmphesis(){
		return barEmphesis;
	}
	
	public void setBarEmphesis(boolean barEmphesis){
		this.barEmphesis = barEmphesis;
	}
	
	public boolean getBeatEmphesis(){
		return beatEmphesis;
	}
	
	public void setBeatEmphesis(boolean beatEmphesis){
		this.beatEmphesis = beatEmphesis;
	}
	
	/**
	 * Resets the selected division to the builder's default and copies its Integer lists into the
	 * int arrays the grouping builder reads.
	 */
	public String[] getBeatDivisionList(){
		//BeatDivision Builder
		BeatDivisionBuilder beatDivisionBuilder = new BeatDivisionBuilder();
		beatDivisionBuilder.build(denominator, numerator);
		//Store Return Values
		defaultBeatDivision = beatDivisionBuilder.getDefaultBeatDivision();
		selectedBeatDivision = defaultBeatDivision;
		ArrayList<Integer> dividerList = beatDivisionBuilder.getDividerList(); 
		Integer[] tmp = new Integer[dividerList.size()];
		tmp = dividerList.toArray(tmp);
		beatDivider = new int[dividerList.size()];
		for(int i = 0; i < dividerList.size(); i++){
			beatDivider[i] = tmp[i];
		}
		ArrayList<Integer> subBeatList = beatDivisionBuilder.getSubBeatList();
		// Reuses tmp: toArray fills it in place when the list fits, or returns a new array, and
		// the loop reads only the first size entries either way.
		tmp = subBeatList.toArray(tmp);
		subBeats = new int[subBeatList.size()];
		for(int i = 0; i < subBeatList.size(); i++){
			subBeats[i] = tmp[i];
		}
		ArrayList<String> stringList = beatDivisionBuilder.getStringList(); 
		//Return String Array
		return stringList.toArray(new String[stringList.size()]);
	}
	
	public int getDefaultBeatDivision(){
		return defaultBeatDivision;
	}
	
	/**
	 * Negative values are ignored; otherwise groupingType is rebuilt with the current grouping
	 * choice.
	 */
	public void setBeatDivision(int beatDivision){
		//If valid
		if(beatDivision >= 0){					
			//Set new Selected Beat Division
			selectedBeatDivision = beatDivision;
			//Build Beat Grouping
			BeatGroupingBuilder beatGroupingBuilder = new BeatGroupingBuilder(numerator, denominator, beatDivider, subBeats,
					selectedBeatDivision, selectedGroupingType);	
			groupingType = beatGroupingBuilder.getGroupingType();	
		}
				
	}
	
	public int getBeatDivision(){
		return selectedBeatDivision;
	}
	
	public String[] getBeatGroupingList(){
		//Beat Grouping Builder
		BeatGroupingBuilder beatGroupingBuilder = new BeatGroupingBuilder(numerator, denominator,
				beatDivider, subBeats, selectedBeatDivision, selectedGroupingType);
		//Store Return Values
		String[] groupingList = beatGroupingBuilder.getBeatGroupingList(); 
		groupingType = beatGroupingBuilder.getGroupingType();
		// The builder may adjust the selection, so it is read back rather than kept.
		selectedGroupingType = beatGroupingBuilder.getSelectedGroupingType();
		//Return String Array
		return groupingList;
	}
	
	public int getSelectedGroupingType(){
		return selectedGroupingType;
	}
	
	public void setSelectedGroupingType(int selectedGroupingType){
		//If valid
		if(selectedGroupingType >= 0){				
			//Set new Selected Beat Grouping
			this.selectedGroupingType = selectedGroupingType;			
			//Build Beat Grouping
			BeatGroupingBuilder beatGroupingBuilder = new BeatGroupingBuilder(numerator, denominator, beatDivider, subBeats,
					selectedBeatDivision, selectedGroupingType);	
			groupingType = beatGroupingBuilder.getGroupingType();
		}
	}	
}
