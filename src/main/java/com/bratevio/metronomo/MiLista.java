/*
 * Shows the saved pieces as a list and lets the user open, edit or delete one. leerBBDD reads the
 * tb_compases table, one row per PIEZA value, into the static list and binds it to the ListView
 * through CustomAdapter. Every path that changes the data clears that list first and calls
 * leerBBDD again. The row buttons call opcioneditar and opcioneliminar, which take the tapped
 * row's position in myList and read the piece number from the list at that index, so the list and
 * the ListView must stay in the same order.
 */
package com.bratevio.metronomo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class MiLista extends Activity {
	private ListView myList;
	/**
	 * Static, so it is shared by every MiLista instance; leerBBDD only appends to it, which is why
	 * each caller clears it before reloading.
	 */
	final static ArrayList<ListaMetronomo> list = new ArrayList<ListaMetronomo>();
	static SQLiteDatabase myDB = null;
	static final String BD_Nombre="metronomo";
	static final String TB_Compases="tb_compases";
	String pulsada;
	/**
	 * Piece number of the last row chosen for edit or delete; it stays set between taps and is
	 * null until the first match.
	 */
	Integer piezaseleccionada;
	
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.milista);
        Log.v("cccc", "cccc");
        list.clear();
        leerBBDD();
	}
	
	public void irAppStore(View v) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.bratevio.metronomoPRO"));
		startActivity(i);
	}
	
	public void opcioneditar(View v){

		// Goes from the tapped button up two levels, then takes that view's first child, whose
		// TextViews hold the piece name.
		View padre = (View) v.getParent();
		padre = (View) ((ViewGroup) padre.getParent()).getChildAt(0);
		
		/*Sacar el nombre de la pieza de la fila pulsada */
        int n = 0,hijos = 0;
        if (padre instanceof LinearLayout){
            ViewGroup Vista = (ViewGroup) padre;
            hijos = Vista.getChildCount();
            View Vistahijos;
            // If the layout holds several TextViews, pulsada ends up with the text of the last
            // one; it is only logged.
            for (n = 0; n < hijos; n++){
                Vistahijos = Vista.getChildAt(n);
                if (Vistahijos instanceof TextView){
                    
			    	TextView nombre = (TextView)Vistahijos;
					pulsada = (String) nombre.getText();
					Log.v("PULSADA", pulsada);
                }
            }
        }
        // The piece is the one of the tapped row, so pieces that share a name stay apart. If
        // nothing matches, piezaseleccionada keeps its previous value.
        try {
            for (int i = 0; i < list.size(); i++) {
            	// getPositionForView gives the adapter position of the row holding v, or -1 if v
            	// is not in the list, in which case no index matches. Example: a tap in the third
            	// row gives 2, so list.get(2) is used.
            	if(i == myList.getPositionForView(v)){
            		piezaseleccionada = list.get(i).getPieza();
            		Log.v("piezaeliminar", piezaseleccionada+"");
            		break;
            	}
            }
        } catch (Exception e) {
			toast(e.getMessage());
		}
        Intent lanzar = new Intent(getBaseContext(), Programado.class);
        lanzar.putExtra("piezaedit", piezaseleccionada);
		// Request code 123 is not checked: onActivityResult reloads the list for any activity that
		// returns here.
		startActivityForResult(lanzar, 123);
	}
	
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent i){ 

   	 	// Cleared first because leerBBDD appends; without it every return would add a second copy
   	 	// of all rows.
   	 	list.clear();
   	 
   	 	leerBBDD();
    
    }
	
	public void opcioneliminar(View v){
		// The row is captured when the dialog opens. Its piece is only looked up once the user
		// confirms.
		final ViewGroup padre = (ViewGroup) ((ViewGroup) v.getParent()).getParent();
        // padre is the whole row, the button's grandparent, and is used for the position lookup;
        // hijo_0, its first child, is scanned for the name.
        final View hijo_0 = padre.getChildAt(0);
        AlertDialog.Builder builder = new AlertDialog.Builder(MiLista.this);
        Resources r = getResources();
		String mensaje = r.getString(R.string.eliminarPieza);
        builder.setTitle(r.getString(R.string.atencion));
		// Not cancelable, so the dialog closes only through one of its two buttons.
		builder.setMessage(mensaje).setCancelable(false).setNegativeButton(r.getString(R.string.cancelar),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {// Si pulsa cancelar realiza esto
				dialog.cancel();
			}
		}).setPositiveButton(r.getString(R.string.aceptar),new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				
	        int n = 0,hijos = 0;
	        if (hijo_0 instanceof LinearLayout){
	            ViewGroup Vista = (ViewGroup) hijo_0;
	            hijos = Vista.getChildCount();
	            View Vistahijos;
	            for (n = 0; n < hijos; n++){
	                Vistahijos = Vista.getChildAt(n);
	                if (Vistahijos instanceof TextView){
	                    
				    	TextView nombre = (TextView)Vistahijos;
						pulsada = (String) nombre.getText();
						Log.v("PULSADA", pulsada);
	                }
	            }
	        }
	        try {
	            for (int i = 0; i < list.size(); i++) {
	            	if(i == myList.getPositionForView(padre)){
	            		piezaseleccionada = list.get(i).getPieza();
	            		Log.v("piezaeliminar", piezaseleccionada+"");
	            		break;
	            	}
	            }
	        } catch (Exception e) {
				toast(e.getMessage());
			}
			myDB = openOrCreateDatabase(BD_Nombre, MODE_PRIVATE,null);
			// Removes every tb_compases row of that piece, not just one, since the list shows a
			// single row per PIEZA. If no piece was ever found, the statement ends in PIEZA =
			// null, which SQLite matches against no row.
			String elimina = "DELETE from "+TB_Compases+" WHERE PIEZA = "+piezaseleccionada;
			Cursor eliminar = myDB.rawQuery(elimina,null);
			// The cursor from rawQuery runs its statement when it is first read, so this getCount
			// is what carries out the delete; the count itself is only logged.
			int cuantos = eliminar.getCount();
			Log.v("cuantos", cuantos+"");
			eliminar.close();
			myDB.close();
			list.clear();
			leerBBDD();
			}});
		AlertDialog alert = builder.create();
		alert.show();

	}
	
	public void leerBBDD(){
		myDB = openOrCreateDatabase(BD_Nombre, MODE_PRIVATE,null);
		// GROUP BY PIEZA collapses all rows of a piece into one, so each piece appears once in the
		// list.
		String query = "SELECT * from "+TB_Compases+" GROUP BY PIEZA ";
		Cursor todasfilas;
		todasfilas = myDB.rawQuery(query, new String[]{});

		if (todasfilas.moveToFirst()) {
			do{

				Log.v("id",todasfilas.getString(0)+"");
				Log.v("inicio",todasfilas.getString(1)+"");
				Log.v("fin",todasfilas.getString(2)+"");
				Log.v("tempo",todasfilas.getString(3)+" q hay");
				Log.v("tipo",todasfilas.getString(4));
				Log.v("sub",todasfilas.getString(5));
				Log.v("sonido",todasfilas.getString(6));
				Log.v("pieza",todasfilas.getString(7));
				Log.v("nombre",todasfilas.getString(8));
				Log.v("total",todasfilas.getString(9));
				// Column 7 is read as text and parsed into the piece number and column 8 is the
				// name; a non-numeric value in column 7 makes parseInt throw.
				ListaMetronomo compas = new ListaMetronomo(Integer.parseInt(todasfilas.getString(7)),todasfilas.getString(8));
				list.add(compas);
       		} while(todasfilas.moveToNext());
		}
        todasfilas.close();
        myDB.close();

        for (int i = 0; i < list.size(); i++) {
        	Log.v("Devuelve-lista", "pieza:"+list.get(i).getPieza()+"nombre:"+list.get(i).getNombrePieza());
        }

		CustomAdapter adapter = new CustomAdapter(MiLista.this,R.layout.lista_row_view_blanco, list);
		// myList is assigned only here, so the row buttons rely on leerBBDD having run in onCreate
		// before they look up positions.
		myList = (ListView) findViewById(R.id.lista);
		myList.setAdapter(adapter);
		
		
	}
	
	public void toast(String mensaje) {
		Toast.makeText(getApplicationContext(), mensaje, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Builds each row from a ListaMetronomo, alternating two layouts by position, and makes the
	 * whole row open ListaProgramado for its piece.
	 */
	private class CustomAdapter extends ArrayAdapter<ListaMetronomo> {
		Resources r = getResources();
		private ArrayList<ListaMetronomo> items; 
		public CustomAdapter(Context context, int textViewResourceId, ArrayList<ListaMetronomo> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.lista_row_view_blanco, null);
			}
			final ListaMetronomo o = items.get(position);
			if (o != null) {
				// Filas alternas en celeste y blanco
				if(position%2==0){
					// A fresh view is inflated for every row here, replacing convertView or the
					// one inflated above; position 0 gets celeste, 1 blanco, 2 celeste.
					LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.lista_row_view_celeste, null);
				}else{
					LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.lista_row_view_blanco, null);
				}
				TextView nombre = (TextView)v.findViewById(R.id.nombre);
				nombre.setText(o.getNombrePieza());	
			}
			// The listener keeps o from this call, so the row opens the piece it was bound to;
			// request code 0 also leads to a reload in onActivityResult.
			v.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					
					Log.v("enviar pieza",o.getPieza()+"");
		    		Intent lanzar = new Intent(getBaseContext(), ListaProgramado.class);
		    		lanzar.putExtra("pieza", o.getPieza());
		    		startActivityForResult(lanzar,0);
		    		
				}
			});
			return v;
		}
	}
	/**
	 * One list entry: the piece number used as the key in tb_compases and the name shown in the
	 * row.
	 */
	private class ListaMetronomo{
		private String nombrepieza;
		private Integer pieza;

		public ListaMetronomo(Integer pieza, String nombrepieza){
			this.pieza = pieza;
			this.nombrepieza = nombrepieza;
		}
		/**
		 * Returns the piece number as an int by unboxing the stored Integer.
		 */
		public int getPieza(){
			return this.pieza;
		}
		public String getNombrePieza(){
			return this.nombrepieza;
		}
	}
	
	}
