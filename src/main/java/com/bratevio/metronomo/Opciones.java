/*
 * Start screen that sends the user to the app's other screens and shows an info dialog. onCreate
 * picks the language of two button images from the device locale. Each btn method launches one
 * activity; Programado is given piece 0 under the same piezaedit key that MiLista uses for a
 * chosen piece. Two methods open fixed web pages through ACTION_VIEW intents.
 */
package com.bratevio.metronomo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class Opciones extends Activity {
					
	ImageView simple;
	ImageView programado;
	ImageView lista;
	String idioma;
	@Override
    public void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.paginaprincipal);
		simple = (ImageView) findViewById(R.id.btnsimple);
		programado = (ImageView) findViewById(R.id.programado);
		lista = (ImageView) findViewById(R.id.lista);
		Resources r = getResources();
		Configuration configuracion= r.getConfiguration();
		// The locale string, such as es_ES, is checked for the text es; es_ES selects the plain
		// images, while en_US selects the ones ending in en.
		if (configuracion.locale.toString().contains("es"))
		{
			programado.setImageResource(R.drawable.btnprogramado);
			lista.setImageResource(R.drawable.btnmilista);
		}
		else
		{
			programado.setImageResource(R.drawable.btnprogramadoen);
			lista.setImageResource(R.drawable.btnmilistaen);
		}
	}
	
    public void btnsimple (View v) {
		// idioma is read from the application object, which must be a MetronomoAplicacion for this
		// cast, and is only logged before Simple starts.
		idioma = ((MetronomoAplicacion) 
                this.getApplication()).getIdioma();
		Log.v("IDIOOOOOMA",idioma);
		Intent lanzar = new Intent(getBaseContext(), Simple.class);
		startActivityForResult(lanzar,0);
	}
	
	public void btnprogramado(View v){
        Intent lanzar = new Intent(getBaseContext(), Programado.class);
		lanzar.putExtra("piezaedit", 0);
		startActivityForResult(lanzar,0);
	}
	
	public void btnmilista(View v){
        Intent lanzar = new Intent(getBaseContext(), MiLista.class);
		startActivityForResult(lanzar,0);
	}
	
	public void irinfo(View v){
		
		dialogrcp();
		
	}
	public void irfacebook(View v){
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("http://www.facebook.com/usuario.ejemplo"));
        startActivity(i);
	}
	
	public void irAppStore(View v) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.bratevio.metronomoPRO"));
        startActivity(i);
	}
	
	public void dialogrcp(){
		
		Resources r = getResources();
    	
        LayoutInflater factory = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the view becomes the dialog's content through setView.
        View layout = factory.inflate(R.layout.info, null);
        ((TextView) layout.findViewById(R.id.version)).setText(R.string.version);
        ((TextView) layout.findViewById(R.id.autor)).setText(R.string.autor);
        ((TextView) layout.findViewById(R.id.descripcion1)).setText(R.string.info1);
        ((TextView) layout.findViewById(R.id.descripcion2)).setText(R.string.info2);
        ((TextView) layout.findViewById(R.id.descripcion3)).setText(R.string.info3);
        ((TextView) layout.findViewById(R.id.descripcion5)).setText(R.string.info5);
        
		final AlertDialog.Builder builder = new AlertDialog.Builder(this); 
		builder.setView(layout);
		builder.setTitle(r.getString(R.string.titulo)); 
		builder.setIcon(R.drawable.ic_launcher);
		
		final AlertDialog alertDialog = builder.create();
		// The button is added after create so its listener can refer to the final alertDialog and
		// cancel it.
		alertDialog.setButton(r.getString(R.string.cerrar), new DialogInterface.OnClickListener() {

	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                    alertDialog.cancel();
	            }
	    });
		alertDialog.show();
		
}
}
