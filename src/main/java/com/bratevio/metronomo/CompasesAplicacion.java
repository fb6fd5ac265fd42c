package com.bratevio.metronomo;

import android.app.Application;
import android.app.ProgressDialog;
import android.location.LocationManager;

import java.util.ArrayList;

/**
 * Añade atributos a la aplicación que hereda de Application, así podemos pasar
 * información de una Activity a otra.
 */
public class CompasesAplicacion extends Application {
	
	//Compases compartidos entre las distintas activitys
    private ArrayList<Compases> compases;
    public boolean hayCompases=false;
    String idiomaseleccionado="";
    //guarda el compás seleccionado
    public Compases CompasSeleccionado;
    //Atributos locales para el Geoposicionamiento
    LocationManager lm;
    double latitudgps;
    double longitudgps;
    
    //gestiona el dialogo de progreso en las distintas activitys
    public ProgressDialog dialog=null;
    
    
    /**
     * A null list throws NullPointerException at size(). An empty list leaves hayCompases unchanged,
     * since it is only ever set to true here.
     */
    public void setCompases( ArrayList<Compases> compases)
    {
        this.compases=compases;
		
		if (compases.size()>0)
			hayCompases=true;
    }
    
    public boolean hayCompases(){

    	return hayCompases;
    }
    
    
    public ArrayList<Compases> getCompases()
    {
        // Returns the stored list itself, so changes made through it are seen by every activity.
        return compases;
    }
    
    
    public void setCompasSeleccionado(Compases compas)
    {
    	CompasSeleccionado=compas;
    }
    
    public Compases getCompasSeleccionado()
    {
        return CompasSeleccionado;
    }

}
