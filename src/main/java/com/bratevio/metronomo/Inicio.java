/*
 * Startup screen: onCreate shows a background chosen by the language flag of MetronomoAplicacion,
 * then a worker thread waits three seconds, makes sure the tb_compases table exists and posts a
 * message to the handler puente. The handler runs on the main thread, opens Opciones and closes
 * this activity, so the table exists before the options screen starts.
 */
package com.bratevio.metronomo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.LinearLayout;

public class Inicio extends Activity {

    /* Creación de la base de datos */
    static SQLiteDatabase myDB = null;
    boolean verifica;
    
    //Pasa a la pantalla de opciones cuando termina la carga
    private Handler puente = new Handler() {
         // Created with the no-argument constructor while the activity is built on the main
         // thread, so messages land on that thread's looper; the message content is ignored.
         @Override
         public void handleMessage(Message msg) {

        	Intent inte = new Intent(getBaseContext(),Opciones.class);
   	    	startActivityForResult(inte,0);
   	    	
   	    	finish();

         }
    };
    
    
    /* Tabla y base de datos de trabajo */
	static SQLiteDatabase myDBaux = null;
	final static String TB_Compases = "tb_compases";
	static final String BD_Nombre = "metronomo";
    
	@Override
	   public void onCreate(Bundle icicle) {
	       super.onCreate(icicle);
	       setContentView(R.layout.main);
	       
	       Resources res =getResources();
	       LinearLayout transparente= (LinearLayout) findViewById(R.id.carga);
	       
	       Drawable fondo_inicial;
	      
	       
	       if(((MetronomoAplicacion) this.getApplication()).isSpanish())
	       {
	    	   fondo_inicial= res.getDrawable(R.drawable.background);
	       }
	       else
	       {
	    	   fondo_inicial = res.getDrawable(R.drawable.background2);
	       }
	       
	       transparente.setBackgroundDrawable(fondo_inicial);
	       
	       // If the sleep or crearBBDD throws, the empty catch swallows it and no message is sent,
	       // so the screen does not advance.
	       Thread hilo_carga = new Thread(new Runnable()
	       {
	           public void run()
	           {
	               try {
	                   Thread.sleep(3000); // milliseconds
	                   crearBBDD();
	                   
	                   returnHandler().sendEmptyMessage(0);  
	               }
	               catch(Exception e){}
	           }
	       });
	       hilo_carga.start();
	       
	   }
		
		public Handler returnHandler(){
	        return puente;
		}
		
		public void crearBBDD()
		{
			try
			{    
				    // myDB is static and shared by every instance; it is closed again before this
				    // method returns, so it is not left open for later use.
				    myDB = openOrCreateDatabase(BD_Nombre, MODE_PRIVATE, null);
					
					myDB.execSQL("CREATE  TABLE IF NOT EXISTS " + TB_Compases + "( " +
									"ID INTEGER PRIMARY KEY AUTOINCREMENT, " +
									"INICIO_COMPAS INTEGER , " +
									"FIN_COMPAS INTEGER , " +
									"TEMPO INTEGER , " +
									"TIPO_COMPAS INTEGER , " +
									"SUBDIVISION VARCHAR , " +
									"TIPO_SONIDO VARCHAR, " +
									"PIEZA INTEGER, " +
									"NOMBRE_PIEZA VARCHAR, " +
									"TOTAL_COMPASES INTEGER); ");

					// The row count only goes to the log; the cursor is closed before the
					// database.
					Cursor cur = myDB.rawQuery("SELECT * from "+TB_Compases,new String[]{});
					cur.getCount();
					Log.v("CUR",""+cur.getCount());
					
					cur.close();
					myDB.close();
				
			}catch(Exception e)
			{
				Log.d("Error crear bbdd"	, "error bbdd "+ e.getMessage());
				myDB.close();
			}
		}
		
		//Comprueba que se haya indicado una tabla y que la base de datos esté abierta
		
		boolean isTableExists(SQLiteDatabase mDatabase, String tableName) {
			
		    // Returns true whenever a name is given and the database is open; no query checks that
		    // the table is present.
		    if (tableName == null || mDatabase == null || !mDatabase.isOpen()) 
		    {
		        return false;
		    }
		    return true;
		}
	}
