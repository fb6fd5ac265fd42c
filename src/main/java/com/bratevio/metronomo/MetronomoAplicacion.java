/*
 * Application-wide object that holds the chosen language string and checks whether the device
 * locale is Spanish.
 */
package com.bratevio.metronomo;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;

public class MetronomoAplicacion extends Application
{
	String idiomaseleccionado="";
	
	public boolean isSpanish()
	{
	Resources r = getResources();
	Configuration configuracion = r.getConfiguration();         
	
	// Matches any locale text containing "es", for example "es_ES".
	return configuracion.locale.toString().contains("es");         
	
	}
	
	public void SetIdioma(String fichero){
		
	
		this.idiomaseleccionado=fichero;
	}
	
	public String getIdioma(){
		
		
		return this.idiomaseleccionado ;
		
		
	}
	

}
