package com.bratevio.metronomo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.TimerTask;

/**
 * Shows the programmed bar ranges of one piece and plays them through a static Metronome. The
 * metronome is built on a background thread while a progress dialog is showing.
 */
public class ListaProgramado extends Activity {
	int reproducir_desde;
	TextView nombre;
	int nro_compases_totales;
	int denominador;
	int numerador;
	private ArrayList<Compases> piezas = new ArrayList<Compases>();
	static final String TB_Compases = "tb_compases";
	static final String BD_Nombre = "metronomo";
	Integer pieza_; // es el codigo de la pieza
	static SQLiteDatabase myDB = null;
	int seconds = 60000;
	MediaPlayer mp = null;
	int subdivisiones;
	private boolean metronomeUpToDate = false;
	private boolean updateMetronome = false;
	int count;
	float speed;
	private ListView myList;
	private static Metronome metronome = null;
	float bpm;
	TextView compas_;
	Button reproducir;
	int indice_compas;
	int nro_compas;
	int dos_compases;
	int iniciado;
	boolean sub2,sub3,sub4,sub5,sub6;
	int compases_anteriores_hilo;
	int compases_a_ejecutar_hilo;
	ProgressDialog progreso;
	int indice;
	TimerTask tone;
	int finactual_;
	int inicioactual_;
	int tempoactual_;
	String tipocompasactual_;

	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.listaprogramado);
	        
	        Bundle extra = getIntent().getExtras();       
	        progreso = ProgressDialog.show(this, "",getResources().getString(R.string.ptr_refreshing));
	        progreso.show();
	        
	        // The piece code comes from the "pieza" extra. It is the only filter on the bar query
	        // below.
	        pieza_ = extra.getInt("pieza");
	        compases_anteriores_hilo=0;
			indice_compas=0;
			reproducir_desde=0;
			nro_compas=-2;
			dos_compases=0;
			iniciado=0;
			this.setKeepScreenOn(this, true); //mantiene encendida la pantalla
			
			myDB = this.openOrCreateDatabase(BD_Nombre, Context.MODE_PRIVATE, null);
			
			// Columns are read by position (0 to 9) and must keep this order. Columns 0 to 3, 7
			// and 9 go through parseInt, so a non-numeric value throws NumberFormatException.
			Cursor myCursor = myDB.rawQuery("SELECT * from " + TB_Compases + " WHERE PIEZA = " + pieza_ ,null);
			if(myCursor.moveToFirst()){
				do{
				Log.v("id", myCursor.getString(0)+"");
				Log.v("inicio", myCursor.getString(1)+"");
				Log.v("fin", myCursor.getString(2)+"");
				Log.v("tempo", myCursor.getString(3)+" q hay");
				Log.v("tipo", myCursor.getString(4));
				Log.v("sub", myCursor.getString(5));
				Log.v("sonido", myCursor.getString(6));
				Log.v("pieza", myCursor.getString(7));
				Log.v("nombre", myCursor.getString(8));
				Log.v("total", myCursor.getString(9));
				Compases compas = new Compases(Integer.parseInt(myCursor.getString(0)), Integer.parseInt(myCursor.getString(1)),
					 Integer.parseInt(myCursor.getString(2)), Integer.parseInt(myCursor.getString(3)), myCursor.getString(4), myCursor.getString(5), 
					 myCursor.getString(6), Integer.parseInt(myCursor.getString(7)), myCursor.getString(8), Integer.parseInt(myCursor.getString(9)));//CREAR COMPASES
				piezas.add(compas);
				}
				while(myCursor.moveToNext());
			}
			myCursor.close();
			myDB.close();
			// The piece must have at least one row, or get(0) throws. The total bar count and the
			// name are taken from the first row only.
			nro_compases_totales = piezas.get(0).gettotal_compases();
			reproducir = (Button)findViewById(R.id.reproducir);
			reproducir.setText(R.string.reproducir);
			reproducir.setTextColor(Color.WHITE);
			reproducir.setBackgroundResource(R.drawable.btn_up);
			
			nombre = (TextView)findViewById(R.id.nombre_pieza);
			
			compas_ = (TextView)findViewById(R.id.compas);
			
			//crea el metronomo en segundo plano mientras se muestra el dialogo de progreso
			Thread thread = new Thread(new Runnable(){
					public void run() {
						
						
						// reproducir_desde is still 0 here. The -200 message is sent only after
						// the constructor returns, so the list appears once the metronome exists.
						metronome = new Metronome (120, 3, 4, true, true, 100, ListaProgramado.this, 1, piezas, reproducir_desde);
						
						
						// avisa al handler para que muestre la lista y cierre el dialogo
			        	Message msg = new Message();//creo un objeto de la clase Message
			        	msg.obj = -200;//codigo de lista cargada
			        	puente.sendMessage(msg);//envio el mansaje
						
			            
	                }
	            });
		    thread.start(); 
					
						
					
					
		    reproducir.setOnClickListener(new View.OnClickListener() {//este metodo se ejecuta cuando pulso el boton reproducir
					public void onClick(View v) {
						reproducir();
					}
			});
	        
	        
	 }

	 public boolean onKeyDown(int keyCode, KeyEvent event) {
			// The metronome is static and outlives the activity, so it is destroyed before the
			// back key closes the screen.
			if (keyCode == KeyEvent.KEYCODE_BACK) { // Is the "back" key pressed?
				if (metronome != null)
					metronome.destroy();
			}
			return super.onKeyDown(keyCode, event);
		}

	 // The same for a screen closed any other way, as on a rotation. parar goes first, so the
	 // thread that plays the bars ends instead of waiting on a released track.
	 @Override
	 protected void onDestroy() {
			if (metronome != null) {
				metronome.parar = 1;
				metronome.destroy();
			}
			super.onDestroy();
		}
	 
	 protected void reproducir() {
			
			if (iniciado == 0) {
				// parar is cleared and the selected start row is applied before the start thread
				// runs. A row chosen while stopped therefore takes effect on the next start.
				metronome.parar = 0;
				metronome.set_reproducir_desde(reproducir_desde);
				
				reproducir.setText(R.string.parar);
				iniciado=1;
				
				//el thread es para  que se ejecute al mismo tiempo que se pule el boton reproducir
								
				Thread thread = new Thread(new Runnable(){
						public void run() {
							
											
							// This runs off the UI thread. updateMetronome blocks its caller until
							// any pending click-track update ends, so start_rep never starts on a
							// stale track.
							updateMetronome(true);
				            metronome.start_rep();
				            
		                }
		            });
			    thread.start();  
			} else{
				reproducir.setText(R.string.reproducir);
				iniciado=0;
				
				Log.d("PARAMOS EL METRONOMO", "PARAMOS EL METRONOMO");
				metronome.stop();							
				metronome.parar = 1;
			  		        
			  	// This is the same red "-2" shown when the metronome ends by itself (message
			  	// -100).
			  	compas_.setText("-2");
				compas_.setTextColor(Color.RED);
				
			}
			
		}

	 /*
		 * The first call only marks the metronome as up to date.
		 * Afterwards, if immediate is false it marks the metronome as out of date;
		 * if immediate is true and the metronome is out of date it updates the click track
		 * in a thread and waits for it to finish.
		 */
		private void updateMetronome(boolean immediate) {
			Log.d("updateMetronome", "updateMetronome");
			if (!updateMetronome) {
				metronomeUpToDate = true;
				updateMetronome = true;
			} else {
				if (!immediate) {
					metronomeUpToDate = false;
				} else {
					// The calling thread stays here until the update thread ends.
					// metronomeUpToDate is true again before this method returns.
					if (!metronomeUpToDate) {
						Thread thread = new Thread(new Runnable() {
							public void run() {
								metronome.updateClickTrack();
								metronomeUpToDate = true;
								metronome.setVolume(1);
							}
				});
						thread.start();
						while(thread.isAlive());
					}
				}
			}
		}
		
		// La orden que va a captar y a utilizar el puente o handler
		public Handler puente = new Handler(){
			// msg.obj must always be an Integer. -100 means playback ended, -200 means the bars
			// are loaded, and any other value is the bar number to show.
			public void handleMessage(Message msg){ //ejecutar cuando se recibe el mensaje
				if((Integer)msg.obj == -100){ // termina el metronomo
					reproducir.setText(R.string.reproducir);
					iniciado=0;
					
					Log.d("PARAMOS EL METRONOMO", "PARAMOS EL METRONOMO");
					metronome.parar = 1;
					metronome.stop();							
					
					compas_.setText("-2");
					compas_.setTextColor(Color.RED);
				}
				else if ((Integer)msg.obj == -200){
					listamostrar();
					progreso.dismiss();//cierra el dielogo del progresado  de cargando... 
				}
					
				else {
					compas_.setText(String.valueOf((Integer)msg.obj));
					
					// cambiar color del compas -1 y 0 a rojo
					if ((Integer)msg.obj == -1 || (Integer)msg.obj == 0) compas_.setTextColor(Color.RED);
					else compas_.setTextColor(Color.BLACK);
				}
			} 
		
		}; 
	
		public void setKeepScreenOn(Activity activity, boolean keepScreenOn) {
            if(keepScreenOn) {
            	activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
            	activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }

		/**
		 * This touches views, so it must run on the UI thread. It is only called from the handler.
		 */
		public void listamostrar() {
			
			nombre.setText(piezas.get(0).getnombre_pieza());
			
			
			CustomAdapter adapter = new CustomAdapter(this, R.layout.pieza_row_view, piezas);
			myList = (ListView) findViewById(android.R.id.list);
			myList.setAdapter(adapter);
		}
		
		/**
		 * La clase que me genera la tabla de programado en su parte central.
		 */
		private class CustomAdapter extends ArrayAdapter<Compases> {

	        private ArrayList<Compases> items;

	        public CustomAdapter(Context context, int textViewResourceId, ArrayList<Compases> items) {
	                super(context, textViewResourceId, items);
	                this.items = items;
	                
	        }
	        
	        @Override
	        public View getView(final int position, View convertView, ViewGroup parent) {

	                View v = convertView;
	                
	                final Compases o = items.get(position);
	                

	                if (v == null) {
	                        LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                        v = vi.inflate(R.layout.pieza_row_view, null);
	                }
	                
	                if (o != null) {
	                		LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                        v = vi.inflate(R.layout.pieza_row_view, null);
	                        
	                        TextView nombre = (TextView) v.findViewById(R.id.fila);
	                        // Example: inicio 1, fin 8, tempo 120 gives "Del 1 al 8: " followed by
	                        // the bar type, then "   Tempo 120".
	                        nombre.setText("Del "+o.getinicio_compas()+" al "+o.getfin_compas()+": "+o.gettipo_compas()+"   Tempo "+o.gettempo());
	                        
	                }
	                
	                v.setOnClickListener(new View.OnClickListener() {
	                	
	                	public void onClick(View v) { 
	                		// Resets every visible row first, so only the tapped row keeps the
	                		// highlight.
	                		for (int i = 0; i < myList.getChildCount(); i++){
	                			myList.getChildAt(i).setBackgroundColor(Color.parseColor("#22FFFFFF"));
	                		}
	                		v.setBackgroundColor(Color.parseColor("#660163E8"));//color cuadrado marcado
	                		
	                		// The start row can only change while stopped. During playback a tap
	                		// only moves the highlight.
	                		if (iniciado==0){
	                			
	                		    // position indexes piezas. The same index is passed to
	                		    // set_reproducir_desde when playback starts.
	                		    reproducir_desde = position;
	                		    metronome.cambiar_buffer_de_clavo(reproducir_desde);
		                        // Example: a range starting at bar 5 sets nro_compas to 2.
		                        nro_compas = o.getinicio_compas()-3; 
	                		}
	                	
	                	}
	                	
	                });
	                
	               return v;
	        }
		
	 }
}
