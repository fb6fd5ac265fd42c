/*
 * Lets the user build a metronome piece as a run of bar ranges, each with its own tempo and time
 * signature, and stores it in the SQLite table tb_compases, or reopens a stored piece for editing.
 * The int extra "piezaedit" picks the mode: above zero, that piece's rows are loaded into the
 * in-memory list piezas; otherwise segments are appended to piezas one after another and written
 * by insertar once the last bar is covered. Every tempo control goes through restart, which keeps
 * mTempo, the seekbar and tempoReal (mTempo plus 40) in step. In edit mode, saving runs
 * validarparametros, then a confirmation from dialogEditar, then actualizar, which rewrites the
 * rows and shifts the segments that follow the edited one.
 */
package com.bratevio.metronomo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The listeners share screen state through fields: piezas is the segment list shown in the
 * ListView, tempoReal and tipo_compas are what the next added or updated segment records, and
 * idedit_ names the database row a save rewrites.
 */
public class Programado extends Activity { // ACTIVITY PARA PROGRAMAR UNA PIEZA POR TRAMOS DE COMPASES
	SeekBar mSeekBar; // SEEKBAR PARA LA SELECCIÓN DE TEMPO
	TextView tempoVal; // TEXTVIEW QUE MUESTRA EL NOMBRE DEL TEMPO
	TextView mtextnrotempo; // TEXTVIEW QUE MUESTRA EL VALOR DEL TEMPO
	Button mMinus; // Button PARA LLEVAR EL VALOR DEL TEMPO EN UNA ESCALA DE 1 HACIA ABAJO
	Button mPlus; // Button PARA LLEVAR EL VALOR DEL TEMPO EN UNA ESCALA DE 1 HACIA ARRIBA
	Button aniadir; // Button PARA AÑADIR UN COMPASES A LA LISTA
	Button guardar; // Button PARA GUARDAR LA PIEZA PROGRAMADA
	Button borrar; // Button PARA BORRAR UN COMPASES A LA LISTA
	TextView mPeriodLabel;
	Spinner selectcompas; // SPINNER PARA ELEGIR EL ESTILO DE COMPASES
	AlertDialog mAlertDialog;
	TextView delCompas; // Etiqueta del "del compas" en la configuracion del compases
	
	private static final String PREFS = "metronome.prefs"; // NOMBRE DE LAS PREFERENCIAS
	private static final String KEY_TEMPO = "METRONOME_TEMPO"; // CLAVE DEL ÚLTIMO TEMPO GUARDADO
	private static final int DEFAULT_TEMPO = 0; // VALOR QUE SE PONE POR DEFECTO DEL TEMPO
	/**
	 * The plus button moves mTempo from 0 up to this, which is 40 to 229 bpm; the seekbar max is
	 * one more, so dragging can reach 190, which is 230 bpm.
	 */
	private static final int maxTempo = 189; // MÁXIMO VALOR DE mTempo QUE SE ALCANZA CON EL BOTÓN MÁS
	/**
	 * This is a seekbar position, not bpm. In edit mode it starts from the stored preference
	 * KEY_TEMPO, with 0 as the default, while a new piece starts at 80, which is 120 bpm.
	 */
	private int mTempo= 0; // VARIABLE UTILIZADA PARA SETEAR LA POSICIÓN DEL SEEKBAR DEL TEMPO
	/**
	 * Beats per minute stored with each segment; restart sets it to mTempo plus 40.
	 */
	int tempoReal;	 //TEMPO REAL DE LA ANTERIOR E INCREMENTADO EN 40
	/**
	 * Piece number from the "piezaedit" extra; above zero means edit mode, zero or less means a
	 * new piece.
	 */
	Integer piezaedit_;//VARIABLE EN DONDE LE LLEGA EN ID DE LA PIEZA
	/**
	 * ID column of the tb_compases row that actualizar rewrites; it is set from the first loaded
	 * row and again on each row tap in edit mode.
	 */
	Integer idedit_;//VARIABLE EN DONDE LE LLEGA EN ID DE LA FILA SELECCIONADA

	// VARIABLES DE LA PIEZA
	EditText nom_pieza; // NOMBRE DE LA PIEZA
	EditText nroCompas; // CANTIDAD DE COMPASES DE LA LISTA
	EditText alCompas; // AL COMPAS DE LA LISTA
	String nombrepieza;//NOMBRE DE LA PIEZA EN VARIABLE 
	private ListView myList;// LISTA DE TRAMOS DE COMPASES
	/**
	 * Segments in list order; in new mode each append continues from the previous end bar, in edit
	 * mode the list mirrors the piece's database rows.
	 */
	private ArrayList<Compases> piezas = new ArrayList<Compases>();
	/**
	 * Snapshot of the rows after the edited one, filled by actualizar before it moves them.
	 */
	private ArrayList<ListaViejos> viejos = new ArrayList<ListaViejos>();
	int nro_compas;// NÚMERO DE COMPASES SELECCIONADO EN EL TXTBOX
	int inicio_compas;// COMPAS INICIAL DEL TRAMO
	int fin_compas;// COMPAS FINAL DEL TRAMO
	String tipo_compas;//TIPO DE COMPASES SELECCIONADO
	/**
	 * Number handed to the Compases constructor for the next appended segment; it goes up by one
	 * per append and is reset to 1 when the last bar is reached. insertar passes null for the ID
	 * column, so this number is not written to the database.
	 */
	int id_pieza = 1;// ID DEL SIGUIENTE TRAMO A AÑADIR

	// VARIABLES DE COMPASES
	int numerador;//NUMERADOR DEL TIPO DE COMPÁS
	int denominador;//DENOMINADOR DEL TIPO DE COMPÁS

	// VARIABLES DE BASE DE DATOS
	static final String BD_Nombre = "metronomo"; // BD_NOMBRE
	static final String TB_Compases = "tb_compases"; // NOMBRE DE LA TABLA DE COMPASES EN LA QUE SE GUARDARAN EL TEMPO Y NÚMERO DE COMPASES
	/**
	 * Shared handle that each method touching the database reopens and closes, instead of keeping
	 * it open.
	 */
	static SQLiteDatabase myDB= null;
	private static final String DATABASE_NAME = "metronomo";

