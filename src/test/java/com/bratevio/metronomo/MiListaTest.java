/*
 * Drives MiLista, the list of saved pieces. Before each test, Programado saves "Uno" (segments
 * 1-8, 9-16 and 17-20 of 20) as piece 1 and "Dos" (1-4) as piece 2. The tests then show rows, open
 * a piece, delete with confirmation, and edit through Programado in edit mode, where
 * guardarEdicion answers the save question or reads the error. Results are checked against the
 * screen and against tb_compases rows from Ayuda.filas. The tall-screen qualifier makes sure every
 * row used is laid out as a child of the ListView.
 */
package com.bratevio.metronomo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** A phone tall enough to show a piece's three segments while editing it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MiListaTest {

    /**
     * Reassigned by tests that rebuild the screen after adding pieces or changing the app info.
     */
    private MiLista lista;

    @Before
    public void dosPiezas() {
        Ayuda.crearTabla();
        Programado p = Ayuda.programado(0);
        // Only the first call sets the total of 20; the field is disabled after it.
        Ayuda.anadir(p, "20", "8", "4/4", 120);
        Ayuda.anadir(p, "20", "16", "3/4", 100);
        Ayuda.anadir(p, "20", "20", "6/8", 90);
        Ayuda.guardar(p, "Uno");
        p = Ayuda.programado(0);
        Ayuda.anadir(p, "4", "4", "2/4", 60);
        Ayuda.guardar(p, "Dos");
        // Built after both saves, so it lists both pieces.
        lista = Robolectric.buildActivity(MiLista.class).setup().get();
        Ayuda.idle();
    }

    private ViewGroup fila(int i) {
        // getChildAt sees only rows that are laid out, which is why the class asks for a tall
        // screen.
        return (ViewGroup) ((ListView) lista.findViewById(R.id.lista)).getChildAt(i);
    }

    private String nombre(int i) {
        return ((TextView) fila(i).findViewById(R.id.nombre)).getText().toString();
    }

    /** Taps the row's edit (0) or delete (1) button. */
    private void boton(int fila, int cual) {
        ((ViewGroup) fila(fila).getChildAt(1)).getChildAt(cual).performClick();
        // Lets the looper run the dialog or the intent that the tap produced.
        Ayuda.idle();
    }

    /** Taps the row's delete button and accepts. */
    private void borrar(int fila) {
        boton(fila, 1);
        // The positive button confirms; tests that cancel use the negative one instead.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ayuda.idle();
    }

    @Test
    public void muestraYAbreLasPiezas() {
        assertEquals(2, ((ListView) lista.findViewById(R.id.lista)).getChildCount());
        assertEquals("Uno", nombre(0));
        assertEquals("Dos", nombre(1));
        // The first row has the highlighted colour and the second plain white.
        assertEquals(0xFFB3E5FC, ((ColorDrawable) fila(0).getBackground()).getColor());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) fila(1).getBackground()).getColor());
        fila(1).performClick();
        Intent abierta = shadowOf(lista).getNextStartedActivity();
        assertEquals(ListaProgramado.class.getName(), abierta.getComponent().getClassName());
        // The row passes its piece number, here 2, as the "pieza" extra.
        assertEquals(2, abierta.getIntExtra("pieza", 0));
    }

    @Test
    public void eliminarPreguntaYBorraLaPieza() {
        boton(0, 1);
        AlertDialog pregunta = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(lista.getString(R.string.eliminarPieza), shadowOf(pregunta).getMessage().toString());
        pregunta.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Ayuda.idle();
        // Cancelling keeps all four rows: Uno's three and Dos's one.
        assertEquals(4, Ayuda.filas().size());

        borrar(0);
        // Dos keeps piece number 2 after Uno is deleted; pieces are not renumbered.
        assertEquals(Arrays.asList("1-4 2/4 60 p2 Dos 4"), Ayuda.filas());
        assertEquals(1, ((ListView) lista.findViewById(R.id.lista)).getChildCount());
        assertEquals("Dos", nombre(0));
    }

    @Test
    public void conNombresRepetidosEditaYBorraLaFilaTocada() {
        Programado p = Ayuda.programado(0);
        Ayuda.anadir(p, "2", "2", "2/2", 80);
        // A second piece named "Uno" becomes piece 3 and appears at row 2.
        Ayuda.guardar(p, "Uno");
        lista = Robolectric.buildActivity(MiLista.class).setup().get();
        Ayuda.idle();
        assertEquals("Uno", nombre(2));
        boton(2, 0);
        // The edit button sends piece number 3 rather than the first piece with that name.
        assertEquals(3, shadowOf(lista).getNextStartedActivity().getExtras().getInt("piezaedit"));
        borrar(2);
        // Deleting row 2 removes only piece 3, so the rows left are exactly those of the setup.
        assertEquals(Arrays.asList("1-8 4/4 120 p1 Uno 20", "9-16 3/4 100 p1 Uno 20", "17-20 6/8 90 p1 Uno 20", "1-4 2/4 60 p2 Dos 4"), Ayuda.filas());
    }

    /** From target 24 on, Android refuses a database that other apps may read: the screens open it as the app's own. */
    @Test
    public void abreLaBaseSoloParaLaApp() {
        // Changed on the shared app info before a new screen is built, so opening, editing and
        // deleting all run under target 24.
        lista.getApplicationInfo().targetSdkVersion = 24;
        lista = Robolectric.buildActivity(MiLista.class).setup().get();
        Ayuda.idle();
        assertEquals("Dos", nombre(1));
        boton(0, 0);
        Programado p = Robolectric.buildActivity(Programado.class, shadowOf(lista).getNextStartedActivity()).setup().get();
        assertEquals("Uno", Ayuda.texto(R.id.nombre_pieza, p));
        assertEquals(p.getString(R.string.msj_edit), guardarEdicion(p));
        borrar(1);
        assertEquals(3, Ayuda.filas().size());
    }

    /** Taps Guardar in edit mode and answers the question; returns its text, or the error's. */
    private static String guardarEdicion(Programado p) {
        // Resetting makes the latest dialog the one this tap opened.
        ShadowAlertDialog.reset();
        p.findViewById(R.id.guardar).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Only the error dialog has the alerterror view; Ayuda.mensaje reads it and closes it.
        if (d.findViewById(R.id.alerterror) != null) return Ayuda.mensaje();
        String texto = shadowOf(d).getMessage().toString();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Ayuda.idle();
        return texto;
    }

    @Test
    public void editarDesplazaLosTramosSiguientes() {
        boton(0, 0);
        Intent editar = shadowOf(lista).getNextStartedActivity();
        assertEquals(1, editar.getExtras().getInt("piezaedit"));
        Programado p = Robolectric.buildActivity(Programado.class, editar).setup().get();
        Ayuda.idle();
        assertEquals("Uno", Ayuda.texto(R.id.nombre_pieza, p));
        assertEquals("20", Ayuda.texto(R.id.txt_compas, p));
        assertEquals("1", Ayuda.texto(R.id.del_compas, p));
        assertEquals("8", Ayuda.texto(R.id.al_compas, p));
        // The segment being edited is shown highlighted in the form's list.
        assertEquals(0x660163E8, ((ColorDrawable) ((ListView) p.findViewById(android.R.id.list)).getChildAt(0).getBackground()).getColor());

        ((EditText) p.findViewById(R.id.al_compas)).setText("12");
        // Extending bar 8 to 12 adds four bars, and accepting moves later segments by four: 9-16
        // becomes 13-20, 17-20 becomes 21-24, and the total goes from 20 to 24.
        assertEquals(p.getString(R.string.msj_mayor), guardarEdicion(p));
        assertEquals(Arrays.asList("1-12 4/4 120 p1 Uno 24", "13-20 3/4 100 p1 Uno 24", "21-24 6/8 90 p1 Uno 24"), Ayuda.filas().subList(0, 3));

        ((ListView) p.findViewById(android.R.id.list)).getChildAt(2).performClick();
        // Tapping a segment loads its shifted bounds into the form.
        assertEquals("21", Ayuda.texto(R.id.del_compas, p));
        assertEquals("24", Ayuda.texto(R.id.al_compas, p));
        Ayuda.elegir(p, "9/8", 150);
        ((EditText) p.findViewById(R.id.nombre_pieza)).setText("Uno bis");
        assertEquals(p.getString(R.string.msj_edit), guardarEdicion(p));
        // Meter, tempo and name change; the bounds and the total stay.
        assertEquals("21-24 9/8 150 p1 Uno bis 24", Ayuda.filas().get(2));

        // Even a cancelled result makes MiLista reload and show the new name.
        shadowOf(lista).receiveResult(editar, Activity.RESULT_CANCELED, null);
        Ayuda.idle();
        assertEquals("Uno bis", nombre(0));
    }

    @Test
    public void editarUnaPiezaA40MuestraYGuardaSuTempo() {
        Programado p = Ayuda.programado(0);
        // Tempo 40 puts the SeekBar at progress 0, since Ayuda.elegir subtracts 40.
        Ayuda.anadir(p, "4", "4", "2/2", 40);
        Ayuda.guardar(p, "Lento");
        p = Ayuda.programado(3);
        // Reopened as piece 3, the form shows the stored tempo of 40 with its label.
        assertEquals("40 ", Ayuda.texto(R.id.textnrotempo, p));
        assertEquals("bpm - Grave", Ayuda.texto(R.id.text, p));
        Ayuda.elegirCompas(p, "3/4");
        Ayuda.idle();
        assertEquals(p.getString(R.string.msj_edit), guardarEdicion(p));
        // Row 4 follows Uno's three rows and Dos's one; the saved tempo is still 40.
        assertEquals("1-4 3/4 40 p3 Lento 4", Ayuda.filas().get(4));
    }

    @Test
    public void validarParametros() {
        boton(0, 0);
        Programado p = Robolectric.buildActivity(Programado.class, shadowOf(lista).getNextStartedActivity()).setup().get();
        Ayuda.idle();
        EditText al = p.findViewById(R.id.al_compas);
        al.setText("");
        // Both an empty end and 0 give nrocompascorrecto; 990 gives compasesCorrectos2.
        assertEquals(p.getString(R.string.nrocompascorrecto), guardarEdicion(p));
        al.setText("990");
        assertEquals(p.getString(R.string.compasesCorrectos2), guardarEdicion(p));
        al.setText("0");
        assertEquals(p.getString(R.string.nrocompascorrecto), guardarEdicion(p));
        al.setText("6");
        // Shortening also asks with msj_mayor. Accepting moves later segments by -2: 9-16 becomes
        // 7-14, 17-20 becomes 15-18, and the total becomes 18.
        assertEquals(p.getString(R.string.msj_mayor), guardarEdicion(p));
        assertEquals(Arrays.asList("1-6 4/4 120 p1 Uno 18", "7-14 3/4 100 p1 Uno 18", "15-18 6/8 90 p1 Uno 18"), Ayuda.filas().subList(0, 3));
    }
}
