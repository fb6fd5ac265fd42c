/*
 * Builds one bar of metronome audio as a raw 16-bit PCM byte array for the playback thread. The
 * constructor keeps the app Resources; generate then reads five raw click sounds into memory,
 * dropping a 44-byte header from each, and asks getBytesPerPeriod for the length of one slot. For
 * each beat and each subdivision of the bar it writes a bar accent, a beat accent, a plain click
 * or a silent stretch, cut to the slot length when longer, then pads the slot with the blank
 * buffer. Every call rereads all five resources, so nothing is kept between bars.
 */
package com.bratevio.metronomo;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
* Clase que genera el sonido del click para la parte del hilo de reproducción del metrónomo.
*/
public class ClickGenerator {
 
 
    /**
     * Samples per second; getBytesPerPeriod multiplies seconds by it, so every byte length
     * produced here assumes this rate.
     */
    public final static int SAMPLE_RATE = 44100;
    
    
    //Sonidos que se oyen al pitar el metrónomo
    private final static int sound1ID =  R.raw.tick;
    /**
     * generate reads these in this order into output1 through output5; output1 and output3 serve
     * norm == 1, output2 and output5 any other norm, and output4 is used for both.
     */
    private final static int sound2ID =  R.raw.clavo1_reducido;
    private final static int sound3ID =  R.raw.tack;
    private final static int sound4ID =  R.raw.click_001;
    private final static int sound5ID =  R.raw.clavo2_reducido;
    
    /**
     * Set only by the constructor; generate opens every sound through it, so it has to be non-null
     * before generate runs.
     */
    private Resources resources = null; 

