package com.bratevio.metronomo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric is the phone. This does the phone's part only: it launches the launcher
 * activity that the manifest names, lets the splash run, opens the screen the splash started, and
 * saves a picture of each screen under target/. Not a test; run it by name (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {

    @Test
    public void arrancar() throws Exception {
        Intent lanzador = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.bratevio.metronomo");
        Activity splash = abrir(lanzador);
        guardar(splash, "pantalla-1-inicio.png");

        Intent[] abierta = new Intent[1];
        Ayuda.esperar(() -> (abierta[0] = shadowOf(splash).getNextStartedActivity()) != null);
        Intent siguiente = abierta[0];
        guardar(abrir(siguiente), "pantalla-2-" + siguiente.getComponent().getShortClassName().substring(1).toLowerCase() + ".png");
    }

    private static Activity abrir(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> clase = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(clase, intent).setup().get();
        Ayuda.idle();
        return activity;
    }

    private static void guardar(Activity activity, String nombre) throws Exception {
        View vista = activity.getWindow().getDecorView();
        Bitmap imagen = Bitmap.createBitmap(vista.getWidth(), vista.getHeight(), Bitmap.Config.ARGB_8888);
        vista.draw(new Canvas(imagen));
        File archivo = new File("target", nombre);
        try (FileOutputStream salida = new FileOutputStream(archivo)) {
            imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
        }
        System.out.println("Pantalla guardada: " + archivo.getAbsolutePath());
    }
}
