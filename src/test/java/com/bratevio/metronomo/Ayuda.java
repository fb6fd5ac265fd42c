package com.bratevio.metronomo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The tests' shared steps: the phone's part (threads, looper, database) and the user's taps. */
final class Ayuda {

    /** Runs the main looper until the app's own threads have done what hecho asks, 10 s at most. */
    static void esperar(BooleanSupplier hecho) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (hecho.getAsBoolean()) return;
            Thread.sleep(10);
        }
        fail("la app no terminó a tiempo");
    }

    /** Lets the main looper run what is due, layout passes included. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void crearTabla() {
        Robolectric.buildActivity(Inicio.class).get().crearBBDD();
    }

    /** One line per row of tb_compases: start-end meter tempo, piece, name, total. */
    static List<String> filas() {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase(Inicio.BD_Nombre, Context.MODE_PRIVATE, null);
        Cursor c = db.rawQuery("SELECT INICIO_COMPAS, FIN_COMPAS, TIPO_COMPAS, TEMPO, PIEZA, NOMBRE_PIEZA, TOTAL_COMPASES FROM tb_compases ORDER BY ID", null);
        List<String> filas = new ArrayList<>();
        while (c.moveToNext()) {
            filas.add(c.getInt(0) + "-" + c.getInt(1) + " " + c.getString(2) + " " + c.getInt(3)
                    + " p" + c.getInt(4) + " " + c.getString(5) + " " + c.getInt(6));
        }
        c.close();
        db.close();
        return filas;
    }

    static Programado programado(int piezaedit) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Programado.class).putExtra("piezaedit", piezaedit);
        Programado p = Robolectric.buildActivity(Programado.class, intent).setup().get();
        idle();
        return p;
    }

    /** Fills the form (total only while it is enabled) and taps Añadir; returns the dialog's text, or null. */
    static String anadir(Programado p, String total, String fin, String compas, int tempo) {
        ShadowAlertDialog.reset();
        EditText nro = p.findViewById(R.id.txt_compas);
        if (nro.isEnabled()) nro.setText(total);
        ((EditText) p.findViewById(R.id.al_compas)).setText(fin);
        elegir(p, compas, tempo);
        p.findViewById(R.id.anadir).performClick();
        return mensaje();
    }

    static void elegir(Programado p, String compas, int tempo) {
        elegirCompas(p, compas);
        ((SeekBar) p.findViewById(R.id.tempo)).setProgress(tempo - 40);
        idle();
    }

    /** Picks the meter in the screen's spinner; it takes effect once the looper runs. */
    static void elegirCompas(Activity a, String compas) {
        Spinner spinner = a.findViewById(R.id.selectcompas);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(compas)) spinner.setSelection(i);
        }
    }

    /** Text of the error or notice dialog shown last, which it closes; null when none shows. */
    static String mensaje() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (d == null || !d.isShowing()) return null;
        String texto = ((TextView) d.findViewById(R.id.alerterror)).getText().toString();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return texto;
    }

    /** Taps Guardar and accepts the name popup. */
    static void guardar(Programado p, String nombre) {
        p.findViewById(R.id.guardar).performClick();
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) popup.findViewById(R.id.txtnombrepieza)).setText(nombre);
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The drawable resource that an ImageView of the screen shows. */
    static int imagen(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static String texto(int id, Activity a) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
