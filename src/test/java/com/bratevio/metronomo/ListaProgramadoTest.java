/*
 * Plays a saved piece on ListaProgramado, with Robolectric's ShadowAudioTrack standing in for the
 * speaker. The @Before step saves a piece of two segments through Programado, opens the screen
 * that saving starts, and wraps the screen's puente handler. From then on, each bar number shown
 * is recorded in pantalla, and the length of each audio buffer written is recorded in escritos.
 * Each run clears both lists, taps play and waits for the final "-2 rojo". The tests then compare
 * what was shown and written, whether the run is played in full, stopped midway, rotated or
 * started from a chosen segment.
 */
package com.bratevio.metronomo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ListaProgramadoTest {

    /**
     * Entries read as the bar text, with " rojo" added when the text is red, e.g. "0 rojo".
     */
    private final List<String> pantalla = new ArrayList<>();
    /**
     * Byte length of each buffer handed to the audio track, in the order written.
     */
    private final List<Integer> escritos = new ArrayList<>();
    private final ShadowAudioTrack.OnAudioDataWrittenListener oyente = (track, datos, formato) -> escritos.add(datos.length);
    /**
     * Kept so a test can recreate the activity as a rotation does.
     */
    private ActivityController<ListaProgramado> controlador;
    private ListaProgramado lista;

    /** Saves 1-3 (4/4, 120) and 4-5 (6/8, 90), opens the screen that saving opens, and notes what the bar number shows. */
    @Before
    public void abrir() throws Exception {
        // Registered before anything plays, so no buffer is missed; cerrar removes it again.
        ShadowAudioTrack.addAudioDataListener(oyente);
        Ayuda.crearTabla();
        Programado p = Ayuda.programado(0);
        // The total "5" is taken only by the first call; Ayuda.anadir skips the total field once
        // it is disabled.
        Ayuda.anadir(p, "5", "3", "4/4", 120);
        Ayuda.anadir(p, "5", "5", "6/8", 90);
        Ayuda.guardar(p, "Marcha");
        // Built from the intent that saving started, so the screen receives the new piece's
        // number.
        controlador = Robolectric.buildActivity(ListaProgramado.class, shadowOf(p).getNextStartedActivity()).setup();
        lista = controlador.get();
        // While loading, the screen shows a dialog with ptr_refreshing; the next line waits until
        // the dialog has closed.
        assertEquals(lista.getString(R.string.ptr_refreshing), ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        Ayuda.esperar(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The wrapper passes each message to the original handler first and reads the bar view
        // afterwards, so every entry is what the screen shows right after that update.
        Handler puente = lista.puente;
        lista.puente = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                puente.handleMessage(msg);
                TextView compas = lista.findViewById(R.id.compas);
                pantalla.add(compas.getText() + (compas.getCurrentTextColor() == Color.RED ? " rojo" : ""));
            }
        };
    }

    @After
    public void cerrar() {
        ShadowAudioTrack.removeAudioDataListener(oyente);
    }

    /**
     * Returns a copy, so a later clear does not empty a list a test still compares.
     */
    private List<String> reproducir() throws Exception {
        pantalla.clear();
        escritos.clear();
        lista.findViewById(R.id.reproducir).performClick();
        assertEquals(lista.getString(R.string.parar), Ayuda.texto(R.id.reproducir, lista));
        // "-2 rojo" is the last entry in every expected sequence, so the wait ends when playback
        // does.
        Ayuda.esperar(() -> pantalla.contains("-2 rojo"));
        assertEquals(lista.getString(R.string.reproducir), Ayuda.texto(R.id.reproducir, lista));
        return new ArrayList<>(pantalla);
    }

    @Test
    public void reproduceLaPiezaConDosCompasesDeEntrada() throws Exception {
        assertEquals("Marcha", Ayuda.texto(R.id.nombre_pieza, lista));
        ListView filas = lista.findViewById(android.R.id.list);
        assertEquals("Del 1 al 3: 4/4   Tempo 120", ((TextView) filas.getChildAt(0)).getText().toString());
        assertEquals("Del 4 al 5: 6/8   Tempo 90", ((TextView) filas.getChildAt(1)).getText().toString());

        // The two red bars before 1 are the count-in; a second run must repeat the same eight
        // entries.
        List<String> pieza = Arrays.asList("-1 rojo", "0 rojo", "1", "2", "3", "4", "5", "-2 rojo");
        assertEquals(pieza, reproducir());
        assertEquals(pieza, reproducir());
    }

    @Test
    public void pararEnMedioYVolverATocarTocaLaPiezaEntera() throws Exception {
        // ListaProgramado keeps its Metronome in a private static field, so it is read with a null
        // target.
        Field campo = ListaProgramado.class.getDeclaredField("metronome");
        campo.setAccessible(true);
        Metronome metronomo = (Metronome) campo.get(null);
        int[] escritura = {0};
        Thread[] hilo = {null};
        // The user stops while bar 2 plays: its buffer is the fourth written, after the count-in and bar 1.
        ShadowAudioTrack.OnAudioDataWrittenListener enElCompas2 = (track, datos, formato) -> {
            // The counter counts every write of the run: two count-in bars, bar 1, then bar 2 on
            // the fourth write. The writing thread is kept so the test can wait for it to end.
            if (++escritura[0] == 4) {
                metronomo.parar = 1;
                hilo[0] = Thread.currentThread();
            }
        };
        ShadowAudioTrack.addAudioDataListener(enElCompas2);
        lista.findViewById(R.id.reproducir).performClick();
        Ayuda.esperar(() -> hilo[0] != null);
        // Joining ensures the stopped run has fully ended before the screen is tapped again.
        hilo[0].join();
        ShadowAudioTrack.removeAudioDataListener(enElCompas2);
        Ayuda.idle();
        // This tap and the one inside reproducir must together start a fresh, complete run.
        lista.findViewById(R.id.reproducir).performClick();

        assertEquals(Arrays.asList("-1 rojo", "0 rojo", "1", "2", "3", "4", "5", "-2 rojo"), reproducir());
        // Seven buffers: two count-in bars and bars 1 to 3 in 4/4, then bars 4 and 5 in 6/8. Each
        // is four or two clicks, less each click's 44-byte header. None is left over from the
        // stopped run, since reproducir cleared the list.
        int cuatroPorCuatro = 4 * (44100 - 44), seisPorOcho = 2 * (58800 - 44);
        assertEquals(Arrays.asList(cuatroPorCuatro, cuatroPorCuatro, cuatroPorCuatro, cuatroPorCuatro, cuatroPorCuatro, seisPorOcho, seisPorOcho), escritos);
    }

    @Test
    public void girarElTelefonoEnMedioCallaLaPieza() throws Exception {
        // The first latch tells the test that bar 2's number is being sent. The second keeps the
        // playback thread blocked in sendMessageAtTime until the rotation is over.
        CountDownLatch enElCompas2 = new CountDownLatch(1), girado = new CountDownLatch(1);
        Thread[] hilo = {null};
        // The phone turns as bar 2 is about to sound: its number is on its way to the screen.
        Handler puente = lista.puente;
        lista.puente = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long cuando) {
                // Bar numbers travel as the message's obj, so Integer 2 marks bar 2.
                if (Integer.valueOf(2).equals(msg.obj)) {
                    hilo[0] = Thread.currentThread();
                    enElCompas2.countDown();
                    try {
                        girado.await();
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
                // The message still goes to the original handler, which belongs to the old screen.
                return puente.sendMessageAtTime(msg, cuando);
            }
        };
        lista.findViewById(R.id.reproducir).performClick();
        enElCompas2.await();
        controlador.recreate();
        girado.countDown();
        // The playback thread must end on its own after the rotation; join would hang otherwise.
        hilo[0].join();
        // Count-in and bars 1 and 2 were written; bars 3 to 5 go with the old screen.
        assertEquals(4, escritos.size());
    }

    @Test
    public void empiezaEnElTramoElegidoConSuTempo() throws Exception {
        ((ListView) lista.findViewById(android.R.id.list)).getChildAt(1).performClick();
        assertEquals(Arrays.asList("-1 rojo", "0 rojo", "4", "5", "-2 rojo"), reproducir());
        // Count-in and bars alike: two beats of 6/8 at 90, less each click's 44-byte header.
        int compas = 2 * (58800 - 44);
        // All four buffers are 6/8, count-in included, so the count-in takes the chosen segment's
        // meter and tempo.
        assertEquals(Arrays.asList(compas, compas, compas, compas), escritos);
        assertFalse(escritos.contains(4 * (44100 - 44)));
    }
}
