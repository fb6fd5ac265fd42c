/*
 * Holds one stored bar entry as ten boxed fields, in the same order as the columns of the
 * tb_compases table created in Inicio, and is passed around the app as a single object. Values go
 * in through the constructor or the setters and come back through the getters, with no checks or
 * conversion.
 */
package com.bratevio.metronomo;

public class Compases {

	//Clase modelo de datos para andar por la aplicación como si fuera un objeto
	
	private Integer cod_compas;
	/**
	 * inicio_compas and fin_compas are plain numbers; nothing here checks how they relate.
	 */
	private Integer inicio_compas;
	private Integer fin_compas; 
	private Integer tempo;
	private String tipo_compas;
	private String subdivision;
	private String tipo_sonido;
	private Integer pieza;
	private String nombre_pieza;
	private Integer total_compases;
	
	/**
	 * Arguments are taken in field order, with cod filling cod_compas. Any of them may be null,
	 * since every field is a boxed type.
	 */
	public Compases(Integer cod, Integer inicio_compas, Integer fin_compas, Integer tempo, String tipo_compas, String subdivision, String tipo_sonido, Integer pieza, String nombre_pieza, Integer total_compases){
		this.cod_compas = cod;
		this.inicio_compas = inicio_compas;
		this.fin_compas = fin_compas;
		this.tempo = tempo;
		this.tipo_compas = tipo_compas;
		this.subdivision = subdivision;
		this.tipo_sonido = tipo_sonido;
		this.pieza = pieza;
		this.nombre_pieza = nombre_pieza;
		this.total_compases = total_compases;
	}
	
	//Getters obtener los datos de la clase del Compas.
	public Integer getcod_compas(){
		return this.cod_compas;
	}
	
	public Integer getinicio_compas(){
		return this.inicio_compas;
	}
	
	public Integer getfin_compas(){
		return this.fin_compas;
	}
	
	public Integer gettempo(){
		return this.tempo;
	}
	
	public String gettipo_compas(){
		return this.tipo_compas;
	}
	
	public String getsubdivision(){
		return this.subdivision;
	}
	
	public String gettipo_sonido(){
		return this.tipo_sonido;
	}
	
	public Integer getpieza(){
		return this.pieza;
	}
	
	public String getnombre_pieza(){
		return this.nombre_pieza;
	}
	
	public Integer gettotal_compases(){
		return this.total_compases;
	}
	
	
	//Setters para asignarle los datos a la clase.
	public void setcod_compas(Integer cod){
		this.cod_compas = cod;
	}
	
	/**
	 * Unlike setcod_compas, this and the following setters return the value just stored, not the
	 * previous one, so an assignment can be used inside an expression.
	 */
	public Integer setinicio_compas(Integer inicio_compas){
		this.inicio_compas = inicio_compas;
		return inicio_compas;
	}
	
	public Integer setfin_compas(Integer fin_compas){
		this.fin_compas = fin_compas;
		return fin_compas;
	}
	
	public Integer settempo(Integer tempo){
		this.tempo = tempo;
		return tempo;
	}
	
	public String settipo_compas(String tipo_compas){
		this.tipo_compas = tipo_compas;
		return tipo_compas;
	}
	
	public String setsubdivision(String subdivision){
		this.subdivision = subdivision;
		return subdivision;
	}
	
	public String settipo_sonido(String tipo_sonido){
		this.tipo_sonido = tipo_sonido;
		return tipo_sonido;
	}
	
	public Integer setpieza(Integer pieza){
		this.pieza = pieza;
		return pieza;
	}
	
	public String setnombre_pieza(String nombre_pieza){
		this.nombre_pieza = nombre_pieza;
		return nombre_pieza;
	}
	
	public Integer settotal_compases(Integer total_compases){
		this.total_compases = total_compases;
		return total_compases;
	}
	
}
