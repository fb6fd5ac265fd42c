/*
 * Checks the main menu, Opciones, in the default locale: the "en" button images, the screen each
 * button starts, the info dialog's texts and closing, and the intents of its two link handlers.
 */
package com.bratevio.metronomo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OpcionesTest {

    /**
     * JUnit makes a new instance for each test, so each test gets a fresh menu.
     */
    private final Opciones menu = Robolectric.buildActivity(Opciones.class).setup().get();

    /**
     * Returns the intent the tap started, or null if it started none.
     */
    private Intent tocar(int id) {
        menu.findViewById(id).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    @Test
    public void cadaBotonAbreSuPantalla() {
        assertEquals(R.drawable.btnprogramadoen, Ayuda.imagen(menu, R.id.programado));
        assertEquals(R.drawable.btnmilistaen, Ayuda.imagen(menu, R.id.lista));
        assertEquals(Simple.class.getName(), tocar(R.id.btnsimple).getComponent().getClassName());
        Intent programado = tocar(R.id.programado);
        assertEquals(Programado.class.getName(), programado.getComponent().getClassName());
        // Programado is opened with piezaedit 0, the value the other tests use for a new piece;
        // the -1 default would show that the extra is missing.
        assertEquals(0, programado.getIntExtra("piezaedit", -1));
        assertEquals(MiLista.class.getName(), tocar(R.id.lista).getComponent().getClassName());
    }

    @Test
    public void infoMuestraSusTextos() {
        // Handlers are called directly with a null View, so they must not need their argument.
        menu.irinfo(null);
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(true, info.isShowing());
        assertEquals("Información", shadowOf(info).getTitle().toString());
        assertEquals(menu.getString(R.string.version), ((TextView) info.findViewById(R.id.version)).getText().toString());
        assertEquals(menu.getString(R.string.info5), ((TextView) info.findViewById(R.id.descripcion5)).getText().toString());
        info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ayuda.idle();
        // The positive button closes the dialog once the looper runs.
        assertEquals(false, info.isShowing());
    }

    @Test
    public void enlacesMandanSuIntent() {
        menu.irfacebook(null);
        Intent facebook = shadowOf(menu).getNextStartedActivity();
        // Each link handler starts an ACTION_VIEW intent carrying a fixed address as its data.
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals("http://www.facebook.com/usuario.ejemplo", facebook.getDataString());
        menu.irAppStore(null);
        assertEquals("https://play.google.com/store/apps/details?id=com.bratevio.metronomoPRO", shadowOf(menu).getNextStartedActivity().getDataString());
    }
}