    public ClickGenerator(Resources res)
    {
    	this.resources = res;
    }
    
    
    /**
     * Returns the byte length of one slot: seconds per beat (60 / BPM), times 4 / n, times
     * SAMPLE_RATE, times 2 bytes per sample, times denominadorMin / subdiv, truncated to a long.
     * Example: BPM 120, n 4, denominadorMin 1, subdiv 1 gives 0.5 * 1 * 44100 = 22050 samples,
     * 44100 bytes; subdiv 2 halves it to 22050. The float cast keeps 1 / 2 as 0.5 instead of 0. A
     * zero BPM or n, or a zero subdiv with nonzero denominadorMin, makes a factor infinite and the
     * cast saturates to Long.MAX_VALUE.
     */
    public long getBytesPerPeriod(int BPM, int m, int n, int denominadorMin, int subdiv)
    {
    	 double bps = (BPM / 60.0); // constante para obtener el numero de beats por segundo.
         double bpsOneNote = 1.0 / bps; // obtenemos los segundos que dura cada beat.
         // Rescales a quarter-note beat to the denominator's unit: n 8 gives 0.5, and the 5/8
         // case, which passes 12, gives one third.
         double bpsTime = (4.0 / n); //denominador.
         
         //Multiplicado por la frecuencia de muestreo(Hz) para obtener cuantos samples necesitamos.
         double samplesPerPeriod = bpsOneNote * bpsTime * SAMPLE_RATE;
         
         //Cada muestra ocupa 16 bits (2 bytes), así que se necesitan 2 bytes por sample.
         long bytesPerPeriod = (long) (samplesPerPeriod*2.0*((float)denominadorMin/subdiv));
         
         return bytesPerPeriod;
    }
    
    
   /**
    * Método que se encarga de generar el sonido de un compás como array de bytes.
    */
    public byte[] generate(int BPM, int m, int n, boolean acentoBP, 
    				boolean acentoC, int denominadorMin, int subdiv, int subdivisiones, int norm) {
    	
    	//Ajuste especifico para que 5/8 funcione bien
    	int denominador = n;
    	
    	// For five-beat bars with two or three subdivisions each beat gets a single slot: the
    	// inner loop then runs once per beat, and the subdivision pattern comes from the per-beat
    	// branches on subdivisiones instead.
    	if(subdivisiones == 2 && m == 5)
    	{
    		subdiv = 1;
    	}
    		
    	if(subdivisiones == 3 && m == 5)
    	{
    		subdiv = 1;
    	}
        
    	// 5/8 is timed with 12 as denominator: at BPM 120, with a ratio of 1, a slot is 0.5 * (4 /
    	// 12) * 44100 = 7350 samples, 14700 bytes. The denominador == 12 branch below keys on this
    	// same value.
    	if(m == 5 && n == 8)
    		denominador = 12;
    
    	//Cojo el tiempo para el caso en que vengamos de binario, que ternario, caso de 5/8 con denominador 12... 
    	long bytesPerPeriod = getBytesPerPeriod(BPM, m, denominador, denominadorMin, subdiv);  
         
    
      
        //Siguiente paso crear el sonido en byte... Así que creamos un array de bytes y lo rellenamos con el sonido.
         //Vamos a coger el sonido con el uso de un stream y lo tenemos que convertir a byte para que sea compatible
         //con los otros sonidos.
    	 byte[] buffer2 = new byte[262144]; // Buffer2 para leer el sonido de entrada.
         
         // The starting capacity is only a size hint and the stream grows as slots are written;
         // the int cast applies to bytesPerPeriod before the multiply by m.
         ByteArrayOutputStream output_sound = new ByteArrayOutputStream((int)bytesPerPeriod*m);
         
         //Abrir stream para leer el sonido.
         AssetFileDescriptor fileDescriptor1 = resources.openRawResourceFd(sound1ID);
         // Two handles per sound: the descriptor supplies the resource length that ends the read
         // loop, the stream supplies the bytes. The same read pattern repeats for each of the five
         // sounds.
         InputStream inputStream1 = resources.openRawResource(sound1ID);
         
     	
     	 int totalCount1 = 0;
     	 int count1 = 0;
     	 
     	 
     	 // Length of the whole resource, header included, which is why totalCount1 also counts the
     	 // 44 skipped bytes before the comparison.
     	 int sub_total1 = (int)fileDescriptor1.getLength();
     	 ByteArrayOutputStream output1 = new ByteArrayOutputStream(sub_total1);
     	 
     	 try {
     		 count1 = inputStream1.read(buffer2, 0, 262144);
     	 } catch (IOException e) {
     		 e.printStackTrace();
     	 }
     	 //En el primer bloque se salta la cabecera WAV de 44 bytes
     	 if(count1 != -1) {
     		 // Needs the first read to return at least the 44 header bytes; the rest of that
     		 // chunk, count1 - 44 bytes, is the start of the audio.
     		 output1.write(buffer2, 44, count1 - 44);
     		 totalCount1 += count1;
     	 }
     	 // Keeps reading until the bytes consumed, header included, reach the resource length,
     	 // since one read may return fewer bytes than asked.
     	 while (totalCount1 < sub_total1) {
     		 try {
     			 count1 = inputStream1.read(buffer2, 0, 262144);
     		 } catch (IOException e) {
     			 e.printStackTrace();
     		 }
     		 if(count1 != -1) {
     			 output1.write(buffer2, 0, count1);
     			 totalCount1 += count1;
     		 }
     	 }
     	 
     	try {
     		inputStream1.close();
     	}catch (IOException e) {
			e.printStackTrace();
		}
            
         //El segundo sonido
         fileDescriptor1 = resources.openRawResourceFd(sound2ID);
         // The same variables are reused for each sound; totalCount1, count1 and sub_total1 are
         // reset so the loop below starts from zero.
         inputStream1 = resources.openRawResource(sound2ID);
         totalCount1 = 0;
         count1 = 0;
         sub_total1 = (int)fileDescriptor1.getLength();
      	 ByteArrayOutputStream output2 = new ByteArrayOutputStream(sub_total1);
         
      	 try {
      		 count1 = inputStream1.read(buffer2, 0, 262144);
      	 } catch (IOException e) {
      		 e.printStackTrace();
      	 }
      	 if(count1 != -1) {
      		 output2.write(buffer2, 44, count1 - 44);
      		 totalCount1 += count1;
      	 }
      	 while (totalCount1 < sub_total1) {
      		 try {
      			 count1 = inputStream1.read(buffer2, 0, 262144);
      		 } catch (IOException e) {
      			 e.printStackTrace();
      		 }
      		 if(count1 != -1) {
      			 output2.write(buffer2, 0, count1);
      			 totalCount1 += count1;
      		 }
      	 }
         
      	try {
     		inputStream1.close();
     	}catch (IOException e) {
			e.printStackTrace();
		}
            
             //El tercer 3
             fileDescriptor1 = resources.openRawResourceFd(sound3ID);
             inputStream1 = resources.openRawResource(sound3ID);
             totalCount1 = 0;
             count1 = 0;
             sub_total1 = (int)fileDescriptor1.getLength();
          	 ByteArrayOutputStream output3 = new ByteArrayOutputStream(sub_total1);
             
          	 try {
          		 count1 = inputStream1.read(buffer2, 0, 262144);
          	 } catch (IOException e) {
          		 e.printStackTrace();
          	 }
          	 if(count1 != -1) {
          		 output3.write(buffer2, 44, count1 - 44);
          		 totalCount1 += count1;
          	 }
          	 while (totalCount1 < sub_total1) {
          		 try {
          			 count1 = inputStream1.read(buffer2, 0, 262144);
          		 } catch (IOException e) {
          			 e.printStackTrace();
          		 }
          		 if(count1 != -1) {
          			 output3.write(buffer2, 0, count1);
          			 totalCount1 += count1;
          		 }
          	 }
          	 
          	try {
         		inputStream1.close();
         	}catch (IOException e) {
    			e.printStackTrace();
    		}
                
             
             //El cuarto 4
             fileDescriptor1 = resources.openRawResourceFd(sound4ID);
             inputStream1 = resources.openRawResource(sound4ID);
             totalCount1 = 0;
             count1 = 0;
             sub_total1 = (int)fileDescriptor1.getLength();
          	 ByteArrayOutputStream output4 = new ByteArrayOutputStream(sub_total1);
             
          	 try {
          		 count1 = inputStream1.read(buffer2, 0, 262144);
          	 } catch (IOException e) {
          		 e.printStackTrace();
          	 }
          	 if(count1 != -1) {
          		 output4.write(buffer2, 44, count1 - 44);
          		 totalCount1 += count1;
          	 }
          	 while (totalCount1 < sub_total1) {
          		 try {
          			 count1 = inputStream1.read(buffer2, 0, 262144);
          		 } catch (IOException e) {
          			 e.printStackTrace();
          		 }
          		 if(count1 != -1) {
          			 output4.write(buffer2, 0, count1);
          			 totalCount1 += count1;
          		 }
          	 }
          	 
          	try {
         		inputStream1.close();
         	}catch (IOException e) {
    			e.printStackTrace();
    		}
             
                
                //El quinto 5
             fileDescriptor1 = resources.openRawResourceFd(sound5ID);
             inputStream1 = resources.openRawResource(sound5ID);
             totalCount1 = 0;
             count1 = 0;
             // After this last sound sub_total1 holds its length, which becomes the starting value
             // of restador below.
             sub_total1 = (int)fileDescriptor1.getLength();
          	 ByteArrayOutputStream output5 = new ByteArrayOutputStream(sub_total1);
             
          	 try {
          		 count1 = inputStream1.read(buffer2, 0, 262144);
          	 } catch (IOException e) {
          		 e.printStackTrace();
          	 }
          	 if(count1 != -1) {
          		 output5.write(buffer2, 44, count1 - 44);
          		 totalCount1 += count1;
          	 }
          	 while (totalCount1 < sub_total1) {
          		 try {
          			 count1 = inputStream1.read(buffer2, 0, 262144);
          		 } catch (IOException e) {
          			 e.printStackTrace();
          		 }
          		 if(count1 != -1) {
          			 output5.write(buffer2, 0, count1);
          			 totalCount1 += count1;
          		 }
          	 }
                
          	try {
         		inputStream1.close();
         	}catch (IOException e) {
    			e.printStackTrace();
    		}
         
         
         //Hacer el buffer inicial en blanco(impulso nulo)
         byte[] blanco = new byte[262144];
         // Filled once and only read afterwards, so this one array serves every padding write and
         // every silent beat.
         for(int i=0; i < blanco.length; i++) 
       	 {
       	    blanco[i] = (byte)0xFF;
       	 }
         
         //Empieza con la longitud del último sonido leído
         int restador = sub_total1;
         
       
           
         
         //por compás hay que repetirlo tantas veces como la parte menor del compás que estemos pulsando.
         for(int i =1; i <= m/denominadorMin; i++)
         {
        		// i counts beats: m / denominadorMin is integer division, so m 5 with
        		// denominadorMin 2 gives 2 beats. j then counts subdivision slots within the beat,
        		// each padded toward bytesPerPeriod.
        		Log.d("FOR EXTERIOR", "FOR EXTERIOR:" + i);
        		
        		for(int j =1; j <= subdiv; j++)
        		{
    				Log.d("FOR INTERIOR", "FOR INTERIOR:" + j);
        			// The first slot of the bar takes the bar accent when acentoC is set, ahead of
        			// the beat accent branch.
        			if(i==1 && j==1 && acentoC == true) 
        			{
        				//Ponemos el sonido de acento de compás
                        if(output1.size() > bytesPerPeriod)
                        {
                               // restador is the amount subtracted from the slot before padding.
                               // It is only reassigned where a sound is cut to the full period;
                               // otherwise it keeps its last value, so padding also depends on
                               // earlier slots.
                               restador = (int)bytesPerPeriod;
                        	
                              if(norm==1)
                              {
            				  	output_sound.write(output1.toByteArray(), 0, (int)bytesPerPeriod);
                              }
                              else
                              {
                            	  output_sound.write(output2.toByteArray(), 0, (int)bytesPerPeriod);
                              }
            				  
                        }
                        else
                        {
                              // A sound shorter than the slot is written whole; padding then adds
                              // bytesPerPeriod - restador.
                              if(norm == 1)
                              {	
                  			      output_sound.write(output1.toByteArray(),0, output1.size());
                              }
                              else
                              {
                            	   output_sound.write(output2.toByteArray(),0, output2.size());
                              }
                        }
        			}
	        		//Pintaremos el sonido mas grande si estamos en el tiempo
	        		//fuerte. Es decir se cumple que j == 1 y se ha pedido tiempo fuerte.
	        		else if(j==1 && acentoBP == true)
	        		{
	        			// 5/4 with the beat accent: only the fourth beat gets the accent sound;
	        			// the other beats get a silent stretch or the stick sound, depending on
	        			// subdivisiones.
	        			if(m==5 && denominador==4)
	        			{
	        				
	        				if(i == 4)
	        				{
	        					if(output3.size() > bytesPerPeriod)
			                    {
			                           restador = (int)bytesPerPeriod;
			                           if(norm == 1)
			                           {
			                              output_sound.write(output3.toByteArray(), 0, (int)bytesPerPeriod);
			                           }
			                           else
			                           {
			                        	   output_sound.write(output5.toByteArray(), 0, (int)bytesPerPeriod);
			                           }
			                    }
			        			else
			        			{
			        				Log.d("Abajo", "Abajo");
			        				if(norm == 1)
			        				{
			        					output_sound.write(output3.toByteArray(), 0, output3.size());
			        				}
			        				else
			        				{
			        					output_sound.write(output5.toByteArray(), 0, output5.size());
			        				}
			        			}
	        				}
	        				
		        			if(i!=4)
		        			{
		        				// With one subdivision a non-accented beat is silence as long as
		        				// output3, capped at the period, and restador is left as it was.
		        				// Values of subdivisiones other than 1 or 2 write no sound before
		        				// the padding.
		        				if(subdivisiones==1)
		        				{
		        					if(output3.size() > bytesPerPeriod)
		        					{
		        						output_sound.write(blanco,0,(int)bytesPerPeriod);
		        					}	
		        					else
		        					{
		        						output_sound.write(blanco, 0, output3.size());
		        					}
		        				}
		        				else if (subdivisiones==2)
		        				{
		        					//Poner el sonido de palillos en la primera parte y en la segunda
		        					// apilarle el blanco hasta completar el tiempo.
				                    if(output4.size() > bytesPerPeriod)
				                    {
				                           restador = (int)bytesPerPeriod;
				                           output_sound.write(output4.toByteArray(),0, (int)bytesPerPeriod);
				                           
				                    }
				                    else
				                    {
				                    	   output_sound.write(output4.toByteArray(),0, output4.size());
				                    }
		        				}
		        			}    				
	        													 			
	        			}
	        			else if(m==5 && denominador==12)
	        			{
	        				// In 5/8 the accent falls on beats 2 and 4; the others take silence
	        				// with one subdivision or the stick sound with three, unless acentoC
	        				// already took beat 1 in the first branch.
	        				if(i==2 || i==4)
	        				{
	        					if(output3.size() > bytesPerPeriod)
			                    {
			                           restador = (int)bytesPerPeriod;
			                           if(norm == 1)
			                           {
			                              output_sound.write(output3.toByteArray(), 0, (int)bytesPerPeriod);
			                           }
			                           else
			                           {
			                        	   output_sound.write(output5.toByteArray(), 0, (int)bytesPerPeriod);
			                           }
			                    }
			        			else
			        			{
			        				if(norm == 1)
			        				{
			        					output_sound.write(output3.toByteArray(), 0, output3.size());
			        				}
			        				else
			        				{
			        					output_sound.write(output5.toByteArray(), 0, output5.size());
			        				}
			        			}
	        				}
	        				
	        				else
	        				{
	        					if(subdivisiones==1)
		        				{
		        					if(output3.size() > bytesPerPeriod)
		        					{
		        						output_sound.write(blanco,0,(int)bytesPerPeriod);
		        					}	
		        					else
		        					{
		        						output_sound.write(blanco, 0, output3.size());
		        					}
		        				}
		        				else if(subdivisiones==3)
		        				{
		        					//Apilamos el output4
			                        if(output4.size() > bytesPerPeriod)
			                        {
			                           restador = (int)bytesPerPeriod;
			                           output_sound.write(output4.toByteArray(),0, (int)bytesPerPeriod);
			                           
			                        }
			                        else
			                        {
			                    	   output_sound.write(output4.toByteArray(),0, output4.size());
			                        }
		        				}
	        					
	        				}
	        			}
	        			else
	        			{
	        				// Any other metre: every beat start gets the accent sound, output3 or
	        				// output5 by norm.
	        				if(output3.size() > bytesPerPeriod)
		                    {
		                           restador = (int)bytesPerPeriod;
		                           if(norm == 1)
		                           {
		                              output_sound.write(output3.toByteArray(), 0, (int)bytesPerPeriod);
		                           }
		                           else
		                           {
		                        	   output_sound.write(output5.toByteArray(), 0, (int)bytesPerPeriod);
		                           }
		                    }
		                    else
		                    {
		                    	   if(norm == 1)
	                              	{
	            					  	output_sound.write(output3.toByteArray(),0, output3.size());
	            	        	   	}
	            	        	    else
	            	        	    {
	            	        	    	output_sound.write(output5.toByteArray(),0, output5.size());
	            	        	    }
		                    	  
		                    }   
	        			}
	        			
	        		}
	        		else
	        		{
	        			//Palillo normal
	        			if(output4.size() > bytesPerPeriod)
	                    {
	                           // Reached by every slot after the first of a beat, and by every
	                           // slot when no accent applies; it always uses output4, whatever
	                           // norm is.
	                           restador = (int)bytesPerPeriod;
	                           output_sound.write(output4.toByteArray(),0, (int)bytesPerPeriod);
	                    }
	                    else
	                    {
	                           output_sound.write(output4.toByteArray(),0, output4.size());
	                    }
	        		}
		        	
		    //Cojemos lo que queda del periodo completo(descontando el sonido) y los dividimos en buffer de 262144.
		        	for(long k = 1; k <= (bytesPerPeriod-restador)/262144; k++)
		        	{
		        		// Writes whole blocks of the blank buffer while one full block of padding
		        		// remains; with a 44100-byte slot and restador 10000 the quotient is 34100
		        		// / 262144 = 0, so nothing is written here.
		        		output_sound.write(blanco,0,262144);
		        	}
		        	
		       //El resto; si es impar se añade un byte para no partir una muestra de 16 bits.
		        	int resto = (int)((bytesPerPeriod - restador)%262144);
		        	// Example: resto 34100 is even and written as is; 34101 would write 34102,
		        	// keeping the stream on 2-byte sample boundaries.
		        	if(resto%2 == 0) 
		        	{
		        		output_sound.write(blanco,0,resto);
		        	}
		        	else
		        	{
		        		output_sound.write(blanco,0,resto+1);
		        	}
	        		
        		}
	         
         }
         
         
         // Only a request to the runtime; the local sound buffers are unreachable once the method
         // returns either way.
         System.gc();
         
         // Returns a copy of all bytes written; its length is the sum of every sound and padding
         // write of the bar.
         return output_sound.toByteArray();
         
    }
 
}
