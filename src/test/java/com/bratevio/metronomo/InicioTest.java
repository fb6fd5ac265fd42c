/*
 * Covers the splash screen and its locale images. Launched the way the launcher does it, Inicio
 * shows its background, starts Opciones, finishes itself and leaves a tb_compases table in the app
 * database. With the "es" qualifier, the splash and the menu's buttons switch to the Spanish
 * drawables.
 */
package com.bratevio.metronomo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {

    @Test
    public void splashCreaLaTablaYAbreElMenu() throws Exception {
        Intent lanzador = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.bratevio.metronomo");
        // The manifest's launcher entry must name Inicio.
        assertEquals(Inicio.class.getName(), lanzador.getComponent().getClassName());
        Inicio inicio = Robolectric.buildActivity(Inicio.class, lanzador).setup().get();
        assertEquals(R.drawable.background2, shadowOf(inicio.findViewById(R.id.carga).getBackground()).getCreatedFromResId());

        Intent[] abierta = new Intent[1];
        // The splash moves on from its own thread, so the test polls. The lambda stores the intent
        // it takes off the queue, so it can still be read once the wait ends.
        Ayuda.esperar(() -> (abierta[0] = shadowOf(inicio).getNextStartedActivity()) != null);
        assertEquals(Opciones.class.getName(), abierta[0].getComponent().getClassName());
        assertEquals(true, inicio.isFinishing());
        SQLiteDatabase db = inicio.openOrCreateDatabase(Inicio.BD_Nombre, 0, null);
        // The bound name counts the table in sqlite_master, which gives 1 once the splash has
        // created it.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE name = ?", new String[] {"tb_compases"});
        assertEquals(1, c.getCount());
        c.close();
        db.close();
    }

    @Test
    @Config(qualifiers = "es")
    public void enEspanolUsaLasImagenesEspanolas() {
        Inicio inicio = Robolectric.buildActivity(Inicio.class).setup().get();
        assertEquals(R.drawable.background, shadowOf(inicio.findViewById(R.id.carga).getBackground()).getCreatedFromResId());
        Activity menu = Robolectric.buildActivity(Opciones.class).setup().get();
        // Under "es" the buttons use the drawables without the "en" suffix that OpcionesTest
        // expects by default.
        assertEquals(R.drawable.btnprogramado, Ayuda.imagen(menu, R.id.programado));
        assertEquals(R.drawable.btnmilista, Ayuda.imagen(menu, R.id.lista));
    }
}