    /**
     * Tempo names that tipo_tempo picks by bpm range.
     */
    String [] arraytempo = {"Grave", "Largo","Largheto", "Adagio", "Andante", "Andantino", "Moderato", "Allegretto", "Allegro", "Vivace", "Presto", "Prestissimo"};
    /**
     * Time signatures offered by the spinner; a stored TIPO_COMPAS is matched against these
     * strings to restore the spinner position.
     */
    String [] arraycompas = {"2/2", "2/4","3/4", "4/4", "5/4", "6/4", "3/8", "5/8", "6/8", "9/8", "12/8"};
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.metronomoprogramado); 
			
		Bundle extras = getIntent().getExtras();
		// Bundle.getInt returns 0 when the key is absent, so a missing extra starts a new piece.
		piezaedit_ = extras.getInt("piezaedit");
		
		Log.v("piesaedit_", "" +piezaedit_);
		
        // SI SE EDITA UNA PIEZA SE CARGAN SUS COMPASES
        myDB = openOrCreateDatabase(DATABASE_NAME, MODE_PRIVATE, null);  
        if(piezaedit_ > 0){
        	 Log.v("no entra", "" + piezaedit_); 
        	 
        	 // The piece number is concatenated into the query; only that piece's segments are
        	 // loaded.
        	 Cursor cur = myDB.rawQuery("SELECT * from tb_compases WHERE PIEZA = " + piezaedit_ , new String[] {});
        	 if (cur.moveToFirst()) {
        	 
 	   			     do {
 	   			    	// Each column is read as a string and parsed, in the column order logged
 	   			    	// in actualizar: ID, start, end, tempo, type, subdivision, sound, piece,
 	   			    	// name, total.
 	   			    	Compases compas_select = new Compases(Integer.parseInt(cur.getString(0)), Integer.parseInt(cur.getString(1)), Integer.parseInt(cur.getString(2)), 
		 	   			     Integer.parseInt(cur.getString(3)), cur.getString(4), cur.getString(5), cur.getString(6), Integer.parseInt(cur.getString(7)),cur.getString(8), Integer.parseInt(cur.getString(9)));
 		   	             piezas.add(compas_select);
 	   			     } while (cur.moveToNext());
        	         
        	       }
        	 
       		  cur.close();
        	  listamostrar();
        	 }
      
        myDB.close();
		
		nom_pieza = (EditText) findViewById(R.id.nombre_pieza);
		// The name field is shown only in edit mode; a new piece gets its name from the popup in
		// mostrarPop instead.
		if(piezaedit_ > 0){
			nom_pieza.setVisibility(View.VISIBLE); 
		}else{
			nom_pieza.setVisibility(View.GONE); 
		}
				
		nroCompas = (EditText) findViewById(R.id.txt_compas);
		alCompas = (EditText) findViewById(R.id.al_compas);
		delCompas = (TextView) findViewById(R.id.del_compas);
		
		mSeekBar = (SeekBar) findViewById(R.id.tempo);
		mSeekBar.setMax(maxTempo+1);
		// tempoReal is 0 on a fresh instance, so it starts at 40 bpm until restart or a loaded
		// segment replaces it.
		if(tempoReal == 0){
			tempoReal = 40;
		}
		tempoVal = (TextView) findViewById(R.id.text); // NOMBRE DEL TEMPO
		mtextnrotempo = (TextView) findViewById(R.id.textnrotempo);
		mMinus = (Button) findViewById(R.id.minus);
		mPlus = (Button) findViewById(R.id.plus);
		mPeriodLabel = (TextView) findViewById(R.id.period);
		aniadir = (Button) findViewById(R.id.anadir);
		aniadir.setText(R.string.aniadir);
		aniadir.setTextColor(Color.WHITE);
		// In edit mode the segment layout is fixed: adding and deleting are off, and saving, which
		// updates the selected segment, is on. In new mode saving stays off until the last bar is
		// covered.
		if(piezaedit_ > 0){
			aniadir.setEnabled(false);
			aniadir.setBackgroundResource(R.drawable.btn_down);
		}else{
			aniadir.setEnabled(true);
			aniadir.setBackgroundResource(R.drawable.btn_up);
		}
		guardar = (Button) findViewById(R.id.guardar);
		guardar.setText(R.string.guardar);
		guardar.setTextColor(Color.WHITE);
		if(piezaedit_ > 0){
			guardar.setEnabled(true); 
			guardar.setBackgroundResource(R.drawable.btn_up);
		}else{
			guardar.setEnabled(false);
		}
		borrar = (Button) findViewById(R.id.borrar);
		borrar.setText(R.string.borrar);
		borrar.setTextColor(Color.WHITE);
		if(piezaedit_ > 0){
			borrar.setEnabled(false); 
			borrar.setBackgroundResource(R.drawable.btn_down);
		}else{
			borrar.setEnabled(true);
			borrar.setBackgroundResource(R.drawable.btn_up);
		}

		// SPINNER PARA ELEGIR  TIPO DE COMPASES
	    selectcompas = (Spinner) findViewById(R.id.selectcompas);
	    ArrayAdapter aa = new ArrayAdapter(this, android.R.layout.simple_spinner_item, arraycompas );
	    aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    selectcompas.setAdapter(aa);
	    // The spinner listener fills tipo_compas; until it fires, tipo_compas is null.
	    selectcompas.setOnItemSelectedListener(new ItemSelectedCompas());
			
		// SE LEEN LAS PREFERENCIAS
		SharedPreferences settings = getSharedPreferences(PREFS, 0);
		mTempo = settings.getInt(KEY_TEMPO, DEFAULT_TEMPO); // SE RECUPERA EL TEMPO
		// A new piece ignores the stored tempo and opens at mTempo 80, which is 120 bpm; restart
		// pushes that value to the seekbar and the labels.
		if(piezaedit_ < 1){
			mTempo = 80;
			restart();
		}
		
		// SE HACEN LOS LISTENERS DE LOS BOTONES Y DEL SEEKBAR
		//BOTÓN MENOS --- DISMINUYE EL VALOR DEL TEMPO EN 1 SIN BAJAR DE 1
		mMinus.setOnClickListener(new View.OnClickListener() {
				
			public void onClick(View v) {
				Log.v("antes cinco", " " + mTempo);
				
				// Stops at 1 even though restart leaves the button clickable at 1, so the minus
				// button never takes the tempo below 41 bpm; pressing it at 1 leaves mTempo
				// unchanged.
				if (mTempo > 1) { 
					--mTempo;
				}
				Log.v("cinco", " " + mTempo);
				restart();
			}
		});
		//BOTÓN MAS ++ --- AUMENTA EL VALOR DEL TEMPO EN 1 HASTA maxTempo
		mPlus.setOnClickListener(new View.OnClickListener() {
		
			public void onClick(View v) {
				Log.v("antes cuatro", " " + mTempo);
				// Stops at maxTempo, 229 bpm; only dragging the seekbar reaches position 190.
				if (mTempo < (maxTempo)) { 
					++mTempo;
				}
				Log.v("cuatro", " " + mTempo);
				restart();
			}
		});
		
		//SELECTOR DEL SEEKBAR 
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			public void onStopTrackingTouch(SeekBar seekBar) {
				Log.v("onStopTrackingTouch", "onStopTrackingTouch");
				// On release, the final position is applied again through restart.
				mTempo = seekBar.getProgress();
				restart();
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}
		//SE MODIFICA EL PROGRESO DEL SEEKBAR
			public void onProgressChanged(SeekBar seekBar, int tempo, boolean fromUser){
				Log.v("onProgressChanged", "onProgressChanged");
				// This fires for drags and for setProgress calls from restart or from loading a
				// segment. mTempo takes the new position first, so the restart call that follows
				// works from it.
				mTempo = tempo;
				int tiempo;
				// tipo_tempo is given the raw position, held at 40 below 40 and raised to 230 at
				// 190; restart then labels again from tempoReal, which replaces this text.
				if(mTempo < 40){
					tiempo = 40;
				}else if(mTempo==190){
					tiempo = 230;
				}else{
					tiempo = mTempo;
				}
				tipo_tempo(tiempo);
				restart();
			}
		});
		
		// LISTENER DE BOTON AÑADIR
	    aniadir.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// The checks run in this order, and each failure shows one dialogError key and
				// stops: blank total ("ncompas"), unreadable start or end, unreadable total, total
				// above 999, end before start, end past the total.
				if(nroCompas.getText().toString().equals("")){
					
					dialogError("ncompas");
					}else{
					  Integer ini, fin;
						try { 
							// fin takes the end bar typed in alCompas and ini the start shown in
							// delCompas; an end before the start is refused with "fmayor".
							fin = Integer.parseInt(alCompas.getText().toString());
							ini = Integer.parseInt(delCompas.getText().toString());
							
						} catch (Exception e) {
							dialogError("nrocompascorrecto");
							return;
						}	
				
						nroCompas.setText(nroCompas.getText());
						try { 
						 nro_compas = Integer.parseInt(nroCompas.getText().toString());
						} catch (Exception e) {
							dialogError("compasesCorrectos2");
							return;
						}	
					
							if(alCompas.getText().toString().equals("")){
								dialogError("ncompas");
							}else{
								if(nro_compas>999){
									dialogError("compasesCorrectos2");
								}else{
								if(fin< ini){
									dialogError("fmayor");
								}else{
									int fin_tramo;
									try {
										fin_tramo = Integer.parseInt(alCompas.getText().toString());
									} catch (Exception e) {
										dialogError("nrocompascorrecto");
										return;
									}
									// The end bar may equal the piece total but not pass it.
									if(fin_tramo > nro_compas){
										dialogError("scompas");

									}else{
										inicio_compas = Integer.parseInt(delCompas.getText().toString());
										fin_compas = Integer.parseInt(alCompas.getText().toString());
										Log.v("antes", String.valueOf(inicio_compas) + "-" + String.valueOf(fin_compas));
										// Example: with a total of 32 and segments 1-8 then 9-32,
										// the second append reaches 32, so the "finalizar" notice
										// shows, adding locks and saving unlocks.
										if(fin_compas == nro_compas){
											dialogError("finalizar");
											aniadir.setEnabled(false);
											aniadir.setBackgroundResource(R.drawable.btn_down);
											guardar.setEnabled(true);
											guardar.setBackgroundResource(R.drawable.btn_up);
											// Subdivision "1" and piece 1 are placeholders here;
											// insertar writes its own values for those columns.
											Compases compases = new Compases(id_pieza, inicio_compas, fin_compas, tempoReal, tipo_compas, "1", "", 1, "", nro_compas);
											piezas.add(compases); // AGREGA UN ITEM A LA COLECCIÓN 
											listamostrar(); // SE MUESTRA LA LISTA ACTUALIZADA
											// Scrolls the list to the segment just appended.
											myList.setSelection(piezas.size()-1);
											id_pieza = 1;
										}else{
										
											Compases compases = new Compases(id_pieza, inicio_compas, fin_compas, tempoReal, tipo_compas, "1", "", 1, "", nro_compas);
											piezas.add(compases); // AGREGA UN ITEM A LA COLECCIÓN 
											listamostrar(); // SE MUESTRA LA LISTA ACTUALIZADA
											myList.setSelection(piezas.size()-1);
											id_pieza++;
											// The next segment starts one bar after this one ends;
											// for example, after 1-8 the start label shows 9 and
											// the end field is cleared for typing.
											delCompas.setText(String.valueOf((fin_compas+1)));
											alCompas.setText("");
										}
										Log.v("size", String.valueOf(piezas.size()));
										
										// Once any segment exists, the total is locked, so every
										// segment is checked against the same total.
										if(piezas.size()>0){
											Log.v("entra size", "entra");
											
											nroCompas.setEnabled(false);
										
										}
									}
								}
							}
							}				
				}
			}
	    });//FIN ON CLIK
	    //INICIO DE BTN BORRAR ON CLIK 
	    borrar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Deleting with nothing listed only shows "compasvacio" and unlocks the total.
				if(piezas.size()==0){
					dialogError("compasvacio");
					nroCompas.setEnabled(true);
				}else{
					Log.v("total-antes", String.valueOf(piezas.size()));
					Log.v("antes-1", String.valueOf(piezas.size()));
					// Only the last segment is removed, so the remaining ranges stay contiguous
					// from bar 1.
					piezas.remove(piezas.size()-1); //-borra antes de mostrar
					listamostrar(); //-la vuelve a mostar , ya con la modificación anterior.
					Log.v("total-despues-2", String.valueOf(piezas.size()));
					Log.v("despues-2", String.valueOf((piezas.size()-1)));
					// With the list empty, the form returns to its starting state: total editable,
					// start at bar 1, add on and save off.
					if(piezas.size()==0){
						nroCompas.setEnabled(true);
						aniadir.setEnabled(true);
						aniadir.setBackgroundResource(R.drawable.btn_up);
						guardar.setEnabled(false);
						guardar.setBackgroundResource(R.drawable.btn_down);
						delCompas.setText("1");
					}else{
						guardar.setEnabled(false);
						guardar.setBackgroundResource(R.drawable.btn_down);
						aniadir.setEnabled(true);
						aniadir.setBackgroundResource(R.drawable.btn_up);
						// Otherwise the start resumes after the new last segment; for example,
						// removing 9-16 from 1-8, 9-16 leaves 9 as the start. Saving is off again
						// because the bars no longer reach the total.
						delCompas.setText(String.valueOf((piezas.get((piezas.size()-1)).getfin_compas()+1)));
					}
					alCompas.setText("");
					
				}
				
			}
	    });//FIN BTN BORRAR EN ON CLIK

	    //INICIO BTN GUARDAR EN ON CLIK 
	    guardar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An existing piece is updated row by row; a new one first needs a name from the
				// popup.
				if(piezaedit_ > 0){
					validarparametros();
				}else{
					mostrarPop();
				}
			}
	    });//FIN BTN GUARDAR EN ON CLIK
	    
	    if(piezaedit_ > 0){
	    	Log.v("clicaaaaa", "clic");
	    	nroCompas.setEnabled(false);
	    	
	    	// The first stored segment fills the form and stays the row a save updates until
	    	// another row is tapped.
	    	Compases c = piezas.get(0);

	    	nom_pieza.setText(c.getnombre_pieza());
	    	Log.v("Queeeeeeeeeeeeeee", "" + c.gettotal_compases());
	    	nroCompas.setText(String.valueOf(c.gettotal_compases()));
	    	delCompas.setText(String.valueOf(c.getinicio_compas()));
	    	alCompas.setText(String.valueOf(c.getfin_compas()));
	    	
	    	Log.v("TEMMMPO", "" +c.gettempo());
	    	// The seekbar position is the tempo minus 40, e.g. a stored 120 bpm sits at 80.
	    	// Setting a new position fires onProgressChanged, which runs restart() and turns
	    	// tempoReal back into bpm. At 40 bpm the bar stays at 0 and fires nothing, so, as in a
	    	// row tap, the 40 is added back by hand.
	    	tempoReal = c.gettempo() - 40;
	    	mSeekBar.setProgress(tempoReal);
	    	if(tempoReal == mTempo){
	    		tempoReal = tempoReal + 40;
	    	}
	    	tipo_tempo(tempoReal);
	    
	    	// Restores the spinner to the stored time signature; a value not in arraycompas leaves
	    	// the spinner where it was.
	    	for(int i = 0; i < arraycompas.length; i++){
	    		Log.v("TIPO COMPAS", c.gettipo_compas() + " - " + arraycompas[i]);
	    		if(arraycompas[i].equals(c.gettipo_compas())){
	    			selectcompas.setSelection(i);
	    			break;
	    		}
	    	}
	    	
	    	// From here on, a save in edit mode targets this row ID.
	    	idedit_ = c.getcod_compas();
		}
	  }

	  //MÉTODO PARA MOSTRAR LA ---LISTA---- EN EL ACTIVITY ---PROGRMADO--- DE LISTAS
	  public void listamostrar(){
			
			// A new adapter over piezas is built on each call, so any list change is shown by
			// calling this again; the call also assigns myList, which the add handler and row taps
			// use afterwards.
			CustomAdapter adapter = new CustomAdapter(this, R.layout.pieza_row_view, piezas);
			myList = (ListView)findViewById(android.R.id.list);
			myList.setAdapter(adapter);
	  }
  
		//SE ACTUALIZAN EL SEEKBAR, EL TEMPO REAL Y LOS BOTONES +- A PARTIR DE mTempo
		private void restart(){
			Log.v("restart", tempoReal+" restart");
			// setProgress fires onProgressChanged only when the position changes, and that
			// callback calls back into restart with the same mTempo, where the repeated
			// setProgress fires nothing more.
			mSeekBar.setProgress(mTempo);
			// EL TEMPO REAL ES LA POSICIÓN DEL SEEKBAR MÁS 40
			if(mTempo<0){
				tempoReal = 40;
			}else{
				// Example: mTempo 80 gives 120 bpm, which tipo_tempo labels Allegro.
				tempoReal = mTempo+40;
			}
			Log.v("tempoReal", tempoReal+"");
			tipo_tempo(tempoReal);
			//LOS BOTONES +- SÓLO SON CLICKEABLES DENTRO DEL RANGO PERMITIDO
			mMinus.setClickable(mTempo > 0);
			mPlus.setClickable(mTempo < maxTempo);
			Log.v("tempoReal", tempoReal+"");
			Log.v("numerador-denominador", numerador+"-"+denominador );
		}
		
		/**
		 * The dialog has a single accept button; it stores the typed text as the piece name and
		 * calls insertar, which writes the piece and leaves this screen.
		 */
		public void mostrarPop(){
		Resources r=getResources();
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup, null);
		
		TextView des = (TextView)layout.findViewById(R.id.popup);
		des.setText(R.string.txtpopup);

		final EditText nombre = (EditText) layout.findViewById(R.id.txtnombrepieza);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		builder.setTitle(r.getString(R.string.atencion));
		builder.setIcon(R.drawable.ic_launcher);
		final AlertDialog alertDialog = builder.create();
		alertDialog.setButton(r.getString(R.string.aceptar),new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
		alertDialog.cancel();
		nombrepieza =nombre.getText().toString();
		insertar();
		}
		});
		
		alertDialog.show();
		}
	
	  //INICIO MÉTODO PARA ACTUALIZAR EL ITEM SELECCIONADO Y MODIFICAR LOS COMPASES DEL mínimo al máximo
	  public void actualizar(String validar, Integer Identificador){
		  
		  myDB = openOrCreateDatabase(DATABASE_NAME, MODE_PRIVATE, null); 
		    String nompieza_ =  nom_pieza.getText().toString();
			Integer nrocompas_ =  Integer.parseInt(nroCompas.getText().toString());
			Integer delcompas_ =  Integer.parseInt(delCompas.getText().toString());
			Integer alCompas_ =  Integer.parseInt(alCompas.getText().toString());
			Integer total = alCompas_;
			
			Integer ini = 0;
			Integer tot = 0;
			
			Log.v("TOTAL ACTUALIZAR", "TOTAL ACTUALIZAR" + total);
			
			// TRAMOS POSTERIORES AL SELECCIONADO
			Cursor cur = myDB.rawQuery("SELECT ID,INICIO_COMPAS,FIN_COMPAS from tb_compases WHERE PIEZA = " + piezaedit_ + " AND ID > " + Identificador , null);
			
	    	    viejos.clear();
	    	    
		    	     if (cur.moveToFirst()) {
		    	 
		   			     do {
		   			    	// dif is end minus start, so a segment 9-16 keeps a width of 7 when it
		   			    	// moves.
		   			    	Integer dif = Integer.parseInt(cur.getString(2)) - Integer.parseInt(cur.getString(1));
		    			    ListaViejos c = new ListaViejos(Integer.parseInt(cur.getString(0)), Integer.parseInt(cur.getString(1)), Integer.parseInt(cur.getString(2)), dif);
		    	    	    viejos.add(c);
		    	    	    
			    	     } while (cur.moveToNext());
		    	 
		    	   }
		    	     Log.v("VIEJOS cont", String.valueOf(cur.getCount()));
		    	     Log.v("VIEJOS", String.valueOf(viejos.size()));
		    	     cur.close();
		  	     
		    	     Log.v("valores editar", " nompieza_ " + nompieza_  + 
		    	    		 								 " nrocompas_ " + nrocompas_ + 
		    	    		 								 " delcompas_ " + delcompas_ + 
		    	    		 								 " alCompas_ " + alCompas_ +
		    	    		 								 " tempoReal " + tempoReal + 
		    	    		 								 " tipo_compas " + tipo_compas + 
		    	    		 								 " piezaedit_ " + piezaedit_ + 
		    	    		 								 " idedit_ " + idedit_);
			
			// SI CAMBIA EL FIN DEL TRAMO SE DESPLAZAN LOS TRAMOS POSTERIORES Y SE ACTUALIZA EL TOTAL DE COMPASES
			nompieza_ = nompieza_.replace("'", "''");
		    // The name is written to every row of the piece.
		    myDB.execSQL(" UPDATE " + TB_Compases + " SET " + "NOMBRE_PIEZA" + " = '" + nompieza_ + "' WHERE " + "PIEZA" +" = " + piezaedit_ );
		    
		    if(validar.equals("mayor") || validar.equals("menor")){
				    
				    	ini = 0;
				    	tot = 0;
				    	
				    		// Later segments are laid end to end from the new end bar. Example:
				    		// the edited segment 1-8 becomes 1-10 and the later ones were 9-16 and
				    		// 17-32; they become 11-18 and 19-34.
				    		for(int i = 0; i < viejos.size(); i++){
				    			
				    			if(i==0){
				    				ini = alCompas_+1;
				    				tot = ini + viejos.get(i).getDiferencia();
				    			}else{
					    			ini = tot+1;
					    			tot = ini + viejos.get(i).getDiferencia();
				    			}
				    			
				    			Log.v("CUANTOSS", ini + "*" + tot + "*" + viejos.get(i).getID());
				    			
				    				myDB.execSQL(" UPDATE " + TB_Compases + " SET " + "INICIO_COMPAS" + " = " + ini + " , " + "FIN_COMPAS" + " = " + tot + " WHERE ID" +" = " + viejos.get(i).getID());
					    			
				    				// The end of the last moved segment becomes TOTAL_COMPASES on
				    				// every row of the piece (34 in the example), and the total
				    				// field shows it.
				    				if(i==viejos.size()-1){
				    					myDB.execSQL(" UPDATE " + TB_Compases + " SET " + "INICIO_COMPAS" + " = " + ini + " , " + "FIN_COMPAS" + " = " + tot + " WHERE ID" +" = " + viejos.get(i).getID());
						    			myDB.execSQL(" UPDATE " + TB_Compases + " SET " + "TOTAL_COMPASES" + " = " + tot + " WHERE " + "PIEZA" +" = " + piezaedit_ );
						    			nroCompas.setText(String.valueOf(tot));
				    				}
				    			nroCompas.setText(String.valueOf(tot));	
				    		}
				    		// With no later segment, the edited segment's new end is the piece
				    		// total.
				    		if(viejos.size() == 0){
				    			myDB.execSQL(" UPDATE " + TB_Compases + " SET " + "TOTAL_COMPASES" + " = " + alCompas_ + " WHERE " + "PIEZA" +" = " + piezaedit_ );
				    			nroCompas.setText(String.valueOf(alCompas_));	
				    		}
		    	}
		    
		    // Written after the shifts, using the form values and idedit_; tempoReal and
		    // tipo_compas are whatever the controls show when the user confirms.
		    myDB.execSQL(" UPDATE " + TB_Compases + " SET " + "INICIO_COMPAS" + " = " + delcompas_ + " , " + "FIN_COMPAS" + " = " + alCompas_ + " , " + "TEMPO" + " = " + tempoReal + " , " + "TIPO_COMPAS" + " =  '" + tipo_compas + "' WHERE ID = " + idedit_);
	
		   // piezas is refilled from the database so the list shows the shifted ranges.
		   piezas.clear();
		    
		    cur = myDB.rawQuery("SELECT * from tb_compases WHERE PIEZA = " + piezaedit_ , new String[] {});
		    	     // SE RECARGAN LOS COMPASES DE LA PIEZA
		    	     if (cur.moveToFirst()) {
		    	 
		   			     do {

		   			    	Log.v("id", cur.getString(0) + "");
		   			    	Log.v("inicio", cur.getString(1) + "");
		   			    	Log.v("fin", cur.getString(2) + "");
		   			    	Log.v("tempo", cur.getString(3) + " q hay");
		   			    	Log.v("tipo", cur.getString(4));
		   			    	Log.v("sub", cur.getString(5));
		   			    	Log.v("sonido", cur.getString(6));
		   			    	Log.v("pieza", cur.getString(7));
		   			    	Log.v("nombre", cur.getString(8));
		   			    	Log.v("total", cur.getString(9));
		   			    	
		   			    	Compases compas_select = new Compases(Integer.parseInt(cur.getString(0)), Integer.parseInt(cur.getString(1)), Integer.parseInt(cur.getString(2)), 
			 	   			     Integer.parseInt(cur.getString(3)), cur.getString(4), cur.getString(5), cur.getString(6), Integer.parseInt(cur.getString(7)),cur.getString(8), Integer.parseInt(cur.getString(9)));
	 		   	             piezas.add(compas_select);
		    			        
		   			     } while (cur.moveToNext());
		    	 
		    	   }
		    	     
		    	     cur.close();
		    	     myDB.close();
		    	     
		    	     listamostrar();
		  
	  }
  
	  /**
	   * Called from the name popup; stores each segment of piezas under a new piece number, then
	   * opens ListaProgramado for that piece and finishes this activity.
	   */
	  public void insertar()
	  { 
		  myDB = openOrCreateDatabase(DATABASE_NAME, MODE_PRIVATE, null); 
		  Log.v("nombre pieza", nombrepieza + "");
		 
		  // Grouping gives one row per stored piece. With 4 or fewer already stored, the new one
		  // is accepted, so at most 5 pieces are kept; otherwise the "maxtotal" notice is shown.
		  Cursor cur4 = myDB.rawQuery("SELECT * from tb_compases GROUP BY PIEZA ", new String[] {});
		  Log.v("TOTAL", cur4.getCount() + "");
		  
		  if(cur4.getCount()<=4){
			  
		   Integer maxpieza = 0;
		   Cursor cur3 = myDB.rawQuery("SELECT MAX(PIEZA) from tb_compases", null);
	     
		   if (cur3.moveToFirst()) {
	   	 
			   do {
			   	  // MAX over an empty table yields one null row, so numbering starts at 1;
			   	  // otherwise the new piece is one above the highest, so pieces 1, 2 and 4 give 5.
			   	  if(cur3.getString(0) == null){
			   		  maxpieza = 1;
			   	  }else{
			   		  maxpieza = Integer.parseInt(cur3.getString(0)) + 1;
			   	  }
		   	    	Log.v("MAXXXXX", cur3.getString(0) + "");
	     
	   		  } while (cur3.moveToNext());
	        
			}
	     
			for(int i = 0; i < piezas.size(); i++){
		   		
		   		Log.v("Insertar", " in i" + piezas.get(i).getinicio_compas() + 			
		   				" fin " + piezas.get(i).getfin_compas() + 			
		   				" tempo " + piezas.get(i).gettempo() + 			
		   				" tipo " + piezas.get(i).gettipo_compas() + "- subdivision - tiposonido " + " pieza " + 				
		   				" pieza" + piezas.get(i).getpieza() + 			
		   				" nombre " + nombrepieza + 	
		   				" total " + piezas.get(i).gettotal_compases());
		   		
		   	 	// ID is null so the database assigns it; subdivision "1" and sound "ts" are fixed,
		   	 	// and each row carries the new piece number, the popup name and the segment's
		   	 	// total.
		   	 	myDB.execSQL("Insert into "+TB_Compases+" (ID,INICIO_COMPAS,FIN_COMPAS,TEMPO,TIPO_COMPAS,SUBDIVISION,TIPO_SONIDO,PIEZA,NOMBRE_PIEZA,"+"TOTAL_COMPASES) Values(?,?,?,?,?,?,?,?,?,?);",new Object[]{null,piezas.get(i).getinicio_compas(),piezas.get(i).getfin_compas(),piezas.get(i).gettempo(), piezas.get(i).gettipo_compas(), "1",  "ts", maxpieza, nombrepieza, piezas.get(i).gettotal_compases()});
		   	 	Cursor cur2 = myDB.rawQuery("SELECT * from tb_compases", new String[] {});
	  	       
		   	 	Log.v("BBDD-GABI", cur2.getCount() + "");
  	    	     
	    	     cur2.close();
			}
	     
			cur3.close();
			
		  // ListaProgramado receives the new piece number as "pieza".
		  Intent i = new Intent( getBaseContext(), ListaProgramado.class);
		    i.putExtra("pieza", maxpieza);
	      startActivityForResult(i, 0);
		  finish();
		}else{
	  		
	  		dialogError("maxtotal");
	  	}
	  cur4.close();
	  myDB.close();
	}
	  
	  /**
	   * Compares the end bar typed for the selected segment with the end stored for row idedit_,
	   * and picks what dialogEditar will ask to confirm.
	   */
	  public void validarparametros(){
		  	myDB = openOrCreateDatabase(DATABASE_NAME, MODE_PRIVATE, null); 
		  	Integer alcompasini = 0;
		  	Integer idselec_ = 0;
			Cursor cur = myDB.rawQuery("SELECT FIN_COMPAS, ID from tb_compases WHERE ID = " + idedit_, null);
		     
			   if (cur.moveToFirst()) {
		    	 
				   	 do {
				   		 
				   		 // Only one row matches the ID, so the loop runs once.
				   		 alcompasini = Integer.parseInt(cur.getString(0)); // FIN ID COMPAS SELECCIONADO
				   		 idselec_ = Integer.parseInt(cur.getString(1)); //  IS COMPASES SELECCIONADO
				     
				   	 } while (cur.moveToNext());
		    	 
		       }
			cur.close();
	        Log.v("alcompasini---", alcompasini + "DATOS alcompasini");
			String nompieza_ =  nom_pieza.getText().toString();
			Integer nrocompas_ =  Integer.parseInt(nroCompas.getText().toString());
			Integer delcompas_ =  Integer.parseInt(delCompas.getText().toString());
			Integer alCompas_;
			try {
				// An end bar left blank or not a number is refused as when adding.
				alCompas_ =  Integer.parseInt(alCompas.getText().toString());
			} catch (Exception e) {
				myDB.close();
				dialogError("nrocompascorrecto");
				return;
			}
			Integer total_aux = 0;
			Integer ultimo_compas = 0;
			
			// The highest end bar of the piece, which is its current total while segments are
			// contiguous.
			Cursor cur2 = myDB.rawQuery("SELECT max(FIN_COMPAS) from tb_compases WHERE PIEZA = " + piezaedit_, null);
			     
			   if (cur2.moveToFirst()) {
		    	 
				   	 do {
				   		 
				   		 ultimo_compas = Integer.parseInt(cur2.getString(0));
				     
				   	 } while (cur2.moveToNext());
		    	 
		       }
			cur2.close();
			
			myDB.close();
			Log.v("alCompas_---", alCompas_ + "DATOS alCompas_");  
			Log.v("alcompasini---", alcompasini + "DATOS alcompasini");  
			Integer diferencia = alCompas_-alcompasini;
			Log.v("diferencia---", diferencia + "DATOS diferencia");  
			Log.v("alcompasfinal---", ultimo_compas + "DATOS alcompasfinal");  
			// Example: a stored end of 8 changed to 10, with a last bar of 32, gives diferencia 2
			// and a new total of 34, which must not exceed 999.
			total_aux = ultimo_compas + diferencia;
			Log.v("diferencia2---", total_aux + "DATOS diferencia2");
			
			if(total_aux > 999){
				dialogError("compasesCorrectos2");
			}else{
				// An end that grew goes to "mayor" and one that shrank goes to "menor", both only
				// when the end is not before the start. An end before the start, or unchanged and
				// equal to it, gets "valmenor". An unchanged end past the start gets "editar" with
				// ID 0.
				if(alCompas_>alcompasini && alCompas_ >= delcompas_){
					dialogEditar("mayor", idselec_);
				}else if(alCompas_<alcompasini && alCompas_ >= delcompas_){
					dialogEditar("menor", idselec_);
				}else if(alCompas_<=delcompas_){
					dialogError("valmenor");
				}else{
					dialogEditar("editar",0);
				}
			}
	  }
	  
	  /**
	   * A modal confirmation that back cannot dismiss; cancel only closes it, and accept runs
	   * actualizar with the same arguments. "editar" uses msj_edit, while "mayor" and "menor"
	   * share msj_mayor.
	   */
	  public void dialogEditar(final String validar, final Integer identificador){
			 
			 AlertDialog.Builder builder = new AlertDialog.Builder(this);
			  Resources r=getResources();
			  String mensaje = null;
			  if(validar.equals("editar")){
				  mensaje = r.getString(R.string.msj_edit);
			  }
			  if(validar.equals("mayor") || validar.equals("menor")){
				  mensaje = r.getString(R.string.msj_mayor);
			  }
				  builder.setTitle(r.getString(R.string.atencion));
					builder.setMessage(mensaje)
	 						.setCancelable(false)
	 						.setNegativeButton(r.getString(R.string.cancelar), new DialogInterface.OnClickListener() {
	 						 	public void onClick(DialogInterface dialog, int id) {
	 						 		
	 						 		dialog.cancel();
	 					   
	 						 	}
	 				    })
	 				    .setPositiveButton(r.getString(R.string.aceptar), new DialogInterface.OnClickListener() {
	 				 	public void onClick(DialogInterface dialog, int id) {
	 				 		
	 				 		actualizar(validar, identificador);

	 				 	}
	 				 });
	 				 AlertDialog alert = builder.create();

	 				 alert.show();

			}
		
	/**
	 * Maps a key to a message in the errores layout and to a title: input errors get the error
	 * title, while "finalizar", "compasvacio" and "maxtotal" get the attention title. An unknown
	 * key sets neither message nor title.
	 */
	public void dialogError(String validar){
		   Resources r=getResources();
			//INFLA EL LAYOUT
		    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		    View layout = inflater.inflate(R.layout.errores, null);
		    
		    //MENSAJE DE QUE SUPERA LA CANTIDAD DE COMPASES
		    if(validar.equals("maxtotal")){
		    	TextView des = (TextView)layout.findViewById(R.id.alerterror); 
		    	 des.setText(R.string.msj_maxtotal);
		    }
		    //MENSAJE DE QUE DEJÓ EL TEXTBOX DE CANTIDAD DE COMPASES EN BLANCO
		    if(validar.equals("ncompas")){
		    	TextView des = (TextView)layout.findViewById(R.id.alerterror); 
		    	 des.setText(R.string.msj_error);
		    }
		    
		    if(validar.equals("scompas")){
		    	TextView des = (TextView)layout.findViewById(R.id.alerterror); 
		    	 des.setText(R.string.superacompas);
		    }
		   
		    if(validar.equals("fmayor")){
		    	TextView des = (TextView)layout.findViewById(R.id.alerterror);
		    	des.setText(R.string.mayor);
			}
		    
		    if(validar.equals("finalizar")){
		    	TextView des = (TextView)layout.findViewById(R.id.alerterror);
		    	des.setText(R.string.finaliza);
			}
		    
		    if(validar.equals("compasvacio")){
		    	TextView des = (TextView)layout.findViewById(R.id.alerterror);
		    	des.setText(R.string.compasvacio);
			}
		    if(validar.equals("valmenor")){
		    	TextView des = (TextView)layout.findViewById(R.id.alerterror);
		    	des.setText(R.string.nrocompascorrecto);
			}

		    if(validar.equals("compasesCorrectos2")){
		    	TextView des = (TextView)layout.findViewById(R.id.alerterror);
		    	des.setText(R.string.compasesCorrectos2);
			}

		    if(validar.equals("nrocompascorrecto")){
		    	TextView des = (TextView)layout.findViewById(R.id.alerterror);
		    	des.setText(R.string.nrocompascorrecto);
			}
		     
		    //CONEXION DEL OBJETO LAYOUT CON OBJETO BUILDER Y TITULOS
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setView(layout);
		    if(validar.equals("ncompas") || validar.equals("scompas") || validar.equals("fmayor") 
		    		|| validar.equals("valmenor") || validar.equals("nrocompascorrecto")
		    		|| validar.equals("compasesCorrectos2")){
		    	builder.setTitle(r.getString(R.string.error));
		    }
		    
		    if(validar.equals("finalizar") 
		    		|| validar.equals("compasvacio") || validar.equals("maxtotal")){
		    	builder.setTitle(r.getString(R.string.atencion));
		    }
		    builder.setIcon(R.drawable.ic_launcher);
		    final AlertDialog alertDialog = builder.create();
		    //BOTÓN CERRAR 
		    alertDialog.setButton(r.getString(R.string.cerrar),new DialogInterface.OnClickListener() {            
		      @Override
		      public void onClick(DialogInterface dialog, int which) {
		        // Cerrar Dialogo
		        alertDialog.cancel();
		      }
		    });//fin boton cerrar
		    alertDialog.show(); 
	}  

	//MÉTODO PARA DECLARAR EL TIPO DE TEMPO SEGÚN EL VALOR RECIBIDO
	private void tipo_tempo(int progreso){
		Log.v("tipo_tempo", progreso + " tipo_tempo");      
		if (progreso>39 && progreso<44) { 
			mtextnrotempo.setText(tempoReal+" ");
			tempoVal.setText("bpm - "+ arraytempo[0]);
		}
		if (progreso>43 && progreso<48) { 
			mtextnrotempo.setText(tempoReal+" ");
			tempoVal.setText("bpm - "+ arraytempo[1]);
		}
		if (progreso>47 && progreso<52) { 
			mtextnrotempo.setText(tempoReal+" ");
			tempoVal.setText("bpm - "+ arraytempo[2]);
		}
		if (progreso>51 && progreso<55) { 
			mtextnrotempo.setText(tempoReal+" ");
			tempoVal.setText("bpm - "+ arraytempo[3]);
		}
		if (progreso>54 && progreso<66) { 
			mtextnrotempo.setText(tempoReal+" ");
			tempoVal.setText("bpm - "+ arraytempo[4]);
		}
		if (progreso>65 && progreso<70) { 
			mtextnrotempo.setText(tempoReal+" ");
			tempoVal.setText("bpm - "+ arraytempo[5]);
		}
		
		if (progreso>69 && progreso<96) {
			mtextnrotempo.setText(tempoReal+" ");
			tempoVal.setText("bpm - "+ arraytempo[6]);
		}
		if (progreso>95 && progreso<113) {
			mtextnrotempo.setText(tempoReal+" ");
			tempoVal.setText("bpm - "+ arraytempo[7]);
		}
		if (progreso>112 && progreso<121) {
			mtextnrotempo.setText(tempoReal+" ");
			tempoVal.setText("bpm - "+ arraytempo[8]);
		}
		if (progreso>120 && progreso<141) {
			mtextnrotempo.setText(tempoReal+" ");
			tempoVal.setText("bpm - "+ arraytempo[9]);
		}
		if (progreso>140 && progreso<176) {
			mtextnrotempo.setText(tempoReal+" ");
			tempoVal.setText("bpm - "+ arraytempo[10]);
		}
		if (progreso>175 && progreso<231) {
			mtextnrotempo.setText(tempoReal+" ");
			tempoVal.setText("bpm - "+ arraytempo[11]);
		}
	}

  //SELECTOR
    public class ItemSelectedCompas implements AdapterView.OnItemSelectedListener {

    	public void onItemSelected(AdapterView<?> parent, View view, int pos,
                long id) {
    		// The chosen string is what the next added segment or the next update stores as
    		// TIPO_COMPAS.
    		tipo_compas = arraycompas[pos];

	     }
	     public void onNothingSelected(AdapterView parent) {
	       // Do nothing.
	     }
    }
    
  //METODO LISTA PERSONALIZADA

    private class CustomAdapter extends ArrayAdapter<Compases> {
        Resources r=getResources();
        private ArrayList<Compases> items;

        public CustomAdapter(Context context, int textViewResourceId, ArrayList<Compases> items) {
                super(context, textViewResourceId, items);
                this.items = items;
        }
        
        /**
         * Each non-null item gets a freshly inflated row, whatever convertView holds, labelled
         * with its start, end, time signature and tempo; row 0 starts out highlighted.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
	   			View v = convertView;
                final Compases o = items.get(position);
                
                if (v == null) {
	   	    			  LayoutInflater vi = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
	   	    			  v = vi.inflate(R.layout.pieza_row_view, null);
	   			    }
	   			  
	   		          if (o != null) {
	   		        	  LayoutInflater vi = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			   	    	  v = vi.inflate(R.layout.pieza_row_view, null);
	   	                  TextView nombre = (TextView) v.findViewById(R.id.fila);
          
	   	                  nombre.setText(r.getString(R.string.del) + " " + o.getinicio_compas() 
	 	   	                		  + " " + r.getString(R.string.al)+ " " + o.getfin_compas() 
	 	   	                		  + ":   " + o.gettipo_compas() 
	 	   	                		  + "   Tempo " + o.gettempo());
	   		          }
	   	               
	   	               if(position==0 && v!=null){
	   	               	  
	   	               	  v.setBackgroundColor(Color.parseColor("#660163E8"));
	   	               	
	   	               }
	   	                
	   	            // A tap clears the highlight from every visible child and highlights this row.
	   	            // In edit mode it also loads the segment into the form and makes it the row a
	   	            // save updates, the same way onCreate loads the first row.
	   	            v.setOnClickListener(new View.OnClickListener(){
	   	                
	   	            	public void onClick(View v){
	   	            		int i = 0;
	   	            		
								// SE QUITA EL RESALTADO DE TODAS LAS FILAS
								for(i = 0; i< myList.getChildCount();i++)
									{
										myList.getChildAt(i).setBackgroundColor(Color.parseColor("#22FFFFFF"));
									}

	   	                   	v.setBackgroundColor(Color.parseColor("#660163E8"));
	   	                   	
	   	   	   	    	if(piezaedit_ > 0){
	   	   	   	    		Log.v("clicaaaaa", "clic");
	   	   	   	    	   
	   	   	   	    	   nroCompas.setEnabled(false);
	   	   	   	    	   
	   	   	   	    	   nom_pieza.setText(o.getnombre_pieza());
	   	   	   	    	   Log.v("Queeeeeeeeeeeeeee", "" + o.gettotal_compases());
	   	   	   	    	   nroCompas.setText(String.valueOf(o.gettotal_compases()));
	   	   	   	    	   delCompas.setText(String.valueOf(o.getinicio_compas()));
	   	   	   	    	   alCompas.setText(String.valueOf(o.getfin_compas()));
	   	   	   	    	   	   	    	
	   	   	   	    	   Log.v("TEMMMPO", "" +o.gettempo());
	   	   	   	    	   // Same offset as in onCreate: the seekbar position is bpm minus 40, and
	   	   	   	    	   // 40 is added back by hand when setProgress fired nothing.
	   	   	   	    	   tempoReal = o.gettempo() - 40;
	   	   	   	    	   mSeekBar.setProgress(tempoReal);
	   	   	   	    	   if(tempoReal == mTempo){
	   	   	   	    		   tempoReal = tempoReal + 40;
	   	   	   	    	   }
	   	   	   	    	   
	   	   	   	    	   Log.v("XXX", "XXX " + tempoReal + ", " + mTempo);
	   	   	   	    		
	   	   	   	    	   for(i = 0; i < arraycompas.length; i++){
	   	   	   	    		   Log.v("TIPO COMPAS", o.gettipo_compas() + " - " + arraycompas[i]);
	   	   	   	    		   if(arraycompas[i].equals(o.gettipo_compas())){
	   	   	   	    			   selectcompas.setSelection(i);
	   	   	   	    			   break;
	   	   	   	    		   }
	   	   	   	    	   }
	   	   	   	    	   
	   	   	   	    	        idedit_ = o.getcod_compas();
	   	   	   	    	   
	   	   	   	    	   }
	   	            	}
	   	                
	   	                });
	   			                
	                return v;
        }
      
    }   
    
    /**
     * Holds the old ID, start, end and width of a segment that follows the edited one; these are
     * read before any update, so the new ranges come from the old widths.
     */
    private class ListaViejos  {

    	private Integer id;
    	private Integer inicio;
    	private Integer fin;
    	private Integer diferencia;
    	
    	public  ListaViejos(Integer id, Integer inicio, Integer fin, Integer dif) {
    	           
    		this.id = id;
    		this.inicio = inicio;
    		this.fin = fin;
    		this.diferencia = dif;
    		
    	}

    	public int getID()
	    	{
	    	return id;
	    	}
		
		public int getInicio()
		    	{
		    	return inicio;
		    	}
		
		public int getFin()
		    	{
		    	return fin;
		    	}
		
		public int getDiferencia()
		    	{
		    	return diferencia;
		    	}	
	
}     
}
