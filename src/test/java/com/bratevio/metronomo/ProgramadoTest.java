/*
 * Drives Programado's new-piece form through Ayuda. Each test starts from a freshly created
 * tb_compases table. The tests cover adding segments until the total is reached, the error shown
 * for each bad input, deleting segments from the end, saving as one piece that opens
 * ListaProgramado, and the free version's limit of five pieces.
 */
package com.bratevio.metronomo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgramadoTest {

    @Before
    public void tabla() {
        Ayuda.crearTabla();
    }

    static String fila(Programado p, int i) {
        ListView lista = p.findViewById(android.R.id.list);
        // The row is built from the adapter with no view to reuse, so it can be read even when it
        // is not laid out.
        return ((TextView) lista.getAdapter().getView(i, null, lista)).getText().toString();
    }

    @Test
    public void dosTramosSeGuardanComoUnaPieza() {
        Programado p = Ayuda.programado(0);
        // Guardar stays disabled until the segments reach the total.
        assertFalse(p.findViewById(R.id.guardar).isEnabled());
        assertNull(Ayuda.anadir(p, "16", "8", "3/4", 100));
        assertEquals("Del 1 al 8:   3/4   Tempo 100", fila(p, 0));
        // The next segment starts one bar after the previous end: 8 + 1.
        assertEquals("9", Ayuda.texto(R.id.del_compas, p));
        // Reaching the total of 16 shows finaliza, disables Añadir and enables Guardar.
        assertEquals(p.getString(R.string.finaliza), Ayuda.anadir(p, "16", "16", "6/8", 90));
        assertFalse(p.findViewById(R.id.anadir).isEnabled());
        assertTrue(p.findViewById(R.id.guardar).isEnabled());

        Ayuda.guardar(p, "Vals");
        assertEquals(Arrays.asList("1-8 3/4 100 p1 Vals 16", "9-16 6/8 90 p1 Vals 16"), Ayuda.filas());
        Intent abierta = shadowOf(p).getNextStartedActivity();
        assertEquals(ListaProgramado.class.getName(), abierta.getComponent().getClassName());
        // Saving passes the new piece number, 1, and closes the form.
        assertEquals(1, abierta.getExtras().getInt("pieza"));
        assertTrue(p.isFinishing());
    }

    @Test
    public void anadirCompruebaLosCompases() {
        Programado p = Ayuda.programado(0);
        // Checks run in this order: an empty total, then 1000 bars, then an empty end, then an end
        // of 20 beyond the total of 16.
        assertEquals(p.getString(R.string.msj_error), Ayuda.anadir(p, "", "8", "4/4", 120));
        assertEquals(p.getString(R.string.compasesCorrectos2), Ayuda.anadir(p, "1000", "8", "4/4", 120));
        assertEquals(p.getString(R.string.nrocompascorrecto), Ayuda.anadir(p, "16", "", "4/4", 120));
        assertEquals(p.getString(R.string.superacompas), Ayuda.anadir(p, "16", "20", "4/4", 120));
        assertNull(Ayuda.anadir(p, "16", "8", "4/4", 120));
        assertFalse(p.findViewById(R.id.txt_compas).isEnabled());
        // An end of 5 lies before the next start of 9, so mayor is shown and nothing is added.
        assertEquals(p.getString(R.string.mayor), Ayuda.anadir(p, "16", "5", "4/4", 120));
        assertEquals(1, ((ListView) p.findViewById(android.R.id.list)).getAdapter().getCount());
    }

    @Test
    public void borrarQuitaElUltimoTramo() {
        Programado p = Ayuda.programado(0);
        Ayuda.anadir(p, "16", "8", "4/4", 120);
        Ayuda.anadir(p, "16", "16", "4/4", 120);
        p.findViewById(R.id.borrar).performClick();
        assertEquals(1, ((ListView) p.findViewById(android.R.id.list)).getAdapter().getCount());
        // Removing 9-16 puts the start back at 9 and reverses the state that completing the piece
        // set.
        assertEquals("9", Ayuda.texto(R.id.del_compas, p));
        assertTrue(p.findViewById(R.id.anadir).isEnabled());
        assertFalse(p.findViewById(R.id.guardar).isEnabled());
        p.findViewById(R.id.borrar).performClick();
        assertEquals("1", Ayuda.texto(R.id.del_compas, p));
        // With no segments left, the total can be edited again; one more Borrar shows compasvacio.
        assertTrue(p.findViewById(R.id.txt_compas).isEnabled());
        p.findViewById(R.id.borrar).performClick();
        assertEquals(p.getString(R.string.compasvacio), Ayuda.mensaje());
    }

    @Test
    public void laVersionGratuitaGuardaCincoPiezas() {
        for (int i = 1; i <= 6; i++) {
            Programado p = Ayuda.programado(0);
            Ayuda.anadir(p, "4", "4", "4/4", 120);
            Ayuda.guardar(p, "Pieza " + i);
            // The first five saves get piece numbers 1 to 5.
            if (i <= 5) assertEquals(i, shadowOf(p).getNextStartedActivity().getExtras().getInt("pieza"));
            else {
                // The sixth shows msj_maxtotal, keeps the form open and starts nothing.
                assertEquals(p.getString(R.string.msj_maxtotal), Ayuda.mensaje());
                assertFalse(p.isFinishing());
                assertNull(shadowOf(p).getNextStartedActivity());
            }
        }
        List<String> filas = Ayuda.filas();
        assertEquals(5, filas.size());
        // Five rows, one per piece, the last being piece 5.
        assertEquals("1-4 4/4 120 p5 Pieza 5 4", filas.get(4));
    }
}
